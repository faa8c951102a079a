/*
 * Fixes the generic HTTP response type to a list result of JobProcessInfo entries.
 */
package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

public class JobProcessResponse extends HttpResponse<ListResult<JobProcessInfo>> {

}
