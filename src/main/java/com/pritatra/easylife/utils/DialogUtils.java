/*
 * Shows a modal progress dialog at once and returns it; the caller must dismiss it.
 */
package com.pritatra.easylife.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;

public final class DialogUtils
{
	public final static Dialog showProgressDialog(Context context, int msgId)
	{
		Resources resources = context.getResources();
		// A message id of 0 shows no message.
		return ProgressDialog.show(context, null, msgId == 0 ? null : resources.getString(msgId));
	}
}
