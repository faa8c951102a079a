package com.galderel.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sends requests through one shared OkHttp client. Every call is enqueued under the caller's tag,
 * so cancel(tag) stops all calls made with it.
 */
public final class HttpHelper
{
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    private HttpHelper()
    {
    }

    public static void get(String url, String tag, Callback callback)
    {
        enqueue(new Request.Builder().url(url).tag(tag).get().build(), callback);
    }

    public static void postJson(String url, String json, String tag, Callback callback)
    {
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        enqueue(new Request.Builder().url(url).tag(tag).post(body).build(), callback);
    }

    /**
     * Posts on the calling thread and returns the body, or null when the status is not a success.
     */
    public static String postJson(String url, String json) throws IOException
    {
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
        if (!response.isSuccessful())
        {
            response.body().close();
            return null;
        }
        return response.body().string();
    }

    /**
     * Posts an empty form.
     */
    public static void postForm(String url, String tag, Callback callback)
    {
        RequestBody body = new FormEncodingBuilder().build();
        enqueue(new Request.Builder().url(url).tag(tag).post(body).build(), callback);
    }

    public static void cancel(String tag)
    {
        client.cancel(tag);
    }

    private static void enqueue(Request request, Callback callback)
    {
        client.newCall(request).enqueue(callback);
    }
}
