// Stand-in for the GDT SDK's GIF view: an ImageView that plays a Movie.
package com.qq.e.comm.plugin.n0;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

public class j extends ImageView {

    private Movie movie;

    public j(Context context) {
        super(context);
    }

    public void a(Movie movie) {
        this.movie = movie;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        movie.setTime((int) (SystemClock.uptimeMillis() % Math.max(1, movie.duration())));
        movie.draw(canvas, 0, 0);
        invalidate();
    }
}
