/*
 * A spinner progress dialog with a default title and message. It stores a cookie for a network
 * request, and pressing Back passes that cookie to ClientSession.theClientSession.cancel.
 */
package com.drasazo.answer.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;

public class WaitDialog extends ProgressDialog{
	private String sText = null;
	private String sTitle = "";
	/**
	 * -1 until setRspCookie is called, and passed to cancel as it is.
	 */
	private int rspCookie = -1;	// response cookie
	
	public WaitDialog(Context context)
	{
		super(context);
		initialize(context);
	}
	
	public WaitDialog(Context context, String title)
	{
		super(context);
		sTitle = title;
		initialize(context);
	}
	
	public void setRspCookie(int cookie)
	{
		rspCookie = cookie;
	}
	
	public int getRspCookie()
	{
		return rspCookie;
	}
		
	private void initialize(final Context context)
	{
		sText = context.getString(R.string.progress_text);
		// An empty title, which includes the one-argument constructor, falls back to the string
		// resource title.
		if (sTitle.equals(""))
			setTitle(R.string.progress_title);
		else
			setTitle(sTitle);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
	}
	
	public void show(String sDialogText) {
		// A null message uses the default progress text.
		if ( sDialogText == null )
			sDialogText = sText;
		setMessage(sDialogText);
		
		// Any exception from show() is swallowed, so the dialog may just not appear.
		try {
			show();
		}
		catch (Exception e) {
			
		}
	}
	
	public boolean onKeyDown(int KeyCode, KeyEvent msg){
		// Back cancels the request, then hides the dialog, and returns true so the key is
		// consumed. Other keys go to the default handling.
		if (KeyCode==KeyEvent.KEYCODE_BACK) {
			// network cancel
			ClientSession.theClientSession.cancel(rspCookie);
			hide();
			return true;
		}
		else
			return super.onKeyDown(KeyCode, msg);
	}
}
