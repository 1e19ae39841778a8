/*
 * Holds the social score, the action count and the server time that SocialApi.fetchUserInfo fills
 * in. The fragment uses the action count to gate posting and the server day start for the daily
 * credit grant.
 */
package com.draverio.ezanvakti.social;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UserInfo2 {

    public double socialScore;
    public int actionCount;
    /**
     * Epoch milliseconds; stays 0 when fetchUserInfo fails before setting it.
     */
    public long serverDate;


    public int getActionCount() {
        return actionCount;
    }
    public double getSocialScore() {
        return socialScore;
    }


    /**
     * Zeroes hour, minute and second in GMT but keeps the milliseconds. The result is compared
     * with the last-use day stored by recordUsage; a serverDate of 0 yields 0.
     */
    public long getServerDayStart() {

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(new Date(serverDate));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime().getTime();
    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }
    public void setSocialScore(double socialScore) {
        this.socialScore = socialScore;
    }
    public void setServerDate(long serverDate) {
        this.serverDate = serverDate;
    }



}
