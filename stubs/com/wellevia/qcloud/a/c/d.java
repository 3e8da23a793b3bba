package com.wellevia.qcloud.a.c;

import java.util.Date;

/**
 * Stand-in for the relocated object-storage SDK's clock: it keeps the offset between the local
 * clock and the server's that CosCosImp.setTimeOffset hands in.
 */
public class d {
    static volatile long offset;

    public static void a(long localOffset, Date now, int flag) {
        offset = localOffset;
    }
}
