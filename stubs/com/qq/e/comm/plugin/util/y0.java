// Stand-in for the GDT SDK's file helper: where downloaded images are kept and what each file is
// called.
package com.qq.e.comm.plugin.util;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class y0 {

    /**
     * The image folder under the app's temp folder (on Android java.io.tmpdir is the app's cache
     * folder).
     */
    public static File b() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "gdt_image");
        dir.mkdirs();
        return dir;
    }

    /**
     * The file name for a url: the MD5 of the url in hex.
     */
    public static String f(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
