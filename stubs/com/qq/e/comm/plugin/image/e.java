// Stand-in for the GDT SDK's decoded image: a GIF's Movie, a Bitmap, or neither (placeholder).
package com.qq.e.comm.plugin.image;

import android.graphics.Bitmap;
import android.graphics.Movie;

public final class e {

    private final Movie movie;
    private final Bitmap bitmap;

    public e() {
        this(null, null);
    }

    public e(Movie movie) {
        this(movie, null);
    }

    public e(Bitmap bitmap) {
        this(null, bitmap);
    }

    private e(Movie movie, Bitmap bitmap) {
        this.movie = movie;
        this.bitmap = bitmap;
    }

    public Bitmap a() {
        return bitmap;
    }

    public Movie b() {
        return movie;
    }

    public boolean c() {
        return movie != null;
    }
}
