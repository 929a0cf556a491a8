/*
 * Robolectric tests for the task f. Each test runs it on its own thread against a local HttpServer
 * that counts requests and answers with a settable status and body. The listener records either
 * the success call's view and result g or the failure call's code and error. Each test checks one
 * path: download into the view and cache, re-download over a corrupt file, an undecodable body, an
 * HTTP error, a waiter whose lock entry was replaced, and a view tagged with another URL. Results
 * reach the listener only after the main looper is idled.
 */
package com.qq.e.comm.plugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.qq.e.comm.plugin.util.y0;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class fTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private byte[] body;
    /**
     * Response status; a test changes it before load to make the download fail.
     */
    private int status = 200;
    private ImageView view;
    private String url;
    private ImageView gotView;
    private g gotResult;
    private int gotCode;
    private Exception gotError;

    private final c listener = new c() {
        @Override
        public void a(String url, ImageView view, g result) {
            gotView = view;
            gotResult = result;
        }

        @Override
        public void a(String url, int code, Exception error) {
            gotCode = code;
            gotError = error;
        }
    };

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        // Builds a 40x30 PNG; checking width 40 proves the decoded bitmap came from this body.
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        body = png();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Status and body are read on every request, so a test can change them before calling
            // load.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // nanoTime makes the URL, and so its cache file, unique per test, so no earlier test's
        // cache can turn a download into a cache hit.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image-" + System.nanoTime() + ".png";
        view = new ImageView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void load() throws InterruptedException {
        Thread worker = new Thread(new f(url, view, listener, false, false, null));
        worker.start();
        worker.join();
        // The worker is joined first, so its posted callbacks are already queued when the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file() {
        // The path the test expects for url's cache file: y0.b() as the folder and y0.f(url) as
        // the name, compared with the file in the result.
        return new File(y0.b(), y0.f(url));
    }

    @Test
    public void downloadsIntoTheViewThenServesFromTheCache() throws Exception {
        load();
        assertSame(view, gotView);
        assertEquals(40, gotResult.bitmap.getWidth());
        assertFalse(gotResult.fromCache);
        assertEquals(file(), gotResult.file);
        assertTrue(file().exists());
        assertSame(gotResult.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // Clearing the result makes the next check depend on a new callback. One request in total
        // proves the second run read the cache.
        gotResult = null;
        load();
        assertTrue(gotResult.fromCache);
        assertEquals(1, requests.get());
    }

    @Test
    public void corruptFileIsDeletedAndDownloadedAgain() throws Exception {
        // Three bytes that are not an image are planted at the cache path. The task is expected to
        // fetch once and decode, not fail.
        Files.write(file().toPath(), new byte[] {1, 2, 3});
        load();
        assertEquals(1, requests.get());
        assertEquals(40, gotResult.bitmap.getWidth());
        assertFalse(gotResult.fromCache);
    }

    @Test
    public void undecodableDownloadFailsWith102() throws Exception {
        body = "not an image".getBytes();
        load();
        assertEquals(102, gotCode);
        assertNull(gotResult);
        // The view holds a BitmapDrawable with no bitmap, so nothing from the failed body was
        // shown.
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void failedDownloadReportsItsCode() throws Exception {
        status = 404;
        load();
        assertEquals(404, gotCode);
        assertEquals(404, ((com.qq.e.comm.plugin.o.d) gotError).a());
        // A failed download leaves no cache file behind.
        assertFalse(file().exists());
    }

    @Test
    public void waiterGoesOnWhenANewDownloadTookTheUrl() throws Exception {
        Object first = new Object();
        // A lock object is planted for url and held, so the worker blocks on it. While it waits,
        // the map entry is replaced, and the worker is still expected to finish the download once
        // the lock is released.
        f.locks.put(url, first);
        Thread worker = new Thread(new f(url, view, listener, false, false, null));
        synchronized (first) {
            worker.start();
            // Spins until the worker is blocked on first, so the replacement happens while it is
            // waiting.
            while (worker.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            f.locks.put(url, new Object());
        }
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, gotResult.bitmap.getWidth());
    }

    @Test
    public void viewRetaggedToAnotherUrlIsLeftAlone() throws Exception {
        f task = new f(url, view, listener, false, false, null);
        // The view's tag under R.xml.gdt_file_path is set to another URL before the run. The
        // listener still gets a bitmap, but the view is not given it.
        view.setTag(R.xml.gdt_file_path, "http://127.0.0.1/other.png");
        Thread worker = new Thread(task);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(gotResult.bitmap);
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
