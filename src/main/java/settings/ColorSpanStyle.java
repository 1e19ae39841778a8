package settings;

/** Which tajweed rules the reader colours, and whether colouring is on at all. */
public class ColorSpanStyle {
    public boolean tajweedEnabled;
    public boolean showSigns;
    public boolean qalqalah;
    public boolean iqlab;
    public boolean idghamWithGhunna;
    public boolean idghamWithoutGhunna;
    public boolean idghamLamRa;
    public boolean idghamMeem;
    public boolean ikhfa;
    public boolean ikhfaHeavy;
    public boolean ikhfaAlef;
    public boolean ithaar;
    public boolean madd;
    public boolean maddNoon;
    public boolean maddSakin;
}
