package com.galderel.http.upload;

import com.galderel.http.upload.parser.ParseResult;
import com.galderel.http.upload.parser.ResponseParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.Map;

/**
 * Uploads one file to Qiniu as a multipart form and blocks until the reply is parsed, so it must
 * run off the main thread. The app sets the parser once at start.
 */
public final class QiniuUploader
{
    private static final QiniuUploader instance = new QiniuUploader();

    private final OkHttpClient client = new OkHttpClient();
    private ResponseParser responseParser;

    private QiniuUploader()
    {
    }

    public static QiniuUploader getInstance()
    {
        return instance;
    }

    public void setResponseParser(ResponseParser responseParser)
    {
        this.responseParser = responseParser;
    }

    /**
     * Sends the form fields (token, key) and the file under "file". Returns the parsed response
     * when the parser reports success, otherwise null.
     */
    public Object upload(Map<String, ?> params, String tag, String filePath, String mimeType, String url)
    {
        File file = new File(filePath);
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, ?> entry : params.entrySet())
        {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file));
        Request request = new Request.Builder().url(url).tag(tag).post(builder.build()).build();
        try
        {
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            if (!response.isSuccessful() || responseParser == null)
            {
                return null;
            }
            ParseResult result = responseParser.parseResponse(body);
            return result != null && result.isSuccess() ? result.getResponse() : null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
