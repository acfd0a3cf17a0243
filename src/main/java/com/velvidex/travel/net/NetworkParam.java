/*
 * Describes one network request: service key, parameters, a slot for the response, target URL, UI
 * blocking options, how loaded items merge into a list, and an optional upload file. The
 * constructor swaps null inputs for defaults and derives hostPath from the parameter's request
 * type. equals and hashCode use only key and param, so requests with the same service and
 * parameters compare equal whatever their other fields hold.
 */
package com.velvidex.travel.net;

import android.text.TextUtils;

import com.velvidex.travel.param.BaseParam;
import com.velvidex.travel.response.BaseResponse;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 返回数据的装饰器
 * @ClassName NetworkParam
 */
public class NetworkParam implements Serializable {
	private static final long serialVersionUID = 1L;
	public final static String PARAM = "param";
	// post method
	public final static int REQUEST_METHOD_POST = 0;
	// get method
	public final static int REQUEST_METHOD_GET = 1;

	/**
	 * The constructor maps a null key to EMPTY.
	 */
	public ServiceMap key = ServiceMap.EMPTY;
	// 保护参数信息,图片等
	public BaseParam param;
	// 保护响应结果
	public BaseResponse response;
	// 对于文本接口是host+path
	public String hostPath = "";
	// 对于ad接口来说,url有动态,是拼接好的整个url
	public String url;
	// 是否阻塞界面直到请求结束,进度条
	public boolean isBlock = false;
	// 阻塞界面时是否可以点击后退
	public boolean isCancelAble = false;
	// block=true阻塞界面,这里保存提示消息
	public String progressMessage = "";
	public final String ke = "";
	/**
	 * item加载方式标记
	 * <p>
	 * 0:替换item<br>
	 * 1:追加到最后<br>
	 * 2:插入到顶部<br>
	 */
	public int addType = 0;
	public File uploadFile = null;
	public int requestMethod = REQUEST_METHOD_POST;
	// 扩展字段
	public Serializable ext;

	public NetworkParam(final BaseParam param, final ServiceMap key) {
		try {
			this.key = (key == null ? ServiceMap.EMPTY : key);
			// A null param becomes an anonymous BaseParam whose two conversion methods return
			// null, so the switch below can read requesttype without a null check.
			this.param = (param == null ? new BaseParam() {
				private static final long serialVersionUID = 1L;

				@Override
				public String toGetParam() {

					return null;
				}

				@Override
				public ArrayList<BasicNameValuePair> toGetParamPair() {

					return null;
				}
			} : param);

			/*
			 * 对于不同的request需要自己定义url host+path+刨除必须字段后的参数列表<br>
			 * 对于要求不同公共参数的接口需要在该处添加特例代码,以达到动态URL
			 */
			switch (this.param.requesttype) {
			// Types 0 and 1 both produce a fixed base path followed by the type number, so type 1
			// ends in /1. Any other type leaves hostPath empty.
			case 0:
				hostPath = "http://www.travel-api.example/annualleave/"
						+ this.param.requesttype;
				break;

			case 1:
				hostPath = "http://www.travel-api.example/annualleave/"
					+ this.param.requesttype;
				break;

			default:
				break;
			}
		} catch (final Exception e) {
			// Any exception is only printed. Fields already assigned keep their values and the
			// rest stay at their defaults.
			e.printStackTrace();
		}
	}

	/**
	 * 页面执行网络请求时是否阻塞页面,默认不阻塞,以进度条表示
	 * @param block
	 */
	public void setBlock(boolean block) {
		isBlock = block;
	}

	public boolean isBlock() {
		return isBlock;
	}

	/**
	 * 页面执行网络交互时是否可以取消(后退),使用阻塞进度条展现该页面
	 * @param isCancelAble
	 */
	public void setCancelAble(boolean isCancelAble) {
		this.isCancelAble = isCancelAble;
	}

	public boolean isCancelAble() {
		return isCancelAble;
	}

	/**
	 * 将键值格式化为 key=value,键为null或值为空时返回空字符串
	 * @param key
	 * @param value
	 * @param type
	 * @return
	 */
	public static String convertParameter(String key, String value, String type) {
		// Example: key "city" with value "a b" gives city=a+b. A null key or an empty value gives
		// an empty string. The type argument is never read.
		if (key == null || TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			value = URLEncoder.encode(value, "utf-8");
		} catch (final Throwable e) {
			e.printStackTrace();
			// If encoding fails, the method still returns the key followed by "=" with nothing
			// after it.
			value = "";
		}
		return key + "=" + value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only key and param contribute here, which matches equals.
		result = prime * result + (key == null ? 0 : key.hashCode());
		result = prime * result + (param == null ? 0 : param.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NetworkParam other = (NetworkParam) obj;
		// Keys are compared by reference, not with equals.
		if (key != other.key) {
			return false;
		}
		if (param == null) {
			if (other.param != null) {
				return false;
			}
		} else if (!param.equals(other.param)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return String.format("NetworkParam [key=%s, param=%s]", key, param);
	}
}
