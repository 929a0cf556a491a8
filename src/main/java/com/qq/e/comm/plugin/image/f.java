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
 * Loads the image at a url into a view: first from the bitmap cache, then from its file, then by
 * download. Results go to the listener.
 */
public final class f implements Runnable {

    // One lock object per url while it is being downloaded
    public static final ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();

    public static final com.qq.e.comm.plugin.o.c config = new com.qq.e.comm.plugin.o.c.b()
        .a(false).a(10 * 1000).b(10 * 1000).a();

    public final String url;

    public final File file;

    public final WeakReference<ImageView> view;

    public final c listener;

    public final boolean placeholder;

    // Report results on the calling thread instead of posting them
    public final boolean notifyDirectly;

    /**
     * Holds at most 5 decoded bitmaps. Soft references let the collector reclaim them, and
     * cachedBitmap() evicts cleared or recycled entries.
     */
    public static final LruCache<String, SoftReference<Bitmap>> cache = new LruCache<>(5);

    public f(String url, ImageView view, c listener, boolean placeholder, boolean notifyDirectly, Bitmap initBitmap) {
        this.url = url;
        // Tags the view with the url. show(ImageView, e) later checks this tag, so a view rebound
        // to another url is left alone.
        tag(view, initBitmap);

        this.view = new WeakReference<>(view);
        this.listener = listener;
        this.file = new File(y0.b(), y0.f(url));
        this.placeholder = placeholder;
        this.notifyDirectly = notifyDirectly;
    }

    /**
     * GIFs are tried first and are never cached. Returns null when neither decode succeeds;
     * OutOfMemoryError propagates.
     */
    private e decode() throws OutOfMemoryError {
        e result;
        Movie gif = p.a(this.file);
        if (gif != null) {
            result = new e(gif);
        } else {
            Bitmap bm = p.a(this.file, this.view.get());
            if (bm != null) {
                //Cache
                cache.put(cacheKey(), new SoftReference<>(bm));
                result = new e(bm);
            } else {
                result = null;
            }
        }
        return result;
    }

    private g resultOf(e result, boolean onCache) {
        return new g.b().a(result.b())
            .a(result.a()).a(onCache).a(this.file).a();
    }

    /**
     * Called on the current thread only when notifyDirectly is set and a listener exists;
     * otherwise posted through l0.a.
     */
    private void fail(final int code, final Exception ex) {
        if (this.notifyDirectly && this.listener != null) {
            this.listener.a(this.url, code, ex);
        } else {
            l0.a(new Runnable() {
                public void run() {
                    if (f.this.listener != null) {
                        f.this.listener.a(f.this.url, code, ex);
                    }
                }
            });
        }
    }

    private void tag(ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            Object tag = imageView.getTag(R.xml.gdt_file_path);
            if (tag == null || !tag.equals(this.url)) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(R.xml.gdt_file_path, this.url);
            }
        }
    }

    /**
     * A bitmap is applied only while the view's tag still equals this url.
     */
    private void show(final ImageView imageView, final e result) {
        if (imageView != null) {
            if (result.c() && (imageView instanceof j)) {
                ((j) imageView).a(result.b());
            } else if (result.a() != null) {
                Object tag = imageView.getTag(R.xml.gdt_file_path);
                if (tag != null && tag.equals(this.url)) {
                    imageView.setImageBitmap(result.a());
                }
            }
        }
    }

    /**
     * Returns false only when retryOnError is set and decoding gave null. The file is then deleted
     * so run() downloads it again. Placeholder mode skips decoding.
     */
    private boolean load(boolean retryOnError) {
        if (this.placeholder) {
            this.deliver(new e(), retryOnError);
        } else {
            try {
                final e result = this.decode();
                if (result != null) {
                    this.deliver(result, retryOnError);
                } else {
                    if (retryOnError) {
                        //解析图片异常，删除图片，重新下载。
                        this.file.delete();
                        return false;
                    }
                    this.fail(102, new Exception("DecodeFailed"));
                }
            } catch (final OutOfMemoryError e) {
                // 101 marks out of memory, and 102 marks a decode failure.
                this.fail(101, new Exception(e));
            } catch (final Exception e) {
                this.fail(102, new Exception("DecodeFailed"));
            }
        }
        return true;
    }

    private void download() throws com.qq.e.comm.plugin.o.d {
        final com.qq.e.comm.plugin.o.j.f task = new com.qq.e.comm.plugin.o.j.f(this.url, this.file, 1, config);
        v.a(1402201, null, this.placeholder ? 1 : 0);
        if (!task.d()) {
            com.qq.e.comm.plugin.i0.f statParams = new com.qq.e.comm.plugin.i0.f();
            statParams.a("rs", this.url);
            v.b(1402202, null, task.b(), statParams);
            throw new com.qq.e.comm.plugin.o.d(task.b(), task.a());
        }
    }

    /**
     * With notifyDirectly set and a listener present, the view is not updated here; the listener
     * gets the result on the calling thread.
     */
    private void deliver(final e result, final boolean onCache) {
        if (this.notifyDirectly && this.listener != null) {
            final g request = resultOf(result, onCache);
            ImageView imageView = this.view.get();
            this.listener.a(this.url, imageView, request);
        } else {
            l0.a(new Runnable() {
                public void run() {
                    ImageView imageView = f.this.view.get();
                    show(imageView, result);
                    if (f.this.listener != null) {
                        g request = resultOf(result, onCache);
                        f.this.listener.a(f.this.url, imageView, request);
                    }
                }
            });
        }
    }

    /**
     * For example, url "u" with size b() 200 and a() 100 gives "u_200_100".
     */
    private String cacheKey() {
        p.a size = p.a(view.get(), 0, 0);
        return url + "_" + size.b() + "_" + size.a();
    }

    private Bitmap cachedBitmap() {
        String cacheKey = cacheKey();
        SoftReference<Bitmap> softRef = cache.get(cacheKey);
        Bitmap bm = softRef != null ? softRef.get() : null;
        if (bm != null && !bm.isRecycled()) {
            return bm;
        } else {
            cache.remove(cacheKey);
            return null;
        }
    }

    public void run() {
        // Wait for a download of the same url that is already running
        Object lock = locks.get(this.url);
        if (lock != null) {
            synchronized (lock) {
                // Re-read under the lock. If the download already finished and notified, waiting
                // here would stall for the full timeout; a newer download's lock is not held here.
                Object currentLock = locks.get(this.url);
                if (currentLock == lock) {
                    try {
                        // Capped at 5 * 1000 = 5000 ms; after that this task carries on by itself.
                        currentLock.wait(5 * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        Bitmap cached;
        if (!this.placeholder && (cached = cachedBitmap()) != null) {
            deliver(new e(cached), true);
            return;
        }
        // load(true) returning false means the file was corrupt and deleted, so it is downloaded
        // again.
        if (!this.file.exists() || !this.load(true)) {
            // putIfAbsent followed by get makes concurrent tasks for one url share a single lock
            // object.
            locks.putIfAbsent(this.url, new Object());
            lock = locks.get(this.url);
            synchronized (lock) {
                try {
                    download();
                    // Decoding after a download does not retry, so one run downloads at most once.
                    load(false);
                } catch (com.qq.e.comm.plugin.o.d exception) {
                    this.fail(exception.a(), exception);
                } finally {
                    // Removed in finally so a failed download does not leave later tasks waiting
                    // on a stale lock.
                    locks.remove(this.url);
                    lock.notifyAll();
                }
            }
        }
    }
}
