/*
 * Resolves a URL's host through InetAddress and records how long the last lookup took in a shared
 * volatile field. getNetInfo packs the host and the comma-joined addresses into a map, with "NULL"
 * marking an unknown host or a failed lookup. getStackTraceString renders a throwable's stack
 * trace as text.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址解析: 主机名(hoa)、解析出的 IP(ipl) 与最近一次 DNS 解析耗时(dnl, 毫秒)
 */
public class NetInfoUtils {

    /**
     * -1 until the first lookup, and each later lookup overwrites it.
     */
    private static volatile long dnsLatency = -1;

    public static boolean isInvalid(String value) {
        // Treats the "NULL" marker returned by UrlUtils the same as an empty value.
        return TextUtils.isEmpty(value) || "NULL".equals(value);
    }

    public static String getIpAddress(String url) {
        String host = UrlUtils.getHost(url);
        if (isInvalid(host)) {
            // No lookup happens on this path, so the latency keeps its previous value.
            return "NULL";
        }
        long start = SystemClock.elapsedRealtime();
        try {
            // Blocking network call that runs on whatever thread calls getIpAddress.
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                if (ips.length() > 0) {
                    ips.append(',');
                }
                ips.append(address.getHostAddress());
            }
            return ips.toString();
        } catch (Exception e) {
            Logger.e("resolve " + host + " failed: " + e.getMessage());
            return "NULL";
        } finally {
            // Set in finally, so failed lookups also update the latency, which is measured with
            // the monotonic elapsedRealtime clock.
            dnsLatency = SystemClock.elapsedRealtime() - start;
        }
    }

    public static Map<String, String> getNetInfo(String url) {
        Map<String, String> info = new HashMap<>();
        // getIpAddress calls UrlUtils.getHost again, so the host is parsed twice.
        info.put("hoa", UrlUtils.getHost(url));
        info.put("ipl", getIpAddress(url));
        return info;
    }

    public static long getDnsLatency() {
        return dnsLatency;
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
