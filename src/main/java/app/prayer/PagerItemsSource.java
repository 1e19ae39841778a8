package app.prayer;

/**
 * Plain holder for one pager entry. enabled and active start false.
 */
public class PagerItemsSource {
    public int index;
    public int count;
    public String label;
    public boolean enabled = false;
    public boolean active = false;
}
