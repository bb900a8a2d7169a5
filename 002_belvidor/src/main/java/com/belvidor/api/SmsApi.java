/*
 * Sends a template SMS with a single GET request to the remote service and reports whether the
 * reply's error_code is 0. Only the AppKey is kept as state, and no signature is computed.
 */
package com.belvidor.api;

import com.google.gson.Gson;
import com.belvidor.bean.getSMSReponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 短信发送接口
 */
public class SmsApi {

	private final int SUCCESS_CODE = 0;

	// 接口请求地址
	private final String SEND_SMS_URL = "http://v.juhe.cn/sms/send?";

	// 你的应用的AppKey
	private String AppKey;

	/**
	 * The key is appended to the URL without encoding.
	 */
	public SmsApi(String appkey) {
		this.AppKey = appkey;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 
	 * @param tpl_id
	 *            短信模板ID
	 * @param mobile
	 *            手机号
	 * @param tpl_value
	 *            变量名和变量值对，原样拼入请求地址，需事先使用urlencode编码
	 * @return 短信发送结果
	 */
	public boolean sendSMS(String tpl_id, String mobile, String tpl_value) {
		boolean result = false;

		// All three inputs must be non-empty; otherwise false comes back with no request made.
		if (null != tpl_id && !tpl_id.equals("") && null != mobile && !mobile.equals("") && null != tpl_value
				&& !tpl_value.equals("")) {
			StringBuilder url = new StringBuilder();
			// Mobile and template id are encoded here, but tpl_value goes in exactly as given.
			url.append(SEND_SMS_URL).append("mobile=").append(encode(mobile)).append("&").append("tpl_id=").append(encode(tpl_id)).append("&")
					.append("tpl_value=").append(tpl_value).append("&").append("key=").append(this.AppKey);

			try {
				URL url_ = new URL(url.toString()); // 创建URL对象

				URLConnection conn = url_.openConnection();
				Gson gson = new Gson();

				String jsonStr = Utils.inputStream2String(conn.getInputStream());
				getSMSReponse smsReponse = gson.fromJson(jsonStr, getSMSReponse.class);

				// Only error_code 0 counts; the SMS details in the bean's result are ignored.
				if (null != smsReponse && smsReponse.getError_code() == SUCCESS_CODE) {
					result = true;
				}

			} catch (MalformedURLException e) {
				// I/O and URL errors are printed and leave the result false.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
