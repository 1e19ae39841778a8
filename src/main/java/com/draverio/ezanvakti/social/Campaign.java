/*
 * Gson model of a campaign: each JSON key maps to a public field, with id read into campaignId.
 */
package com.draverio.ezanvakti.social;

import com.google.gson.annotations.SerializedName;

public class Campaign {
    @SerializedName("id")
    public int campaignId;
    @SerializedName("tag")
    public String tag;

    @SerializedName("targetActionCount")
    public int targetActionCount;
    @SerializedName("body")
    public String body;
}
