/*
 * A plain holder for one manifest entry, filled in by PlaylistCache.getItems.
 */
package playlist;

import java.util.Date;

/**
 * Playlist item representation
 */
public class PlaylistItem {
    public String title;
    public String fileName;
    public Date date;
}
