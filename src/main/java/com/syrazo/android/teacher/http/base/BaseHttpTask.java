/*
 * Sends a GET or POST through one shared asynchronous client and turns the JSON reply into calls
 * on an IHttpResponseHandler. doPost and doGet get the client from getClient, pass the subclass
 * URL and mRequestParams, and attach a new ResponseHandler. That handler unwraps the envelope,
 * calls parseData and routes to the callback's onSuccess or onError. The callback and the parse
 * settings are instance fields that are read only when the reply is handled.
 */
package com.syrazo.android.teacher.http.base;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 网络请求基类。所有接口的应答使用同一个信封：
 * <pre>
 * {"code":0,"message":"","data":...}
 * </pre>
 * code 为 0 表示成功，data 按下面的方式解析后交给 onSuccess；code 不为 0 表示服务器拒绝，
 * onError(code, message) 收到服务器的 message。网络或 HTTP 失败时 onError 收到 HTTP 状态码
 * （无应答为 0）和一条可读的中文原因。
 * <p>
 * data 的解析：子类的 parserJson(data) 返回非 null 时直接使用；否则按调用者给定的类型：
 * setBeanClass(X.class) 或 setBeanClass(X.class, 0) 把 data 解析为 X；setBeanClass(X.class, 1)
 * 把 data（数组）解析为 List&lt;X&gt;；setBeanType(TypeReference, 2) 把 data 按该类型解析
 * （如 BaseListResponse&lt;X&gt;）。Object.class 原样交出 data。
 * <p>
 * 登录状态由服务器的会话 cookie 维持，所有请求共用一个带持久 cookie 的客户端。
 */
public abstract class BaseHttpTask<T> {

	/** data 解析为单个对象 */
	public static final int PARSE_OBJECT = 0;
	/** data 解析为对象列表 */
	public static final int PARSE_LIST = 1;
	/** data 按 TypeReference 解析 */
	public static final int PARSE_TYPE = 2;

	/**
	 * Shared by every task and thread; created lazily inside getClient, which holds the class
	 * lock.
	 */
	private static AsyncHttpClient sClient;
	/**
	 * Application context whose cookie store is installed; compared by identity, so a new
	 * PersistentCookieStore is made only when this context changes.
	 */
	private static Context sCookieContext;

	/**
	 * Subclasses set it; it is passed as-is to the client as query or body parameters.
	 */
	protected RequestParams mRequestParams;

	private Class<?> mBeanClass;
	private TypeReference<?> mBeanType;
	/**
	 * Default single-object mode, which setBeanClass(X.class) keeps.
	 */
	private int mParseMode = PARSE_OBJECT;
	private IHttpResponseHandler<T> mCallBack;

	public abstract String getUrl();

	/**
	 * Gets the raw "data" string, which is null when the key is missing. A non-null return skips
	 * all bean parsing. A JSONException thrown here is a RuntimeException, so it ends in onError
	 * with the parse-failure text.
	 */
	public abstract T parserJson(String strJsonResp) throws JSONException;

	public void setBeanClass(Class<?> beanClass) {
		setBeanClass(beanClass, PARSE_OBJECT);
	}

	/**
	 * Does not clear an earlier mBeanType, which is why parseData checks the type mode before the
	 * class.
	 */
	public void setBeanClass(Class<?> beanClass, int parseMode) {
		mBeanClass = beanClass;
		mParseMode = parseMode;
	}

	/**
	 * The type reference is used only when parseMode is PARSE_TYPE; with any other mode mBeanClass
	 * decides.
	 */
	public void setBeanType(TypeReference<?> beanType, int parseMode) {
		mBeanType = beanType;
		mParseMode = parseMode;
	}

	public void setCallBack(IHttpResponseHandler<T> callBack) {
		mCallBack = callBack;
	}

	/**
	 * Each call creates its own ResponseHandler, so the callback and parse settings current at
	 * reply time apply.
	 */
	public void doPost(Context context) {
		getClient(context).post(context, getUrl(), mRequestParams, new ResponseHandler());
	}

	public void doGet(Context context) {
		getClient(context).get(context, getUrl(), mRequestParams, new ResponseHandler());
	}

	/**
	 * Synchronized because tasks may start on different threads; the 15-second timeout is set
	 * once, when the client is created.
	 */
	private static synchronized AsyncHttpClient getClient(Context context) {
		if (sClient == null) {
			sClient = new AsyncHttpClient();
			sClient.setTimeout(15 * 1000);
		}
		Context appContext = context.getApplicationContext();
		if (appContext != sCookieContext) {
			// With the same application context on every call, this runs only on the first call.
			sClient.setCookieStore(new PersistentCookieStore(appContext));
			sCookieContext = appContext;
		}
		return sClient;
	}

	@SuppressWarnings("unchecked")
	private T parseData(JSONObject reply) {
		String data = reply.getString("data");
		T result = parserJson(data);
		// When data is null, result is null too, so onSuccess gets null without the class settings
		// being read.
		if (result != null || data == null) {
			return result;
		}
		if (mParseMode == PARSE_TYPE && mBeanType != null) {
			// SupportNonPublicField lets fastjson write the beans' private fields, which have no
			// setters.
			return (T) JSON.parseObject(data, mBeanType.getType(), Feature.SupportNonPublicField);
		}
		if (mBeanClass == null || mBeanClass == Object.class) {
			// get returns the parsed value (JSONObject, JSONArray, number or string) instead of
			// its text.
			return (T) reply.get("data");
		}
		if (mParseMode == PARSE_LIST) {
			// A Class cannot express List<X>, so the parameterized type is built at runtime.
			Type listType = new ParameterizedTypeImpl(new Type[]{mBeanClass}, null, List.class);
			return (T) JSON.parseObject(data, listType, Feature.SupportNonPublicField);
		}
		// Mode 0 and any unknown mode end here.
		return (T) JSON.parseObject(data, mBeanClass, Feature.SupportNonPublicField);
	}

	private class ResponseHandler extends TextHttpResponseHandler {

		ResponseHandler() {
			// The body is decoded as UTF-8 before onSuccess or onFailure receives it.
			super("UTF-8");
		}

		@Override
		public void onStart() {
			if (mCallBack != null) {
				mCallBack.onStart();
			}
		}

		@Override
		public void onFinish() {
			if (mCallBack != null) {
				mCallBack.onFinish();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (mCallBack == null) {
				return;
			}
			T result;
			try {
				JSONObject reply = JSON.parseObject(responseString);
				// fastjson returns null for an empty body.
				if (reply == null) {
					mCallBack.onError(statusCode, "服务器没有返回数据");
					return;
				}
				// getIntValue yields 0 for a missing code, so an envelope without code counts as
				// success.
				int code = reply.getIntValue("code");
				if (code != 0) {
					String message = reply.getString("message");
					// Example: {"code":3} gives onError(3, "请求失败").
					mCallBack.onError(code, message == null || message.isEmpty() ? "请求失败" : message);
					return;
				}
				result = parseData(reply);
			} catch (RuntimeException e) {
				Log.e("BaseHttpTask", "cannot parse reply of " + getUrl(), e);
				mCallBack.onError(statusCode, "数据解析失败");
				return;
			}
			// Kept outside the try, so an exception thrown by the callback is not reported as a
			// parse failure.
			mCallBack.onSuccess(statusCode, result);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (mCallBack == null) {
				return;
			}
			// 0 means no HTTP response arrived. Example: a 503 gives "服务器繁忙（503），请稍后重试".
			if (statusCode == 0) {
				mCallBack.onError(statusCode, "网络连接失败，请检查网络后重试");
			} else {
				mCallBack.onError(statusCode, "服务器繁忙（" + statusCode + "），请稍后重试");
			}
		}
	}
}
