/*
 * Shows, full screen under the app's title bar, the image stored at ASK120/temp.jpeg on external
 * storage, and closes on Back.
 */
package com.drasazo.answer.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.drasazo.answer.R;

public class PreviewImageActivity extends BaseActivity {

	ImageView preView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_preview_image);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);
		
		setActivityTitle("图片预览");
		
		preView = (ImageView)this.findViewById(R.id.poi_image_preview);
		// createFromPath gives null if the file is missing or can't be decoded, and the view then
		// shows nothing.
		Drawable d = Drawable.createFromPath(Environment.getExternalStorageDirectory().getPath() + "/ASK120/temp.jpeg");
		preView.setImageDrawable(d);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and just finishes; other keys go to the default handling.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
