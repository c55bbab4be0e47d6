package com.syrazo.android.teacher.http.base;

/**
 * 网络请求回调，全部在主线程回调：onStart → onSuccess / onError → onFinish
 */
public interface IHttpResponseHandler<T> {

	void onStart();

	/**
	 * @param statusCode HTTP 状态码
	 * @param result     按 setBeanClass / setBeanType 解析后的 data
	 */
	void onSuccess(int statusCode, T result);

	/**
	 * @param statusCode 服务器拒绝时为应答里的 code，网络失败时为 HTTP 状态码（无应答为 0）
	 * @param error      服务器给出的 message，或可读的失败原因
	 */
	void onError(int statusCode, String error);

	/**
	 * Called after either outcome, so loading state can be cleared here once instead of in both
	 * branches.
	 */
	void onFinish();
}
