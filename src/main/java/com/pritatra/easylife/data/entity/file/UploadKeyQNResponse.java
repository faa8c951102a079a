package com.pritatra.easylife.data.entity.file;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes HttpResponse's payload type to UploadKeyQN.
 */
public class UploadKeyQNResponse extends HttpResponse<UploadKeyQN> {
}
