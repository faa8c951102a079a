package com.pritatra.easylife.data.entity.account;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Answer of a validate code request. Callers only check that a result is present.
 */
public class ValidCodeResponse extends HttpResponse<String> {
}
