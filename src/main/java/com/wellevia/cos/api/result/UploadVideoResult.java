package com.wellevia.cos.api.result;

/**
 * 视频上传结果.
 */
public class UploadVideoResult extends UploadResult {
}
