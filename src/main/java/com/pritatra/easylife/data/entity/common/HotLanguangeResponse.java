package com.pritatra.easylife.data.entity.common;

import com.pritatra.easylife.data.entity.HttpResponse;

import java.util.List;

/**
 * Fixes HttpResponse's payload type to a plain list of HotLanguage.
 */
public class HotLanguangeResponse extends HttpResponse<List<HotLanguage>> {
}
