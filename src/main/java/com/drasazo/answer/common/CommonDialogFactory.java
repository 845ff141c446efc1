/*
 * Builds a single-choice list dialog that closes when an item is picked and reports the chosen
 * index.
 */
package com.drasazo.answer.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonDialogFactory {
	
	public static Dialog createModelDialog(Context context, String[] items,
			final CommonCallback<Integer> pCallback) {
		// Item 0 starts checked; the callback gets the clicked index and a cookie of 0.
		return new AlertDialog.Builder(context).setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						pCallback.onSuccess(which,0);
					}
				}).create();
	}
}
