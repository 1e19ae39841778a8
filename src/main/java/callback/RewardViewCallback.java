package callback;

/** Callback of a reward view; the code calls none of its members. */
public interface RewardViewCallback {
}
