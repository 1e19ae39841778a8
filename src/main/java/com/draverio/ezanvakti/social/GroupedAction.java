/*
 * Gson-mapped pair of an emoji and the count that goes with it.
 */
package com.draverio.ezanvakti.social;

import com.google.gson.annotations.SerializedName;

public class GroupedAction {

    @SerializedName("emoji")
    public String emoji;

    @SerializedName("count")
    public int count;

}
