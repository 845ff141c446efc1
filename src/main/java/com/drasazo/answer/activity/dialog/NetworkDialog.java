/*
 * Activity shown as a dialog that reports the user's choice back to the caller through the result
 * code.
 */
package com.drasazo.answer.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.drasazo.answer.R;
import com.drasazo.answer.common.ConfigManager;

/**
 * 询问是否使用网络：确定后保存"Network"，以后不再询问
 */
public class NetworkDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_network);
		// The result starts as cancelled, so both the back key and the cancel button report
		// RESULT_CANCELED; only the OK button changes it.
		setResult(RESULT_CANCELED);
		findViewById(R.id.btnLocRemindOK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes the value before finish, so it is already stored when the caller
				// gets the result.
				ConfigManager.Instance(NetworkDialog.this).putBoolean("Network", true);
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.btnLocRemindCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
