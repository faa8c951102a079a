/*
 * Names the HttpResponse type whose payload is a ListResult of UserInfo entries.
 */
package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;
import com.pritatra.easylife.data.entity.account.UserInfo;

public class ServantsResponse extends HttpResponse<ListResult<UserInfo>>
{

}
