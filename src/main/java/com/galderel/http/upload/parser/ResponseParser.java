package com.galderel.http.upload.parser;

/**
 * Turns the body of an upload reply into a ParseResult.
 */
public abstract class ResponseParser
{
    public abstract ParseResult parseResponse(String json) throws Exception;
}
