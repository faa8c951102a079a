/*
 * Names the HttpResponse type whose payload is a single OrderScene.
 */
package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;

public class OrderSceneResponse extends HttpResponse<OrderScene>
{
}
