/*
 * Names the HttpResponse type that carries a ListResult of CoinHistoryInfo entries.
 */
package com.pritatra.easylife.data.entity.account;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

public class CoinHistoryResponse extends HttpResponse<ListResult<CoinHistoryInfo>> {
}
