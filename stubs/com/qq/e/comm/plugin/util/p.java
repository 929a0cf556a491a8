// Stand-in for the GDT SDK's image helper: the GIF check, decoding, and a view's size.
package com.qq.e.comm.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class p {

    public static final class a {
        private final int width;
        private final int height;

        a(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int a() {
            return height;
        }

        public int b() {
            return width;
        }
    }

    /**
     * The file as a Movie when it is a GIF, else null.
     */
    public static Movie a(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) != head.length || !"GIF8".equals(new String(head, StandardCharsets.US_ASCII))) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return Movie.decodeFile(file.getPath());
    }

    /**
     * Decodes the file; null if it holds no image.
     */
    public static Bitmap a(File file, ImageView view) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * The view's laid-out size, or the given defaults where it has none.
     */
    public static a a(ImageView view, int defaultWidth, int defaultHeight) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        return new a(width > 0 ? width : defaultWidth, height > 0 ? height : defaultHeight);
    }
}
