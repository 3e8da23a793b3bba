package com.wellevia.cos.api.request;

/**
 * Download request: the object's url and, for a private object, its signature query.
 */
public class DownloadRequestParam extends BaseRequestParam {

    public DownloadRequestParam(String cosPath, String signResult) {
        this.cosPath = cosPath;
        this.signResult = signResult;
    }
}
