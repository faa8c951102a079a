package com.galderel.b.a.a;

import com.galderel.b.a.e;

/**
 * Download progress: bytes written so far and the total size (-1 when the server gives none).
 */
public interface a
{
    void a(e request, long bytesWritten, long totalSize);
}
