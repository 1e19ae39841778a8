package ads.command;

/** A video ad; a linked video continues on a landing page beside its web view. */
public interface VideoAd {
    boolean isLinkedVideo();
}
