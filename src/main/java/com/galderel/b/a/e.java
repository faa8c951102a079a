package com.galderel.b.a;

import java.io.File;

/**
 * One download: its tag, the URL and the file it is written to.
 */
public final class e
{
    public final String tag;
    public final String url;
    public final File file;

    e(String tag, String url, File file)
    {
        this.tag = tag;
        this.url = url;
        this.file = file;
    }
}
