package com.pritatra.easylife.data.entity.product;

/**
 * A question-and-answer entry of the product tab (type 1 or 2). Nothing in the app reads its
 * fields yet.
 */
public class QnaInfo {
}
