package ads.command;

/** How a linked video ad continues in the ad activity: video mode, show id, progress, return and mute state. */
public class LinkedAdConfig {
    private int linkedVideoMode;
    private String showId;
    private int videoProgress;
    private boolean returnAdDirect;
    private String muteState;

    public int getLinkedVideoMode() {
        return linkedVideoMode;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public int getVideoProgress() {
        return videoProgress;
    }

    public boolean getReturnAdDirect() {
        return returnAdDirect;
    }

    public String getMuteState() {
        return muteState;
    }
}
