// Stand-in for the GDT SDK's image listener: told of each image load's result.
package com.qq.e.comm.plugin.image;

import android.widget.ImageView;

public interface c {

    void a(String url, ImageView view, g result);

    void a(String url, int code, Exception error);
}
