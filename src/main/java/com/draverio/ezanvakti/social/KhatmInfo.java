/*
 * Gson-mapped khatm details of a post; the JSON key id fills khatmId, and section and value map
 * directly.
 */
package com.draverio.ezanvakti.social;

import com.google.gson.annotations.SerializedName;

public class KhatmInfo {
    @SerializedName("id")
    public int khatmId;

    @SerializedName("section")
    public int section;

    @SerializedName("value")
    public int value;
}
