package com.wellevia.cos.api.request;

/**
 * 文件基本信息: size, media type and, when asked for, the md5 of the content.
 */
public class FileCommonInfo {
    public long fileSize;
    public String mimeType;
    public String md5;

    @Override
    public String toString() {
        return "FileCommonInfo{fileSize=" + fileSize + ", mimeType='" + mimeType + "', md5='" + md5 + "'}";
    }
}
