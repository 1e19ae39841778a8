/*
 * Runs a greeting-card editor in which the user first picks a background from a grid dialog, then
 * places movable text and symbol elements on a RelativeLayout canvas, styles them, and exports the
 * canvas as a JPEG to save or share. The background comes from either a remote wallpaper or one of
 * the user's own saved cards. Each element is a RelativeLayout wrapper with an EditText at child
 * 0, a delete button at child 1 and a resize handle at child 2. The wrapper is tagged with its
 * ElementStyle, and that style is also kept in elements under the same id. Selection lives in
 * selectedLayout and hasSelection; addElement and selectElement call deselectElement first, then
 * bindElementControls loads the style into the bars and lists. Worker threads report back through
 * handler: message 0 fills the grid, and message 1 decodes the cached background file and redraws
 * it.
 */
package com.draverio.ezanvakti.multimedia;

import app.config.MediaRepository;
import app.config.PhotoItem;

import app.prayer.ApiClient;
import app.prayer.NetworkUtil;

import ads.AdConsent;
import ads.BannerAd;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.lucasr.twowayview.TwoWayView;

public class GreetingsActivity extends BasePlusActivity {
    /**
     * Text colours offered in colorList, filled in onCreate with 16 entries; a tap at position p
     * applies colors.get(p) to the selected element's text.
     */
    public ArrayList<Integer> colors;
    /**
     * One-character strings for special elements, built in onCreate; index 0 is the starting text
     * of every new special element.
     */
    public ArrayList<String> symbols;
    public FloatingActionButton fabGallery;
    public FloatingActionButton fabMain;
    public FloatingActionButton fabAddLarge;
    public FloatingActionButton fabAddText;
    public FloatingActionButton fabStyle;
    public Animation showAnimation;
    public Animation hideAnimation;
    public Animation rotateForward;
    public Animation rotateBackward;
    public Animation slideOut;
    public Animation slideIn;
    public ArrayList<FontItem> fonts;
    /**
     * Shows either fonts or symbols depending on the selected element; bindElementControls swaps
     * both its adapter and its click listener.
     */
    public TwoWayView fontList;
    public TwoWayView colorList;
    public LinearLayout bottomPanel;
    /**
     * Card surface holding backgroundView plus one wrapper per element; exportCardToFile draws it
     * whole, at its current size, into the saved image.
     */
    public RelativeLayout canvas;
    /**
     * Wrapper of the element being edited, or null; every style listener returns early when it is
     * null, and both touch listeners act on it.
     */
    public RelativeLayout selectedLayout;
    public DisplayMetrics displayMetrics;
    public String cardDirectory;
    public ImageView backgroundView;
    public LinearLayout stylePanel;
    public Typeface defaultTypeface;
    public LinearLayout shapePanel;
    public SeekBar sizeBar;
    public SeekBar shadowBar;
    public SeekBar alphaBar;
    /**
     * Styles of the elements on the canvas, matched to their wrapper views by id, because each
     * wrapper's view id is set from its style's id.
     */
    public ArrayList<ElementStyle> elements;
    public boolean menuOpen = false;
    /**
     * True while an element or the shape panel is open for editing; apart from hiding the share
     * panel, deselectElement does nothing unless this is set.
     */
    public boolean hasSelection = false;
    /**
     * Shared by the drag and resize listeners: set on ACTION_DOWN and cleared on ACTION_UP, so a
     * move only acts after a down has been seen.
     */
    public boolean isDragging = false;
    /**
     * Position of the last ACTION_DOWN in the touched view's own coordinates; each move is
     * measured from here, not from the previous move.
     */
    public float touchStartX;
    public float touchStartY;
    public boolean sharePanelVisible = false;
    /**
     * Set once a drag passes 20 px on either axis; ACTION_UP then consumes the event so the
     * EditText's own touch handling does not receive that release.
     */
    public boolean hasMoved = false;
    public TextView hintText;
    /**
     * Unblurred decoded background; applyBlur works from a copy of it, so changing the radius
     * never blurs an already blurred image.
     */
    public Bitmap originalBitmap;
    /**
     * 0 shows the original image, and 1..25 is passed to the blur; blurBar's max is 25.
     */
    public int blurRadius = 0;
    /**
     * Seek position in the range 0..100, where 50 means no change; createBrightnessFilter receives
     * brightness - 50.
     */
    public int brightness = 50;
    /**
     * Width class set in onCreate: 320 by default, 360 when the screen is wider than 320 dp, 600
     * at 600 dp or more. The adapters and the thumbnail code size their text and cells by it.
     */
    public int screenBucket = 320;
    /**
     * Chooses the grid's source in loadCards: true lists local saved thumbnails, false asks
     * MediaRepository for wallpapers. It also decides what a grid tap does and whether message 1
     * adds starting text.
     */
    public boolean showingMyCards = false;
    /**
     * Filled from EXTRA_TEXT of the launching intent (and sharedSubject from EXTRA_SUBJECT); the
     * handler turns each non-empty value into its own text element.
     */
    public String sharedText = "";
    public String sharedSubject = "";
    public LinearLayout sharePanel;
    /**
     * Written by loadCards on a worker thread and read on the UI thread when message 0 builds the
     * grid adapter.
     */
    public ArrayList<PhotoItem> savedCards;
    public SeekBar blurBar;
    public SeekBar brightnessBar;
    public Button resetButton;
    public GridView gridView;
    public Dialog gridDialog;

    /**
     * Colour only changes the view; ElementStyle has no colour field, so bindElementControls
     * cannot restore it when the element is reselected.
     */
    public AdapterView.OnItemClickListener colorClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectedLayout == null) {
                return;
            }
            ((TextView) selectedLayout.getChildAt(0)).setTextColor((int) colors.get(position));
        }
    };
    /**
     * Typeface, like colour, is set on the view only and is not recorded in the element's style.
     */
    public AdapterView.OnItemClickListener fontClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectedLayout == null) {
                return;
            }
            ((TextView) selectedLayout.getChildAt(0)).setTypeface(fonts.get(position).getTypeface());

        }
    };
    /**
     * Used only in symbol mode, which bindElementControls installs for special elements; it
     * replaces the element's whole text with the chosen symbol.
     */
    public AdapterView.OnItemClickListener symbolClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectedLayout == null) {
                return;
            }
            ((TextView) selectedLayout.getChildAt(0)).setText(symbols.get(position));
        }
    };
    /**
     * Fired by the delete button of the selected element, which is visible only on that element,
     * so selectedLayout is the wrapper to remove. The wrapper leaves the canvas, its style is
     * removed from elements by id, and the selection and bottom panels are closed.
     */
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int myId = selectedLayout.getId();
            canvas.removeView(selectedLayout);
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i).getId2() == myId) {
                    elements.remove(i);
                }
            }
            deselectElement();

        }
    };
    /**
     * Progress only records the radius; the blur itself runs once, when the finger is lifted,
     * instead of on every step of the bar.
     */
    public SeekBar.OnSeekBarChangeListener blurChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            blurRadius = progress;

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            updateBackgroundOnUi();
        }
    };
    /**
     * Brightness is a colour filter over the image view, so it is reapplied on every progress step
     * while the bar moves.
     */
    public final SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brightness = progress;
            applyBrightnessFilter();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * The same value progress / 5, using integer division, serves as shadow radius and both x and
     * y offsets. For example, progress 12 gives a 2 px radius offset 2 px right and down, and
     * progress below 5 gives radius 0. The raw progress is stored so bindElementControls can
     * restore the bar.
     */
    public final SeekBar.OnSeekBarChangeListener shadowChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (selectedLayout == null) {
                return;
            }
            TextView selectedTextView = (TextView) selectedLayout.getChildAt(0);
            selectedTextView.setShadowLayer(progress / 5, progress / 5, progress / 5, Color.BLACK);
            ((ElementStyle) selectedLayout.getTag()).setShadow(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Special elements render at progress + 30 sp and others at progress + 5 sp, while the style
     * keeps the raw progress. For example, 15 gives 20 sp on a normal element, and the special
     * maximum of 170 gives 200 sp.
     */
    public final SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (selectedLayout == null) {
                return;
            }

            TextView selectedTextView = (TextView) selectedLayout.getChildAt(0);

            ElementStyle elementStyle = (ElementStyle) selectedLayout.getTag();

            if (elementStyle.isSpecial()) {
                selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 30);
            } else {
                selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 5);
            }

            elementStyle.setTextSize(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * The bar's 0..255 range maps to view alpha 0..1, so 128 gives about 0.5; the raw value is
     * kept in the style for the bar.
     */
    public final SeekBar.OnSeekBarChangeListener alphaChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (selectedLayout == null) {
                return;
            }
            TextView selectedTextView = (TextView) selectedLayout.getChildAt(0);
            selectedTextView.setAlpha((float) progress / 255);
            ((ElementStyle) selectedLayout.getTag()).setAlpha2(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * New ids are one more than the largest id in use. The default size 15 renders at 20 sp. The menu is closed
     * only if it is open, since the handler also calls this while the menu is closed.
     */
    private void addSmallText(View v) {
        ElementStyle style = new ElementStyle();
        style.setId(nextElementId());
        style.setRotation(0);
        style.setTextSize(15);
        style.setSpecial(false);
        style.setSpacing(50);
        style.setShadow(0);
        style.setAlpha2(255);
        // addElement also selects the new element and opens the style panel for it.
        addElement(style, null);

        if (menuOpen) {
            toggleFabMenu();
        }

    }

    /**
     * Adds a special element that shows symbols, starting at size 25, which renders at 55 sp; the
     * menu is toggled here without checking menuOpen.
     */
    private void addLargeText(View v) {
        ElementStyle style = new ElementStyle();
        style.setId(nextElementId());
        style.setRotation(0);
        style.setTextSize(25);
        style.setSpecial(true);
        style.setSpacing(50);
        style.setShadow(0);
        style.setAlpha2(255);

        addElement(style, null);
        toggleFabMenu();
    }

    /**
     * Scans every style for the largest id and adds one. For example, ids {1, 3} give 4, and an
     * empty list gives 1.
     */
    private int nextElementId() {
        int max = 0;
        for (ElementStyle s : elements) {
            if (s.getId2() > max) {
                max = s.getId2();
            }
        }
        return max + 1;
    }

    /**
     * Opens shapePanel with no element selected; showShapePanel sets hasSelection, so back or a
     * tap on the image closes it again.
     */
    private void onShapeClicked(View v) {

        showShapePanel();

        toggleFabMenu();
    }

    private void onGalleryClicked(View v) {

        showGalleryDialog(false);
        toggleFabMenu();

    }

    /**
     * A tap on the background clears any selection and slides the open bottom panels away.
     */
    private void onImageClicked(View v) {
        deselectElement();
    }

    private void onCloseMenuClicked(View v) {
        toggleFabMenu();
    }

    /**
     * setProgress(0) runs the blur listener's onProgressChanged but not onStopTrackingTouch, so
     * the explicit updateBackgroundOnUi is what redraws the image. Setting brightness to 50 fires
     * its listener, which applies the neutral filter.
     */
    private void resetAdjustments(View v) {
        blurRadius = 0;
        blurBar.setProgress(0);
        updateBackgroundOnUi();
        brightnessBar.setProgress(50);
    }

    /**
     * Exports the card, saves a full-size copy and a thumbnail under one file name, then shares
     * the exported file. Save errors are swallowed, so sharing still goes ahead.
     */
    private void shareCard(View v) {

        String exportedImage = exportCardToFile();

        Calendar now = Calendar.getInstance();
        // The date and time fields are appended without padding, and Calendar.MONTH is zero-based.
        // For example, after the year, month index 0, day 5 and 9:07:03 append 05973. The mycards
        // and thumbs folders use the same name, which loadCards and the delete action depend on.
        String fileName = "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.DATE) + now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) + ".jpg";
        try {
            copyFile(new File(exportedImage), new File(getStorageDirectory() + "/mycards/" + fileName));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The thumbnail side is 152 dp on the smallest bucket and 172 dp otherwise, matching
            // the grid column width set in showGalleryDialog. The export is scaled to a square
            // without keeping its aspect ratio.
            Bitmap thumb = BitmapFactory.decodeFile(exportedImage, opt);

            int imageSize = 1;
            if (screenBucket == 320) {
                imageSize = (int) (152 * displayMetrics.density);
            } else {
                imageSize = (int) (172 * displayMetrics.density);
            }
            thumb = Bitmap.createScaledBitmap(thumb, imageSize, imageSize, false);
            OutputStream fOut = new FileOutputStream(getStorageDirectory() + "/thumbs/" + fileName);

            thumb.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();

            Toast.makeText(this, getString(R.string.save_title), Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {

        }

        // Shares lastcreate.jpg, the export itself, not the copy in mycards.
        shareImage(exportedImage);
    }

    /**
     * Same save path as shareCard but without sharing; only here, on success, is the banner
     * reloaded and are errors printed.
     */
    private void saveCard(View v) {

        String exportedImage = exportCardToFile();
        Calendar now = Calendar.getInstance();
        String fileName = "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.DATE) + now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) + ".jpg";
        try {
            copyFile(new File(exportedImage), new File(getStorageDirectory() + "/mycards/" + fileName));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap thumb = BitmapFactory.decodeFile(exportedImage, opt);

            int imageSize = 1;
            if (screenBucket == 320) {
                imageSize = (int) (152 * displayMetrics.density);
            } else {
                imageSize = (int) (172 * displayMetrics.density);
            }
            thumb = Bitmap.createScaledBitmap(thumb, imageSize, imageSize, false);
            OutputStream fOut = new FileOutputStream(getStorageDirectory() + "/thumbs/" + fileName);

            thumb.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            Toast.makeText(this, getString(R.string.save_title), Toast.LENGTH_SHORT).show();

            refreshAd();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The grid stays empty until loadCards, running on its worker thread, posts message 0 with the
     * saved cards.
     */
    private void showMyCards(View v) {
        showingMyCards = true;
        gridView.setAdapter(null);
        refreshCardList();
    }

    private void onFabMenuClicked(View v) {
        toggleFabMenu();

    }

    public final void toggleSharePanel(View v) {
        if (sharePanelVisible) {
            sharePanelVisible = false;
            sharePanel.setVisibility(View.GONE);
        } else {
            sharePanelVisible = true;
            sharePanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blurs a mutable copy so originalBitmap stays intact for later radius changes; radius 0 shows
     * the original, and radii above 25 leave the current image as it is. Any exception is caught
     * and printed, including the one raised when no background has been decoded yet.
     */
    public final void applyBlur() {
        try {
            if (blurRadius > 0) {
                Bitmap blurSrc = originalBitmap.copy(originalBitmap.getConfig(), true);

                if (blurRadius < 26) {
                    backgroundView.setImageBitmap(blurBitmap(blurSrc, blurRadius));
                }

            } else {
                backgroundView.setImageBitmap(originalBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading runs on a new thread only when NetworkUtil reports a connection; offline, even the
     * local saved-cards list is not loaded, and a toast is shown instead.
     */
    public final void refreshCardList() {
        if (NetworkUtil.hasConnectionOrTv(this)) {
            new Thread() {

                @Override
                public void run() {

                    loadCards();

                }

            }.start();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.check_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    public final void showAd() {

        if (adHelper != null)
            adHelper.show();

    }

    /**
     * Called both from the UI thread and from the handler; when already on the UI thread,
     * runOnUiThread runs applyBlur at once.
     */
    public final void updateBackgroundOnUi() {
        runOnUiThread(new Runnable() {
            public void run() {
                applyBlur();
            }
        });
    }

    /**
     * For example, brightness 80 passes +30, a white overlay with alpha 76, and brightness 20
     * passes -30, a black overlay with the same alpha.
     */
    public final void applyBrightnessFilter() {
        backgroundView.setColorFilter(createBrightnessFilter(brightness - 50));
    }
    /**
     * Stays null when AdConsent refuses ads; showAd and refreshAd both check for that.
     */
    public BannerAd adHelper;

    public final void refreshAd() {

        if (adHelper != null)
            adHelper.load();

    }

    /**
     * deselectElement first hides any open panel. hasSelection is then set while selectedLayout
     * stays null, so style listeners ignore input, yet back and image taps still close the panel.
     */
    public final void showShapePanel() {
        deselectElement();

        hasSelection = true;

        shapePanel.setVisibility(View.VISIBLE);

        shapePanel.startAnimation(slideIn);

    }


    /**
     * Listeners are detached while max and progress are set, so these programmatic changes do not
     * write into any style, and then reattached. setMax comes before setProgress because progress
     * is clamped to the current max; a special style at 100 would be cut to 50 under the normal
     * max. The special max of 170 and the normal max of 50 pair with the +30 and +5 sp offsets.
     */
    public final void bindElementControls(ElementStyle style) {

        sizeBar.setOnSeekBarChangeListener(null);
        shadowBar.setOnSeekBarChangeListener(null);
        alphaBar.setOnSeekBarChangeListener(null);

        if (style.isSpecial()) {
            sizeBar.setMax(170);
        } else {
            sizeBar.setMax(50);
        }

        sizeBar.setProgress(style.getTextSize());
        shadowBar.setProgress(style.getShadow());
        alphaBar.setProgress(style.getAlpha());

        sizeBar.setOnSeekBarChangeListener(sizeChangeListener);
        shadowBar.setOnSeekBarChangeListener(shadowChangeListener);
        alphaBar.setOnSeekBarChangeListener(alphaChangeListener);
        colorList.setOnItemClickListener(colorClickListener);
        // Special elements get the symbol list, with symbols drawn in the icon typeface; normal
        // elements get the font list. A new adapter is made on each call.
        if (style.isSpecial()) {
            SymbolAdapter symbolAdapter = new SymbolAdapter(getApplicationContext(), symbols);
            fontList.setAdapter(symbolAdapter);
            fontList.setOnItemClickListener(symbolClickListener);
        } else {
            fontList.setAdapter(new FontAdapter(getApplicationContext(), fonts));
            fontList.setOnItemClickListener(fontClickListener);
        }
        stylePanel.startAnimation(slideIn);
        stylePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the four child buttons together and switches their clickability, so hidden buttons
     * ignore taps. hintText is visible only while the menu is open, and tapping it closes the
     * menu.
     */
    public void toggleFabMenu() {
        if (menuOpen) {
            fabMain.startAnimation(rotateBackward);
            fabAddText.startAnimation(hideAnimation);
            fabAddLarge.startAnimation(hideAnimation);
            fabStyle.startAnimation(hideAnimation);
            fabGallery.startAnimation(hideAnimation);
            fabAddText.setClickable(false);
            fabAddLarge.setClickable(false);
            fabStyle.setClickable(false);
            fabGallery.setClickable(false);
            menuOpen = false;

            hintText.setVisibility(View.GONE);

        } else {
            fabMain.startAnimation(rotateForward);
            fabAddText.startAnimation(showAnimation);
            fabAddLarge.startAnimation(showAnimation);
            fabStyle.startAnimation(showAnimation);
            fabGallery.startAnimation(showAnimation);
            fabAddText.setClickable(true);
            fabAddLarge.setClickable(true);
            fabStyle.setClickable(true);
            fabGallery.setClickable(true);
            menuOpen = true;

            hintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps -50..50 onto a translucent overlay. Positive values draw white with SRC_OVER, and
     * negative values draw black with SRC_ATOP, which touches only pixels the image already
     * covers. Alpha is |value| * 255 / 100, so the ends reach 127, and 0 gives fully transparent
     * black, leaving the image unchanged.
     */
    public PorterDuffColorFilter createBrightnessFilter(final int value) {

        PorterDuffColorFilter filter;

        if (value > 0) {
            // lighter
            final int alpha = (value * 255) / 100;
            filter = new PorterDuffColorFilter(Color.argb(alpha, 255, 255, 255), PorterDuff.Mode.SRC_OVER);

        } else {
            // darker
            final int alpha = (-value * 255) / 100;
            filter = new PorterDuffColorFilter(Color.argb(alpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

        }

        return filter;

    }

    /**
     * Returns null for null input. The radius must be within 1..25, or setRadius throws; applyBlur
     * catches that. The two Allocations, the script and the RenderScript context are destroyed here.
     */
    public Bitmap blurBitmap(Bitmap bmp, int radius) {

        Bitmap out = null;
        if (bmp == null) return null;
        // The output bitmap has the same size as the input; its pixels are overwritten by copyTo
        // below.
        out = Bitmap.createBitmap(bmp);
        RenderScript rs = RenderScript.create(this);

        Allocation input = Allocation.createFromBitmap(rs, bmp);
        Allocation output = Allocation.createFromBitmap(rs, out);

        // U8_4 means four 8-bit channels per pixel, matching the ARGB_8888 bitmaps this activity
        // decodes.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(input);
        theIntrinsic.forEach(output);

        output.copyTo(out);

        //Clean up. Exceptionally important to clean up scripts/allocations outside the Java heap.

        input.destroy();
        output.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        System.gc();

        return out;

    }

    /**
     * On API 33 and later nothing is requested. Below that, when write access is missing, a
     * non-cancelable dialog is shown whose only button launches the system request with code 0.
     * The answer arrives in onRequestPermissionsResult.
     */
    public final void requestStoragePermission() {

        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        // Only below Android 13 (API 33)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);


            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog
                        .setMessage(getString(R.string.permit_storage))
                        .setCancelable(false)
                                .setPositiveButton(getString(R.string.save_title), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ActivityCompat.requestPermissions(GreetingsActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                0);
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception ex) {

                                        }
                                    }
                                });

                AlertDialog alert = alertDialog.create();
                alert.setTitle(this.getString(R.string.action_permit_storage));
                try {
                    alert.show();
                } catch (Exception ex) {
                }
            }

        }


    }

    /**
     * Hides the share panel on every call; the rest runs only when hasSelection is set. It hides
     * children 1 and 2 (the delete and resize buttons), clears the text highlight, slides out each
     * visible bottom panel, drops the selection and hides the keyboard. Callers use it first so
     * only one element is ever highlighted.
     */
    public final void deselectElement() {
        if (sharePanelVisible) {
            sharePanelVisible = false;
            sharePanel.setVisibility(View.GONE);
        }
        if (!hasSelection) {
            return;
        }

        if (selectedLayout != null) {


            selectedLayout.getChildAt(1).setVisibility(View.GONE);
            selectedLayout.getChildAt(2).setVisibility(View.GONE);
            selectedLayout.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);

        }

        for (int i = 0; i < bottomPanel.getChildCount(); i++) {


            if (bottomPanel.getChildAt(i).getVisibility() == View.VISIBLE) {
                bottomPanel.getChildAt(i).setVisibility(View.GONE);
                bottomPanel.getChildAt(i).startAnimation(slideOut);


            }

        }

        selectedLayout = null;
        hasSelection = false;
        hideKeyboard();

    }

    /**
     * Copies in a single transferTo call from offset 0 for the source's length; FileOutputStream
     * creates the destination or truncates an existing one. Any IOException propagates to the
     * caller.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileInputStream inStream = new FileInputStream(sourceFile);
        FileOutputStream outStream = new FileOutputStream(destFile);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    /**
     * Deselects first so that, with the buttons set to GONE and the highlight cleared, neither is
     * drawn into the image. The canvas is then rendered into a bitmap of its current size. The
     * JPEG at quality 80 always replaces lastcreate.jpg, and the path is returned even if writing
     * failed.
     */
    public final String exportCardToFile() {

        deselectElement();

        canvas.invalidate();
        Bitmap save = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas blackcanvas = new Canvas(save);

        canvas.draw(blackcanvas);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.section_accessory_140);

        // The logo side is width / 22 with integer division. For a 1080 px card it is 49 px, drawn
        // 49 px from the left with its top 98 px above the bottom edge.
        logo = Bitmap.createScaledBitmap(logo, save.getWidth() / 22, save.getWidth() / 22, false);

        blackcanvas.drawBitmap(logo, blackcanvas.getWidth() / 22, save.getHeight() - save.getWidth() / 22 * 2, null);
        String path = getStorageDirectory();

        File sd = new File(path, "/lastcreate.jpg");
        try {

            if (sd.exists()) {
                sd.delete();
            }
            OutputStream fOut = new FileOutputStream(sd);

            save.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {

        }
        return sd.getAbsolutePath();
    }

    public final void addElement(ElementStyle style, String elementText) {
        deselectElement();

        hasSelection = true;

        // The wrapper's view id is the style id; selectElement, the delete listener and
        // canvas.findViewById all rely on this to pair a view with its style.
        RelativeLayout outterLayout = new RelativeLayout(getApplicationContext());
        outterLayout.setId(style.getId2());
        outterLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams;
        // Both kinds are two thirds of the screen wide and start a sixth of the screen height
        // down. Normal elements are centred, and special ones start at width / 2 - width / 5. For
        // a 1080 px width, a normal element's left margin is 540 - 360 = 180 and a special one's
        // is 540 - 216 = 324.
        if (style.isSpecial()) {
            layoutParams =
                    new RelativeLayout.LayoutParams(
                            (int) (displayMetrics.widthPixels / 1.5), LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(displayMetrics.widthPixels / 2 - displayMetrics.widthPixels / 5, displayMetrics.heightPixels / 6, 0,
                    0);
        } else {
            layoutParams =
                    new RelativeLayout.LayoutParams(
                            (int) (displayMetrics.widthPixels / 1.5), LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(displayMetrics.widthPixels / 2 - layoutParams.width / 2, displayMetrics.heightPixels / 6, 0,
                    0);
        }
        layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        outterLayout.setLayoutParams(layoutParams);

        EditText elementTextView = new EditText(getApplicationContext());

        // Special elements show the first symbol in the icon typeface and have no key listener, so
        // they cannot be typed into, and only the symbol list changes them. Normal elements show
        // the given text, or a placeholder string when it is null or empty.
        if (style.isSpecial()) {
            elementTextView.setText(symbols.get(0), TextView.BufferType.SPANNABLE);
            elementTextView.setKeyListener(null);
            elementTextView.setTypeface(defaultTypeface);
        } else {
            if (TextUtils.isEmpty(elementText)) {
                elementTextView.setText(getString(R.string.text_area_style), TextView.BufferType.SPANNABLE);
            } else {
                elementTextView.setText("" + elementText, TextView.BufferType.SPANNABLE);
            }
        }


        elementTextView.setRawInputType(InputType.TYPE_CLASS_TEXT);
        elementTextView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        elementTextView.setTextColor(Color.WHITE);
        // A 25% black fill marks the element as selected; deselectElement clears it and
        // selectElement restores it.
        elementTextView.setBackgroundColor(Color.parseColor("#40000000"));
        if (style.isSpecial()) {
            elementTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize() + 30);
        } else {
            elementTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize() + 5);
        }

        elementTextView.setGravity(Gravity.CENTER);
        elementTextView.setEllipsize(null);
        elementTextView.setSingleLine(false);
        // The drag listener sits on the text itself and reaches the wrapper through getParent.
        elementTextView.setOnTouchListener(dragTouchListener);
        if (style.isSpecial()) {
            elementTextView.setPadding(0, 0, 0, 0);
        } else {
            elementTextView.setPadding((int) (5 * displayMetrics.density),
                    (int) (5 * displayMetrics.density), (int) (5 * displayMetrics.density), (int) (5 * displayMetrics.density));
        }
        elementTextView.setLayoutParams(textLayout);

        // The 18 dp side margins let the 36 dp buttons, aligned to the wrapper's edges, overlap
        // the text by half their width.
        textLayout.setMargins((int) (18 * displayMetrics.density), 0, (int) (18 * displayMetrics.density), 0);

        // Child order is fixed at 0 for the text, 1 for the delete button and 2 for the resize
        // handle, and other methods find each child by that index.
        outterLayout.addView(elementTextView, 0);

        // resizeButton holds the delete button (delete drawable, deleteClickListener); dragButton
        // below holds the resize handle.
        View resizeButton = new Button(outterLayout.getContext());
        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
                (int) displayMetrics.density * 36, (int) displayMetrics.density * 36);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        buttonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        resizeButton.setBackgroundResource(R.drawable.delete);
        resizeButton.setOnClickListener(deleteClickListener);
        resizeButton.setLayoutParams(buttonLayout);
        resizeButton.bringToFront();
        outterLayout.addView(resizeButton, 1);

        View dragButton = new Button(outterLayout.getContext());
        RelativeLayout.LayoutParams dragButtonLayout = new RelativeLayout.LayoutParams(
                (int) displayMetrics.density * 36, (int) displayMetrics.density * 36);
        dragButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        dragButton.setBackgroundResource(R.drawable.resize);
        dragButton.setOnTouchListener(resizeTouchListener);
        dragButton.setLayoutParams(dragButtonLayout);
        // This rule is added after setLayoutParams, but to the same params object, so it still
        // applies at the next layout.
        dragButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        outterLayout.addView(dragButton, 2);

        outterLayout.setTag(style);

        // Appended as the last child, so it draws above the background and above earlier elements.
        canvas.addView(outterLayout, canvas.getChildCount());

        // selectedLayout is set directly instead of through selectElement; hasSelection was set
        // above, and bindElementControls opens the style panel.
        selectedLayout = outterLayout;


        elements.add(style);

        bindElementControls(style);


    }

    /**
     * Changes the selected wrapper's width by the finger's horizontal travel since ACTION_DOWN on
     * the handle, clamped between 86 dp and the screen width. Because only the selected element
     * shows its handle, selectedLayout is the handle's own wrapper. For example, a measured width
     * of 500 plus dX 40 gives 540, while at density 3 anything under 258 becomes 258. Height stays
     * wrap_content, exceptions are ignored, and returning false leaves the button's normal touch
     * handling in place.
     */
    public final View.OnTouchListener resizeTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {


            try {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        isDragging = true;
                        touchStartX = event.getX();


                        break;

                    case MotionEvent.ACTION_UP:
                        isDragging = false;

                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (isDragging) {


                            float x = event.getX();

                            float dX = x - touchStartX;

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedLayout.getLayoutParams();

                            if (selectedLayout.getMeasuredWidth() + dX < 86 * displayMetrics.density) {

                                params.width = (int) (86 * displayMetrics.density);

                            } else if (selectedLayout.getMeasuredWidth() + dX > displayMetrics.widthPixels) {
                                params.width = displayMetrics.widthPixels;
                            } else {
                                params.width = (int) (selectedLayout.getMeasuredWidth() + dX);
                            }

                            selectedLayout.setLayoutParams(params);


                            selectedLayout.invalidate();


                        }
                        break;

                }
            } catch (Exception ex) {

            }


            return false;
        }


    };
    /**
     * Selects an element when its text is touched and moves the wrapper with the finger by
     * changing its left and top margins. Taps and drags are told apart so that a tap can still
     * reach the EditText for editing.
     */
    public final View.OnTouchListener dragTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    hasMoved = false;

                    // true when this touch selected another element
                    boolean selected = false;

                    // The first touch on any element selects its wrapper, and a touch on a
                    // different element moves the selection there; selectElement also opens the
                    // style panel.
                    if (selectedLayout == null) {
                        selectedLayout = (RelativeLayout) v.getParent();
                        selectElement(selectedLayout.getId());
                        hasMoved = false;

                        selected = true;
                    } else {
                        if (selectedLayout.getId() != ((RelativeLayout) v.getParent()).getId()) {
                            deselectElement();
                            selectedLayout = (RelativeLayout) v.getParent();
                            selectElement(selectedLayout.getId());
                            hasMoved = false;

                            selected = true;
                        }
                    }


                    isDragging = true;
                    touchStartX = event.getX();
                    touchStartY = event.getY();

                    // True only when this down changed the selection, so the EditText's own
                    // handling does not see the first tap on a newly selected element. A down on
                    // the already selected element falls through so its text can be edited.
                    return selected;

                case MotionEvent.ACTION_UP:
                    isDragging = false;

                    // After a real drag, the release is consumed and focus moves to the canvas; a
                    // tap without movement falls through to the EditText.
                    if (hasMoved) {

                        canvas.requestFocus();

                        return true;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:

                    if (isDragging) {


                        float x = event.getX();
                        float y = event.getY();


                        float dX = x - touchStartX;

                        float dY = y - touchStartY;

                        // Either offset beyond 20 px marks the gesture as a drag for the ACTION_UP
                        // check.
                        if (dX > 20 || dX < -20 || dY > 20 || dY < -20) {
                            hasMoved = true;

                        }

                        try {


                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedLayout.getLayoutParams();
                            float newMarginLeft = params.leftMargin;
                            float newMarginTop = params.topMargin;

                            // Each move adds the offset from the down point to the current
                            // margins, then clamps so the wrapper stays within the screen width
                            // and the canvas height. For example, a 720 px wrapper on a 1080 px
                            // screen keeps leftMargin within 0..360.
                            newMarginLeft = params.leftMargin + dX;


                            if (newMarginLeft < 0) {
                                newMarginLeft = 0;
                            } else if (newMarginLeft >= displayMetrics.widthPixels - selectedLayout.getWidth()) {

                                newMarginLeft = displayMetrics.widthPixels - selectedLayout.getWidth();
                            }

                            newMarginTop = params.topMargin + dY;


                            if (newMarginTop < 0) {
                                newMarginTop = 0;

                            } else if (newMarginTop >= canvas.getHeight() - selectedLayout.getHeight()) {
                                newMarginTop = canvas.getHeight() - selectedLayout.getHeight();
                            }


                            params.setMargins((int) newMarginLeft, (int) newMarginTop, 0, 0);


                            selectedLayout.setLayoutParams(params);


                            View textView = selectedLayout.getChildAt(0);


                            textView.invalidate();
                            selectedLayout.invalidate();
                        } catch (Exception ex) {

                        }


                    }
                    break;

            }

            return false;
        }
    };

    /**
     * Finds the style by a linear search on id and the wrapper by canvas.findViewById, then shows
     * the buttons and highlight. Controls are bound only if a style was found; a missing view
     * makes getChildAt throw.
     */
    public final void selectElement(int id) {
        deselectElement();
        hasSelection = true;

        ElementStyle style = null;

        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getId2() == id) {
                style = elements.get(i);
                break;
            }
        }

        RelativeLayout currentLayout;

        currentLayout = (RelativeLayout) canvas.findViewById(id);

        selectedLayout = currentLayout;

        selectedLayout.getChildAt(1).setVisibility(View.VISIBLE);
        selectedLayout.getChildAt(2).setVisibility(View.VISIBLE);
        selectedLayout.getChildAt(0).setBackgroundColor(Color.parseColor("#40000000"));

        if(style != null) {
            bindElementControls(style);
        }
    }


    /**
     * Every returned result reloads the banner, including the one from the share chooser started
     * with request code 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        refreshAd();
    }


    @Override
    public void onBackPressed() {

        // Back closes things in order: first the FAB menu, then the current selection or panel,
        // and only then the activity.
        if (menuOpen) {
            toggleFabMenu();

        } else if (hasSelection) {
            deselectElement();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // In television UI mode the activity finishes, but the rest of onCreate still runs in this
        // call.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

            Toast.makeText(this, "Unsupported Platform: Tv", Toast.LENGTH_SHORT).show();
            finish();
        }
        setContentView(R.layout.multimedia_cards_fab);
        String action = getIntent().getAction();
        String type = getIntent().getType();
        if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {

            sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);

        }
        if (getIntent().hasExtra(Intent.EXTRA_SUBJECT)) {

            sharedSubject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);

        }


        // Root folder for saved cards; getStorageDirectory uses it only while external storage is
        // mounted and otherwise falls back to internal files.
        cardDirectory = getExternalFilesDir("TebrikKartlari").getPath();

        elements = new ArrayList<ElementStyle>();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // For example, density 3 and a 1080 px width give 360 dp, so the bucket is 360; reaching
        // 600 would need 1800 px.
        if (displayMetrics.widthPixels > 320 * displayMetrics.density) {

            screenBucket = 360;

        }
        if (displayMetrics.widthPixels >= 600 * displayMetrics.density) {

            screenBucket = 600;

        }

        fabMain = (FloatingActionButton) findViewById(R.id.fab);

        fabMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreetingsActivity.this.onFabMenuClicked(v);
            }
        });

        fabAddText = (FloatingActionButton) findViewById(R.id.fab0);
        fabAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreetingsActivity.this.addSmallText(v);
            }
        });
        fabAddLarge = (FloatingActionButton) findViewById(R.id.fab1);

        fabAddLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreetingsActivity.this.addLargeText(v);
            }
        });
        fabStyle = (FloatingActionButton) findViewById(R.id.fab2);

        fabStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreetingsActivity.this.onShapeClicked(v);
            }
        });
        fabGallery = (FloatingActionButton) findViewById(R.id.fab3);

        fabGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreetingsActivity.this.onGalleryClicked(v);
            }
        });


        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_show);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_hide);
        rotateForward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        slideOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);

        // Position 0, white, is the one ColorAdapter draws with a black outline.
        colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#FFFFFF"));
        colors.add(Color.parseColor("#C0C0C0"));
        colors.add(Color.parseColor("#808080"));
        colors.add(Color.parseColor("#000000"));
        colors.add(Color.parseColor("#FF0000"));
        colors.add(Color.parseColor("#800000"));
        colors.add(Color.parseColor("#FFFF00"));
        colors.add(Color.parseColor("#808000"));
        colors.add(Color.parseColor("#00FF00"));
        colors.add(Color.parseColor("#008000"));
        colors.add(Color.parseColor("#00FFFF"));
        colors.add(Color.parseColor("#008080"));
        colors.add(Color.parseColor("#0000FF"));
        colors.add(Color.parseColor("#000080"));
        colors.add(Color.parseColor("#FF00FF"));
        colors.add(Color.parseColor("#800080"));

        symbols = new ArrayList<String>();
        // Yields 90 one-character strings from code points 33 through 125, skipping the points i +
        // 33 = 92, 96 and 124.
        for (int i = 0; i < 93; i++) {
            switch (i) {
                case 59:
                case 63:
                case 91:
                    break;
                default:
                    symbols.add(String.valueOf(Character.toChars(i + 33)));
                    break;
            }

        }
        // Font resource used to draw every symbol, both in the list and on special elements.
        defaultTypeface = ResourcesCompat.getFont(this, R.font.fork_awesome);
        fonts = new ArrayList<FontItem>();

        // Each font loads in its own try, so a failed load leaves that entry without a typeface
        // instead of aborting onCreate; list order is the fontList position order.
        FontItem rFont = new FontItem();
        try {
            rFont.setTypeface(ResourcesCompat.getFont(this, R.font.roboto));
        } catch (Exception ex) {
        }
        rFont.setName("Roboto");
        fonts.add(rFont);

        FontItem roboto3 = new FontItem();
        try {
            roboto3.setTypeface(ResourcesCompat.getFont(this, R.font.satisfy));
        } catch (Exception ex) {
        }
        roboto3.setName("Satisfy");
        fonts.add(roboto3);
        FontItem roboto4 = new FontItem();
        try {
            roboto4.setTypeface(ResourcesCompat.getFont(this, R.font.dancing_script));
        } catch (Exception ex) {
        }
        roboto4.setName("Dancing Script");
        fonts.add(roboto4);
        FontItem roboto5 = new FontItem();
        try {
            roboto5.setTypeface(ResourcesCompat.getFont(this, R.font.lobster));
        } catch (Exception ex) {
        }
        roboto5.setName("Lobster");
        fonts.add(roboto5);

        FontItem roboto6 = new FontItem();
        try {
            roboto6.setTypeface(ResourcesCompat.getFont(this, R.font.cantora_one));
        } catch (Exception ex) {
        }
        roboto6.setName("CantoraOne");
        fonts.add(roboto6);

        FontItem roboto7 = new FontItem();
        try {
            roboto7.setTypeface(ResourcesCompat.getFont(this, R.font.kanit));
        } catch (Exception ex) {
        }
        roboto7.setName("Kanit");
        fonts.add(roboto7);
        FontItem roboto8 = new FontItem();
        try {
            roboto8.setTypeface(ResourcesCompat.getFont(this, R.font.great_vibes));
        } catch (Exception ex) {
        }
        roboto8.setName("Great Vibes");
        fonts.add(roboto8);
        FontItem roboto9 = new FontItem();
        try {
            roboto9.setTypeface(ResourcesCompat.getFont(this, R.font.merriweather));
        } catch (Exception ex) {
        }
        roboto9.setName("Merrie Weather");
        fonts.add(roboto9);
        FontItem roboto10 = new FontItem();
        try {
            roboto10.setTypeface(ResourcesCompat.getFont(this, R.font.robotoslab_bold));
        } catch (Exception ex) {
        }
        roboto10.setName("RobotoSlap");
        fonts.add(roboto10);
        FontItem roboto11 = new FontItem();
        try {
            roboto11.setTypeface(ResourcesCompat.getFont(this, R.font.bebas));
        } catch (Exception ex) {
        }
        roboto11.setName("Bebas");
        fonts.add(roboto11);

        fontList = (TwoWayView) findViewById(R.id.fontList);

        colorList = (TwoWayView) findViewById(R.id.colorList);

        // Colours and fonts are bound now; bindElementControls later swaps fontList to symbols for
        // special elements.
        colorList.setAdapter(new ColorAdapter(getApplicationContext(), colors));

        fontList.setAdapter(new FontAdapter(getApplicationContext(), fonts));

        canvas = (RelativeLayout) findViewById(R.id.canvas);

        bottomPanel = (LinearLayout) findViewById(R.id.bottomPanel);

        backgroundView = (ImageView) canvas.findViewById(R.id.imageView);

        RelativeLayout.LayoutParams backgroundViewLayout = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();

        // Background and canvas are both fixed at the full screen width and half its height, and
        // the export uses the canvas size, so a 1080x2340 screen yields 1080x1170 cards.
        backgroundViewLayout.width = displayMetrics.widthPixels;
        backgroundViewLayout.height = displayMetrics.heightPixels / 2;

        backgroundView.setLayoutParams(backgroundViewLayout);

        RelativeLayout.LayoutParams canvasLayout = (RelativeLayout.LayoutParams) canvas.getLayoutParams();

        canvasLayout.width = displayMetrics.widthPixels;
        canvasLayout.height = displayMetrics.heightPixels / 2;

        canvas.setLayoutParams(canvasLayout);

        backgroundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GreetingsActivity.this.onImageClicked(v);


            }
        });


        stylePanel = (LinearLayout) bottomPanel.findViewById(R.id.stylePanel);

        shapePanel = (LinearLayout) bottomPanel.findViewById(R.id.shapePanel2);

        hintText = (TextView) findViewById(R.id.hintText);
        hintText.setVisibility(View.GONE);
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCloseMenuClicked(v);
            }
        });

        // This max of 60 is replaced for each element by bindElementControls with 50 or 170. The
        // shadow max of 25 gives radii up to 5, and the alpha max of 255 matches full opacity.
        sizeBar = (SeekBar) bottomPanel.findViewById(R.id.sizeSeek);
        sizeBar.setMax(60);

        shadowBar = (SeekBar) bottomPanel.findViewById(R.id.shadowSeek);
        shadowBar.setMax(25);

        alphaBar = (SeekBar) bottomPanel.findViewById(R.id.alphaSeek);
        alphaBar.setMax(255);

        blurBar = (SeekBar) bottomPanel.findViewById(R.id.blurSeek);
        blurBar.setMax(25);

        brightnessBar = (SeekBar) bottomPanel.findViewById(R.id.brightnessSeek);
        brightnessBar.setMax(100);

        // Initial positions are set before any listener is attached, so no callback runs while the
        // background is still empty.
        brightnessBar.setProgress(brightness);
        blurBar.setProgress(blurRadius);

        resetButton = (Button) findViewById(R.id.resetButton);

        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAdjustments(v);

            }
        });


        showDefaultDialog();

        blurBar.setOnSeekBarChangeListener(blurChangeListener);

        brightnessBar.setOnSeekBarChangeListener(brightnessChangeListener);

        // With forceSelect true, the first gallery cannot be cancelled, and back inside it
        // finishes the activity.
        showGalleryDialog(true);


        sharePanel = (LinearLayout) findViewById(R.id.sharePanel);
        sharePanel.setVisibility(View.GONE);

        ImageView showShareCommand = (ImageView) findViewById(R.id.menu_share);

        Button shareImageCommand = (Button) sharePanel.findViewById(R.id.menu_share_button);

        Button saveImageCommand = (Button) sharePanel.findViewById(R.id.menu_save);

        shareImageCommand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shareCard(v);

            }
        });
        saveImageCommand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                saveCard(v);

            }
        });
        showShareCommand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toggleSharePanel(v);

            }
        });

        requestStoragePermission();

        // The banner is created and shown only when AdConsent allows ads; otherwise adHelper stays
        // null.
        if (AdConsent.canShowAds(this)) {


            adHelper =  new BannerAd(this, getString(R.string.greetings_activity_banner_id), getString(R.string.greetings_activity_ad_key), BannerAd.defaultSize());


            showAd();

        }
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);


        // Only request code 0, the one requestStoragePermission uses, is handled; anything but a
        // single granted result shows a toast, and nothing is retried.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length != 1
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    try {
                        Toast.makeText(this, "Security Exception Please Permit App to Write External Storage", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }

        }
    }


    /**
     * Builds a new full-screen translucent dialog on each call and starts loading the list at
     * once. gridView is replaced here, and the handler reads it only when message 0 arrives, so
     * the newest dialog's grid receives the adapter.
     */
    public final void showGalleryDialog(boolean forceSelect) {

        refreshCardList();

        gridDialog = new Dialog(GreetingsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

        gridDialog.setContentView(R.layout.multimedia_cards_dialog);

        gridView = (GridView) gridDialog.findViewById(R.id.gridview);
        // Column width matches the 152 dp or 172 dp thumbnails written by saveCard and shareCard.
        if (screenBucket == 320) {
            gridView.setColumnWidth((int) (152 * displayMetrics.density));
        } else {
            gridView.setColumnWidth((int) (172 * displayMetrics.density));
        }
        gridDialog.setCancelable(!forceSelect);


        TextView showMyCardsCommand = (TextView) gridDialog.findViewById(R.id.myCardsCommand);
        showMyCardsCommand.setClickable(true);
        showMyCardsCommand.setPaintFlags(showMyCardsCommand.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        showMyCardsCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyCards(v);

            }
        });
        TextView cloCloseGridCommand = (TextView) gridDialog.findViewById(R.id.my_card_button);
        cloCloseGridCommand.setClickable(true);
        cloCloseGridCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the grid back to wallpapers and reloads it.
                hideMyCards(v);

            }
        });
        try {
            gridDialog.show();
        } catch (Exception ex) {
        }
        // With forceSelect, back dismisses the dialog and finishes the activity; returning false
        // otherwise leaves keys to the dialog's default handling.
        gridDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (forceSelect) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            gridDialog.dismiss();
                        } catch (Exception ex) {
                        }
                        finish();
                    }
                }
                return false;
            }

        });

    }

    /**
     * Grid cells are the ImageViews from CardGridAdapter, each tagged with its PhotoItem. In
     * saved-cards mode a small dialog offers share, use and delete for the file named by the
     * item's title. In wallpaper mode the grid closes and the item's media id is downloaded on a
     * thread, after which message 1 applies it.
     */
    public final AdapterView.OnItemClickListener cardClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            if (view instanceof ImageView) {

                PhotoItem ph = (PhotoItem) view.getTag();

                final int newVal = ph.getMediaId();


                if (showingMyCards) {
                    final Dialog dialog = new Dialog(GreetingsActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.multimedia_my_card_photo);


                    LinearLayout shareCommand = (LinearLayout) dialog.findViewById(R.id.shareImage);
                    LinearLayout useCommand = (LinearLayout) dialog.findViewById(R.id.useImage);
                    LinearLayout deleteCommand = (LinearLayout) dialog.findViewById(R.id.deleteImage);

                    shareCommand.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Shares the full-size copy in mycards; the item title is the file
                            // name shared by both folders.
                            String cardPath = getStorageDirectory() + "/mycards/" + ph.getTitle();
                            shareImage(cardPath);

                            try {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            } catch (Exception ex) {
                            }

                        }
                    }));

                    useCommand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Copies the saved card into the cache file that message 1
                                // decodes, so a saved card becomes the background exactly as a
                                // download does. Both dialogs close even if the copy fails.
                                File sourceCardFile = new File(getStorageDirectory() + "/mycards/" + ph.getTitle());
                                File destinationFile = new File(getCacheDir() + "/wp/temp.tmp");

                                copyFile(sourceCardFile, destinationFile);


                                handler.sendEmptyMessage(1);


                            } catch (Exception ex) {

                            }
                            try {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            } catch (Exception ex) {
                            }
                            try {
                                if (gridDialog.isShowing()) {
                                    gridDialog.dismiss();
                                }

                            } catch (Exception ex) {
                            }


                        }
                    });

                    deleteCommand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // Removes the thumbnail and the full card by their shared name, then
                            // reloads the list from disk.
                            File thumbPath = new File(getStorageDirectory() + "/thumbs/" + ph.getTitle());
                            if (thumbPath.exists()) {
                                thumbPath.delete();
                            }
                            File cardPath = new File(getStorageDirectory() + "/mycards/" + ph.getTitle());
                            if (cardPath.exists()) {
                                cardPath.delete();
                            }
                            refreshCardList();

                            try {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            } catch (Exception ex) {
                            }

                        }
                    });

                    try {
                        dialog.show();

                    } catch (Exception ex) {
                    }
                } else {


                    try {
                        if (gridDialog.isShowing()) {
                            gridDialog.dismiss();
                        }

                    } catch (Exception ex) {
                    }
                    try {
                        showDefaultDialog();
                    } catch (Exception ex) {

                    }

                    // When offline, the grid is closed but nothing is downloaded and message 1 is
                    // not sent.
                    if (NetworkUtil.hasConnectionOrTv(GreetingsActivity.this)) {
                        new Thread() {

                            @Override
                            public void run() {

                                try {

                                    downloadWallpaper(newVal);


                                    // Sent even when the download failed, because
                                    // downloadWallpaper catches its own errors.
                                    handler.sendEmptyMessage(1);


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                        }.start();
                    }
                }
            }

        }
    };


    /**
     * Created during construction on the main thread, so messages sent from worker threads are
     * handled on the UI thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                gridView.setAdapter(new CardGridAdapter(getApplicationContext(), savedCards));

                gridView.setOnItemClickListener(cardClickListener);
            } else if (msg.what == 1) {
                try {
                    dismissProgress();
                } catch (Exception ex) {

                }
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decodes the file written by downloadWallpaper or by the saved card's use
                    // action; a failed decode leaves originalBitmap null, and applyBlur then
                    // catches the error.
                    originalBitmap = BitmapFactory.decodeFile(getCacheDir() + "/wp" + "/temp.tmp", opt);

                    updateBackgroundOnUi();
                    applyBrightnessFilter();


                    // Fewer than two children means only the background image is on the canvas, so
                    // starting text is added only for the first background picked in wallpaper
                    // mode. With no shared extras, one default element is added through the FAB's
                    // click. Otherwise the subject and then the text each get an element, and the
                    // later one ends up selected.
                    if (canvas.getChildCount() < 2 && !showingMyCards) {

                        if (TextUtils.isEmpty(sharedText) && TextUtils.isEmpty(sharedSubject)) {
                            fabAddText.performClick();
                        }
                        if (!TextUtils.isEmpty(sharedSubject)) {
                            ElementStyle style = new ElementStyle();
                            // Ids here are elements.size() + 1, so from an empty list the subject
                            // gets 1 and the text gets 2. Size 10 renders at 15 sp.
                            style.setId(elements.size() + 1);
                            style.setRotation(0);
                            style.setTextSize(10);
                            style.setSpecial(false);
                            style.setSpacing(50);
                            style.setShadow(0);
                            style.setAlpha2(255);

                            addElement(style, sharedSubject);
                        }
                        if (!TextUtils.isEmpty(sharedText)) {
                            ElementStyle style = new ElementStyle();
                            style.setId(elements.size() + 1);
                            style.setRotation(0);
                            style.setTextSize(10);
                            style.setSpecial(false);
                            style.setSpacing(50);
                            style.setShadow(0);
                            style.setAlpha2(255);

                            addElement(style, sharedText);

                        }
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        }

    };

    /**
     * Asks the API for the available wallpaper size for this screen's width x height and strips
     * the quote characters from the reply. It then downloads the file named <size>_<id>.jpg into
     * the cache file that message 1 reads. Errors are only logged.
     */
    public final void downloadWallpaper(int newVal) {
        try {

            File dir = new File(getCacheDir() + "/wp");

            if (!dir.exists()) {

                dir.mkdir();
            }
            HashMap<String, String> params = new HashMap<String, String>();


            params.put("orginalSize", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);

            String newSize = ApiClient.requestWithParamsAndHeaders("multimedia", "3.0", "wallpaper/availablesize", ApiClient.httpGet, params, null, false);
            newSize = newSize.replace("\"", "");
            NetworkUtil.downloadFile(NetworkUtil.getPrimaryPrefix() + NetworkUtil.getSecondarySegment() + NetworkUtil.getSharedSuffix() + "/wallpapers/" + newSize + "_" + newVal + ".jpg", getCacheDir() + "/wp" + "/temp.tmp");


        } catch (Exception ex) {

            Log.d("downloadManager", "Error: " + ex);
        }
    }

    public final void hideMyCards(View v) {
        showingMyCards = false;
        gridView.setAdapter(null);
        refreshCardList();
    }

    /**
     * Pairs a loaded typeface with the label shown for it in the font list.
     */
    public static class FontItem {
        public Typeface typeface;
        public String name;

        public Typeface getTypeface() {
            return typeface;
        }

        public String getName() {
            return name;
        }

        public void setTypeface(Typeface typeface) {
            this.typeface = typeface;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Builds a new TextView for every position without reusing convertView, showing each font's
     * name in that font. The count comes from the activity's fonts list.
     */
    public class FontAdapter extends ArrayAdapter<FontItem> {

        public FontAdapter(Context context, ArrayList<FontItem> list) {
            super(context, 0, list);
        }

        @Override
        public int getCount() {
            return GreetingsActivity.this.fonts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new TwoWayView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            // The cast applies to density alone, so density 2.75 gives 2 * 20 = 40 px of padding.
            tv.setPadding(20 * (int) displayMetrics.density, 0, 20 * (int) displayMetrics.density, 0);
            if (screenBucket == 320) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }
            if (screenBucket == 360) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            if (screenBucket == 600) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            }

            tv.setText(GreetingsActivity.this.fonts.get(position).getName());
            tv.setGravity(Gravity.CENTER);

            tv.setTextColor(Color.DKGRAY);
            tv.setTypeface(GreetingsActivity.this.fonts.get(position).getTypeface());

            return tv;
        }
    }

    /**
     * Like FontAdapter but for symbols: each cell draws its symbol in the icon typeface, at larger
     * sizes per bucket.
     */
    public class SymbolAdapter extends ArrayAdapter<String> {

        public SymbolAdapter(Context context, ArrayList<String> list) {
            super(context, 0, list);
        }

        @Override
        public int getCount() {
            return GreetingsActivity.this.symbols.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new TwoWayView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tv.setTypeface(defaultTypeface);
            tv.setPadding(20 * (int) displayMetrics.density, 0, 20 * (int) displayMetrics.density, 0);

            if (screenBucket == 320) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            }
            if (screenBucket == 360) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            }
            if (screenBucket == 600) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
            }

            tv.setText(GreetingsActivity.this.symbols.get(position));
            tv.setGravity(Gravity.CENTER);

            tv.setTextColor(Color.DKGRAY);


            return tv;
        }
    }

    /**
     * Reuses convertView and paints each swatch as a rectangle with every corner rounded except
     * the top-left. The radii are x, y pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, and the radius grows with the bucket.
     */
    public class ColorAdapter extends ArrayAdapter<Integer> {

        public ColorAdapter(Context context, ArrayList<Integer> list) {
            super(context, 0, list);
        }

        @Override
        public int getCount() {
            return colors.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.color_grid_item, parent, false);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);


            if (screenBucket == 320) {
                gradientDrawable.setCornerRadii(new float[]{0, 0, 15 * displayMetrics.density, 15 * displayMetrics.density, 15 * displayMetrics.density, 15 * displayMetrics.density, 15 * displayMetrics.density, 15 * displayMetrics.density});
            }

            if (screenBucket == 360) {
                gradientDrawable.setCornerRadii(new float[]{0, 0, 20 * displayMetrics.density, 20 * displayMetrics.density, 20 * displayMetrics.density, 20 * displayMetrics.density, 20 * displayMetrics.density, 20 * displayMetrics.density});
            }

            if (screenBucket == 600) {
                gradientDrawable.setCornerRadii(new float[]{0, 0, 30 * displayMetrics.density, 30 * displayMetrics.density, 30 * displayMetrics.density, 30 * displayMetrics.density, 30 * displayMetrics.density, 30 * displayMetrics.density});
            }

            gradientDrawable.setColor(colors.get(position));

            // The white swatch is the only one outlined, with a 1 px black stroke.
            if (position == 0) {

                gradientDrawable.setStroke(1, Color.BLACK);
            }

            imageView.setBackgroundDrawable(gradientDrawable);
            return convertView;
        }
    }

    /**
     * Edit state of one element, held both in elements and as its wrapper's tag. textSize, shadow
     * and alpha are raw seek bar positions, and the rendered size adds 5 or 30 sp depending on
     * special.
     */
    public static class ElementStyle {
        public int textSize;
        public int shadow;
        public int alpha;
        public int rotation;
        public int spacing;
        public int id;
        public boolean special = false;

        public int getId2() {
            return id;
        }

        public int getShadow() {
            return shadow;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getAlpha() {
            return alpha;
        }

        public boolean isSpecial() {
            return special;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public void setSpecial(boolean special) {
            this.special = special;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        public void setShadow(int shadow) {
            this.shadow = shadow;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setAlpha2(int alpha) {
            this.alpha = alpha;
        }
    }

    /**
     * Keeps its own copy of the photo list. Each cell is a new ImageView, 177 dp square when the
     * screen is wider than 320 dp and 157 dp otherwise, tagged with its PhotoItem for
     * cardClickListener.
     */
    public class CardGridAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<Object> items;
        public int rowSize = 7;
        public int imageSize = 320;
        public boolean isPremium = false;

        /**
         * Screen width in dp divided by 160, but never below 1; for example, 411 dp gives 2
         * columns and so rowSize 7.
         */
        public int columnCount = Math.max(1, GreetingsActivity.this.getResources().getConfiguration().screenWidthDp / 160);
        public int itemWidth = 0;
        public int screenWidth = GreetingsActivity.this.getResources().getDisplayMetrics().widthPixels;

        public CardGridAdapter(Context c, ArrayList<PhotoItem> photos) {
            context = c;


            items = new ArrayList<Object>();

            items.addAll(photos);

            isPremium = AdConsent.canShowAds(GreetingsActivity.this.getApplicationContext());

            if (displayMetrics.widthPixels > 320 * displayMetrics.density) {

                imageSize = 360;

            }
            if (columnCount > 6) {
                this.rowSize = 21;
            } else if (columnCount > 4) {
                this.rowSize = 11;
            } else {
                this.rowSize = 7;

            }

            // Allows 2 dp between neighbouring columns; for example, 1080 px at density 2.625 with
            // 2 columns gives (1080 - 5) / 2 = 537.
            int totalSpacing = (int) ((columnCount - 1) * 2 * GreetingsActivity.this.getResources().getDisplayMetrics().density);
            itemWidth = (screenWidth - totalSpacing) / columnCount;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            if (items.get(position) instanceof PhotoItem)
                return items.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {

            if (items.get(position) instanceof PhotoItem)
                return ((PhotoItem) items.get(position)).getMediaId();
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AbsListView.LayoutParams params;

            if (imageSize == 360) {
                params = new AbsListView.LayoutParams((int) (177 * displayMetrics.density), (int) (177 * displayMetrics.density));
            } else {
                params = new AbsListView.LayoutParams((int) (157 * displayMetrics.density), (int) (157 * displayMetrics.density));

            }

            ImageView imageView = new ImageView(GreetingsActivity.this);
            FrameLayout frameLayout = new FrameLayout(GreetingsActivity.this);

            imageView.setLayoutParams(params);
            frameLayout.setLayoutParams(params);
            if (items.get(position) instanceof PhotoItem) {


                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setElevation(3 * displayMetrics.density);
                PhotoItem ph = (PhotoItem) items.get(position);
                // Media id 0 is treated as a local card, loaded from the thumbs folder by title;
                // any other id loads a remote thumbnail.
                if (ph.getMediaId() == 0) {
                    String pathDir = "";
                    // Repeats getStorageDirectory's choice of folder without creating any
                    // subfolders.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        pathDir = cardDirectory;
                    } else {
                        pathDir = GreetingsActivity.this.getFilesDir() + "/multimedia";
                    }
                    Glide.with(imageView)
                            .load(new File(pathDir + "/thumbs/" + ph.getTitle()))
                            .into(imageView);
                } else {
                    Glide.with(imageView).


                            load(NetworkUtil.buildSecondaryBase() + "/thumbnails/" + ph.getMediaId() + "_tb.jpg")


                            .into(imageView);

                }
                imageView.setTag(items.get(position));


                return imageView;
            }
            return null;

        }

    }

    /**
     * Runs on the worker thread started by refreshCardList. Saved mode lists the thumbs folder,
     * skipping .nomedia, and makes one PhotoItem per file titled with its name. If the folder
     * cannot be listed, the loop throws and the list stays empty. Either way, message 0 rebuilds
     * the grid.
     */
    public final void loadCards() {

        if (showingMyCards) {

            try {
                File cardDir = new File(getStorageDirectory() + "/thumbs");
                File[] files = cardDir.listFiles();
                savedCards = new ArrayList<PhotoItem>();
                for (File file : files) {
                    if (!file.getName().contains(".nomedia")) {
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setTitle(file.getName());
                        savedCards.add(photoItem);
                    }

                }


            } catch (Exception ex) {

            }

        } else {
            MediaRepository discoverDbManager = new MediaRepository();
            savedCards = discoverDbManager.getWallpapers(getApplicationContext());
        }
        handler.sendEmptyMessage(0);


    }

    /**
     * Uses the external card folder while external storage is mounted, else files/multimedia. On
     * every call it creates any missing mycards and thumbs subfolders, each with an empty .nomedia
     * file, which media scanners take as a sign to skip the folder. Failures are ignored and the
     * path is returned anyway.
     */
    public final String getStorageDirectory() {

        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = cardDirectory;
        } else {
            path = GreetingsActivity.this.getFilesDir() + "/multimedia";
        }
        try {

            File newdir = new File(path);


            if (!newdir.exists()) {
                newdir.mkdirs();
            }
            newdir = new File(path + "/mycards");
            if (!newdir.exists()) {
                newdir.mkdirs();
            }
            File noMedia = new File(path + "/mycards/.nomedia");
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
            newdir = new File(path + "/thumbs");
            if (!newdir.exists()) {
                newdir.mkdirs();
            }
            noMedia = new File(path + "/thumbs/.nomedia");
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }

        } catch (Exception ex) {

        }


        return path;
    }

    /**
     * From API 24 the file goes out as a FileProvider content URI with read access granted, since
     * plain file URIs may not be passed to other apps there. Older versions send a file URI. The
     * chooser starts for a result, and onActivityResult reloads the ad.
     */
    public final void shareImage(String imagePath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri photoURI = FileProvider.getUriForFile(GreetingsActivity.this, "com.draverio.ezanvaktilite.provider",
                    new File(imagePath));
            share.putExtra(Intent.EXTRA_STREAM, photoURI);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        share.putExtra(
                android.content.Intent.EXTRA_TEXT,
                "#greetingcards http://cards.example/dl " + getString(R.string.loverbirds));
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.loverbirds));
        startActivityForResult(Intent.createChooser(share, "Share"), 0);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(getApplicationContext());
        }
        view.clearFocus();

        // Focus moves to the canvas so no element's EditText keeps the cursor once the keyboard
        // hides.
        canvas.requestFocus();

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


    }

}
