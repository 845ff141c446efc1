/*
 * Runs HTTP requests on daemon threads, one Task per request, each identified by an increasing
 * integer cookie. A request is added to tasks under asynRsqLock and run by Task.run, which reports
 * progress to an optional state receiver on the worker thread. It then posts the parsed response
 * or the error to the main thread. XML requests other than login first wait on the latch set by
 * login(), until the login reply arrives or their timeout runs out.
 */
package com.drasazo.answer.clientsession;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.common.LoginRequest;
import com.drasazo.answer.protocol.common.LoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 网络会话：请求在后台线程上通过HttpURLConnection发送，结果回调在主线程
 */
public class ClientSession {

	public static ClientSession theClientSession = new ClientSession();

	public static String ask120Url = "http://www.qa-site.example/api/mobile/";
	public static String quasarioUrl = "http://lbs.quasario.example/service";
	public static String doc120Url = "http://doc.qa-site.example/";

	public Context context;
	/** 地图下载地址序号，见MapLoader.getDownloadURL */
	public String mapDownloadUrl = "1";
	public String pulseCheckUrl = "http://lbs.quasario.example/pulse";
	/** XML登录后得到的会话号，放在之后XML请求的头里 */
	public String sessionId = "";

	/**
	 * Guards tasks and lastCookie. getAsynRsqLock hands it out so a caller can make several
	 * WithoutLock calls as one atomic step.
	 */
	private final Object asynRsqLock = new Object();
	private final Map<Integer, Task> tasks = new HashMap<Integer, Task>();
	/**
	 * Cached pool: each request running at the same time gets its own thread, and idle threads are
	 * reused.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "ClientSession");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Incremented before use, so the first cookie is 1; after Integer.MAX_VALUE requests it wraps
	 * to negative values.
	 */
	private int lastCookie = 0;
	private IErrorReceiver defErrorReceiver;
	private INetStateReceiver defStateReceiver;

	public void setDefErrorReceiver(IErrorReceiver er) {
		defErrorReceiver = er;
	}

	public void setDefStateReceiver(INetStateReceiver sr) {
		defStateReceiver = sr;
	}

	public Object getAsynRsqLock() {
		return asynRsqLock;
	}

	public int asynGetResponse(BaseHttpRequest req, IResponseReceiver rr) {
		// Uses the default receivers set earlier. If none were set they are null, and those
		// callbacks are skipped.
		return asynGetResponse(req, rr, defErrorReceiver, defStateReceiver);
	}

	public int asynGetResponse(BaseHttpRequest req, IResponseReceiver rr, IErrorReceiver er) {
		return asynGetResponse(req, rr, er, defStateReceiver);
	}

	public int asynGetResponse(BaseHttpRequest req, IResponseReceiver rr, IErrorReceiver er,
			INetStateReceiver sr) {
		synchronized (asynRsqLock) {
			return asynGetResponseWithoutLock(req, rr, er, sr);
		}
	}

	/** 调用者已持有getAsynRsqLock() */
	public int asynGetResponseWithoutLock(BaseHttpRequest req, IResponseReceiver rr,
			IErrorReceiver er, INetStateReceiver sr) {
		// The put happens before execute, under the same lock Task.run takes to remove its entry,
		// so a fast task cannot remove itself before it has been added.
		Task task = new Task(++lastCookie, req, rr, er, sr);
		tasks.put(task.cookie, task);
		executor.execute(task);
		return task.cookie;
	}

	public void cancel(int cookie) {
		synchronized (asynRsqLock) {
			cancelWithoutLock(cookie);
		}
	}

	/** 取消后不再回调应答和错误接收者，只通知状态接收者onCancel */
	public void cancelWithoutLock(int cookie) {
		// A cookie that is unknown or already finished is ignored, because run has already removed
		// it.
		Task task = tasks.remove(cookie);
		if (task != null) {
			task.cancel();
		}
	}

	/** 登录应答（或失败）到来之前，之后的XML请求等它，好带上新的会话号 */
	private volatile CountDownLatch loginDone = new CountDownLatch(0);

	/** 用当前用户登录XML平台，保存会话号 */
	public void login() {
		// Each call installs a new latch. Tasks read loginDone only when they reach the wait, so
		// only tasks that get there after this line wait for this login.
		final CountDownLatch done = new CountDownLatch(1);
		loginDone = done;
		// No state receiver is passed, so login reports no progress. Both success and failure
		// release the waiting requests, and they do so from the main thread.
		asynGetResponse(new LoginRequest(), new IResponseReceiver() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
				sessionId = ((LoginResponse) response).sessionId;
				done.countDown();
			}
		}, new IErrorReceiver() {
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, int rspCookie) {
				done.countDown();
			}
		}, null);
	}

	public String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
						return addr.getHostAddress();
				}
			}
		} catch (Exception e) {
		}
		return "0.0.0.0";
	}

	private static void post(Runnable r) {
		// A Handler on the main looper runs every response and error callback on the UI thread, in
		// the order posted.
		new Handler(Looper.getMainLooper()).post(r);
	}

	private class Task implements Runnable {
		final int cookie;
		final BaseHttpRequest req;
		final IResponseReceiver rr;
		final IErrorReceiver er;
		final INetStateReceiver sr;
		volatile boolean cancelled;
		volatile HttpURLConnection conn;

		Task(int cookie, BaseHttpRequest req, IResponseReceiver rr, IErrorReceiver er,
				INetStateReceiver sr) {
			this.cookie = cookie;
			this.req = req;
			this.rr = rr;
			this.er = er;
			this.sr = sr;
		}

		void cancel() {
			cancelled = true;
			// conn is null until run opens it, so a cancel before that point only sets the flag.
			if (conn != null)
				conn.disconnect();
		}

		public void run() {
			BaseHttpResponse response = null;
			ErrorResponse error;
			try {
				if (sr != null)
					sr.onStartConnect(req, cookie);
				if (req instanceof BaseXMLRequest && !(req instanceof LoginRequest))
					loginDone.await(req.getConnectionTimeout(), TimeUnit.MILLISECONDS);
				conn = (HttpURLConnection) new URL(req.getAbsoluteURI()).openConnection();
				conn.setConnectTimeout(req.getConnectionTimeout());
				conn.setReadTimeout(req.getConnectionTimeout());
				String[][] extra = req.getExtraHeaders();
				for (int i = 0; extra != null && i < extra.length; i++)
					conn.setRequestProperty(extra[i][0], extra[i][1]);
				// Asking for identity encoding stops HttpURLConnection from adding gzip on its
				// own, so the stream and the content length refer to the raw body.
				if (!req.needGZIP)
					conn.setRequestProperty("Accept-Encoding", "identity");
				// Method code 1 means GET; any other value is sent as POST.
				if (req.getMethod() == 1) {
					conn.setRequestMethod("GET");
					conn.connect();
					if (sr != null)
						sr.onConnected(req, cookie);
				} else {
					// The body is built in memory first, so its exact size is known for
					// fixed-length streaming and for onStartSend.
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					req.fillOutputStream(cookie, body, sr);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(body.size());
					conn.connect();
					if (sr != null) {
						sr.onConnected(req, cookie);
						sr.onStartSend(req, cookie, body.size());
					}
					conn.getOutputStream().write(body.toByteArray());
					conn.getOutputStream().close();
					if (sr != null) {
						sr.onSend(req, cookie, body.size());
						sr.onSendFinish(req, cookie);
					}
				}
				// Only 200 counts as success. Any other status becomes error code 3 with the
				// message "HTTP <code>".
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK)
					throw new HttpStatusException(code);
				List<Header> headers = new ArrayList<Header>();
				// The null key holds the status line and is skipped. A header with several values
				// becomes several entries.
				for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
					if (e.getKey() != null)
						for (String v : e.getValue())
							headers.add(new BasicHeader(e.getKey(), v));
				}
				req.headers = headers.toArray(new Header[0]);
				if (sr != null)
					sr.onStartRecv(req, cookie, conn.getContentLength());
				response = req.createResponse();
				InputStream in = conn.getInputStream();
				// A null return means success. A non-null ErrorResponse goes to the error receiver
				// even though the HTTP status was 200.
				error = response.parseInputStream(cookie, req, in, conn.getContentLength(), sr);
				if (response.isAllowCloseInputStream())
					in.close();
				if (sr != null)
					sr.onRecvFinish(req, cookie);
			} catch (IOException e) {
				// Error codes are 3 for an HTTP status, 2 for a timeout and 1 for any other I/O
				// failure. A cancelled task gets no onNetError.
				if (e instanceof HttpStatusException)
					error = new ErrorResponse(3, e.getMessage());
				else if (e instanceof SocketTimeoutException)
					error = new ErrorResponse(2, e.toString());
				else
					error = new ErrorResponse(1, e.toString());
				if (sr != null && !cancelled)
					sr.onNetError(req, cookie, error);
			} catch (InterruptedException | RuntimeException e) {
				// An interrupted login wait or a runtime failure ends with a default
				// ErrorResponse, and with onRecvFinish rather than onNetError.
				error = new ErrorResponse();
				if (sr != null)
					sr.onRecvFinish(req, cookie);
			}
			synchronized (asynRsqLock) {
				// The task leaves the map whether it succeeded, failed or was cancelled, so the
				// map holds only tasks that are still running.
				tasks.remove(cookie);
			}
			// This check comes after the removal; a cancelled task calls onCancel from the worker
			// thread and posts nothing.
			if (cancelled) {
				if (sr != null)
					sr.onCancel(req, cookie);
				return;
			}
			final BaseHttpResponse rsp = response;
			final ErrorResponse err = error;
			post(new Runnable() {
				public void run() {
					// Only one of the two receivers is called, and a null receiver simply drops
					// the result.
					if (err == null) {
						if (rr != null)
							rr.onResponse(rsp, req, cookie);
					} else if (er != null) {
						er.onError(err, req, cookie);
					}
				}
			});
		}
	}

	/**
	 * Lets a non-200 status go through the IOException handler while still being told apart from
	 * real I/O errors.
	 */
	private static class HttpStatusException extends IOException {
		HttpStatusException(int code) {
			super("HTTP " + code);
		}
	}
}
