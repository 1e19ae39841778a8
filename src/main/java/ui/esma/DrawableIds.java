/*
 * Lists the icon drawable resource ids for the card screen in index order, so an item index picks
 * its icon directly.
 */
package ui.esma;

import com.draverio.ezanvakti.R;

public class DrawableIds {
    /**
     * Holds 99 entries, esma0 at index 0 through esma98 at index 98, so valid indices run from 0
     * to 98. EsmaCardFragment.bindCard reads the entry at the activity's selected index and keeps
     * id 0 when the lookup throws; that 0 is also what gets passed to the share dialog. The array
     * is public, static and not final, so any code can replace it or change its entries, and every
     * reader sees the change.
     */
    public static int[] drawableIds = {R.drawable.esma0, R.drawable.esma1, R.drawable.esma2, R.drawable.esma3, R.drawable.esma4, R.drawable.esma5, R.drawable.esma6,
            R.drawable.esma7, R.drawable.esma8, R.drawable.esma9, R.drawable.esma10, R.drawable.esma11, R.drawable.esma12, R.drawable.esma13, R.drawable.esma14, R.drawable.esma15,
            R.drawable.esma16, R.drawable.esma17, R.drawable.esma18, R.drawable.esma19, R.drawable.esma20, R.drawable.esma21, R.drawable.esma22, R.drawable.esma23, R.drawable.esma24,
            R.drawable.esma25, R.drawable.esma26, R.drawable.esma27, R.drawable.esma28, R.drawable.esma29, R.drawable.esma30, R.drawable.esma31, R.drawable.esma32, R.drawable.esma33,
            R.drawable.esma34, R.drawable.esma35, R.drawable.esma36, R.drawable.esma37, R.drawable.esma38, R.drawable.esma39, R.drawable.esma40, R.drawable.esma41, R.drawable.esma42,
            R.drawable.esma43, R.drawable.esma44, R.drawable.esma45, R.drawable.esma46, R.drawable.esma47, R.drawable.esma48, R.drawable.esma49, R.drawable.esma50, R.drawable.esma51,
            R.drawable.esma52, R.drawable.esma53, R.drawable.esma54, R.drawable.esma55, R.drawable.esma56, R.drawable.esma57, R.drawable.esma58, R.drawable.esma59, R.drawable.esma60,
            R.drawable.esma61, R.drawable.esma62, R.drawable.esma63, R.drawable.esma64, R.drawable.esma65, R.drawable.esma66, R.drawable.esma67, R.drawable.esma68, R.drawable.esma69,
            R.drawable.esma70, R.drawable.esma71, R.drawable.esma72, R.drawable.esma73, R.drawable.esma74, R.drawable.esma75, R.drawable.esma76, R.drawable.esma77, R.drawable.esma78,
            R.drawable.esma79, R.drawable.esma80, R.drawable.esma81, R.drawable.esma82, R.drawable.esma83, R.drawable.esma84, R.drawable.esma85, R.drawable.esma86, R.drawable.esma87,
            R.drawable.esma88, R.drawable.esma89, R.drawable.esma90, R.drawable.esma91, R.drawable.esma92, R.drawable.esma93, R.drawable.esma94, R.drawable.esma95, R.drawable.esma96,
            R.drawable.esma97, R.drawable.esma98};
}
