/*
 * Colours Arabic text by laying foreground colour spans over a SpannableStringBuilder.
 * buildTajweed wraps a string and hands it to applyTajweed. That method paints the whole text in
 * the normal colour, then walks it one character at a time, comparing each character with the one
 * before it and with the next letter that carries a mark. Rules switched on in ColorSpanStyle add
 * spans over what they match. The scanning helpers turn a position into span bounds using the
 * diacritics table. Pause signs and, when enabled, other sign characters are also coloured, and
 * the pass may insert spaces or swap a sign with a following mark, so the builder's length changes
 * while the loop runs.
 */
package app.arabic;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import settings.ColorSpanStyle;

/**
 * Holds only static members; all colour fields are shared by every call in the process.
 */
public class ArabicTajweedColorizer {


    /**
     * ARGB colours parsed once when the class loads; each letter rule paints its span with one of
     * these, and because the fields are public and not final, any reassignment affects every later
     * call.
     */
    public static int qalqalahColor =  Color.parseColor("#dd1976d2");
    public static  int iqlabColor = Color.parseColor("#dd81623e");
    public static  int idghamWithoutGhunnaColor = Color.parseColor("#dde73898");
    public static  int idghamWithGhunnaColor = Color.parseColor("#dde49b2a");
    public static  int ikhfaColor = Color.parseColor("#ddff652d");
    public static  int idghamLamRaColor = Color.parseColor("#ddae2771");
    public static  int ikhfaHeavyColor = Color.parseColor("#dd5f9b15");
    public static  int idghamMeemColor = Color.parseColor("#dd547728");
    public static  int ithaarColor = Color.parseColor("#dd7e0c4a");

    /**
     * Colours for the rules in the long-vowel section of applyTajweed, which are tested after the
     * sukun and tanween rules.
     */
    public static  int ikhfaAlefColor = Color.parseColor("#dd2DBCA0");
    public static int maddColor = Color.parseColor("#dd5E93F5");
    public static  int maddNoonColor = Color.parseColor("#dd964ADE");
    public static  int maddSakinColor = Color.parseColor("#ddBCB12D");

    /*
     * Pause signs, always drawn in red
     */
    public static final char[] pauseSigns = {
            0x06db,
            0x06ed,
            0x06e8,
            0x06eb,
            0x06ec,
    };

    /*
     * Signs drawn in pink when signs are shown
     */
    public static final char[] madSigns = {
            0x06e2,
            0x06dc,
            0x06da,
            0x06df,
    };

    /*
     * Signs drawn in yellow when signs are shown
     */
    public static final char[] qalqalahSigns = {
            0x06d7,
            0x06d8,
            0x06d6,
            0x06e0
    };

    /*
     * Signs drawn in green when signs are shown
     */
    public static final char[] extraSigns = {
            0x06d9,
    };

    /*
     * Marks that are written above or below a letter
     */
    public static final char[] diacritics = {
            0x064b,
            0x064c, // Dammatan
            0x064d, // Kasratan
            0x064e,
            0x064f,
            0x0650,
            0x0651, // Shadda
            0x0652, // Sukun
            0x0653,
            0x0670,
            0x06ea,
            0x06e4,
            0x0654,
    };

    /**
     * Inserts a space at i when the character at i-1 isn't one, which shifts the character at i
     * and everything after it right by one. Callers detect the shift by checking whether charAt(i)
     * is now a space. i must be at least 1, or charAt(-1) throws.
     */
    public static void ensureSpaceBefore(SpannableStringBuilder spannable, int i)
    {
        if(spannable.charAt(i-1)!=' ')
        {
            spannable.insert(i," ");
        }
    }


    /**
     * Clamps the bounds so that results from scanners that ran off either end (such as -1 or
     * length+2) don't throw; for a length of 10 and an end of 12, the end becomes 10.
     * INCLUSIVE_INCLUSIVE lets text inserted at either edge later, such as a space from
     * ensureSpaceBefore, join the span; other setSpan exceptions reach the caller's catch.
     */
    public static void applySpan(SpannableStringBuilder spannable, ForegroundColorSpan span, int begin, int end)
    {
        begin=Math.max(begin, 0);
        end=Math.min(end, spannable.length());
        spannable.setSpan(span,begin,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Mutates and returns the same builder it was given. Within one character position, the first
     * letter rule that ends in continue stops the remaining letter rules and the sign handling for
     * that position; a rule without continue lets later rules add further spans.
     */
    public static SpannableStringBuilder applyTajweed(SpannableStringBuilder spannable, ColorSpanStyle style, int normalTextcolor)
    {
        // Base span over the whole text; each rule span added later is layered on top of it for
        // the characters it covers.
        applySpan(spannable, new ForegroundColorSpan(normalTextcolor), 0, spannable.length());

        // starts from 1 so that the previous character can always be inspected
        for (int i=1; i<spannable.length(); i++)
        {
            // Any exception while handling this position abandons the rest of it, including sign
            // handling, and the loop moves on to i+1.
            try {
                // Gates every letter rule; the pause and sign handling below runs whatever this
                // flag is.
                if(style.tajweedEnabled) {
                    char previousChar = spannable.charAt(i-1);
                    char currentChar = spannable.charAt(i);
                    // Kept separate from the outer try, so an index failure during rule matching,
                    // for example charAt(i+1) at the last character, ends only the letter rules
                    // for this i and still lets the pause and sign code run.
                    try{
                        // Shadda after U+0645 or U+0646. With U+0646 at 0, shadda at 1, U+064E at
                        // 2 and U+0627 at 3, i=1 gives skipMarksForward(2)=3, so the span is [0,3)
                        // and covers the letter and both marks.
                        if(style.idghamWithGhunna)
                        {
                            if (currentChar == '\u0651')
                                if (previousChar == '\u0645' || previousChar == '\u0646')
                                {
                                    applySpan(spannable, new ForegroundColorSpan(idghamWithGhunnaColor),i-1 ,skipMarksForward(spannable, i+1));
                                    continue;
                                }
                        }
                        // previousChar is the letter carrying the sukun. The rules below are tried
                        // in a fixed order, and qalqalah is the only one that doesn't continue, so
                        // a letter can get a qalqalah span and another rule's span as well.
                        if (currentChar == '\u0652')
                        {
                            if(style.qalqalah)
                            {
                                if (previousChar == '\u0628' || (previousChar == '\u062c') ||  previousChar == '\u062f' || previousChar == '\u0637' || previousChar == '\u0642'){

                                    // Starting the skip at the sukun itself ends the span after
                                    // the marks of this letter only.
                                    applySpan(spannable, new ForegroundColorSpan(qalqalahColor),i-1 ,skipMarksForward(spannable, i));
                                }
                            }
                            // Finds the next letter that carries a mark, skipping spaces and
                            // unmarked letters. For U+0646 at 0, sukun at 1, space at 2, U+0628 at
                            // 3 and U+0650 at 4, findLetterEnd(1) returns 3, so nextLetter is
                            // U+0628 and the iqlab span becomes [0, skipMarksForward(4)=5).
                            int nextLetterIndex = findLetterEnd(spannable, i);
                            char nextLetter = spannable.charAt(nextLetterIndex);

                            if(style.iqlab)
                                if (previousChar == '\u0646' && nextLetter == '\u0628')
                                {
                                    ForegroundColorSpan span = new ForegroundColorSpan(iqlabColor);
                                    applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1));
                                    continue;
                                }
                            if(style.idghamWithoutGhunna)
                                if (previousChar == '\u0644' && nextLetter == '\u0631'
                                        || previousChar=='\u0642' && nextLetter=='\u0643'
                                ) {
                                    ForegroundColorSpan span = new ForegroundColorSpan(idghamWithoutGhunnaColor);
                                    applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1));
                                    continue;

                                }
                            // Requires a space right after the sukun, so this only fires at the
                            // end of a word. At the last index, charAt(i+1) throws and the inner
                            // catch ends rule matching for that character.
                            if(style.ikhfa) // noon with sukun at the end of a word
                                if (previousChar == '\u0646' && spannable.charAt( i+1) == ' ') {
                                    if (nextLetter == '\u0645' || nextLetter == '\u0646'
                                            || nextLetter == '\u0648' ||  nextLetter == '\u0649'
                                            || nextLetter=='\u064a'
                                    )
                                    {

                                        ForegroundColorSpan span = new ForegroundColorSpan(ikhfaColor);
                                        applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1));
                                        continue;
                                    }
                                }
                            // A doubled U+0645 or a doubled U+0646 across the sukun is treated
                            // like the shadda case above, using the same colour.
                            if(style.idghamWithGhunna)
                                if (previousChar == '\u0645' && nextLetter == '\u0645' || previousChar=='\u0646' && nextLetter=='\u0646') {
                                    ForegroundColorSpan span = new ForegroundColorSpan(idghamWithGhunnaColor);
                                    applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1));
                                    continue;
                                }
                            // Tested after iqlab, ikhfa and the doubled-letter rule, so a U+0646
                            // reaching this point has a following letter that none of those
                            // matched.
                            if (style.idghamLamRa) // noon with sukun followed by lam or ra
                                if (previousChar == '\u0646') {
                                    if(nextLetter == '\u0631')
                                    {
                                        ForegroundColorSpan span = new ForegroundColorSpan(idghamLamRaColor);
                                        applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1));
                                        continue;
                                    }
                                    else if(nextLetter=='\u0644')
                                    {
                                        // Looks past the marks of the lam; if the next character
                                        // is U+0627, the span also takes in that alef and its
                                        // marks. For example, with the lam at 5, marks at 6 and 7
                                        // and the alef at 8, nextnextIndex is 8 and the span ends
                                        // at skipMarksForward(9).
                                        int nextnextIndex = skipMarksToSpace(spannable, nextLetterIndex+1);
                                        char  nextnextChar = spannable.charAt(nextnextIndex);
                                        ForegroundColorSpan span = new ForegroundColorSpan(idghamLamRaColor);
                                        if(nextnextChar == '\u0627')
                                        {
                                            applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextnextIndex+1));
                                            continue;
                                        }
                                        else
                                        {
                                            // With no alef after the lam, the span ends right
                                            // after the lam's own marks.
                                            applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1+0));
                                            continue;
                                        }
                                    }
                                }
                            // The same fifteen code points as the tanween branch below; a letter
                            // not in this list falls through to idghamMeem and ithaar.
                            if(style.ikhfaHeavy)
                                if(previousChar=='\u0646')
                                    if(nextLetter=='\u062a'
                                            || nextLetter=='\u062b'
                                            || nextLetter=='\u062c'
                                            || nextLetter=='\u062f'
                                            || nextLetter=='\u0630'
                                            || nextLetter=='\u0632'
                                            || nextLetter=='\u0633'
                                            || nextLetter=='\u0634'
                                            || nextLetter=='\u0635'
                                            || nextLetter=='\u0636'
                                            || nextLetter=='\u0637'
                                            || nextLetter=='\u0638'
                                            || nextLetter=='\u0642'
                                            || nextLetter=='\u0643'
                                            || nextLetter=='\u0641'
                                    )
                                    {
                                        ForegroundColorSpan span = new ForegroundColorSpan(ikhfaHeavyColor);
                                        applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1));
                                        continue;
                                    }
                            // meem with sukun followed by ba
                            if (style.idghamMeem)
                                if (previousChar == '\u0645' && nextLetter == '\u0628')
                                {

                                    ForegroundColorSpan span = new ForegroundColorSpan(idghamMeemColor);
                                    applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1));
                                    continue;

                                }
                            // Tested last among the sukun rules, and only when every earlier rule
                            // fell through. The pair test runs before style.ithaar is checked, and
                            // the span runs from the letter to the end of the marks after the
                            // partner letter.
                            if(((previousChar=='\u0628' && nextLetter=='\u0645')
                                    || ( previousChar=='\u0637' && (nextLetter=='\u062f' || nextLetter=='\u062a'))
                                    || ( previousChar=='\u062f' && (nextLetter=='\u0637' || nextLetter=='\u062a'))
                                    || ( previousChar=='\u062a' && (nextLetter=='\u0637' || nextLetter=='\u062f'))
                                    || ( previousChar=='\u0638' && (nextLetter=='\u0630' || nextLetter=='\u062b'))
                                    || ( previousChar=='\u0630' && (nextLetter=='\u0638' || nextLetter=='\u062b'))
                                    || ( previousChar=='\u062b' && (nextLetter=='\u0630' || nextLetter=='\u0638'))
                            ) && style.ithaar)
                            {
                                ForegroundColorSpan span = new ForegroundColorSpan(ithaarColor);
                                applySpan(spannable, span,i-1 ,skipMarksForward(spannable, nextLetterIndex+1));
                                continue;
                            }
                        }
                        // Tanween branch. The spans here begin at findWordStart(i-1), so when
                        // marks come between the letter and the tanween, the span still starts at
                        // the letter. For instance, with U+0644 at 2, shadda at 3 and the mark at
                        // 4, i=4 gives findWordStart(3)=2.
                        if(currentChar=='\u064b'
                                || currentChar=='\u064c' // Dammatan
                                || currentChar=='\u064d') // Kasratan
                        {
                            // Same next-marked-letter lookup as in the sukun branch, started from
                            // the tanween mark.
                            int nextIndex = findLetterEnd(spannable, i);

                            char nextLetter = spannable.charAt(nextIndex);
                            if(style.iqlab)
                                if (nextLetter == '\u0628')
                                {
                                    ForegroundColorSpan span = new ForegroundColorSpan(iqlabColor);
                                    applySpan(spannable, span, findWordStart(spannable, i-1) ,skipMarksForward(spannable, nextIndex+1));

                                    continue;
                                }
                            if(style.ikhfa)
                                if (nextLetter == '\u0645' || nextLetter == '\u0646'
                                        || nextLetter == '\u0648' || nextLetter == '\u064a'
                                        || nextLetter=='\u0649'
                                )
                                {
                                    ForegroundColorSpan span = new ForegroundColorSpan(ikhfaColor);
                                    applySpan(spannable, span, findWordStart(spannable, i-1) ,skipMarksForward(spannable, nextIndex+1));

                                    continue;
                                }
                            // Mirrors the sukun lam/ra rule, including the extension over a U+0627
                            // that follows the lam.
                            if (style.idghamLamRa)
                                if(nextLetter == '\u0631')
                                {
                                    ForegroundColorSpan span = new ForegroundColorSpan(idghamLamRaColor);
                                    applySpan(spannable, span, findWordStart(spannable, i-1) ,skipMarksForward(spannable, nextIndex+1));
                                    continue;
                                }
                                else if(nextLetter=='\u0644')
                                {
                                    // Index of the first non-mark character after the lam; its
                                    // value decides whether the span also takes in an alef.
                                    int nextnextIndex = skipMarksToSpace(spannable, nextIndex+1);
                                    char  nextnextChar = spannable.charAt(nextnextIndex);
                                    ForegroundColorSpan span = new ForegroundColorSpan(idghamLamRaColor);

                                    if(nextnextChar == '\u0627')
                                    {
                                        applySpan(spannable, span, findWordStart(spannable, i-1) ,skipMarksForward(spannable, nextnextIndex+1));
                                        continue;
                                    }
                                    else
                                    {
                                        applySpan(spannable, span, findWordStart(spannable, i-1) ,skipMarksForward(spannable, nextIndex+1));
                                        continue;
                                    }
                                }
                            // Identical letter list to the sukun branch, so the two stay matched
                            // only if both are edited together.
                            if(style.ikhfaHeavy)
                                if(nextLetter=='\u062a'
                                        || nextLetter=='\u062b'
                                        || nextLetter=='\u062c'
                                        || nextLetter=='\u062f'
                                        || nextLetter=='\u0630'
                                        || nextLetter=='\u0632'
                                        || nextLetter=='\u0633'
                                        || nextLetter=='\u0634'
                                        || nextLetter=='\u0635'
                                        || nextLetter=='\u0636'
                                        || nextLetter=='\u0637'
                                        || nextLetter=='\u0638'
                                        || nextLetter=='\u0642'
                                        || nextLetter=='\u0643'
                                        || nextLetter=='\u0641'
                                )
                                {
                                    ForegroundColorSpan span = new ForegroundColorSpan(ikhfaHeavyColor);
                                    applySpan(spannable, span, findWordStart(spannable, i-1) ,skipMarksForward(spannable, nextIndex+1));
                                    continue;
                                }
                        }


                        //MAD START

                        if (style.ikhfaAlef ||style.maddNoon || style.madd || style.maddSakin )
                        {
                            char letter = spannable.charAt(i);
                            char nextMark= spannable.charAt(i+1);
                            if(letter=='\u0627' || letter=='\u0649'
                                    || letter=='\u064a'
                                    || letter =='\u0648'
                            ) {
                                if (!isDiacritic(nextMark))
                                {
                                    if(style.ikhfaAlef)
                                    {
                                        // The mark before the letter must be one of these five.
                                        // findNextConsonant then skips U+0627, U+0648, U+064A,
                                        // U+0649, U+0644 and spaces. With U+0628 at 0, U+064E at
                                        // 1, U+0627 at 2, U+0628 at 3 and U+064E at 4, i=2 gives
                                        // 3, and the span is [0,3).
                                        if (previousChar=='\u064e'
                                                || previousChar=='\u0670'
                                                || previousChar=='\u0650'
                                                || previousChar=='\u06ea'
                                                || previousChar=='\u064f'
                                        )
                                        {
                                            int nextLetterIndex4Ikhfai = findNextConsonant(spannable, i);
                                            char letterikhfai = spannable.charAt(nextLetterIndex4Ikhfai);
                                            char nextMarkIkhfai = spannable.charAt(nextLetterIndex4Ikhfai+1);
                                            // The span is added only when the letter found is
                                            // neither hamza nor U+0627 and the character after it
                                            // isn't shadda or sukun; the span end is exclusive, so
                                            // that letter stays uncoloured.
                                            if(!isHamza(letterikhfai) && letterikhfai  !='\u0627' &&!isShaddaOrSukun(nextMarkIkhfai))
                                            {
                                                ForegroundColorSpan span = new ForegroundColorSpan(ikhfaAlefColor);
                                                applySpan(spannable, span, findWordStart(spannable, i - 1),  nextLetterIndex4Ikhfai);
                                            }
                                        }
                                    }
                                    // These pairings of a long-vowel letter with the mark before
                                    // it choose the madd rules. The next marked letter found after
                                    // the long vowel then decides which rule applies.
                                    if (style.madd || style.maddNoon || style.maddSakin)
                                        if (letter == '\u0627' && (previousChar == '\u0653' ||  previousChar == '\u0670')
                                                        || ( letter == '\u0649' || letter == '\u064a') && (previousChar == '\u0653' ||  previousChar == '\u06ea')
                                                        || ( letter=='\u0648' && previousChar=='\u0653')
                                                        )
                                        {
                                            int nextLetterIndex4Mad = findLetterEnd(spannable, i);
                                            letter = spannable.charAt(nextLetterIndex4Mad);
                                            nextMark = spannable.charAt(nextLetterIndex4Mad + 1);
                                            // Covers the long vowel up to, but not including, the
                                            // next marked letter; a space in that range means the
                                            // two are in different words.
                                            boolean medseperated = containsSpace(spannable.subSequence(i, nextLetterIndex4Mad));
                                            if (!medseperated) // both letters in the same word
                                            {
                                                    // madd needs no shadda or sukun after the hamza,
                                                    // while maddSakin needs one, so a given pair gets at
                                                    // most one of these two spans.
                                                    if (style.madd)
                                                        if (isHamza(letter) && !isShaddaOrSukun(nextMark))
                                                        {
                                                            ForegroundColorSpan span = new ForegroundColorSpan(maddColor);
                                                            applySpan(spannable, span, findWordStart(spannable, i-1), nextLetterIndex4Mad);
                                                        }

                                                    if (style.maddSakin)
                                                        if( isShaddaOrSukun(nextMark))
                                                        {
                                                            ForegroundColorSpan span = new ForegroundColorSpan(maddSakinColor);
                                                            applySpan(spannable, span, findWordStart(spannable, i-1), nextLetterIndex4Mad);
                                                        }
                                            }
                                            else if(style.maddNoon) // letters separated by a space
                                            if (isHamza(letter) || letter == '\u0627')
                                                if (!isShaddaOrSukun(nextMark))
                                                {
                                                    // Ends one character before the next marked letter.
                                                    // With the long vowel at 5, a space at 6 and hamza
                                                    // at 7, the range is [start,6), which leaves out the
                                                    // space.
                                                    ForegroundColorSpan span = new ForegroundColorSpan(maddNoonColor);
                                                    applySpan(spannable, span, findWordStart(spannable, i-1), nextLetterIndex4Mad-1);
                                                }
                                        }
                                }
                            }
                        }

                        // MAD END
                    }
                    catch(Exception e)
                    {

                    }
                }

                // Runs on every position even when tajweed is off. Only U+06DB and U+06E8 get a
                // space inserted before them; every pause sign is coloured, and the break stops
                // after the first match.
                for (char pauseSign: pauseSigns) {
                    if (spannable.charAt(i) == pauseSign) {
                        if(pauseSign==0x06db || pauseSign==0x06e8)
                        {
                            ensureSpaceBefore(spannable, i);
                            // Moves i back onto the sign when ensureSpaceBefore inserted a space and
                            // shifted it right by one.
                            if (spannable.charAt(i) == ' ') i++;

                        }
                        int pauseColor = Color.parseColor("#aaff0000");
                        applySpan(spannable,new ForegroundColorSpan(pauseColor), i, i+1);
                        break;
                    }
                }
                // A sign followed by a mark is swapped with it and left uncoloured for now. For
                // example, with a sign at 7 and a mark at 8, the swap puts the sign at 8, where
                // the next iteration finds it with no mark after it and colours it.
                if(style.showSigns)
                {
                    for(char madSign : madSigns) {
                        if (spannable.charAt(i) == madSign) {
                            if (spannable.length() > i + 1 && isDiacritic(spannable.charAt(i + 1))) // if following char is diacritic
                            {
                                // move the diacritic in front of the sign
                                swapAdjacent(spannable, i);
                            } else {
                                ensureSpaceBefore(spannable, i);
                                // Same shift check as for pause signs, so the coloured character
                                // is the sign and not the inserted space.
                                if (spannable.charAt(i) == ' ') i++;
                                int orangeColor = Color.parseColor("#E51C69");

                                applySpan(spannable,new ForegroundColorSpan(orangeColor), i, i+1);
                                break;
                            }
                        }
                    }
                    // Same swap-or-colour handling as for the mad signs, using a different colour.
                    for(char qalqalahSign: qalqalahSigns)
                    if (spannable.charAt(i) == qalqalahSign) {
                        if (spannable.length() > i + 1 && isDiacritic(spannable.charAt(i + 1))) // if following char is diacritic
                        {
                            // move the diacritic in front of the sign
                            swapAdjacent(spannable, i);
                        } else {
                            ensureSpaceBefore(spannable, i);
                            if (spannable.charAt(i) == ' ') i++;
                            int yellowColor = Color.parseColor("#FFE033");

                            applySpan(spannable,new ForegroundColorSpan(yellowColor), i, i+1);
                            break;
                        }

                    }
                    // Same handling again for the single entry in extraSigns.
                    for(char extraSign: extraSigns)
                    if (spannable.charAt(i) == extraSign) {
                        if (spannable.length() > i + 1 && isDiacritic(spannable.charAt(i + 1))) // if following char is diacritic
                        {
                            // move the diacritic in front of the sign
                            swapAdjacent(spannable, i);
                        } else {
                            ensureSpaceBefore(spannable, i);
                            if (spannable.charAt(i) == ' ') i++;
                            int greenColor = Color.parseColor("#06C406");

                            applySpan(spannable,new ForegroundColorSpan(greenColor), i, i+1);
                            break;
                        }

                    }
                }
            }
            catch(Exception el)
            {

            }
        }
        return spannable;
    }

    /**
     * Exceptions inside the pass are caught per character, so the fallback here returns an
     * uncoloured builder only for failures outside the loop.
     */
    public static SpannableStringBuilder buildTajweed(String ayatPure, ColorSpanStyle style, int normalTextColor)
    {
        try {
            SpannableStringBuilder spannable = new SpannableStringBuilder(ayatPure);
            return applyTajweed(spannable,style, normalTextColor);

        }
        catch (Exception e){
            SpannableStringBuilder spannable = new SpannableStringBuilder(ayatPure);
            return spannable;
        }
    }

    /**
     * Returns the first index at or after index that isn't in the diacritics table. If marks run
     * to the end, charAt throws and the text length is returned; for example, with marks at 4 and
     * 5 in a text of length 6, the result is 6.
     */
    public static int skipMarksForward(SpannableStringBuilder source, int index)
    {
        try{
            while(isDiacritic(source.charAt(index)))
                index++;
        }
        catch (Exception e)
        {

        }
        return index;
    }

    // Walks forward and returns the index of the character that is followed by a diacritic or a comma
    public static int findLetterEnd(SpannableStringBuilder source, int index)
    {
        // Never inspects index itself: it returns the last position before the first later mark or
        // comma. If neither appears, charAt past the end throws and the last index is returned.
        try{
            while(true)
            {
                int nextIndex = index + 1;
                if(isDiacritic(source.charAt(nextIndex)))
                    return index;
                else if(source.charAt(nextIndex) ==',')
                    return index;

                index = nextIndex;
            }
        }catch(Exception e){

        }
        return index;
    }

    // Walks forward over alef, waw, ya, alef maqsura, lam and spaces and returns the next other character
    public static int findNextConsonant(SpannableStringBuilder source, int index)
    {
        // Returns index itself when a mark follows it directly. Otherwise it steps over the
        // skipped letters and spaces and returns the first other character. At the end of the
        // text, the throw leaves the last position reached.
        try{
            while(true)
            {
                int nextIndex = index + 1;
                if(isDiacritic(source.charAt(nextIndex)))
                    return index;
                char nextCharacter = source.charAt(nextIndex);

                if(nextCharacter != '\u0627' && nextCharacter != '\u0648' && nextCharacter != '\u064a' && nextCharacter != '\u0649' && nextCharacter != '\u0644' && nextCharacter != ' ' )
                    return nextIndex;
                else {
                    if(source.charAt(nextIndex) == ',')
                        return index;
                    index = nextIndex;

                }
            }
        }catch(Exception e){

        }
        return index;
    }

    /**
     * Returns the first index at or after index that isn't a mark; it returns the text length if
     * the marks reach the end.
     */
    public static int skipMarksToSpace(SpannableStringBuilder source, int index)
    {
        try{
            while(isDiacritic(source.charAt(index)) && source.charAt(index)!= ' ')
                index++;
        }
        catch (Exception e)
        {

        }
        return index;
    }

    /**
     * Walks left while the character is a mark. If marks reach position 0, it stops at -1 after
     * charAt throws, and applySpan clamps that to 0.
     */
    public static int skipMarksBackward(SpannableStringBuilder source, int index)
    {
        try{
            while(isDiacritic(source.charAt(index)) && source.charAt(index)!= ' ')
                index--;
        }
        catch (Exception e)
        {

        }
        return index;
    }

    // Walks back over marks; if that lands on an alef, walks back once more
    public static int findWordStart(SpannableStringBuilder source, int index)
    {
        // Returns the letter carrying the marks at index, or, when that letter is U+0627, the
        // letter before it with its marks skipped; it doesn't scan back to a space. charAt(-1)
        // here would throw into applyTajweed's inner catch.
        int wordStart = skipMarksBackward(source, index);
        char wordStartChar = source.charAt(wordStart);
        if(wordStartChar== '\u0627')
        {
            wordStart = skipMarksBackward(source, wordStart-1);
        }
        return wordStart;
    }

    /**
     * Only U+0020 counts; other whitespace and the comma do not.
     */
    public static boolean containsSpace(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i)==' ')
                return true;
        }
        return false;
    }

    // hamza and its seated forms, U+0621 to U+0626
    public static boolean isHamza(char character)
    {
        // Both ends are inclusive, giving six code points; U+0627 is outside the range, which is
        // why the mad tests check it on its own.
        return character >= '\u0621' && character <= '\u0626';
    }

    public static boolean isDiacritic(char character)
    {
        // Linear search over the thirteen entries, so any change to that table shifts every
        // scanner and rule that stops at or skips marks.
        for(char diacritic : diacritics)
            if(diacritic==character)
                return true;
        return false;
    }

    public static boolean isShaddaOrSukun(char character)
    {
        // Only U+0651 and U+0652 give true; both are entries in the diacritics table.
        if(!isDiacritic(character))
            return false;
        return character =='\u0652' || character=='\u0651';
    }

    /**
     * index+1 must be inside the text; callers check the length first. The first replace copies
     * the character at index over index+1, and the second writes the saved next character at
     * index, so for example "ab" becomes "aa" and then "ba".
     */
    public static void swapAdjacent(SpannableStringBuilder spanned, int index) {
        int nextIndex = index + 1;
        char nextChar = spanned.charAt(nextIndex);
        spanned.replace(nextIndex, index + 2, "" + spanned.charAt(index));
        spanned.replace(index, nextIndex, "" + nextChar);
    }


}
