package com.pritatra.easylife.data.entity.train;

import com.pritatra.easylife.data.entity.HttpResponse;

import java.util.List;

/**
 * Fixes the payload to a plain List of TrainStudent, keeping the type argument readable through
 * reflection.
 */
public class TrainStudentListResponse extends HttpResponse<List<TrainStudent>> {
}
