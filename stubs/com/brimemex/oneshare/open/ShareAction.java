// Stand-in for the share SDK (outside code, not rebuilt): a share built by one of the builders.
package com.brimemex.oneshare.open;

import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;

public class ShareAction {
    private final AbstractOneShareBuilder builder;

    public ShareAction(AbstractOneShareBuilder builder) {
        this.builder = builder;
    }

    /** Starts a share of the builder's kind to the platform; build() ends it. */
    public static <T extends AbstractOneShareBuilder> T newAction(Class<T> type, int platform, IOneShareCallback callback) {
        try {
            T builder = type.getDeclaredConstructor().newInstance();
            builder.setAction(platform, callback);
            return builder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public AbstractOneShareBuilder getBuilder() {
        return builder;
    }
}
