/*
 * Runs one HTTP request on a worker thread. run builds a GET, or a POST for any other method, from
 * the NetworkParam, reads the whole body, parses it and reports to the screen's Handler. It then
 * tells the TaskListener whether the task completed or was cancelled. The task's lock guards the
 * cancelled and finished flags, so cancel and the end of run settle on one outcome. Once finished
 * is set, a later cancel does nothing; once cancelled is set, the result is dropped without a
 * message.
 */
package com.velvidex.travel.net;

import android.os.Handler;

import com.velvidex.travel.response.BaseResponse;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 一个网络请求: 在工作线程里发出 HTTP 请求, 解析结果放进 param.response, 再通过界面的 Handler 报告.
 * <p>
 * 消息顺序: 成功 START, END, SUCCESS; 失败 START, ERROR(arg1 为 HTTP 状态码, 连接失败为 -1);
 * 阻塞的请求被取消时 CANCEL. START 在加入队列时就发出, 这样阻塞的请求立即显示进度框.
 */
public class NetworkTask implements Runnable {

	/** 取消消息, 紧接在 TaskStatus 之后 */
	public static final int CANCEL = TaskStatus.SUCCESS + 1;

	/**
	 * The timeouts are in milliseconds: 15 s to connect and 30 s of silence while reading.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int SOCKET_TIMEOUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";

	public final NetworkParam param;
	public final Handler handler;
	private final TaskListener listener;

	private boolean cancelled = false;
	private boolean finished = false;

	public NetworkTask(NetworkParam param, Handler handler, TaskListener listener) {
		this.param = param;
		this.handler = handler;
		this.listener = listener;
	}

	/** 通知界面请求开始 */
	void start() {
		send(TaskStatus.START, 0);
	}

	/**
	 * 取消请求; 已经完成的请求不受影响. 只有阻塞的请求占用进度框, 所以只给它们发 CANCEL.
	 */
	public synchronized void cancel() {
		if (cancelled || finished) {
			return;
		}
		cancelled = true;
		if (param.isBlock()) {
			send(CANCEL, 0);
		}
	}

	private synchronized boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		// A task cancelled while it is still queued never opens a connection.
		if (isCancelled()) {
			listener.onTaskCancel(this);
			return;
		}
		byte[] bytes = null;
		int errorCode = 0;
		try {
			bytes = execute();
		} catch (HttpError e) {
			errorCode = e.status;
		} catch (Throwable e) {
			// 连接失败, 超时等; 也包括与系统旧版 Apache 类冲突引起的 Error
			errorCode = -1;
		}
		// Parsing runs outside the lock, so a slow parse does not block cancel on another thread.
		BaseResponse response = bytes == null ? null : Response.dealWithResponse(bytes, param);
		synchronized (this) {
			// If cancel got in first, the parsed result is discarded and no message is sent.
			if (!cancelled) {
				finished = true;
				if (bytes != null) {
					param.response = response;
					send(TaskStatus.END, 0);
					send(TaskStatus.SUCCESS, 0);
				} else {
					send(TaskStatus.ERROR, errorCode);
				}
			}
		}
		// finished is false here only when the task was cancelled before the block above.
		if (finished) {
			listener.onTaskComplete(this);
		} else {
			listener.onTaskCancel(this);
		}
	}

	private void send(int what, int arg1) {
		// Every message carries the NetworkParam as obj, so the handler can read param.key and
		// param.response.
		handler.obtainMessage(what, arg1, 0, param).sendToTarget();
	}

	/** 发出请求, 返回应答的字节; 状态码不是 200 时抛出 HttpError */
	private byte[] execute() throws Exception {
		// The same pairs feed the query string, the multipart text parts or the form body,
		// depending on the method and on whether a file is uploaded.
		List<? extends NameValuePair> pairs = param.param.toGetParamPair();
		HttpUriRequest request;
		if (param.requestMethod == NetworkParam.REQUEST_METHOD_GET) {
			String url = param.hostPath;
			if (pairs != null && !pairs.isEmpty()) {
				// Appends to any existing query string, e.g. host/a?x=1 with the pair y=2 gives
				// host/a?x=1&y=2, with values URL-encoded as UTF-8.
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, CHARSET);
			}
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(param.hostPath);
			if (param.uploadFile != null) {
				// 上传: 参数作为文本段, 文件作为 file 段
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				if (pairs != null) {
					for (NameValuePair pair : pairs) {
						builder.addTextBody(pair.getName(), pair.getValue(),
								ContentType.create("text/plain", CHARSET));
					}
				}
				// The file part is always named file, and it follows the UTF-8 text parts.
				builder.addBinaryBody("file", param.uploadFile);
				post.setEntity(builder.build());
			} else if (pairs != null) {
				// Without pairs or a file, the POST is sent with no body.
				post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
			}
			request = post;
		}

		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT).build();
		// 只注册 http: 默认的 https 工厂与系统自带的旧版 org.apache.http.conn.ssl 类冲突
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		// A new client and a single-connection manager are built for each request and closed in
		// finally, so no connections are shared between tasks.
		CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config)
				.setConnectionManager(new BasicHttpClientConnectionManager(schemes)).build();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// The body is read before the status check, so error responses are consumed too. A
			// missing entity becomes an empty array, which still counts as success when the status
			// is 200.
			byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			if (status != HttpStatus.SC_OK) {
				// Any status other than 200, including other 2xx codes such as 204, is reported as
				// an error carrying that code.
				throw new HttpError(status);
			}
			return body;
		} finally {
			client.close();
		}
	}

	/**
	 * Carries the HTTP status so run can send it as arg1 of ERROR.
	 */
	private static class HttpError extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpError(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}
}
