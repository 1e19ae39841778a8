/*
 * Checks that an ImageLoader whose only added component is SvgDecoder.Factory turns a page SVG
 * into a bitmap fitted to the requested box, and that a truncated SVG ends in an ErrorResult. Each
 * test writes its markup to the cache directory with write, then calls load. load enqueues one
 * request and polls until the listener has stored a result. JUnit makes a new instance for each
 * test, so the success and error fields start null every time.
 */
package app.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import coil.ComponentRegistry;
import coil.ImageLoader;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Mushaf pages in vector mode: the reader's loader decodes the page SVG with app.svg.SvgDecoder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgDecoderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only by the listener in load; after load returns, at least one of them is non-null.
     */
    private SuccessResult success;
    private ErrorResult error;

    @Test
    public void pageSvgIsDrawnAtTheRequestedSizeKeepingItsShape() throws Exception {
        File page = write("1.svg", "<?xml version=\"1.0\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"300\" height=\"400\">"
                + "<rect width=\"300\" height=\"400\" fill=\"#ff0000\"/></svg>");

        load(page, 900, 1400);

        assertNull(error);
        Bitmap bitmap = ((BitmapDrawable) success.getDrawable()).getBitmap();
        // 900x1400 fits a 3:4 page at 900x1200.
        assertEquals(900, bitmap.getWidth());
        assertEquals(1200, bitmap.getHeight());
        // (450, 600) is the centre of the 900x1200 bitmap, inside the red rect; 0xffff0000 is
        // opaque red in ARGB.
        assertEquals(0xffff0000, bitmap.getPixel(450, 600));
    }

    @Test
    public void aBrokenPageSvgIsReportedAsAnError() throws Exception {
        // On an error the reader shows the PNG page instead.
        File page = write("2.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"300\" height=\"400\"><rect");

        load(page, 900, 1400);

        // The markup stops inside an unclosed rect tag, so only onError may fire.
        assertNull(success);
        assertNotNull(error);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void load(File file, int width, int height) throws Exception {
        ImageLoader loader = new ImageLoader.Builder(context)
                .components(new ComponentRegistry.Builder().add(new SvgDecoder.Factory()).build())
                .build();
        loader.enqueue(new ImageRequest.Builder(context).data(file).size(width, height)
                .listener(new ImageRequest.Listener() {
                    @Override
                    public void onError(ImageRequest request, ErrorResult result) {
                        error = result;
                    }

                    @Override
                    public void onSuccess(ImageRequest request, SuccessResult result) {
                        success = result;
                    }
                }).build());
        // Polls up to 500 times at 10 ms, about 5 seconds, and idles the main looper each time so
        // callbacks posted there run; it stops as soon as either field is set.
        for (int i = 0; i < 500 && success == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if no callback arrived in time, so a stalled decode does not surface later as
        // a null dereference.
        assertTrue(success != null || error != null);
    }
}
