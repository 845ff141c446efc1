/*
 * Lets the user write a consultation message of 20 to 1000 characters, optionally attach one
 * picture, and send it to the server. The attachment is always the same JPEG file in a folder on
 * external storage, and whether that file exists decides if an image is sent, which dialog items
 * appear and what gets cleaned up on leaving. Pictures come either as a camera thumbnail or as a
 * gallery pick, which is copied and rejected if larger than 100 KB. Sending runs through the
 * handler's numbered messages: 1 uploads the image and then posts 2, 2 sends the text with the
 * returned image URL, 3 shows the success dialog, 4 closes the screen, and 0 toasts a failure text
 * from the server.
 */
package com.drasazo.answer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.consulting.ImageUploadRequest;
import com.drasazo.answer.protocol.consulting.ImageUploadResponse;
import com.drasazo.answer.protocol.consulting.SentConsMsgRequest;
import com.drasazo.answer.protocol.consulting.SentConsMsgResponse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConsMsgActivity extends BaseActivity {

	private Button btnAddImage = null;
	private Button btnSentMsg = null;
	private EditText edtMsg = null;
	private TextView txtMsgCount = null;
	private ImageView imgPreview = null;

	private String FolderPath = Environment.getExternalStorageDirectory().getPath() + "/ASK120";
	/**
	 * Points at the single attachment file; it is reassigned after a gallery copy but always to
	 * the same path.
	 */
	private File tempFile = null;

	/**
	 * Request codes that tell onActivityResult which picker produced a result.
	 */
	private static int SELECT_PICTURE = 0;
	private static int SELECT_PICTURE_NORMAL = 1;
	private static int STILL_IMAGE_CAMERA = 2;

	/**
	 * Result carries the server's failure text from a response callback to message 0; imgUrl is
	 * filled only by a successful upload and is sent along with every message.
	 */
	private String Result = "";
	private String imgUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cons_msg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.view_titlebar);

		// 设置标题
		setActivityTitle("留言咨询");

		// 创建文件夹
		File f = new File(FolderPath);
		if (!f.exists()) {
			f.mkdir();
		}

		// 预备临时文件
		tempFile = new File(FolderPath + "/temp.jpeg");
		// A leftover file from an earlier visit would count as an attachment, so the screen starts
		// without one.
		if (tempFile.exists()) {
			tempFile.delete();
		}

		txtMsgCount = (TextView) findViewById(R.id.txtMsgCount);
		btnAddImage = (Button) findViewById(R.id.btnAddImage);
		btnSentMsg = (Button) findViewById(R.id.btnConsMsg);
		edtMsg = (EditText) findViewById(R.id.edtConsMsg);
		imgPreview = (ImageView) findViewById(R.id.imgPreview);
		edtMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows characters remaining, e.g. 30 typed gives 970; past 1000 the number goes
				// negative.
				txtMsgCount.setText(""
						+ (1000 - edtMsg.getText().toString().length()) + "");

				// Sending is allowed only for 20 to 1000 characters inclusive, so 19 or 1001 keeps
				// the button disabled.
				if (edtMsg.getText().toString().length() >= 20
						&& edtMsg.getText().toString().length() <= 1000) {
					btnSentMsg.setEnabled(true);
				} else {
					btnSentMsg.setEnabled(false);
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

		// 上传图片,发送信息
		btnSentMsg.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an attachment the image is uploaded first (1), which then chains to sending
				// the text (2); without one the text is sent directly.
				if (tempFile.exists()) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		});

		// 增加图片
		btnAddImage.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The attachment file lives on external storage, so nothing can be picked while it
				// is not mounted.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(mContext, "未发现SD卡，请插入SD卡后再试。",
							Toast.LENGTH_SHORT).show();
				} else {
					String[] itemsStrings = null;
					// Preview and delete are offered only while an attachment exists, and the
					// switch below depends on this item order.
					if (tempFile.exists()) {
						itemsStrings = new String[] { "相机拍摄", "手机相册",
								"查看预览", "删除图片" };
					} else {
						itemsStrings = new String[] { "相机拍摄", "手机相册" };
					}

					new AlertDialog.Builder(mContext)
							.setItems(itemsStrings,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												OpenCamera();
												break;
											case 1:
												OpenAlbumNormal();
												break;
											case 2:
												Intent it = new Intent();
												it.setClass(mContext,
														PreviewImageActivity.class);
												startActivity(it);
												break;
											case 3:
												// Deleting the file is what removes the attachment;
												// the preview goes back to the placeholder.
												tempFile.delete();
												imgPreview
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.add_image));
												break;
											default:
												break;
											}
										}
									}).show();

				}
			}
		});
	}

	private void OpenCamera() {
		// With no output location given, the camera returns only a small bitmap in the "data"
		// extra, which the STILL_IMAGE_CAMERA branch reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, STILL_IMAGE_CAMERA);
	}

	/**
	 * 从手机相册拿数据
	 */
	private void OpenAlbumNormal() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				SELECT_PICTURE_NORMAL);
	}

	/**
	 * Acts only on RESULT_OK, so a cancelled picker leaves any current attachment unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				return;
			} else if (requestCode == SELECT_PICTURE_NORMAL) {

				Uri uri = data.getData();
				String photoTemp = null;
				Cursor cursor = null;
				try {
					// Resolves the picked URI to a file path through the DATA column; if the
					// query, a null cursor or the column lookup throws, the URI's encoded path is
					// used.
					cursor = getContentResolver().query(uri,
							null, null, null, null);

					cursor.moveToFirst();

					photoTemp = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
				} catch (Exception ex) {
					photoTemp = uri.getEncodedPath();
				} finally {
					if (cursor != null)
						cursor.close();
				}
				Log.e("图片地址", String.valueOf(photoTemp));
				// 按预览大小抽样解码，不把整张大照片读进内存
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// First pass reads only the image size, so the full photo is never loaded into
				// memory.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoTemp, opts);
				opts.inJustDecodeBounds = false;
				// A 3000x2000 photo gives 3000/256 = 11, which BitmapFactory rounds down to a
				// power of two (8); images under 256 pixels, or unreadable ones reporting -1, fall
				// back to 1.
				opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 256);
				Bitmap bitmap = BitmapFactory.decodeFile(photoTemp, opts);
				// A null bitmap means the file could not be decoded, and then no copy is made.
				if (bitmap != null) {
					try {
						// 预备临时文件
						File f = new File(FolderPath + "/temp.jpeg");
						if (f.exists()) {
							f.delete();
						}

						// The original bytes are copied rather than the scaled preview, so the
						// size limit below applies to the real file.
						copy(photoTemp, FolderPath + "/temp.jpeg");
					} catch (IOException e) {
						e.printStackTrace();
						tempFile.delete();
						imgPreview.setImageDrawable(getResources().getDrawable(
								R.drawable.add_image));
						return;
					}

					tempFile = new File(FolderPath + "/temp.jpeg");
					Log.e("文件大小", tempFile.length() / 1024 + "K");
					// The limit is 100 KB, e.g. a 150 KB picture is rejected and its copy deleted.
					if (tempFile.length() > 100 * 1024) {
						Toast.makeText(this, "所选取图片大小不能超过100KB，请重新选择",
								Toast.LENGTH_SHORT).show();

						tempFile.delete();
						imgPreview.setImageDrawable(getResources().getDrawable(
								R.drawable.add_image));
					} else {
						imgPreview.setImageBitmap(bitmap);
					}
				}
			} else if (requestCode == STILL_IMAGE_CAMERA) {
				// The camera thumbnail is re-encoded as JPEG at quality 100 over the attachment
				// path, with no size check.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				if (bitmap != null) {
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(FolderPath + "/temp.jpeg"));
						// A failed compress is turned into an exception so the catch below removes
						// the partial file.
						if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos))
							throw new IOException("compress");

						bos.flush();
						bos.close();
						imgPreview.setImageBitmap(bitmap);
					} catch (Exception e) {
						Log.i("ifeng", "1111111111111111");
						e.printStackTrace();
						tempFile.delete();
						imgPreview.setImageDrawable(getResources().getDrawable(
								R.drawable.add_image));
					}
				}
			}
		}
	}

	/**
	 * Back is always consumed; with text present it asks first, and both ways out delete the
	 * attachment so the next visit starts without one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (edtMsg.getText().toString().length() > 0) {

				// 显示对话框询问用户
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.APP_TITLE)
						.setMessage("留言尚未发送，是否要舍弃？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (tempFile.exists()) {
											tempFile.delete();
										}

										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				return true;
			} else {
				if (tempFile.exists()) {
					tempFile.delete();
				}

				finish();

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 复制文件
	 * 
	 * @param from
	 *            源文件
	 * @param to
	 *            目标文件
	 * @throws IOException
	 */
	public void copy(String from, String to) throws IOException {
		// Streams the file in 100000-byte chunks until read returns -1, overwriting the target;
		// both streams are closed in the finally block.
		int BUFF_SIZE = 100000;
		byte[] buffer = new byte[BUFF_SIZE];
		int amountRead;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			while (true) {
				synchronized (buffer) {
					amountRead = in.read(buffer);
				}
				if (amountRead == -1) {
					break;
				}
				out.write(buffer, 0, amountRead);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Response callbacks only post message numbers here, so toasts, dialogs and the next request
	 * are all started from this handler.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, Result, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				ClientSession.theClientSession.asynGetResponse(
						new ImageUploadRequest(tempFile),
						new IResponseReceiver() {

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								ImageUploadResponse iur = (ImageUploadResponse) response;
								// Any value other than "success" is treated as failure and shown
								// as a toast through message 0.
								if (iur.Result.equals("success")) {
									imgUrl = iur.url;
									handler.sendEmptyMessage(2);
								} else {
									Result = iur.Result;
									handler.sendEmptyMessage(0);
								}
							}
						});

				break;
			case 2:
				ClientSession.theClientSession.asynGetResponse(
						new SentConsMsgRequest(edtMsg.getText().toString(),
								imgUrl), new IResponseReceiver() {

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								SentConsMsgResponse scmr = (SentConsMsgResponse) response;
								if (scmr.Result.equals("success")) {
									handler.sendEmptyMessage(3);
								} else {
									Result = scmr.Result;
									handler.sendEmptyMessage(0);
								}
							}
						});

				break;
			case 3:
				new AlertDialog.Builder(mContext)
						.setTitle("留言咨询")
						.setMessage("留言咨询成功！请注意查收消息，查看医生回答。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Closing the screen waits until the user confirms the
										// success dialog.
										handler.sendEmptyMessage(4);
									}
								}).show();

				break;
			case 4:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
