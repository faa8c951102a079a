package com.pritatra.easylife.data.entity.account;

import com.pritatra.easylife.data.entity.HttpResponse;

import java.util.List;

/**
 * Fixes HttpResponse's payload type to a plain list of UserCertificate.
 */
public class UserCerResopnse extends HttpResponse<List<UserCertificate>> {
}
