package com.wellevia.cos.api.result;

/**
 * 上传结果. isUploadUrl 1 asks the caller to report accessUrl to the server; jsonInfo is the
 * storage's answer body (the image info for an image upload).
 */
public class UploadResult {
    public String accessUrl;
    public int isUploadUrl;
    public String jsonInfo;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{accessUrl='" + accessUrl + "', isUploadUrl=" + isUploadUrl + ", jsonInfo='" + jsonInfo + "'}";
    }
}
