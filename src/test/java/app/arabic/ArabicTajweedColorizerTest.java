package app.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.ColorSpanStyle;

/** Tajweed colouring of a verse's text as the reader's text mode shows it. */
@RunWith(RobolectricTestRunner.class)
public class ArabicTajweedColorizerTest {

    // 112:3, its last word ends in dal with sukun: a qalqalah letter
    private static final String VERSE = "لَمْ يَلِدْ وَلَمْ يُولَدْ";

    private static int colorAt(SpannableStringBuilder text, int index) {
        int color = 0;
        for (ForegroundColorSpan span : text.getSpans(index, index + 1, ForegroundColorSpan.class)) {
            color = span.getForegroundColor();
        }
        return color;
    }

    @Test
    public void qalqalahLetterIsColouredOnlyWhenTajweedAndTheRuleAreOn() {
        int dal = VERSE.indexOf("دْ");
        ColorSpanStyle style = new ColorSpanStyle();
        style.qalqalah = true;

        // the reader's tajweed switch is off: only the text colour
        assertEquals(Color.BLACK, colorAt(ArabicTajweedColorizer.buildTajweed(VERSE, style, Color.BLACK), dal));

        style.tajweedEnabled = true;
        SpannableStringBuilder coloured = ArabicTajweedColorizer.buildTajweed(VERSE, style, Color.BLACK);
        assertEquals(ArabicTajweedColorizer.qalqalahColor, colorAt(coloured, dal));
        // a letter that no rule marks keeps the text colour
        assertEquals(Color.BLACK, colorAt(coloured, 0));

        style.qalqalah = false;
        assertTrue(colorAt(ArabicTajweedColorizer.buildTajweed(VERSE, style, Color.BLACK), dal) != ArabicTajweedColorizer.qalqalahColor);
    }

    @Test
    public void signsAlreadyAfterASpaceAreColouredWhereTheyStand() {
        // 2:2's pause sign and a madd sign, each already preceded by a space
        String text = "لَا رَيْبَ ۛ فِيهِ ۚ هُدًى";
        ColorSpanStyle style = new ColorSpanStyle();
        style.showSigns = true;
        SpannableStringBuilder coloured = ArabicTajweedColorizer.buildTajweed(text, style, Color.BLACK);
        assertEquals(text, coloured.toString());
        int pause = text.indexOf('\u06db');
        int madd = text.indexOf('\u06da');
        assertEquals(Color.parseColor("#aaff0000"), colorAt(coloured, pause));
        assertEquals(Color.BLACK, colorAt(coloured, pause + 1));
        assertEquals(Color.parseColor("#E51C69"), colorAt(coloured, madd));
        assertEquals(Color.BLACK, colorAt(coloured, madd + 1));
    }
}
