/*
 * Turns messages sent by network work into NetworkListener calls on the handler's thread.
 * CommonCallback holds the listener and lets it be detached. ActivityCallback first filters the
 * message codes it knows, then dispatches each one to the matching listener method with the
 * NetworkParam from msg.obj.
 */
package com.velvidex.travel.utils;

import android.os.Handler;
import android.os.Message;

import com.velvidex.travel.net.NetworkListener;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.NetworkTask;
import com.velvidex.travel.net.TaskStatus;

/**
 * 界面 Handler 的回调: 把网络线程发来的消息转给界面的 NetworkListener.
 */
public final class HandlerCallbacks {

	private HandlerCallbacks() {
	}

	/**
	 * 可以解除监听的回调; 解除后到达的消息被丢弃.
	 */
	public static abstract class CommonCallback implements Handler.Callback {
		protected NetworkListener listener;

		public CommonCallback(NetworkListener listener) {
			this.listener = listener;
		}

		/**
		 * After this, known messages are still consumed but not delivered to anyone.
		 */
		public void removeListener() {
			listener = null;
		}
	}

	/**
	 * 消息: what 为 TaskStatus(或 NetworkTask.CANCEL), obj 为 NetworkParam, 错误时 arg1 为错误码.
	 */
	public static class ActivityCallback extends CommonCallback {

		public ActivityCallback(NetworkListener listener) {
			super(listener);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Unknown codes return false, so the Handler's own handleMessage still receives them.
			switch (msg.what) {
			case TaskStatus.START:
			case TaskStatus.END:
			case TaskStatus.SUCCESS:
			case TaskStatus.ERROR:
			case NetworkTask.CANCEL:
				break;
			default:
				return false;
			}
			// Returning true marks the message as handled even though nothing is notified.
			if (listener == null) {
				return true;
			}
			NetworkParam param = (NetworkParam) msg.obj;
			switch (msg.what) {
			case TaskStatus.START:
				listener.onNetStart(param);
				break;
			case TaskStatus.END:
				listener.onNetEnd(param);
				break;
			case TaskStatus.SUCCESS:
				listener.onMsgSearchComplete(param);
				break;
			case TaskStatus.ERROR:
				// arg1 carries the error code for this case only.
				listener.onNetError(param, msg.arg1);
				break;
			// The filter above leaves only NetworkTask.CANCEL for this branch, and it passes no
			// param.
			default:
				listener.onNetCancel();
				break;
			}
			return true;
		}
	}
}
