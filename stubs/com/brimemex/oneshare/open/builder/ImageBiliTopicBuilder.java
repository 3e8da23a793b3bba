// Stand-in for the share SDK (outside code, not rebuilt): an image posted to a Bilibili topic.
package com.brimemex.oneshare.open.builder;

import android.text.TextUtils;

public class ImageBiliTopicBuilder extends ImageBuilder {
    public String topicId;

    public ImageBiliTopicBuilder withTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    @Override
    public String missing() {
        return TextUtils.isEmpty(topicId) ? "no topic" : super.missing();
    }
}
