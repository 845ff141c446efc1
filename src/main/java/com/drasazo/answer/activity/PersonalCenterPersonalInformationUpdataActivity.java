/*
 * Lets the user edit their sex, birthday and a short extra text, then sends the changes to the
 * server. Starting values come from the launching intent's extras. The sex spinner stores its
 * position as the value, the birthday button's own text holds the date, and the text field is
 * checked as the user types. Submitting sends an update request; a "success" result posts to
 * handlerChangeDate, which shows a confirmation dialog and finishes with RESULT_OK. Any other
 * result is ignored, and the screen stays open.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._personalCenter.UpdataPersonalInfoRequest;
import com.drasazo.answer.protocol._personalCenter.UpdataPersonalInfoResponse;
import com.drasazo.answer.util.StringHandling;

import java.util.Calendar;

public class PersonalCenterPersonalInformationUpdataActivity extends BaseActivity {

	private Spinner sexSpinner = null;
	private ArrayAdapter<String> adapterSex = null;
	/**
	 * The index in this array is the value sent and received, so "0" is unknown, "1" male and "2"
	 * female.
	 */
	private String[] sexs={"未知","男","女"};
	
	private Button birBtn = null;
	private Button btnSub = null;//提交
	private Button btnClr = null;//取消
	
	private EditText extEt = null;
	
	/**
	 * Rebuilt on each date pick; it only feeds the button text, which is what gets submitted.
	 */
	private StringBuffer birDate = new StringBuffer();
	/**
	 * Reused to seed the date picker with the date currently shown on the button.
	 */
	private Calendar cal = Calendar.getInstance();
	
	int requestCode = 9846518;
	int resultCode = 513879;
	
	String sex = null;
	String bir = null;
	String ext = null;
	String pic = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature has to be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_center_perinfo_updata);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		setActivityTitle("更新个人信息");
		
		Intent mIntent = this.getIntent();
		// All four extras are read without null checks, so the caller has to supply a Bundle with
		// these keys.
		sex = mIntent.getExtras().getString("sex");
		bir = mIntent.getExtras().getString("bir");
		ext = mIntent.getExtras().getString("ext");
		pic = mIntent.getExtras().getString("pic");
		
		sexSpinner = (Spinner) this.findViewById(R.id.spinner_sex);		
		adapterSex = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sexs);		
		adapterSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapterSex);
		// sex must be a numeric string within 0..2, such as "1", or parsing or selection fails.
		sexSpinner.setSelection(Integer.parseInt(sex));
		
		birBtn = (Button)this.findViewById(R.id.button_bir);
		birBtn.setText(bir);
		birBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The button text must be in year-month-day form with a one-based month, such as
				// "1990-3-5"; the month is shifted to Calendar's zero-based form below.
				String[] dataTemp = birBtn.getText().toString().split("-");
				cal.set(Calendar.YEAR, Integer.parseInt(dataTemp[0]));
				cal.set(Calendar.MONTH, (Integer.parseInt(dataTemp[1]))-1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dataTemp[2]));
				DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar birCal = Calendar.getInstance();
						birCal.set(year, monthOfYear, dayOfMonth);
						birDate = new StringBuffer();
						// Writes the date back with a one-based month and no zero padding, e.g.
						// picking 5 March 1990 (monthOfYear 2) gives "1990-3-5".
						birDate.append(birCal.get(Calendar.YEAR)).append("-").append(birCal.get(Calendar.MONTH)+1).append("-").append(birCal.get(Calendar.DAY_OF_MONTH));
						birBtn.setText(birDate.toString());				
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		
		extEt = (EditText)this.findViewById(R.id.editText_ext);
		// The text is set before the watcher is attached, so the starting value is not validated.
		extEt.setText(ext);
		
		extEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// More than 20 characters, or any character that StringFilter would remove,
				// disables submitting until the text is valid again.
				if (extEt.getText().toString().length() > 20) {
					extEt.setError("长度限定在20个字符以内！");
					btnSub.setEnabled(false);
				} else if (!checkString()) {
					extEt.setError("请正确填写字符串！");
					btnSub.setEnabled(false);
				} else {
					btnSub.setEnabled(true);
				}
			}
			
			@Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		
		// btnSub is looked up after the watcher is attached; the watcher only fires on later
		// edits, by which time btnSub is set.
		btnSub = (Button)this.findViewById(R.id.button_sub);
		btnSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked again here because the watcher only runs on edits.
				if (checkString()) {
					ClientSession.theClientSession.asynGetResponse
					(new UpdataPersonalInfoRequest(UserManager.Instance().me.userID, String.valueOf(sexSpinner.getSelectedItemPosition()),birBtn.getText().toString() , extEt.getText().toString()),
							new IResponseReceiver() {
								
								@Override
								public void onResponse(BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {
									UpdataPersonalInfoResponse upir = (UpdataPersonalInfoResponse) response;
									String res = upir.Result;
									if ("success".equals(res)) {
										// The dialog is raised through the handler, so it runs on
										// the main thread that created the handler.
										handlerChangeDate.sendEmptyMessage(0);	
									}						
								}
							}
					);
				}				
			}
		});
		
		btnClr = (Button)this.findViewById(R.id.button_clr);
		btnClr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalCenterPersonalInformationUpdataActivity.this.finish();
			}
		});
	}
		
	/**
	 * Valid only when StringFilter leaves the text unchanged; on failure the field's error is also
	 * set.
	 */
	public boolean checkString() {
		boolean scl = true;
		String filterAfterString = StringHandling.StringFilter(extEt.getText().toString());
		if(!filterAfterString.equals(extEt.getText().toString())) {
			extEt.setError("请正确填写字符串！");	
			scl = false;
		}
		return scl;
	}

	
    Handler handlerChangeDate = new Handler(){
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		AlertDialog.Builder resDia = new AlertDialog.Builder(PersonalCenterPersonalInformationUpdataActivity.this);
			resDia.setTitle("处理信息");
			resDia.setMessage("修改成功！");
			resDia.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// RESULT_OK lets the caller know the data changed.
						setResult(RESULT_OK);
						PersonalCenterPersonalInformationUpdataActivity.this.finish();					
					}
				});
			resDia.create().show();	
    	}
    };
}
