/*
 * Tests the ImageLoader singleton's display path on Robolectric with native graphics. Each test
 * starts a fresh ImageLoaderEngine with the configuration and the executors it needs, then calls
 * displayImage. It waits until the engine no longer tracks a URI for the view and checks the
 * bitmap shown. It also shuts down an executor pool to count how many tasks ran on it, which shows
 * how a URI was routed: local file, network download or disk cache.
 */
package com.cylerex.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cylerex.imageloader.core.BitmapDisplayer;
import com.cylerex.imageloader.core.ImageScaleType;
import com.cylerex.imageloader.core.ImageSizeLimiter;
import com.cylerex.mosecret.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private final ImageLoader loader = ImageLoader.getInstance();
    /**
     * Puts the decoded bitmap straight into the view, so the tests see exactly what the engine
     * produced.
     */
    private final BitmapDisplayer displayer = new BitmapDisplayer() {
        @Override
        public void display(Bitmap bitmap, ImageView imageView) {
            imageView.setImageBitmap(bitmap);
        }
    };
    private ImageView view;
    private DisplayOptions options;

    @Before
    public void setUp() {
        view = new ImageView(RuntimeEnvironment.getApplication());
        // Set up three distinct placeholder images, for loading, empty URI and failure, so each
        // case can be identified. Images are stretched to a limit of 500.
        options = new DisplayOptions.DisplayOptionsBuilder()
                .showImageOnLoading(R.mipmap.img_vid_loading)
                .showImageForEmptyUri(R.mipmap.main_img_empty)
                .showImageOnFail(R.mipmap.img_load_fail)
                .cacheOnDisk(true)
                .imageSizeLimiter(new ImageSizeLimiter(500))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // A fresh engine: loads left by other tests keep to the old one and its pools.
        loader.engine = new ImageLoaderEngine(loader.engine.configuration);
        // Creates the executor pools the counts below read.
        loader.engine.initExecutorsIfNeeded();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 10×5 ARGB image; its width shows whether a result was scaled.
        Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File file(File file) throws Exception {
        // Creates the parent folders, or the stream cannot create the file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file;
    }

    /** Lets the pool finish the tasks it was given (the engine makes a new pool for a later load) and counts them. */
    private static long finished(Executor executor) throws InterruptedException {
        ((ThreadPoolExecutor) executor).shutdown();
        // Waits up to 30 seconds so that a stuck task fails the test instead of hanging it.
        assertTrue(((ThreadPoolExecutor) executor).awaitTermination(30, TimeUnit.SECONDS));
        return ((ThreadPoolExecutor) executor).getCompletedTaskCount();
    }

    /** Waits until the view's task has shown its result (the view no longer waits for a URI). */
    private void waitShown() throws InterruptedException {
        // Polls for up to 3000 × 10 ms, about 30 seconds. It idles the main looper each time so
        // the posted display step can run and release the view.
        for (int i = 0; i < 3000 && loader.engine.getLoadingUriForView(view) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(loader.engine.getLoadingUriForView(view));
    }

    private int shownWidth() {
        Drawable drawable = view.getDrawable();
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    private void assertShownResource(int resId) {
        // Compares pixels, not drawable identity, since a new drawable is decoded each time.
        Bitmap expected = ((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(resId)).getBitmap();
        assertTrue(expected.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    @Test
    public void localFileGoesToTheLocalPoolAndIsShownScaledToTheLimit() throws Exception {
        File image = file(new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.png"));

        loader.displayImage(image.getPath(), view, options, displayer);
        // The loading image shows at once, before the background task finishes.
        assertShownResource(R.mipmap.img_vid_loading);
        waitShown();

        // The 10-pixel-wide file is stretched to the 500 limit.
        assertEquals(500, shownWidth());
        assertEquals(1, finished(loader.engine.localImageExecutor));
        // A local file does not go through the cached pool.
        assertEquals(0, finished(loader.engine.cachedImageExecutor));
    }

    @Test
    public void httpImageIsDownloadedOnTheNetworkPoolThenServedFromTheDiskCache() throws Exception {
        // Port 0 lets the system choose a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final byte[] body = png();
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String uri = "http://localhost:" + server.getAddress().getPort() + "/a.png";

            loader.displayImage(uri, view, options, displayer);
            waitShown();
            assertEquals(500, shownWidth());
            assertEquals(1, finished(loader.engine.networkImageExecutor));
            // After the download the disk cache holds a file for this URI.
            assertTrue(loader.engine.configuration.diskCache.get(uri).isFile());

            // Clears the view so the next width check can only come from the second load.
            view.setImageDrawable(null);
            loader.displayImage(uri, view, options, displayer);
            waitShown();
            assertEquals(500, shownWidth());
            // The second load is served on the cached pool from the disk file.
            assertEquals(1, finished(loader.engine.cachedImageExecutor));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void missingFileShowsTheFailImageAndEmptyUriTheEmptyImage() throws Exception {
        loader.displayImage("/no/such/file.png", view, options, displayer);
        waitShown();
        // A file that does not exist ends with the fail image.
        assertShownResource(R.mipmap.img_load_fail);

        loader.displayImage("", view, options, displayer);
        // An empty URI shows the empty image at once, with no wait.
        assertShownResource(R.mipmap.main_img_empty);
        // Runs the distribute step by hand on this thread, for the same empty URI.
        new ImageLoaderEngine.DistributeTask(loader.engine, new LoadAndDisplayImageTask(loader.engine, null, "", view, options, displayer)).run();
        // Only the missing file's load went to the local pool.
        assertEquals(1, finished(loader.engine.localImageExecutor));
    }
}
