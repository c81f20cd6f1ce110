/*
 * Sends one POST in the background and turns the JSON reply into a ResponseMsg. run retries
 * getData up to mRetryTimes and passes the first good result to requestComplate. getData adds the
 * token, app id and a time-based auth header, and maps each kind of failure to a numeric code
 * through requestFailure. It also guards parsing with a delayed timeout. A status of 111 for a
 * non-visitor account clears the stored login and opens the login screen.
 */
package com.ww.wwhttputils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.pelrelio.android.FeNOActivity;
import com.pelrelio.android.FeNOLoginActivity;
import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.view.FeNOListener;
import com.ww.wwutils.Base64;
import com.ww.wwutils.PreferencesUtil;
import com.ww.wwutils.WWAESUtil;
import com.ww.wwutils.WWUitls;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WWHttpRequest extends WWHttpReuquestThread {
	private String url;
	private ResponseMsg data;
	private UrlEncodedFormEntity entity;
	private MultipartEntity fileEntity;
	private boolean     isWeixin                     = false;
	
	public WWHttpRequest(Context _context, String _url, boolean showDialog) {
		super(_context, _url, showDialog);
		this.url = _url;
	}

	public void isWeiXin(boolean b){
		isWeixin = b;
	}
	
	public void setEntity(UrlEncodedFormEntity entity) {
		this.entity = entity;
	}

	public void setFileEntity(MultipartEntity fileEntity) {
		this.fileEntity = fileEntity;
	}

	@Override
	public void run() {
		super.run();

		// The loop stops at the first attempt that leaves isError false and returns a non-null
		// result; if every attempt fails, requestComplate is never called.
		for (int i = 0; i < mRetryTimes; i++) {
			ResponseMsg response = getData();
			if (!isError && response != null){
				requestComplate(response);
				break;
			}
		}
	}

	public ResponseMsg getData() {
		isError = false;
		Runnable r = null;
		if (mHttpClient == null) {
			mHttpClient = getHttpClient();
		}
		try {
			HttpPost http = new HttpPost(url);
			// The form entity wins when both entities are set; with neither set, the POST goes out
			// with no body.
			if (entity != null) {
				http.setEntity(entity);
			} else if (fileEntity != null) {
				http.setEntity(fileEntity);
			}

			http.setHeader("User-Agent", "");
			http.setHeader("token", PreferencesUtil.getToken(mContext));
			http.setHeader("appid", "APP_ID_PLACEHOLDER");
			// The auth value is the app id and the current time joined by a comma, AES-encrypted
			// and then Base64-encoded.
			http.setHeader("auth", Base64.encode(new WWAESUtil().encrypt("APP_ID_PLACEHOLDER," + WWUitls.getCurentTime())));
			
			HttpResponse http_response = mHttpClient.execute(http);
			// Any status other than 200 fails with code 9 without reading the body.
			if (http_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				r = new Runnable() {
                        @Override
					public void run() {
						Message m = new Message();
						m.what = EXCEPTION_PARSER_TIMEOUT;
						requestFailure("12");
						handler.sendMessage(m);
					}
				};
				// If parsing is still running after 60 s, the request fails with code 12. The
				// removeCallbacks in finally cancels this however parsing ends.
				handler.postDelayed(r, PARSER_TIMEOUT); // 60秒内请求不完成则请求超时，结束请求
				JSONObject josnData = getJson(http_response.getEntity());
				// 微信接口直接返回原始JSON
				if(isWeixin){
					data = new ResponseMsg();
					data.setResult(1);
					data.setResponse(josnData.toString());
				}else{
					if (josnData != null) {
						data = new ResponseMsg();
						if(josnData.has("status"))
							data.setResult(josnData.getInt("status"));
						if(josnData.has("message"))
							data.setMessage(josnData.getString("message"));
						if(josnData.has("errcode"))
							data.setErrorcode(josnData.getInt("errcode"));
						// The payload is copied only when status is 1, and it must be a JSON
						// object; an array there throws JSONException and fails with code 13.
						if(data.getResult() == 1 && josnData.has("data"))
							data.setResponse(josnData.getJSONObject("data").toString());
					}
					// Status 111 opens the re-login dialog only for non-visitor accounts; visitors
					// get the response unchanged.
					if(data != null && data.getResult() == 111 
							&& !PreferencesUtil.getIsVisitor(mContext)){
						showAccountError();
					}
				}
				isDownLoadFinish = true;
			} else {
				requestFailure("9");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			requestFailure("9");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			requestFailure("3");
		} catch (IOException e) {
			e.printStackTrace();
			requestFailure("2");			
		} catch (JSONException e1) {
			e1.printStackTrace();
			requestFailure("13");						
		} catch (Exception e2) {
			e2.printStackTrace();
			requestFailure("10");			
		} finally {
			if (r != null) {
				handler.removeCallbacks(r);
			}
			// The client is shut down and dropped after every attempt, so the next getData call
			// builds a new one at the null check above.
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
		return data;
	}
	
	public void showAccountError(){
		// The dialog is posted through handler so it is built on the handler's thread, not the one
		// running getData; mContext must be a FeNOActivity or the cast throws ClassCastException.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				((FeNOActivity)mContext).showFenoToastDialog("用户信息验证失败，请重新登录", "重新登录", new FeNOListener() {
					
					@Override
					public void onMenuClicked(int index) {
						// This clears the stored user row, token, user id and phone number before
						// opening login. The task-clearing flags remove earlier activities, so
						// Back cannot return to them.
						DBHelper.getInstance(mContext).clearTableData("tb_userinfo");
						PreferencesUtil.saveToekn(mContext, "");
						PreferencesUtil.saveUserId(mContext, "");
						PreferencesUtil.savePhoneNumber(mContext, "");
						Intent intent = new Intent(mContext, FeNOLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
								| Intent.FLAG_ACTIVITY_CLEAR_TOP 
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						((FeNOActivity)mContext).startActivity(intent);
					}
				});
			}
		});
	}

}
