/*
 * Serializable admin entry, filled from each element of a masjid's admins array.
 */
package app.masjid;

public class MasjidAdmin implements java.io.Serializable {
    public int userId;
    public int role;
    public String email;
    public String phone;
}
