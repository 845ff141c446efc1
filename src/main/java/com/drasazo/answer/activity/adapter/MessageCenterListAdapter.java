/*
 * Shows message digests, one row each, with title, time and a status icon. Status 0 always gets
 * the new-message icon. Otherwise msgType 5 hides the icon and every other type shows the read
 * icon.
 */
package com.drasazo.answer.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.model.MessageDigestMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心_消息列表
 */
public class MessageCenterListAdapter extends BaseAdapter {

	/**
	 * Public and never reassigned; setMmsAdapter only adds to it.
	 */
	public List<MessageDigestMode> mmsAdapter = new ArrayList<MessageDigestMode>();
	public Context mContext;
	private int msgType;
	
	public MessageCenterListAdapter(Context context,int msgType){
		mContext = context;
		this.msgType = msgType;
	}
	
	public List<MessageDigestMode> getMmsAdapter() {
		return mmsAdapter;
	}

	public void setMmsAdapter(List<MessageDigestMode> mmsAdapter) {
		// Appends, so loading another page adds rows below the ones already shown.
		this.mmsAdapter.addAll(mmsAdapter);
	}

	@Override
	public int getCount() {
		return mmsAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return mmsAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.activity_personal_center_message_center_list_item, null);
	
		TextView title = (TextView)view.findViewById(R.id.apcmcli_textview_title);//标题
		ImageView status = (ImageView)view.findViewById(R.id.apcmcli_imageview_status);//状态
		TextView dtm = (TextView)view.findViewById(R.id.apcmcli_textview_dtm);//时间
		
		int type = mmsAdapter.get(position).status;
		title.setText(mmsAdapter.get(position).title);
		// For example, status 1 with msgType 5 hides the icon, while status 1 with msgType 2 shows
		// the read icon.
		if(type == 0){
			status.setImageResource(R.drawable.message_new);
		} else if(msgType != 5){
			status.setImageResource(R.drawable.message);
		} else {
			status.setVisibility(View.GONE);
		}
		dtm.setText(mmsAdapter.get(position).dtm);
		return view;
	}

}
