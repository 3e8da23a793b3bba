// Stand-in for the share SDK (outside code, not rebuilt): a web page share; the thumb is a path,
// a URL or a Bitmap.
package com.brimemex.oneshare.open.builder;

import android.text.TextUtils;

public class WebPageBuilder extends AbstractOneShareBuilder {
    public String url;
    public Object thumb;

    public WebPageBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public WebPageBuilder withThumb(Object thumb) {
        this.thumb = thumb;
        return this;
    }

    @Override
    public String missing() {
        return TextUtils.isEmpty(url) ? "no web page url" : null;
    }
}
