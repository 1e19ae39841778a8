/*
 * Single callback reporting three boolean flags and a scene string together.
 */
package ads.command;

public interface StatusCallback {
    void onResult(boolean statusFlag, boolean rewardFlag, String scene, boolean sendAfterDownload);
}
