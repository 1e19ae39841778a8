package app.checklist;

/**
 * One range of a Quran playlist (table playlistitems). type 0 is a whole surah (chapter), type 1
 * the verse keys first..last.
 */
public class PlaylistEntry {
    public int playlistId;
    public String name;
    public int type;
    public int chapter;
    public int first;
    public int last;
}
