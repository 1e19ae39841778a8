package ads.command;

/** What a full-screen ad notice was about: the content, its sequence number, status, scene and action. */
public class FullScreenInfo {
    private String contentId;
    private String sequenceNum;
    private String notifyStatus;
    private String notifyExtra;
    private String scene;
    private String action;

    public String getContentId() {
        return contentId;
    }

    public String getSequenceNum() {
        return sequenceNum;
    }

    public void setNotifyStatus(String notifyStatus) {
        this.notifyStatus = notifyStatus;
    }

    public void setNotifyExtra(String notifyExtra) {
        this.notifyExtra = notifyExtra;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
