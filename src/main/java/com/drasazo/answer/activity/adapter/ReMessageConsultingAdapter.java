/*
 * Shows expert replies to the user's consultations, each with the doctor's avatar, name, HTML
 * content, date and an accept button. Replies are appended through setResAdapter and read back by
 * position in getView. Tapping the avatar puts the doctor into UserManager's selected users and
 * opens UserOperationActivity. Tapping accept sends an AcceptDocMsgRequest through ClientSession;
 * on success the reply is marked accepted and dialogHandler shows a confirmation that redraws the
 * list. Avatars start as a placeholder and are filled in by AsyncLoadImag, which finds the row
 * image by tag in listView and reads a cached docid.png before downloading.
 */
package com.drasazo.answer.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasazo.answer.R;
import com.drasazo.answer.activity.UserOperationActivity;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.ConsMsgReplay;
import com.drasazo.answer.model.User;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol._personalCenter.AcceptDocMsgRequest;
import com.drasazo.answer.protocol._personalCenter.AcceptDocMsgResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 专家咨询采纳/未采纳消息(回复消息)适配器
 */
public class ReMessageConsultingAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * The adapter owns this list; every row and both click handlers read replies from it by
	 * position.
	 */
	private List<ConsMsgReplay> resAdapter = new ArrayList<ConsMsgReplay>();
	/**
	 * Searched by AsyncLoadImag for the image view whose tag matches a reply, so this must be the
	 * list the adapter is attached to.
	 */
	ListView listView;

	public ReMessageConsultingAdapter(Context context, ListView listView) {
		mContext = context;
		this.listView = listView;
	}

	public List<ConsMsgReplay> getResAdapter() {
		return resAdapter;
	}

	public void setResAdapter(List<ConsMsgReplay> resAdapter) {
		// Appends rather than replaces, so passing the same replies twice shows them twice. The
		// caller must call notifyDataSetChanged itself for new rows to appear.
		this.resAdapter.addAll(resAdapter);
	}

	@Override
	public int getCount() {
		return resAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return resAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		View view;
		view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_personal_center_message_record_item, null);
		ImageView docIv = (ImageView) view
				.findViewById(R.id.apcmri_imageView_docFaceImg);
		// With docimg "a.png" and docid "15" the tag is "a.png_15". AsyncLoadImag rebuilds the
		// same string from its two parameters, so both places must join the values the same way.
		String imageTag = resAdapter.get(position).docimg + "_"
				+ resAdapter.get(position).docid;
		docIv.setTag(imageTag);
		// The placeholder stays if the loader cannot find this view by its tag.
		docIv.setImageResource(R.drawable.doctor_1);
		docIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The User is built from the reply's doctor fields only. userType is the doctor's
				// type, and realName repeats docname.
				User user = new User();
				user.userID = resAdapter.get(index).docid;
				user.userName = resAdapter.get(index).docname;
				user.userType = User.TYPE_DOCTOR;
				user.realName = resAdapter.get(index).docname;
				// 填充选择的用户
				UserManager.Instance().selUser.clear();
				UserManager.Instance().selUser.add(user);

				Intent intentMsgCenter = new Intent();
				intentMsgCenter.setClass(mContext, UserOperationActivity.class);
				intentMsgCenter.putExtra("index", 0);

				mContext.startActivity(intentMsgCenter);
			}
		});

		// The image path and doctor id become params[0] and params[1] of doInBackground, which
		// reads both.
		new AsyncLoadImag().execute(resAdapter.get(position).docimg,
				resAdapter.get(position).docid);

		TextView docNameTv = (TextView) view
				.findViewById(R.id.apcmri_textView_docName);
		docNameTv.setText(resAdapter.get(position).docname);
		Button acceptBtn = (Button) view.findViewById(R.id.apcmri_button_accept);
		// isaccept is a numeric string. 0 gives a clickable 采纳 button; any other number gives a
		// disabled 已采纳 button. A non-numeric value makes parseInt throw while the row is being
		// built.
		if (Integer.parseInt(resAdapter.get(position).isaccept) == 0) {
			acceptBtn.setText("采纳");
			acceptBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 采纳回复消息
					accReMsg(index);
				}
			});
		} else {
			acceptBtn.setText("已采纳");
			acceptBtn.setEnabled(false);
		}
		TextView ansTv = (TextView) view
				.findViewById(R.id.apcmri_textView_content);
		// Null or empty content falls back to the LOGIN_ASK120_INFO string resource, also rendered
		// as HTML.
		if (resAdapter.get(position).content != null
				&& resAdapter.get(position).content.length() != 0) {
			ansTv.setText(Html.fromHtml(resAdapter.get(position).content));
		} else {
			ansTv.setText(Html.fromHtml(mContext.getResources().getString(
					R.string.LOGIN_ASK120_INFO)));
		}
		TextView ansDate = (TextView) view
				.findViewById(R.id.apcmri_textView_date);
		ansDate.setText(Html.fromHtml(resAdapter.get(position).dtm));
		return view;
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that built the adapter. The
	 * accept callback posts here, so the dialog is built on that thread and not in the response
	 * callback.
	 */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				AlertDialog.Builder resDia = new AlertDialog.Builder(mContext);
				resDia.setTitle("处理信息");
				resDia.setMessage("采纳成功！");
				resDia.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Redraws the list, where the accepted reply now shows 已采纳.
								notifyDataSetChanged();
							}
						});
				resDia.create().show();
				break;
			}
		}
	};

	// 采纳回复消息
	public void accReMsg(int pos) {
		// The current user's id is sent along with the reply's tid and pid to identify which reply
		// is accepted.
		String userId = UserManager.Instance().me.userID;
		ClientSession.theClientSession
				.asynGetResponse(new AcceptDocMsgRequest(userId,
						resAdapter.get(pos).tid, resAdapter.get(pos).pid),
						new IResponseReceiver() {

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								AcceptDocMsgResponse admr = (AcceptDocMsgResponse) response;
								String result = admr.Result;
								// Only the exact result "success" counts. Any other result,
								// including null, changes nothing and shows no message.
								if ("success".equals(result)) {
									// After the redraw, getView parses this "1" and shows the
									// disabled 已采纳 button.
									resAdapter.get(pos).isaccept = "1";
									dialogHandler.sendEmptyMessage(0);
								}
							}
						});

	}

	// 异步加载图片
	class AsyncLoadImag extends AsyncTask<String, String, String> {
		String imagePath;
		String docId;
		ImageView imageViewByTag;
		Bitmap tempBitmap;

		@Override
		protected String doInBackground(String... params) {
			// getView always passes two values, and params[1] is read here without a length check
			// for it.
			if (params.length != 0) {
				imagePath = params[0];
				docId = params[1];
				handler.sendEmptyMessage(0);
			}
			return null;
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					String imageTag = imagePath + "_" + docId;
					// Returns null if the row for this tag is not currently attached to the list.
					// In that case message 1 skips setting the image.
					imageViewByTag = (ImageView) listView
							.findViewWithTag(imageTag);
					// The cache file is keyed by doctor id alone, for example "15.png" for docid
					// "15".
					final String fileName = docId + ".png";
					// 从本地读取头像
					tempBitmap = readBitmap(fileName);
					if (null == tempBitmap) {
						// 网络获取头像
						new Thread() {
							@Override
							public void run() {
								super.run();
								// getBitmapFromUrl falls back to a drawable instead of returning
								// null, so saveBitmap always gets a bitmap. A fallback image is
								// also cached under this doctor's file name and found by later
								// reads.
								tempBitmap = getBitmapFromUrl(imagePath);
								saveBitmap(tempBitmap, fileName);
								handler.sendEmptyMessage(1);
							};
						}.start();
					} else {
						handler.sendEmptyMessage(1);
					}
					break;
				case 1:
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(tempBitmap);
						imageViewByTag.invalidate();
					}
					break;
				}
			}
		};
	}

	// 获取网络图片
	private Bitmap getBitmapFromUrl(String imgUrl) {
		URL url;
		Bitmap bitmap = null;
		try {
			url = new URL(imgUrl);
			InputStream is = url.openConnection().getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A malformed URL, an I/O error or an undecodable stream all leave bitmap null. The
		// doctor_0 drawable's bitmap is then returned unscaled.
		if (null == bitmap) {
			return ((BitmapDrawable) mContext.getResources().getDrawable(
					R.drawable.doctor_0)).getBitmap();
		}
		// Downloaded avatars are resized to 72×80 pixels with filtering before they are shown and
		// cached.
		bitmap = Bitmap.createScaledBitmap(bitmap, 72, 80, true);
		return bitmap;
	}

	// 读图片
	public Bitmap readBitmap(String fileName) {
		Bitmap bmp = null;
		// Files live in the app's internal files directory, the same path saveBitmap writes to.
		String path = mContext.getFilesDir().getPath() + "/" + fileName;
		File file = new File(path);
		// A missing file returns null, which makes the loader download the image. A file that
		// cannot be decoded also gives null.
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				bmp = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				bmp = null;
				e.printStackTrace();
			}
		}
		return bmp;
	}

	// 保存图片
	public void saveBitmap(Bitmap bitmap, String fileName) {
		String path = mContext.getFilesDir().getPath() + "/" + fileName;
		File file = new File(path);
		// Any old cached file for this doctor is removed so the new image replaces it fully.
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			// The stream is flushed only when compress succeeds, and closed either way.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
				out.flush();
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
