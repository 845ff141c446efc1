/*
 * Turns network request events into a wait dialog while a request runs and an alert when it fails.
 * Event methods only store text and post messages, and two Handlers then show or hide the dialogs.
 * The Handlers are bound to the Looper of the thread that builds this object, so it must be built
 * on a thread that has one, such as the UI thread. onStartConnect shows the wait dialog with a
 * hint chosen by request ID. onRecvFinish, onNetError or a null error hide it, while a non-null
 * error hides it and shows an alert whose text is mapped from the error type. waitMsg and errMsg
 * are read only when a message is handled, so a later event can replace them first.
 */
package com.drasazo.answer.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.drasazo.answer.R;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.components.WaitDialog;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.ErrorResponse;

import java.util.Hashtable;

public class StateAlert implements INetStateReceiver, IErrorReceiver {

    /**
     * A message of 0 hides the wait dialog, and any other value shows it with the current waitMsg.
     */
    class WaitHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                StateAlert.this.hideWait();
            } else {
                if (StateAlert.this.dlgWait != null) {
                    StateAlert.this.dlgWait.show(StateAlert.this.waitMsg);
                }
            }
        }
    }

    class AlertHandler extends Handler {
        public void handleMessage(Message msg) {
            // msg.what is ignored here; the wait dialog is hidden before the alert so it does not
            // stay up behind it.
            if (StateAlert.this.dlgWait.isShowing()) {
                StateAlert.this.dlgWait.hide();
            }
            StateAlert.this.showAlert(StateAlert.this.errMsg);
        }
    }

    protected WaitHandler waitHandler = new WaitHandler();
    protected AlertHandler alertHandler = new AlertHandler();
    public WaitDialog dlgWait = null;
    public Context context;
    private String errMsg = "";
    private String waitMsg = "";
    private String dialogTitle = "";

    public StateAlert(Context context) {
        this.context = context;
        init();
    }

    public StateAlert(Context context, String dialogTitle) {
        this.context = context;
        this.dialogTitle = dialogTitle;
        init();
    }

    private void init() {
        dlgWait = new WaitDialog(context, dialogTitle);
    }

    public void hideWait() {
        try {
            if (dlgWait != null) {
                dlgWait.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Hashtable<String, String> hintHashs = new Hashtable<String, String>();

    static {
        hintHashs.put("logincheck", "正在登录中，请稍候...");
        hintHashs.put("guest", "正在访问系统中，请稍候...");
        hintHashs.put("logout", "正在退出中，请稍候...");
        hintHashs.put("reg", "正在注册中，请稍候...");
        hintHashs.put("imgupload", "正在上传图片中，请稍候...");
        hintHashs.put("online", "获取医生列表中，请稍候...");
        hintHashs.put("online_introduction", "获取医生简介中，请稍候...");
        hintHashs.put("bought_service", "获取已购买服务列表中，请稍候...");
        hintHashs.put("buy_service", "发送购买请求中，请稍候...");
        hintHashs.put("accept_doc_msg", "正在采纳中，请稍候...");
        hintHashs.put("get_my_ol_cons_list", "正在获取咨询列表中，请稍候...");
        hintHashs.put("get_my_ol_cons_record", "正在获取咨询详细信息中，请稍候...");
        hintHashs.put("get_my_msg_cons", "正在获取留言列表中，请稍候...");
        hintHashs.put("get_my_msg_record", "正在获取留言详细信息中，请稍候...");
        hintHashs.put("get_personal_info", "正在获取个人信息中，请稍候...");
        hintHashs.put("updata_personal_info", "正在修改个人信息中，请稍候...");
    }

    public void onStartConnect(BaseHttpRequest req, int rsp_cookie) {
        dlgWait.setRspCookie(rsp_cookie);
        // Hashtable.get returns null for a request ID not in hintHashs, and throws
        // NullPointerException if the ID itself is null.
        this.waitMsg = hintHashs.get(req.getRequestId());
        waitHandler.sendEmptyMessage(1);
    }

    public void onConnected(BaseHttpRequest req, int rsp_cookie) {
    }

    public void onSend(BaseHttpRequest req, int rsp_cookie, int count) {
    }

    public void onRecv(BaseHttpRequest req, int rsp_cookie, int count) {
    }

    public void onCancel(BaseHttpRequest req, int rsp_cookie) {
    }

    public void onStartSend(BaseHttpRequest req, int rsp_cookie,
                            int send_len) {
    }

    public void onSendFinish(BaseHttpRequest req, int rsp_cookie) {
    }

    public void onStartRecv(BaseHttpRequest req, int rsp_cookie,
                            int rsplength) {
    }

    public void onRecvFinish(BaseHttpRequest req, int rsp_cookie) {
        waitHandler.sendEmptyMessage(0);
    }

    public void onError(ErrorResponse pErrorRes, BaseHttpRequest req,
                        int rsp_cookie) {
        // A null error only hides the wait dialog; otherwise the alert handler hides it and shows
        // the description.
        if (pErrorRes == null) {
            waitHandler.sendEmptyMessage(0);
        } else {
            this.errMsg = getErrorDesc(pErrorRes);
            alertHandler.sendEmptyMessage(0);
        }

    }

    public void onNetError(BaseHttpRequest req, int rsp_cookie,
                           ErrorResponse pErrorRes) {
        waitHandler.sendEmptyMessage(0);
    }

    public String getErrorDesc(ErrorResponse pErrorRes) {
        String desc = null;

        // Types 9 and 6 show the server's own description. Types 4, 10 and the range 1 to 3 map to
        // fixed resources, and any other value, such as 5 or 7, falls back to err_system; type 2,
        // for example, shows err_net.
        if (pErrorRes.getErrorType() == 4) {
            desc = getResString(R.string.err_null);
        } else if (pErrorRes.getErrorType() == 9) {
            desc = pErrorRes.getErrorDesc();
        } else if (pErrorRes.getErrorType() >= 1 && pErrorRes.getErrorType() <= 3) {
            desc = getResString(R.string.err_net);
        } else if (pErrorRes.getErrorType() == 10) {
            desc = getResString(R.string.err_client_net);
        } else if (pErrorRes.getErrorType() == 6) {
            desc = pErrorRes.getErrorDesc();
        } else {
            desc = getResString(R.string.err_system);
        }
        return desc;
    }

    public String getResString(int resId) {
        return context.getResources().getString(resId);
    }

    public void setTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        dlgWait.setTitle(this.dialogTitle);
    }

    public void showAlert(String msg) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle("提示");
        alert.setMessage(msg);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        // A null Message makes the OK button only close the dialog; any exception from show is
        // swallowed, leaving no alert.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (Message) null);
        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    public boolean isShowing() {
        // Reports false when no wait dialog exists instead of throwing.
        return (dlgWait != null) ? dlgWait.isShowing() : false;
    }

    public void dismiss() {
        if (dlgWait != null) {
            dlgWait.dismiss();
        }
    }
}
