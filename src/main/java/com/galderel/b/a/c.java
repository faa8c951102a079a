package com.galderel.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galderel.b.a.a.a;
import com.galderel.b.a.a.b;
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
 * File downloader over OkHttp. a(File, ...) blocks and reports progress on the calling thread;
 * a(String, ...) runs in the background, writes to the cache dir and reports on the main thread.
 */
public final class c
{
    private static c instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private c(Context context)
    {
        this.context = context;
    }

    public static synchronized c a(Context context)
    {
        if (instance == null)
        {
            instance = new c(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Downloads url into file. Returns the file, or null on failure (a partial file is removed).
     */
    public File a(File file, String tag, String url, a progressListener)
    {
        e request = new e(tag, url, file);
        try
        {
            Response response = newCall(request).execute();
            if (!response.isSuccessful())
            {
                response.body().close();
                return null;
            }
            write(request, response, progressListener, false);
            return file;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            file.delete();
            return null;
        }
    }

    /**
     * Downloads url into the cache dir under the name id and reports the outcome to listener.
     */
    public void a(String id, String url, final b listener, final a progressListener)
    {
        final e request = new e(id, url, new File(context.getCacheDir(), id));
        newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Request r, IOException ex)
            {
                fail(request, listener, 0, ex.getMessage());
            }

            @Override
            public void onResponse(Response response)
            {
                try
                {
                    if (!response.isSuccessful())
                    {
                        fail(request, listener, response.code(), response.body().string());
                        return;
                    }
                    write(request, response, progressListener, true);
                }
                catch (IOException ex)
                {
                    request.file.delete();
                    fail(request, listener, response.code(), ex.getMessage());
                    return;
                }
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.a(request, request.file);
                    }
                });
            }
        });
    }

    private Call newCall(e request)
    {
        return client.newCall(new Request.Builder().url(request.url).tag(request.tag).build());
    }

    private void fail(final e request, final b listener, final int statusCode, final String message)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.a(request, statusCode, message);
            }
        });
    }

    private void write(final e request, Response response, final a progressListener, boolean onMainThread) throws IOException
    {
        final long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out;
        try
        {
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
                    final long current = written;
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressListener.a(request, current, total);
                        }
                    });
                }
                else
                {
                    progressListener.a(request, written, total);
                }
            }
        }
        finally
        {
            out.close();
            in.close();
        }
    }
}
