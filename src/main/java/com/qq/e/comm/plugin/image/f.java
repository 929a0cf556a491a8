package com.qq.e.comm.plugin.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.util.LruCache;
import android.widget.ImageView;

import com.qq.e.comm.plugin.i0.v;
import com.qq.e.comm.plugin.n0.j;
import com.qq.e.comm.plugin.util.l0;
import com.qq.e.comm.plugin.util.p;
import com.qq.e.comm.plugin.util.y0;
import com.unity3d.player.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the image at url c into view d: first from the bitmap cache, then from file f_3, then by
 * download. Results go to listener e.
 */
public final class f implements Runnable {

    // One lock object per url while it is being downloaded
    public static final ConcurrentHashMap<String, Object> i = new ConcurrentHashMap<>();

    public static final com.qq.e.comm.plugin.o.c j = new com.qq.e.comm.plugin.o.c.b()
        .a(false).a(10 * 1000).b(10 * 1000).a();

    public final String c;

    public final File f_3;

    public final WeakReference<ImageView> d;

    public final c e;

    public final boolean g;

    // Report results on the calling thread instead of posting them
    public final boolean h;

    /**
     * Holds at most 5 decoded bitmaps. Soft references let the collector reclaim them, and d()
     * evicts cleared or recycled entries.
     */
    public static final LruCache<String, SoftReference<Bitmap>> k = new LruCache<>(5);

    public f(String url, ImageView view, c listener, boolean placeholder, boolean notifyDirectly, Bitmap initBitmap) {
        this.c = url;
        // Tags the view with the url. a(ImageView, e) later checks this tag, so a view rebound to
        // another url is left alone.
        a(view, initBitmap);

        this.d = new WeakReference<>(view);
        this.e = listener;
        this.f_3 = new File(y0.b(), y0.f(url));
        this.g = placeholder;
        this.h = notifyDirectly;
    }

    /**
     * GIFs are tried first and are never cached. Returns null when neither decode succeeds;
     * OutOfMemoryError propagates.
     */
    private e a() throws OutOfMemoryError {
        e result;
        Movie gif = p.a(this.f_3);
        if (gif != null) {
            result = new e(gif);
        } else {
            Bitmap bm = p.a(this.f_3, this.d.get());
            if (bm != null) {
                //Cache
                k.put(c(), new SoftReference<>(bm));
                result = new e(bm);
            } else {
                result = null;
            }
        }
        return result;
    }

    private g a(e result, boolean onCache) {
        return new g.b().a(result.b())
            .a(result.a()).a(onCache).a(this.f_3).a();
    }

    /**
     * Called on the current thread only when h is set and a listener exists; otherwise posted
     * through l0.a.
     */
    private void a(final int code, final Exception ex) {
        if (this.h && this.e != null) {
            this.e.a(this.c, code, ex);
        } else {
            l0.a(new Runnable() {
                public void run() {
                    if (f.this.e != null) {
                        f.this.e.a(f.this.c, code, ex);
                    }
                }
            });
        }
    }

    private void a(ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            Object tag = imageView.getTag(R.xml.gdt_file_path);
            if (tag == null || !tag.equals(this.c)) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(R.xml.gdt_file_path, this.c);
            }
        }
    }

    /**
     * A bitmap is applied only while the view's tag still equals this url.
     */
    private void a(final ImageView imageView, final e result) {
        if (imageView != null) {
            if (result.c() && (imageView instanceof j)) {
                ((j) imageView).a(result.b());
            } else if (result.a() != null) {
                Object tag = imageView.getTag(R.xml.gdt_file_path);
                if (tag != null && tag.equals(this.c)) {
                    imageView.setImageBitmap(result.a());
                }
            }
        }
    }

    /**
     * Returns false only when retryOnError is set and decoding gave null. The file is then deleted
     * so run() downloads it again. Placeholder mode skips decoding.
     */
    private boolean a(boolean retryOnError) {
        if (this.g) {
            this.b(new e(), retryOnError);
        } else {
            try {
                final e result = this.a();
                if (result != null) {
                    this.b(result, retryOnError);
                } else {
                    if (retryOnError) {
                        //解析图片异常，删除图片，重新下载。
                        this.f_3.delete();
                        return false;
                    }
                    this.a(102, new Exception("DecodeFailed"));
                }
            } catch (final OutOfMemoryError e) {
                // 101 marks out of memory, and 102 marks a decode failure.
                this.a(101, new Exception(e));
            } catch (final Exception e) {
                this.a(102, new Exception("DecodeFailed"));
            }
        }
        return true;
    }

    private void b() throws com.qq.e.comm.plugin.o.d {
        final com.qq.e.comm.plugin.o.j.f task = new com.qq.e.comm.plugin.o.j.f(this.c, this.f_3, 1, j);
        v.a(1402201, null, this.g ? 1 : 0);
        if (!task.d()) {
            com.qq.e.comm.plugin.i0.f statParams = new com.qq.e.comm.plugin.i0.f();
            statParams.a("rs", this.c);
            v.b(1402202, null, task.b(), statParams);
            throw new com.qq.e.comm.plugin.o.d(task.b(), task.a());
        }
    }

    /**
     * With h set and a listener present, the view is not updated here; the listener gets the
     * result on the calling thread.
     */
    private void b(final e result, final boolean onCache) {
        if (this.h && this.e != null) {
            final g request = a(result, onCache);
            ImageView imageView = this.d.get();
            this.e.a(this.c, imageView, request);
        } else {
            l0.a(new Runnable() {
                public void run() {
                    ImageView imageView = f.this.d.get();
                    a(imageView, result);
                    if (f.this.e != null) {
                        g request = a(result, onCache);
                        f.this.e.a(f.this.c, imageView, request);
                    }
                }
            });
        }
    }

    /**
     * For example, url "u" with size b() 200 and a() 100 gives "u_200_100".
     */
    private String c() {
        p.a size = p.a(d.get(), 0, 0);
        return c + "_" + size.b() + "_" + size.a();
    }

    private Bitmap d() {
        String cacheKey = c();
        SoftReference<Bitmap> softRef = k.get(cacheKey);
        Bitmap bm = softRef != null ? softRef.get() : null;
        if (bm != null && !bm.isRecycled()) {
            return bm;
        } else {
            k.remove(cacheKey);
            return null;
        }
    }

    public void run() {
        // Wait for a download of the same url that is already running
        Object lock = i.get(this.c);
        if (lock != null) {
            synchronized (lock) {
                // Re-read under the lock. If the download already finished and notified, waiting
                // here would stall for the full timeout; a newer download's lock is not held here.
                Object currentLock = i.get(this.c);
                if (currentLock == lock) {
                    try {
                        // Capped at 5 * 1000 = 5000 ms; after that this task carries on by itself.
                        currentLock.wait(5 * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        Bitmap cache;
        if (!this.g && (cache = d()) != null) {
            b(new e(cache), true);
            return;
        }
        // a(true) returning false means the file was corrupt and deleted, so it is downloaded
        // again.
        if (!this.f_3.exists() || !this.a(true)) {
            // putIfAbsent followed by get makes concurrent tasks for one url share a single lock
            // object.
            i.putIfAbsent(this.c, new Object());
            lock = i.get(this.c);
            synchronized (lock) {
                try {
                    b();
                    // Decoding after a download does not retry, so one run downloads at most once.
                    a(false);
                } catch (com.qq.e.comm.plugin.o.d exception) {
                    this.a(exception.a(), exception);
                } finally {
                    // Removed in finally so a failed download does not leave later tasks waiting
                    // on a stale lock.
                    i.remove(this.c);
                    lock.notifyAll();
                }
            }
        }
    }
}
