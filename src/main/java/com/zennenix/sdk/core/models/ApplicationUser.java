/*
 * User profile passed to start, built either through the six-argument constructor or through the
 * nested Builder. The Builder's fluent methods reject null and return the same builder for
 * chaining, while its plain setters accept null. build copies whatever the fields hold at that
 * moment, so unset fields arrive as null. The other map is stored as the given reference, so later
 * changes made by the caller are visible through getOther.
 */
package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

@Keep
public final class ApplicationUser {
    public final String userId;
    /**
     * Boxed so it can stay null when no year was given.
     */
    public final Integer yearOfBirth;
    public final String email;
    public final String phoneNumber;
    public final ApplicationUserGender gender;
    public final Map<String, String> other;

    /**
     * The parameter order (userId, gender, yearOfBirth, ...) differs from the field order, and
     * build passes its arguments in this order, so any reordering must be mirrored there. No
     * argument is checked, so any of them may be null.
     */
    public ApplicationUser(final String userId,
                           final ApplicationUserGender gender,
                           final Integer yearOfBirth,
                           final String email,
                           final String phoneNumber,
                           final Map<String, String> other) {

        this.userId = userId;
        this.gender = gender;
        this.yearOfBirth = yearOfBirth;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.other = other;
    }

    public static final class Builder {
        public ApplicationUserGender gender;
        public String userId;
        public String email;
        public String phoneNumber;
        public Integer yearOfBirth;

        public Map<String, String> other;

        public Builder() {
        }

        public final Builder gender(final ApplicationUserGender gender) {
            Intrinsics.checkNotNull(gender, "gender");
            this.gender = gender;
            return this;
        }

        public final Builder userId(final String userId) {
            Intrinsics.checkNotNull(userId, "userId");

            this.userId = userId;
            return this;
        }

        public final Builder email(final String email) {
            Intrinsics.checkNotNull(email, "email");
            this.email = email;
            return this;
        }

        public final Builder phoneNumber(final String phoneNumber) {
            Intrinsics.checkNotNull(phoneNumber, "phoneNumber");
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * Takes a primitive int, so this method cannot clear the year, while setYearOfBirth(null)
         * can. No range is checked, so 0 or a negative year is kept as given.
         */
        public final Builder yearOfBirth(final int yearOfBirth) {
            this.yearOfBirth = yearOfBirth;
            return this;
        }

        /**
         * Keeps the caller's map itself, not a copy.
         */
        public final Builder other(final Map<String, String> other) {
            Intrinsics.checkNotNull(other, "other");
            this.other = other;
            return this;
        }

        /**
         * Any field never set is passed as null. Calling build twice yields two users sharing the
         * same other map.
         */
        public final ApplicationUser build() {
            return new ApplicationUser(this.userId, this.gender, this.yearOfBirth, this.email, this.phoneNumber, this.other);
        }

        public final String getUserId() {
            return this.userId;
        }

        /**
         * Plain setters accept null, unlike the fluent methods, so they can clear a field set
         * earlier.
         */
        public final void setUserId(String userId) {
            this.userId = userId;
        }

        public final ApplicationUserGender getGender() {
            return this.gender;
        }

        public final void setGender(ApplicationUserGender gender) {
            this.gender = gender;
        }

        public final String getEmail() {
            return this.email;
        }

        public final void setEmail(String email) {
            this.email = email;
        }

        public final Integer getYearOfBirth() {
            return this.yearOfBirth;
        }

        public final void setYearOfBirth(Integer yearOfBirth) {
            this.yearOfBirth = yearOfBirth;
        }

        public final String getPhoneNumber() {
            return this.phoneNumber;
        }

        public final void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public final Map<String, String> getOther() {
            return this.other;
        }

        public final void setOther(Map<String, String> other) {
            this.other = other;
        }
    }

    public final String getUserId() {
        return this.userId;
    }

    public final ApplicationUserGender getGender() {
        return this.gender;
    }

    public final String getEmail() {
        return this.email;
    }

    public final Integer getYearOfBirth() {
        return this.yearOfBirth;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final Map<String, String> getOther() {
        return other;
    }
}
