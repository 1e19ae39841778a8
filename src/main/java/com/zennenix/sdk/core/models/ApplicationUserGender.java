package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The gender an app user gave, as sent to the campaign service.
 */
@Keep
public enum ApplicationUserGender {

    @SerializedName("male")
    MALE,

    @SerializedName("female")
    FEMALE
}
