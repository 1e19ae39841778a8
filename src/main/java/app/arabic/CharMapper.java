/*
 * Turns an integer code into a one-character string: codes below 145 are shifted by 1280, others
 * by 5376, so 10 becomes char 1290 and 145 becomes 5521.
 */
package app.arabic;

public class CharMapper {
    public static String toCharString(int charCode) {
        String sb;
        if (charCode < 145) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            sb2.append(Character.toChars(charCode + 1280)[0]);
            sb = sb2.toString();
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("");
            sb3.append(Character.toChars(charCode + 5376)[0]);
            sb = sb3.toString();
        }
        return sb;
    }
}
