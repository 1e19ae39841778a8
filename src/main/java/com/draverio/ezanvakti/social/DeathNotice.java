/*
 * Gson model of a death notice: each @SerializedName ties a JSON key to a public field, with id
 * read as the String noticeId, the city, mosque and user given as int ids, and three Date fields.
 */
package com.draverio.ezanvakti.social;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DeathNotice {
    @SerializedName("id")
    public String noticeId;

    @SerializedName("cityId")
    public int cityId;

    @SerializedName("deceasedName")
    public String deceasedName;

    @SerializedName("mosqueId")
    public int mosqueId;

    @SerializedName("userId")
    public int userId;

    @SerializedName("status")
    public int status;
    @SerializedName("description")
    public String description;

    @SerializedName("creationDate")
    public Date creationDate;
    @SerializedName("deathDate")
    public Date deathDate;
    @SerializedName("burialDate")
    public Date burialDate;
}
