/*
 * Parses a JSON friend page. parseResult reads the total count and builds one User per list entry
 * from its fid, pic, realname and username. FriendMode is a separate holder for the same four
 * fields plus a face bitmap.
 */
package com.drasazo.answer.protocol.one_city;

import android.graphics.Bitmap;

import com.drasazo.answer.model.User;
import com.drasazo.answer.protocol.BaseJSONResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendListResponse extends BaseJSONResponse {

	/**
	 * Taken from the reply's count key, not from the size of friends.
	 */
	public int count;
	public ArrayList<User> friends = new ArrayList<User>();

	/**
	 * A non-static inner class, so it can only be created through an enclosing
	 * MyFriendListResponse instance.
	 */
	public class FriendMode {

		private String fid;
		private String userName;
		private String realName;
		private String pic;
		private Bitmap  faceImg;
		
		
		public Bitmap getFaceImg() {
			return faceImg;
		}

		public void setFaceImg(Bitmap faceImg) {
			this.faceImg = faceImg;
		}

		public FriendMode() {
			super();
		}

		/**
		 * faceImg is not a constructor argument and stays null until setFaceImg is called.
		 */
		public FriendMode(String fid, String userName, String realName,
				String pic) {
			super();
			this.fid = fid;
			this.userName = userName;
			this.realName = realName;
			this.pic = pic;
		}

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}
	}

	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		// getInt, getJSONArray and getString throw JSONException when a key is missing. One
		// incomplete entry therefore aborts the parse, with the entries before it already in
		// friends.
		count = resoultsource.getInt("count");
		JSONArray friendJSONArray = resoultsource.getJSONArray("list");
		for (int i = 0; i < friendJSONArray.length(); i++) {
			JSONObject friendJSONObject = friendJSONArray.getJSONObject(i);
			User fTemp = new User();

			fTemp.userID=  friendJSONObject.getString("fid");
			fTemp.picUrl= friendJSONObject.getString("pic");
			fTemp.realName= friendJSONObject.getString("realname");
			fTemp.userName = friendJSONObject.getString("username");
			friends.add(fTemp);
		}
	}
}
