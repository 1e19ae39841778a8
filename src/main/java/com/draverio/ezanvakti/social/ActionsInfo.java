/*
 * Gson-mapped holder for a post's list of action strings and their count.
 */
package com.draverio.ezanvakti.social;

import com.google.gson.annotations.SerializedName;

public class ActionsInfo {

    @SerializedName("actions")
    public String [] actions;

    @SerializedName("count")
    public int count;

}
