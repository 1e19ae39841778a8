/*
 * Data holder for a place entry with four string fields and five integer fields, exposed through
 * getters and setters. The name, region and country getters turn null, empty, or the literal text
 * "null" in any letter case into an empty string. The title getter and the integer getters return
 * the stored values unchanged.
 */
package app.prayer;

import android.text.TextUtils;

public class PlaceRecord {
    /**
     * String fields start as "", so unset ones read as empty; a setter can still store null.
     */
    public String name = "";
    public String title = "";
    public String region = "";
    public String country = "";
    public int identifier;
    public int kind;
    public int flag;
    public int sortOrder;
    public int rank;

    public String getName() {
        // For example, a stored name of "NULL" or null is returned as "".
        return TextUtils.isEmpty(name) || name.equalsIgnoreCase("null") ? "" : name;
    }
    public int getSortOrder() {
        return this.sortOrder;
    }
    public int getIdentifier() {
        return this.identifier;
    }
    public int getKind() {
        return kind;
    }
    public String getCountry() {
        return TextUtils.isEmpty(country) || country.equalsIgnoreCase("null") ? "" : country;
    }


    public int getFlag() {
        return this.flag;
    }
    public int getRank() {
        return this.rank;
    }

    public String getRegion() {
        return TextUtils.isEmpty(region) || region.equalsIgnoreCase("null") ? "" : region;
    }
    public String getTitle() {
        // Unlike the other string getters, this one does not normalize, so a title set to null is
        // returned as null.
        return this.title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrderV) {
        this.sortOrder = sortOrderV;
    }
    public void setIdentifier(int id) {
        this.identifier = id;
    }
    public void setKind(int k) {
        this.kind = k;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
    public void setRank(int value) {this.rank = value; }
    public void setRegion(String v) {
        this.region = v;
    }
    public void setTitle(String title) {
        this.title = title;
    }

}
