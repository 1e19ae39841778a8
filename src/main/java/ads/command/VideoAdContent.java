/*
 * Pairs a content record with a linked-video flag, both fixed when the object is made;
 * getContentRecord returns the record it was given.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

/** A video ad made from a content record. */
public class VideoAdContent implements VideoAd {
    private final ContentRecord contentRecord;
    private final boolean linkedVideo;

    public VideoAdContent(ContentRecord contentRecord, boolean linkedVideo) {
        this.contentRecord = contentRecord;
        this.linkedVideo = linkedVideo;
    }

    public ContentRecord getContentRecord() {
        return contentRecord;
    }

    @Override
    public boolean isLinkedVideo() {
        return linkedVideo;
    }
}
