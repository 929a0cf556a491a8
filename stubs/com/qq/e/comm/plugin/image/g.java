// Stand-in for the GDT SDK's image result as the listener gets it.
package com.qq.e.comm.plugin.image;

import android.graphics.Bitmap;
import android.graphics.Movie;

import java.io.File;

public final class g {

    public final Movie movie;
    public final Bitmap bitmap;
    public final boolean fromCache;
    public final File file;

    g(b builder) {
        movie = builder.movie;
        bitmap = builder.bitmap;
        fromCache = builder.fromCache;
        file = builder.file;
    }

    public static final class b {
        private Movie movie;
        private Bitmap bitmap;
        private boolean fromCache;
        private File file;

        public b a(Movie movie) {
            this.movie = movie;
            return this;
        }

        public b a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public b a(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public b a(File file) {
            this.file = file;
            return this;
        }

        public g a() {
            return new g(this);
        }
    }
}
