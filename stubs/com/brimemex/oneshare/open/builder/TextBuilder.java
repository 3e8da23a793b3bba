// Stand-in for the share SDK (outside code, not rebuilt): a text share.
package com.brimemex.oneshare.open.builder;

import android.text.TextUtils;

public class TextBuilder extends AbstractOneShareBuilder {

    @Override
    public String missing() {
        return TextUtils.isEmpty(text) ? "no text" : null;
    }
}
