/*
 * Holds the details of an available update: description, download address, file name, size and
 * version. Each is set separately through its own setter, so any value never set stays null, or 0
 * for the size.
 */
package com.talromex.mway.xjmusic.controller.response;

/**
 * The check-update reply, read from the update server's XML by CheckUpdateTask.
 */
@SuppressWarnings("serial")
public class CheckUpdateResponse extends BaseResponse {
    private String description;
    private String downloadUrl;
    private String fileName;
    /**
     * Declared long, so sizes beyond the int range fit; it reads 0 when the update data never sets
     * it.
     */
    private long fileSize;
    private String fileVersion;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }
}
