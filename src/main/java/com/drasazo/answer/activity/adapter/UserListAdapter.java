/*
 * Builds one list row per user as a group member entry, or a "more" row for an entry flagged
 * isMore. A member row shows the user name, an online or offline icon and text chosen by
 * isLogined, and a head icon chosen by parsing userType as an integer. The list passed to the
 * constructor is read by position each time a row is drawn.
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
import com.drasazo.answer.model.User;

import java.util.ArrayList;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends BaseAdapter {
    /**
     * The empty initial list is replaced by the constructor's argument, which is kept by
     * reference, not copied.
     */
    private ArrayList<User> userList = new ArrayList<User>();
    private Context context;

    public UserListAdapter(Context context, ArrayList<User> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = userList.get(position);
        View v;
        // The "more" row fills no fields, so the user's other values are ignored for it.
        if (user.isMore) {
            v = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listitem_more, null);
        } else {
            v = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listitem_group_member, null);
            ImageView imgMemberHead = (ImageView) v
                    .findViewById(R.id.imgMemberHead);
            ImageView imgMemberStatus = (ImageView) v
                    .findViewById(R.id.imgMemberStatus);
            TextView txtGroupName = (TextView) v
                    .findViewById(R.id.txtGroupName);
            TextView txtMemberType = (TextView) v
                    .findViewById(R.id.txtMemberType);
            TextView txtGroupst = (TextView) v
                    .findViewById(R.id.txtMemberSt);
            // The status image is set as the view's background, not its image source, so it shows
            // behind any src set in the layout.
            if (userList.get(position).isLogined) {
                imgMemberStatus.setBackgroundResource(R.drawable.status_available);
                txtGroupst.setText("在线");
            } else {
                imgMemberStatus
                        .setBackgroundResource(R.drawable.status_unavailable);
                txtGroupst.setText("离线");
            }
            txtGroupName.setText(userList.get(position).userName);
            // userType is stored as a string; a value that is not numeric makes parseInt throw
            // while the row is built.
            int userType = Integer.parseInt(userList.get(position).userType);
            // Only types 0, 1, 2 and 9 choose a head icon. For any other value the layout's
            // default image stays, for example type 5.
            switch (userType) {
                case 0:
                    imgMemberHead.setImageResource(R.drawable.group_visitor);
                    break;

                case 1:
                    imgMemberHead.setImageResource(R.drawable.group_askuser);
                    break;
                case 2:
                    imgMemberHead.setImageResource(R.drawable.group_askdoctor);
                    break;
                case 9:
                    imgMemberHead.setImageResource(R.drawable.group_quasario);

                    break;
                default:
                    break;
            }

        }
        return v;
    }
}
