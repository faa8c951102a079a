package com.galderel.b.a.a;

import com.galderel.b.a.e;

import java.io.File;

/**
 * Outcome of a download: a failure with the HTTP status (0 when no reply came) and its text, or
 * the finished file.
 */
public interface b
{
    void a(e request, int statusCode, String responseString);

    void a(e request, File file);
}
