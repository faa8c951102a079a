/*
 * Turns the upload service's JSON reply into a ParseResult whose success flag and key both come
 * from the parsed UploadFileQNResponse. Success means the key is non-empty.
 */
package com.pritatra.easylife.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.file.UploadFileQNResponse;

public final class UploadResponseParser
  extends com.galderel.http.upload.parser.ResponseParser
{
  public UploadResponseParser()
  {
    super();
  }
  
  @Override
  public com.galderel.http.upload.parser.ParseResult parseResponse(String json)
    throws Exception
  {
    // If parsing throws, the exception leaves parseResponse, which declares throws Exception.
    final UploadFileQNResponse response = JSON.parseObject(json, UploadFileQNResponse.class);
    return new com.galderel.http.upload.parser.ParseResult<UploadFileQNResponse>(response) {
      @Override
      public boolean isSuccess()
      {
        return !TextUtils.isEmpty(response.getKey());
      }
      
      @Override
      public String getKey()
      {
        return response.getKey();
      }
    };
  }
}
