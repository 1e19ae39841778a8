/*
 * Shares a title and text in one of three ways: by copying it to the clipboard, by sending it as
 * plain text, or by drawing it as an image. showShareDialog offers the three choices as a list,
 * and onShareChoice routes the picked index, unless the mode is MODE_IMAGE, which goes straight to
 * the image. shareImage inflates a card layout and adds one text view per line, styling Arabic
 * lines with tajweed colors. It lays the card out 1080 px wide, saves it as a JPEG in the cache
 * directory and sends a FileProvider URI to the system chooser. shareImageFile sends an image that
 * already exists on disk.
 */
package app.prayer;

import com.draverio.ezanvakti.R;
import androidx.core.content.res.ResourcesCompat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.arabic.ArabicTajweedColorizer;

import androidx.core.text.HtmlCompat;

import settings.ColorSpanStyle;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtils {
  public static int MODE_TEXT = 1;
  public static int MODE_IMAGE = 2;
  public static int MODE_ALL = 3;
  /**
   * Has no initializer, so it holds 0; none of the mode fields are final.
   */
  public static int MODE_COPY;

    public static void showShareDialog(final Context context, final String title, final String text, final int type, final int imageRes) {
        // Only MODE_IMAGE skips the list; MODE_TEXT, MODE_ALL and any other value show all three
        // choices.
        if (type==MODE_IMAGE) {
            ShareUtils.shareImage(context, title, text, type, imageRes);
        }else {
            AlertDialog.Builder shareBuilder = new AlertDialog.Builder(context);
            shareBuilder.setTitle(context.getString(R.string.share_with));
            // The order of these items fixes the indices onShareChoice tests: 0 copies, 1 shares
            // text and 2 shares an image.
            shareBuilder.setItems(new String[]{context.getString(R.string.copy_text), context.getString(R.string.share_as_text), context.getString(R.string.share_as_image)},
                    (dialogInterface, i) -> ShareUtils.onShareChoice(context, title, text, type, imageRes, dialogInterface, i));
            shareBuilder.create().show();
        }
    }

    /**
     * Returns true at the first character in the basic Arabic Unicode block; characters from the
     * separate Arabic presentation-form blocks do not count, and an empty string gives false.
     */
    public static boolean containsArabic(String text) {
        char[] charArray = text.toCharArray();
        for (char c : charArray) {
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC) {
                return true;
            }
        }
        return false;
    }

    public static void onShareChoice(Context context, String title, String text, int type, int imageRes, DialogInterface dialog, int which) {
        if (which == 0) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(title, text);
            // If the clipboard service is unavailable, nothing is copied and no toast appears.
            if (clipboard!=null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
            }
        } else if (which == 1) {
            ShareUtils.shareText(context, title, text);
        } else if (which == 2) {
            ShareUtils.shareImage(context, title, text, type, imageRes);
        }
    }

    public static void shareText(Context context, String title, String text) {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.SUBJECT", title);
        // The text is parsed as HTML and flattened, then the title follows a dash; "<b>Hi</b>"
        // with the title "Fatiha" is sent as "Hi - Fatiha".
        sendIntent.putExtra("android.intent.extra.TEXT", HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() + " - " + title);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_with)));
    }

    public static void shareImageFile(Context context,  String imagePath) {
        // The built policy permits everything, so disk and network checks are lifted for the
        // calling thread, and they stay lifted after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("image/*");
        // From API 24 a FileProvider content URI is used. Below API 24 a plain file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri screenshotUri = FileProvider.getUriForFile(context, "com.draverio.ezanvaktilite.provider", new File(imagePath));
            sendIntent.putExtra("android.intent.extra.STREAM", screenshotUri);
            // These flags let the app that receives the intent read, and write, the content URI
            // for the lifetime of its task.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.grantUriPermission("com.android.systemui", screenshotUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.grantUriPermission(context.getPackageName(), screenshotUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.revokeUriPermission(screenshotUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(imagePath)));
        }
        sendIntent.putExtra("android.intent.extra.TEXT", context.getString(R.string.app_name)+ " https://app.example/dl");
        try {
            ((AppCompatActivity) context).startActivityForResult(Intent.createChooser(sendIntent, context.getString(R.string.share_with)), 1);
        } catch (Exception e) {
            // Reached when the context is not an AppCompatActivity and the cast fails, so the
            // chooser is started without waiting for a result.
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_with)));
        }
    }

    public static void shareImage(final Context context, String title, String text, int type, int imageRes) {
        int counter2;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View viewMain = inflater.inflate(R.layout.lay_020a, null);


        ViewGroup linearLayout = viewMain.findViewById(R.id.vid_018a);
        // Runs of CR and LF split the text, so blank lines collapse: "a\r\n\r\nb" gives two lines.
        // A leading line break still yields an empty first line.
        String[] aTemp = text.split("[\\r\\n]+");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // In image mode a tinted icon sits at child index 0, so the text lines are inserted from
        // index 1. counter2 is the next insertion index, which keeps the lines in order ahead of
        // any children the layout already holds.
        if (type==MODE_IMAGE) {
            ImageView imageView = new ImageView(context);
            // -1 is MATCH_PARENT, so the icon spans the width at a fixed 120 px height.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, 120));
            imageView.setAdjustViewBounds(true);
            imageView.setColorFilter(context.getResources().getColor(R.color.iconColor));
            imageView.setImageResource(imageRes);
            linearLayout.addView(imageView, 0);
            counter2 = 1;
        } else {
            counter2 = 0;
        }
        boolean lastArabic = false;
        boolean currentArabic = false;
        for (String parseText : aTemp) {
            TextView textView = new TextView(context);
            // Each line gets its own copy of the shared params, so the top margin set on one line
            // does not change the others.
            textView.setLayoutParams(new LinearLayout.LayoutParams(params));

            textView.setGravity(Gravity.CENTER);
            // The size depends on the whole text, not on the line: under 300 characters every
            // plain line is 50 px, otherwise 40 px. Arabic lines override this with 70 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.length() < 300 ? 50 : 40));

                textView.setTextColor(Color.parseColor("#795B1B"));
            if(ShareUtils.containsArabic(parseText)) {
                currentArabic=true;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.naskharabicuithmanic));

                // The tajweed colorizer gets the same brown as its base color, so uncolored
                // letters match the plain lines.
                textView.setText(ArabicTajweedColorizer.buildTajweed(parseText, new ColorSpanStyle(), Color.parseColor("#795B1B")));

            }else{
                // a plain line right after an Arabic line gets extra space above it
                if (lastArabic)
                    ((LinearLayout.LayoutParams)textView.getLayoutParams()).topMargin=20;
                currentArabic=false;
                // Only lines containing "<" are parsed as HTML; others are shown literally.
                if (parseText.contains("<")) {
                    textView.setText(HtmlCompat.fromHtml(parseText, HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    textView.setText(parseText);
                }
                // Typeface.NORMAL clears bold or italic on plain lines.
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
            }

            // Remembered so the next line can tell whether it follows an Arabic line.
            lastArabic=currentArabic;
            linearLayout.addView(textView, counter2);
            counter2++;
        }
        TextView txtTitle = viewMain.findViewById(R.id.reader_auto_sura_name);
        txtTitle.setText(title);
        viewMain.setDrawingCacheEnabled(true);



        // Mode 0 is MeasureSpec.UNSPECIFIED for both axes, so the height comes from the content;
        // layout then fixes the bitmap width at 1080 px.
        viewMain.measure(View.MeasureSpec.makeMeasureSpec(1080, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        viewMain.layout(0, 0, 1080, viewMain.getMeasuredHeight());

        String fileString = context.getCacheDir().getPath();
        try {
            viewMain.buildDrawingCache(true);
            boolean bNull = false;
            if (viewMain.getDrawingCache() == null)
                bNull = true;
            Bitmap b = Bitmap.createBitmap(viewMain.getDrawingCache());


            viewMain.setDrawingCacheEnabled(false);
            File folder = new File(fileString);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The same file name is used on every share, so each image overwrites the last one.
            // The JPEG is written at quality 95.
            try (FileOutputStream outputStream = new FileOutputStream(fileString + "/ezanvaktipro.jpg")) {
                b.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                outputStream.flush();
                outputStream.close();
            }



            if (bNull)
                return;
        } catch (Exception e) {
            // On any failure the user sees a toast with the exception message, and nothing is
            // shared.
            e.printStackTrace();
            try {
                Toast.makeText(context, "Error occured while creating image:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        Intent sendIntent = new Intent("android.intent.action.SEND");
        String[] mimeTypes = {"image/*"};
        sendIntent.setType("image/*");
        // The MIME_TYPES extra repeats the image type as an array for receivers that read it
        // instead of the intent type.
        sendIntent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // has paths covering the cache directory.
        Uri screenshotUri = FileProvider.getUriForFile(context, "com.draverio.ezanvaktilite.provider", new File(fileString + "/ezanvaktipro.jpg"));
        context.grantUriPermission("com.android.systemui", screenshotUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra("android.intent.extra.STREAM", screenshotUri);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_with)));
    }


}
