/*
 * Turns a map of request parameters into a UTF-8 form body and turns a JSON reply into an
 * AppResponse.
 */
package com.android.repair.mtepair.handler;

import com.android.agnetty.future.http.HttpHandler;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 通用POST处理：请求参数编码为UTF-8表单，返回的JSON解析为AppResponse。
 */
public class CommonPostHandler extends HttpHandler {

	/**
	 * 把HashMap参数编码为 key=value&key=value 形式的表单；空值按空字符串发送。
	 */
	@Override
	public byte[] onEncode(Object data) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
				// The separator goes before every entry but the first, so a map holding a=1 and
				// b=null encodes as a=1&b=.
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object value = e.getValue();
				sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		}
		// A null map sends an empty body.
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * 把返回内容解析为AppResponse，无法解析时返回null。
	 */
	@Override
	public Object onDecode(byte[] reply) throws Exception {
		try {
			return new Gson().fromJson(new String(reply, "UTF-8"), AppResponse.class);
		} catch (Exception e) {
			// Malformed JSON or any other decoding error gives null instead of throwing, so
			// callers must check the result for null.
			return null;
		}
	}
}
