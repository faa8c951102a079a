package com.galderel.http.upload.parser;

/**
 * An upload reply parsed by a ResponseParser; getResponse() is what the uploader hands back.
 */
public abstract class ParseResult<T>
{
    private T response;

    public ParseResult(T response)
    {
        this.response = response;
    }

    public final T getResponse()
    {
        return response;
    }

    public abstract boolean isSuccess();

    public abstract String getKey();
}
