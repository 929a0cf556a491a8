// Stand-in for the GDT SDK's download task: fetches a URL over HTTP into a file. The code is the
// HTTP status, or -1 when the connection or the transfer failed.
package com.qq.e.comm.plugin.o.j;

import com.qq.e.comm.plugin.o.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class f {

    public static final int IO_ERROR = -1;

    private final String url;
    private final File file;
    private final int attempts;
    private final c config;
    private int code;
    private String message;

    public f(String url, File file, int attempts, c config) {
        this.url = url;
        this.file = file;
        this.attempts = attempts;
        this.config = config;
    }

    /**
     * Downloads, up to the given number of attempts; true once the whole body is in the file.
     */
    public boolean d() {
        for (int i = 0; i < Math.max(1, attempts); i++) {
            if (download()) {
                return true;
            }
        }
        return false;
    }

    private boolean download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            connection.setUseCaches(config.useCaches);
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                message = "HTTP " + code + " " + connection.getResponseMessage();
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            code = IO_ERROR;
            message = String.valueOf(e);
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
