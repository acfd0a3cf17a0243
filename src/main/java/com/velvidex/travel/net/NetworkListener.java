package com.velvidex.travel.net;

/**
 * Description: 监听网路请求相应的回调
 * @ClassName NetworkListener
 */
public interface NetworkListener {

	/**
	 * 网络开始请求
	 * @param param
	 *            当前的请求参数
	 */
	void onNetStart(NetworkParam param);

	/**
	 * 网络请求结束,成功
	 * @param param
	 *            当前的请求参数
	 */
	void onNetEnd(NetworkParam param);

	/**
	 * 网络请求异常
	 * @param param
	 *            当前的请求参数
	 * @param errorCode
	 *            错误码
	 */
	void onNetError(NetworkParam param, int errorCode);

	/**
	 * 网络请求取消
	 */
	void onNetCancel();

	/**
	 * 异步加载完成
	 * @param param
	 *            当前参数
	 */
	void onMsgSearchComplete(NetworkParam param);
}
