/*
 * Keeps one shared PulseManager that owns a MyTimer, sends a one-off asynchronous pulse request
 * through the client session, and reports on the active network via ConnectivityManager. Whichever
 * Instance call comes first decides how the singleton is built. If the no-argument form wins,
 * context stays null and a later Instance(context) returns that same object. The network queries
 * dereference context, so they need the Context-taking construction.
 */
package com.drasazo.answer.timer;

import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.components.MyTimer;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.common.PulseRequest;
import com.drasazo.answer.protocol.common.PulseResponse;

public class PulseManager implements MyTimer.CallBack {
    private static PulseManager instance = null;
    private final MyTimer mTimer;
    private Context context;
    private KeyguardManager km;

    public synchronized static PulseManager Instance() {
        if (instance == null) {
            instance = new PulseManager();
        }

        return instance;
    }

    /**
     * context is used only when this call creates the instance; otherwise it is ignored.
     */
    public synchronized static PulseManager Instance(Context context) {
        if (instance == null) {
            instance = new PulseManager(context);
        }

        return instance;
    }

    public PulseManager() {
        // MyTimer gets 60 * 1000 and this object as its callback target; PulseStart starts it.
        mTimer = new MyTimer(60 * 1000, this);
    }

    public PulseManager(Context context) {
        this.context = context;

        mTimer = new MyTimer(60 * 1000, this);
    }

    @Override
    public void timerCallBack() {

    }

    public void startNetListener() {


        ClientSession.theClientSession.asynGetResponse(new PulseRequest(), new IResponseReceiver() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
                // The cast assumes the session hands back a PulseResponse for a PulseRequest.
                PulseResponse pr = (PulseResponse) response;
                Log.e("Pulse", pr.content);

                pr.content.equals("!ok");
            }
        }, new IErrorReceiver() {

            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, int rspCookie) {

                // Only a non-null error is logged.
                if (errorResponse != null)
                    Log.e("Pulse", "Error");
            }
        }, null);
    }

    public void PulseStart() {
        mTimer.startTimer();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // No active network, or one that reports itself unavailable, gives false.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return networkInfo.isAvailable();
        }

        return false;
    }

    public String getNetworkType() {

        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable()) {

            return networkInfo.getTypeName();


        }

        // An empty string means there is no usable active network.
        return "";
    }


}
