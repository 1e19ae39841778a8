/*
 * Gson-mapped feed item. The key id fills postId, pray fills prayInfo and obituary fills
 * obituaryInfo, and dates use the pattern set in SocialApi.parsePosts. Unannotated fields are
 * matched by their own names if the JSON has them; otherwise loaded and hidden stay false.
 */
package com.draverio.ezanvakti.social;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SocialPost {
    @SerializedName("id")
    public String postId;

    @SerializedName("creationDate")
    public Date creationDate;

    @SerializedName("type")
    public int type;

    @SerializedName("userId")
    public int userId;

    @SerializedName("deadlineDate")
    public Date deadlineDate;

    @SerializedName("status")
    public int status;

    @SerializedName("pray")
    public Campaign prayInfo;

    @SerializedName("actionsInfo")
    public ActionsInfo actionsInfo;

    @SerializedName("khatm")
    public KhatmInfo khatmInfo;

    @SerializedName("obituary")
    public DeathNotice obituaryInfo;

    @SerializedName("groupedActions")
    public GroupedAction [] groupedActions;

    public String localText;
    public String localLabel;

    public boolean loaded = false;
    public boolean hidden = false;
}
