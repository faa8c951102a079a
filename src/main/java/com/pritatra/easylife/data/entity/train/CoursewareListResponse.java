package com.pritatra.easylife.data.entity.train;

import com.pritatra.easylife.data.entity.HttpResponse;

import java.util.List;

/**
 * Fixes the payload to a plain List of Courseware, keeping the type argument readable through
 * reflection.
 */
public class CoursewareListResponse extends HttpResponse<List<Courseware>> {
}
