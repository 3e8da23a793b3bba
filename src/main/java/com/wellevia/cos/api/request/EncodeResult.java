package com.wellevia.cos.api.request;

/**
 * Answer of getFileInfo. Its file info can be handed to UploadRequestParam.Builder.setFileCommonInfo.
 */
public class EncodeResult {
    private final FileCommonInfo fileCommonInfo;

    public EncodeResult(FileCommonInfo fileCommonInfo) {
        this.fileCommonInfo = fileCommonInfo;
    }

    public FileCommonInfo getFileCommonInfo() {
        return fileCommonInfo;
    }
}
