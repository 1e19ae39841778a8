/*
 * Holds five int id constants, 2131886083 through 2131886087 without gaps, copied into callers at
 * compile time, so changes need their recompilation.
 */
package app.res;

public final class StringRes {

    public static final int hiad_interstitial_time_countdown = 2131886083;

    public static final int hiad_no_prompt_in_days = 2131886084;

    public static final int hiad_reward_before_rw_time_countdown = 2131886085;

    public static final int hiad_reward_close_dialog_message = 2131886086;

    public static final int hiad_reward_countdown = 2131886087;
}
