package com.wellevia.activity.bean.open;

/**
 * 下载参数. The key of the image is asked for by uuid; the server's answer wins, else url, else
 * customFileName. A key that is not a full url is fetched from host. bucketAcl 0 (public) goes
 * through the image cache; needCut applies cutRule to the url and customFileName fallbacks. With
 * needFilePath, a copy is saved at filePath (a file, or a folder ending in "/"; relative paths
 * are under the app's files folder).
 */
public class CosDownloadBean {
    public String uuid;
    public String appId;
    public String url;
    public String customFileName;
    public String host;
    public int bucketAcl;
    public boolean needCut;
    public String cutRule;
    public boolean needFilePath;
    public String filePath;
}
