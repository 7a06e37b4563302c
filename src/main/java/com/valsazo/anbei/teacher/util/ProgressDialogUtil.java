package com.valsazo.anbei.teacher.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
	/**
	 * Only the most recently shown dialog is kept, so setCancelable and dismissProgressDlg act on
	 * that one alone; showing a new one dismisses the one before.
	 */
	private static ProgressDialog progressDlg;

	public static void showProgressDlg(Context context, String msg) {
		dismissProgressDlg();
		progressDlg = new ProgressDialog(context);
		progressDlg.setMessage(msg);
		progressDlg.show();
	}

	public static void setCancelable(boolean cancelable) {
		if(progressDlg != null) progressDlg.setCancelable(cancelable);
	}

	public static void dismissProgressDlg() {
		if(progressDlg != null) progressDlg.dismiss();
	}
}
