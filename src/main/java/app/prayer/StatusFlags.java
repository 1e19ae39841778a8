package app.prayer;

/**
 * Plain holder for one status entry (icon in index, text in label). enabled and active start false.
 */
public class StatusFlags {
    public int index;
    public int count;
    public String label;
    public boolean enabled = false;
    public boolean active = false;
}
