package com.galderel.download;

import java.io.File;

/**
 * One download: its tag, the URL and the file it is written to.
 */
public final class DownloadRequest
{
    public final String tag;
    public final String url;
    public final File file;

    DownloadRequest(String tag, String url, File file)
    {
        this.tag = tag;
        this.url = url;
        this.file = file;
    }
}
