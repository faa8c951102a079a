/*
 * Builds a three-part query string. Each null argument becomes an empty value and is inserted
 * without encoding, so ("7", null, "3") gives "servantId=7&examId=&trainId=3".
 */
package com.pritatra.easylife.utils;

public final class QueryUtils
{
    public static final String buildQueryString(String servantId, String examId, String trainId)
    {
        if(servantId == null)
        {
            servantId = "";
        }

        if(examId == null)
        {
            examId = "";
        }

        if(trainId == null)
        {
            trainId = "";
        }

        return "servantId={servantId}&examId={examId}&trainId={trainId}"
                .replace("{servantId}", servantId)
                .replace("{examId}", examId)
                .replace("{trainId}", trainId);
    }
}
