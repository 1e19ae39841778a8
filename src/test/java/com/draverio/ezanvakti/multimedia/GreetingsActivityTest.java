/*
 * Tests the greeting-card editor against the local server. A shared text appears on the card once
 * a background is picked from the gallery dialog. A saved card is listed under my cards with three
 * labelled actions, and its file goes away on delete. Deleting texts in turn removes only the
 * intended element. The texts helper gathers the visible strings used by these checks.
 */
package com.draverio.ezanvakti.multimedia;

import static com.draverio.ezanvakti.RunApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class GreetingsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Walks the view tree depth first, in child order, and appends the text of every TextView, so
     * label lists come out in layout order.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void sharedTextIsWrittenOnTheChosenBackground() throws Exception {
        // A plain send intent carrying text, as another app's share would deliver it.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Blessed Friday");
        GreetingsActivity cards = Robolectric.buildActivity(GreetingsActivity.class, share).setup().get();

        // the background gallery lists the server's wallpapers
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertNotNull(gallery);
        GridView grid = gallery.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // A null convertView makes the adapter build a fresh item view to click.
        View first = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(first, 0, grid.getAdapter().getItemId(0));

        List<String> onCard = new ArrayList<>();
        waitFor(() -> {
            // Cleared on each poll, so repeated checks do not pile up old texts.
            onCard.clear();
            texts(cards.canvas, onCard);
            return onCard.contains("Blessed Friday");
        });
        // The message is the list of found texts, so a failure shows what the card held.
        assertTrue(onCard.toString(), onCard.contains("Blessed Friday"));
        assertNotNull(cards.originalBitmap);
    }

    @Test
    public void aSavedCardOpensFromMyCardsWithLabelledActionsAndIsRemoved() throws Exception {
        GreetingsActivity cards = Robolectric.buildActivity(GreetingsActivity.class).setup().get();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
        // Saving needs the background bitmap, so the test waits until it is set.
        waitFor(() -> cards.originalBitmap != null);
        cards.findViewById(R.id.menu_save).performClick();
        File myCards = new File(cards.getStorageDirectory() + "/mycards");
        FilenameFilter jpg = (dir, name) -> name.endsWith(".jpg");
        // After one save the folder holds exactly one .jpg.
        assertEquals(1, myCards.listFiles(jpg).length);

        cards.findViewById(R.id.fab3).performClick();
        // The fab3 menu opens a dialog whose my-cards command fills gridView with saved cards.
        ShadowDialog.getLatestDialog().findViewById(R.id.myCardsCommand).performClick();
        waitFor(() -> cards.gridView.getAdapter() != null);
        GridView mine = cards.gridView;
        assertEquals(1, mine.getAdapter().getCount());
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, mine.getAdapter().getItemId(0));

        Dialog card = ShadowDialog.getLatestDialog();
        List<String> labels = new ArrayList<>();
        texts(card.getWindow().getDecorView(), labels);
        // Exactly these three labels, in this order, and no other text in the card dialog.
        assertEquals(Arrays.asList("Paylaş", "Kullan", "Kaldır"), labels);
        card.findViewById(R.id.deleteImage).performClick();
        assertEquals(0, myCards.listFiles(jpg).length);
    }

    @Test
    public void deletingATextAddedAfterAnEarlierDeleteKeepsTheOtherText() throws Exception {
        GreetingsActivity cards = Robolectric.buildActivity(GreetingsActivity.class).setup().get();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
        // Picking a background creates the first text element.
        waitFor(() -> cards.elements.size() == 1);
        ViewGroup first = cards.selectedLayout;
        cards.fabAddText.performClick();
        // selectedLayout moves to each newly added text.
        ViewGroup second = cards.selectedLayout;

        // the first text is touched and deleted, then a new text is added and deleted
        first.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        first.getChildAt(1).performClick();
        cards.fabAddText.performClick();
        // Child 1 of the text layout is the one clicked to delete it, as for the first text above.
        cards.selectedLayout.getChildAt(1).performClick();

        // Only the second text's tag remains, so the later delete did not remove it.
        assertEquals(Arrays.asList(second.getTag()), cards.elements);
    }
}
