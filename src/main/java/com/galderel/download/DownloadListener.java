package com.galderel.download;

import java.io.File;

/**
 * Outcome of a download: a failure with the HTTP status (0 when no reply came) and its text, or
 * the finished file.
 */
public interface DownloadListener
{
    void onFailure(DownloadRequest request, int statusCode, String responseString);

    void onSuccess(DownloadRequest request, File file);
}
