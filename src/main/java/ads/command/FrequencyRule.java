package ads.command;

/**
 * One rule of a chain that decides whether showing an ad would disturb the user too often: a rule that is not
 * triggered asks the next rule of the chain; the end of the chain answers no.
 */
public abstract class FrequencyRule {
    private FrequencyRule next;

    public FrequencyRule setNext(FrequencyRule next) {
        this.next = next;
        return next;
    }

    public abstract boolean isDisturbed(String contentId);

    public boolean checkNext(String contentId) {
        return next != null && next.isDisturbed(contentId);
    }
}
