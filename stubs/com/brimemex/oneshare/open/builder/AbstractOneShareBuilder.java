// Stand-in for the share SDK (outside code, not rebuilt): what every share carries.
package com.brimemex.oneshare.open.builder;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.ShareAction;

public abstract class AbstractOneShareBuilder {
    private int platform;
    private IOneShareCallback callback;
    public String text;
    public String title;
    public String description;

    public void setAction(int platform, IOneShareCallback callback) {
        this.platform = platform;
        this.callback = callback;
    }

    public int getPlatform() {
        return platform;
    }

    public IOneShareCallback getCallback() {
        return callback;
    }

    public AbstractOneShareBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public AbstractOneShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AbstractOneShareBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareAction build() {
        return new ShareAction(this);
    }

    /** What the share lacks, or null when it can be shared. */
    public abstract String missing();
}
