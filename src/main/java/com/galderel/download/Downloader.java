/*
 * Both paths build a call through newCall, tagged with the request's tag, and stream the reply
 * body into the target file with write, which copies 8 KB chunks and reports progress after each
 * chunk. The async path posts every progress, failure and success callback through a main-looper
 * Handler, while the blocking path calls the progress listener directly on its own thread. One
 * instance holds the application context, one client and that handler, and getInstance is the only
 * way to create it.
 */
package com.galderel.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File downloader over OkHttp. download(File, ...) blocks and reports progress on the calling thread;
 * downloadAsync(String, ...) runs in the background, writes to the cache dir and reports on the main thread.
 */
public final class Downloader
{
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still produce one
     * instance.
     */
    private static Downloader instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so runnables posted from OkHttp's worker threads run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Downloader(Context context)
    {
        this.context = context;
    }

    public static synchronized Downloader getInstance(Context context)
    {
        if (instance == null)
        {
            // Only the first caller's context is kept, and it is reduced to the application
            // context so the long-lived singleton does not hold a shorter-lived context such as an
            // Activity.
            instance = new Downloader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Downloads url into file. Returns the file, or null on failure (a partial file is removed).
     */
    public File download(File file, String tag, String url, DownloadProgressListener progressListener)
    {
        DownloadRequest request = new DownloadRequest(tag, url, file);
        try
        {
            Response response = newCall(request).execute();
            if (!response.isSuccessful())
            {
                // Closing the body releases the connection; a non-success status returns null
                // without writing to the file.
                response.body().close();
                return null;
            }
            // false makes write call the progress listener synchronously on this blocking thread.
            write(request, response, progressListener, false);
            return file;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // delete also runs when execute failed before the file was opened, and then simply
            // returns false.
            file.delete();
            return null;
        }
    }

    /**
     * Downloads url into the cache dir under the name id and reports the outcome to listener.
     */
    public void downloadAsync(String id, String url, final DownloadListener listener, final DownloadProgressListener progressListener)
    {
        // id is both the call tag and the file name in the cache dir, so a second download with
        // the same id overwrites the first file.
        final DownloadRequest request = new DownloadRequest(id, url, new File(context.getCacheDir(), id));
        newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Request r, IOException ex)
            {
                // Status 0 marks that no HTTP reply came; the exception message stands in for the
                // reply text.
                fail(request, listener, 0, ex.getMessage());
            }

            @Override
            public void onResponse(Response response)
            {
                try
                {
                    if (!response.isSuccessful())
                    {
                        // string() reads the error body fully and closes it, so the listener gets
                        // the server's text.
                        fail(request, listener, response.code(), response.body().string());
                        return;
                    }
                    write(request, response, progressListener, true);
                }
                catch (IOException ex)
                {
                    request.file.delete();
                    // The reply's status code is passed even though the failure came from reading
                    // or writing the body.
                    fail(request, listener, response.code(), ex.getMessage());
                    return;
                }
                // Success is posted after write returned on this same thread, so the handler runs
                // it after every progress runnable posted during the copy.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onSuccess(request, request.file);
                    }
                });
            }
        });
    }

    private Call newCall(DownloadRequest request)
    {
        return client.newCall(new Request.Builder().url(request.url).tag(request.tag).build());
    }

    private void fail(final DownloadRequest request, final DownloadListener listener, final int statusCode, final String message)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onFailure(request, statusCode, message);
            }
        });
    }

    private void write(final DownloadRequest request, Response response, final DownloadProgressListener progressListener, boolean onMainThread) throws IOException
    {
        // contentLength is -1 when the length is unknown, and it is passed to listeners unchanged.
        final long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out;
        try
        {
            // If the file cannot be opened, the input is closed first so the connection is
            // released before the exception propagates.
            out = new FileOutputStream(request.file);
        }
        catch (IOException ex)
        {
            in.close();
            throw ex;
        }
        try
        {
            byte[] buffer = new byte[8192];
            long written = 0;
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
                written += len;
                if (progressListener == null)
                {
                    continue;
                }
                if (onMainThread)
                {
                    // written keeps changing, so each posted runnable needs its own copy; chunks
                    // of 8192 and then 4000 bytes post reports of 8192 and 12192.
                    final long current = written;
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressListener.onProgress(request, current, total);
                        }
                    });
                }
                else
                {
                    progressListener.onProgress(request, written, total);
                }
            }
        }
        finally
        {
            // The finally block closes both streams even when a read or write throws, and the
            // output is closed first.
            out.close();
            in.close();
        }
    }
}
