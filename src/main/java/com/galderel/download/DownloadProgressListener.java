package com.galderel.download;

/**
 * Download progress: bytes written so far and the total size (-1 when the server gives none).
 */
public interface DownloadProgressListener
{
    void onProgress(DownloadRequest request, long bytesWritten, long totalSize);
}
