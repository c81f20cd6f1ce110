/*
 * Tracks one HTTP request and reports how it ended. run tells the listener the request started and
 * queues a message that shows a progress dialog; requestComplate, requestCancel, requestTimeout,
 * requestFailure and networkError post outcome messages to a Handler built in the constructor. The
 * Handler runs on the constructing thread's Looper and tells dialog messages (arg1 is 1) apart
 * from outcome messages (arg1 left at 0, outcome in what). For an outcome it calls the listener
 * once, shows the collected error text, closes the dialog and interrupts this thread unless
 * isDownLoadFinish is set. getHttpClient and getJson build a client and turn a response body into
 * a JSONObject, and getJson counts read or parse errors as failures.
 */
package com.ww.wwhttputils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrelio.android.FeNOActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class WWHttpReuquestThread extends Thread {

	/** 没有异常 */
	public static final int NO_EXCEPTION = 0;
	/** XML解析异常 */
	public static final int EXCEPTION_XML_PULLPARSER = 1;
	/** URI异常 */
	public static final int EXCEPTION_URI_SYNTAX = 4;
	/** I/O异常 */
	public static final int EXCEPTION_IO = 2;
	/** 协议错误 */
	public static final int EXCEPTION_CLIENT_PROTOCOL = 3;
	/** 从xml中解析错误 */
	public static final int EXCEPTION_CATEGORY_XML_PULLPARSER = 5;
	public static final int EXCEPTION_CATEGORY_IO = 6;
	/** 服务器连接错误 */
	public static final int EXCEPTION_CATEGORY_CLIENT_PROTOCOL = 7;
	public static final int EXCEPTION_CATEGORY_URI_SYNTAX = 8;
	/** URI无效 */
	public static final int EXCEPTION_URI_INVALID = 9;
	/** 文件不存在 */
	public static final int EXCEPTION_FILE_NOTFOUND = 10;
	/** 服务器连接错误 */
	public static final int EXCEPTION_RESPONSE_FAIL = 11;
	/** 解析xml超时 */
	public static final int EXCEPTION_PARSER_TIMEOUT = 12;
	public static final int EXCEPTION_JSON_PARSER_ERROR = 13;
	public static final int EXCEPTION_USER_NOT_FOUND = 1007;
	/**
	 * Milliseconds. getHttpClient uses it for both the connect timeout and the socket timeout, and
	 * WWHttpRequest for the time that parsing an answer may take.
	 */
	public static final int PARSER_TIMEOUT = 60000;
	/** HTTPREQUEST结果分类 */
	public static final int HTTPREQUEST_COMPLETE = 0;
	/**
	 * The HTTPREQUEST_ values are sent as msg.what and are the codes passed to onRequestFail.
	 */
	public static final int HTTPREQUEST_TIMEOUT = 1;
	public static final int HTTPREQUEST_FAILURE = 2;
	public static final int HTTPREQUEST_CANCEL = 3;
	public static final int HTTPREQUEST_NETWORK_ERROR = 4;

	private Dialog dialog;
	/**
	 * Sent in msg.arg2 with msg.arg1 set to 1; outcome messages leave arg1 at 0 and so never reach
	 * the dialog branch.
	 */
	public static final int SHOW_DIALOG = 1;
	public static final int CLOSE_DIALOG = 2;

	/**
	 * Must be an Activity, because the Handler casts it to Activity before showing the dialog or
	 * delivering an outcome.
	 */
	public Context mContext;
	/**
	 * Cleared after the first outcome is delivered, so a later outcome message reaches no
	 * listener.
	 */
	private WWHttpRequestCompleteListener complateListener;
	/** 是否为从服务器下载的访求结果 */
	public boolean isDownLoadFinish = false;
	/** 是否为访求失败结果 */
	public boolean isError = false;
	/** 是否为取消访求 */
	public boolean isCancel = false;
	/** 事件类别 */
	public int mEventType;
	/** 是否显示对话框 */
	public boolean isShowDialog = true;
	/** 重试计数 */
	public int mRetryTimes = 1;
	/** 出错计数 */
	public int mErrorTimes = 0;
	/**
	 * Holds error text that is shown on any outcome except completion, then released after every
	 * delivered outcome.
	 */
	public ErrorMessage mErrorMessage;

	private HttpParams mHttpParams;
	private ResponseMsg responseMsg = null;
	public HttpClient mHttpClient = null;

	/**
	 * Built with no Looper argument, so the constructor must run on a thread that has a Looper,
	 * such as the main thread; Handler throws otherwise.
	 */
	public Handler handler ;

	public WWHttpReuquestThread(Context _context, String _url,
			boolean _isShowDialog) {
		isShowDialog = _isShowDialog;
		mErrorMessage = new ErrorMessage();
		mContext = _context;

		handler = new Handler() {

			@Override
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				switch (msg.arg1) { // 事件处理
				case 1: // 等待条显示/关闭
					switch (msg.arg2) {
					case SHOW_DIALOG:
						// The cast to FeNOActivity fails for other Activities, and the empty catch
						// lets the dialog still open.
						try {
							((FeNOActivity) mContext).hideInput();
						} catch (Exception e) {

						}
						// A destroyed or finishing Activity can no longer host a dialog, so none
						// is shown then.
						if (isShowDialog && !((Activity)mContext).isDestroyed()
								&& !((Activity)mContext).isFinishing()) {
							dialog = ProgressDialog.show(mContext, "",
									"数据加载中···");
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.show();
						}
						break;
					case CLOSE_DIALOG:
						closeDialog();
						break;

					}
					break;
				default:
					// Once the Activity is destroyed, outcome messages are dropped: no listener
					// call, no dialog close and no interrupt.
					if(!((Activity)mContext).isDestroyed()){
						int httpCode = 0;
						// A what value not listed leaves httpCode at 0, the same value as
						// HTTPREQUEST_COMPLETE. EXCEPTION_PARSER_TIMEOUT (12) passes through as
						// its own code.
						switch (msg.what) {
	
						case HTTPREQUEST_COMPLETE:
							httpCode = HTTPREQUEST_COMPLETE;
							break;
						case HTTPREQUEST_TIMEOUT:
							httpCode = HTTPREQUEST_TIMEOUT;
							break;
						case HTTPREQUEST_FAILURE:
							httpCode = HTTPREQUEST_FAILURE;
							break;
						case HTTPREQUEST_CANCEL: // 取消
							httpCode = HTTPREQUEST_CANCEL;
							break;
						case HTTPREQUEST_NETWORK_ERROR: // 网络错误
							httpCode = HTTPREQUEST_NETWORK_ERROR;
							break;
						case EXCEPTION_PARSER_TIMEOUT: // 读取超时
							httpCode = EXCEPTION_PARSER_TIMEOUT;
							break;
	
						}
						if (complateListener != null) {
							if (httpCode == HTTPREQUEST_NETWORK_ERROR
									&& mErrorMessage != null) {
								mErrorMessage
										.addErrorMsg("网络链接错误，请稍后再试。");
							}
							if (httpCode != HTTPREQUEST_COMPLETE) {
								if (mErrorMessage != null) {
									mErrorMessage.showErrorMsg();
								}
								complateListener.onRequestFail(httpCode);
							} else {
								complateListener.onRequestSuccess(responseMsg);
							}
							complateListener = null;
						}
						// The outcome ends the wait, so a show message handled after it opens no dialog.
						isShowDialog = false;
						closeDialog();
						if (mErrorMessage != null) {
							mErrorMessage.release();
						}
						if (!isDownLoadFinish) {
							// Sets the interrupt flag on this thread; if run has already returned,
							// it has no effect.
							interrupt();
						}
					}

					break;
				}
			}
		};

	}
	

	public void setHttpMethod(HttpMethod method) {
		this.httpMethod = method;
	}

	/** 发送线程的标记 0：get ；1：post */
	enum HttpMethod {
		Http_Get, Http_Post
	}

	public HttpMethod httpMethod;

	@Override
	public void run() {
		if (complateListener != null) {
			complateListener.onRequestStart();
		}

		// The thread was built without a Runnable, so Thread.run does nothing here; results arrive
		// through the request methods instead.
		super.run();
		if (isShowDialog) {
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			msg.arg2 = SHOW_DIALOG;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 访问取消
	 */
	public void requestCancel() {
		isCancel = true;
		handler.sendEmptyMessage(HTTPREQUEST_CANCEL);
	}

	/**
	 * 访问完成
	 */
	public void requestComplate(ResponseMsg resMsg) {
		responseMsg = resMsg;
		handler.sendEmptyMessage(HTTPREQUEST_COMPLETE);
	}

	/**
	 * 访求超时
	 */
	public void requestTimeout() {
		isError = true;
		mErrorTimes++;
		// Reports only when the count reaches the retry limit. With mRetryTimes 3, the first two
		// calls just count and the third sends HTTPREQUEST_TIMEOUT; with the default 1, the first
		// call sends.
		if (mErrorTimes >= mRetryTimes) {
			handler.sendEmptyMessage(HTTPREQUEST_TIMEOUT);
		}
	}

	/**
	 * 访求失败
	 */
	public void requestFailure() {
		isError = true;
		mErrorTimes++;
		if (mErrorTimes >= mRetryTimes) {
			handler.sendEmptyMessage(HTTPREQUEST_FAILURE);
		}
	}

	/**
	 * 访求失败
	 * 
	 * @param error
	 *            出错信息
	 */
	public void requestFailure(String error) {
		isError = true;
		mErrorTimes++;
		// The error text is added only when the limit is reached, so text passed on earlier,
		// counted calls is dropped.
		if (mErrorTimes >= mRetryTimes) {
			if (mErrorMessage != null) {
				mErrorMessage.addErrorMsg(error);
			}
			handler.sendEmptyMessage(HTTPREQUEST_FAILURE);
		}
	}

	public void networkError() {
		// Sent at once, without touching the error count or the retry limit.
		handler.sendEmptyMessage(HTTPREQUEST_NETWORK_ERROR);
	}

	/**
	 * 设置访求完成更新画面接口
	 * 
	 * @param update
	 *            完成更新画面接口
	 */
	public void setHttpRequestComplateListener(
			WWHttpRequestCompleteListener update) {
		this.complateListener = update;
	}

	/**
	 * 创建http客户端
	 * 
	 * @return 返回初始化后的http客户端
	 */
	public HttpClient getHttpClient() {
		// Each call builds new params and a new client. The mHttpClient field stays unassigned here.
		mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				PARSER_TIMEOUT);
		HttpConnectionParams.setSoTimeout(mHttpParams, PARSER_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);
		HttpClientParams.setRedirecting(mHttpParams, true);
		return new DefaultHttpClient(mHttpParams);
	}

	/**
	 * 将HttpEntity中的数据处理成json
	 * 
	 * @param entity
	 *            服务器返回的数据
	 * @return 返回json格式数据
	 */
	public JSONObject getJson(HttpEntity entity) {
		JSONObject resjson = null;
		if (entity != null) {
			ByteArrayOutputStream baos = null;
			InputStream is = null;
			try {
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4069];
				is = entity.getContent();
				int bytesRead = 0;

				// Copies the body chunk by chunk into memory until the stream reports end of data
				// (-1).
				while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
					baos.write(buffer, 0, bytesRead);
				}
				// The whole body is decoded as UTF-8, whatever charset the entity declares.
				String body = new String(baos.toByteArray(), "UTF-8");
				System.out.println("data:" + body);
				resjson = new JSONObject(body);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				requestFailure();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				requestFailure();
			} catch (IOException e) {
				e.printStackTrace();
				requestFailure();
			} catch (JSONException e) {
				e.printStackTrace();
				requestFailure();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				requestFailure();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (baos != null) {
					try {
						baos.flush();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
						requestFailure();
					}
				}
			}
		}
		// Null when the entity is null (no failure reported) or when any caught error occurred
		// (failure reported).
		return resjson;
	}

	private void closeDialog() {
		if (dialog != null) {
			// dialog is set to null only when it was showing, so a dialog that is no longer
			// showing stays referenced.
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

}
