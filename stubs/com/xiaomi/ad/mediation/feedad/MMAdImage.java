// Stand-in for the Mimo ad SDK's image of an ad: its URL.
package com.xiaomi.ad.mediation.feedad;

public class MMAdImage {

    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
