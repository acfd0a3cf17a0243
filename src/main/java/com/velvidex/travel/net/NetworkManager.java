/*
 * Keeps a singleton queue of network tasks. addTask places a task in the waiting list according to
 * its addType, sends its START message and submits one takeNext run to a pool of three daemon
 * threads. Each takeNext run moves the current head of waiting into running and executes it on
 * that worker. The task's completion or cancellation callback then removes it from running. All
 * list changes happen under the manager's lock, and cancelling a task drops it from waiting, so a
 * takeNext run that finds the queue empty just returns.
 */
package com.velvidex.travel.net;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络任务队列: 任务按 addType 排队, 由几个工作线程依次取出执行, 可以按界面, 类型或地址取消.
 */
public class NetworkManager implements TaskListener {

	private static final int WORKER_COUNT = 3;

	/**
	 * Created lazily by getInstance and cleared by destroy.
	 */
	private static NetworkManager instance;

	/** 等待执行的任务, 队头先执行 */
	private final LinkedList<NetworkTask> waiting = new LinkedList<NetworkTask>();
	/** 正在执行的任务 */
	private final ArrayList<NetworkTask> running = new ArrayList<NetworkTask>();

	/**
	 * Daemon threads do not keep the process alive when other threads end.
	 */
	private final ExecutorService workers = Executors.newFixedThreadPool(WORKER_COUNT,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "NetworkTask");
					t.setDaemon(true);
					return t;
				}
			});

	/** 每加入一个任务提交一次: 取出当前队头的任务执行 */
	private final Runnable takeNext = new Runnable() {
		@Override
		public void run() {
			NetworkTask task;
			synchronized (NetworkManager.this) {
				task = waiting.poll();
				if (task == null) {
					return;
				}
				running.add(task);
			}
			task.run();
		}
	};

	private NetworkManager() {
	}

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	/**
	 * 加入一个请求, 结果通过 handler 报告.
	 * addType: 0 排在队尾, 1 排在队头, 2 先取消同一接口的旧请求, 3 先取消相同(接口和参数)的旧请求.
	 */
	public synchronized void addTask(NetworkParam param, Handler handler) {
		if (param.addType == Request.NET_ADD_CANCELPRE
				|| param.addType == Request.NET_ADD_CANCELSAMET) {
			// Iterates over a snapshot from allTasks, so cancel can remove from waiting without
			// disturbing the loop.
			for (NetworkTask task : allTasks()) {
				// NET_ADD_CANCELPRE compares only the service key by identity, while
				// NET_ADD_CANCELSAMET uses NetworkParam.equals.
				boolean same = param.addType == Request.NET_ADD_CANCELPRE ? task.param.key == param.key
						: task.param.equals(param);
				if (same) {
					cancel(task);
				}
			}
		}
		NetworkTask task = new NetworkTask(param, handler, this);
		if (param.addType == Request.NET_ADD_INSERT2HEAD) {
			waiting.addFirst(task);
		} else {
			waiting.addLast(task);
		}
		// START reaches the handler before any worker picks the task up.
		task.start();
		workers.execute(takeNext);
	}

	/** 取消某个界面(Handler)的全部请求 */
	public synchronized void cancelTaskByHandler(Handler handler) {
		for (NetworkTask task : allTasks()) {
			if (task.handler == handler) {
				cancel(task);
			}
		}
	}

	/** 取消某一类型(ServiceMap.getCode())中可以取消的请求 */
	public synchronized void cancelTaskByType(int type) {
		for (NetworkTask task : allTasks()) {
			if (task.param.key.getCode() == type && task.param.isCancelAble()) {
				cancel(task);
			}
		}
	}

	/** 取消发往某个地址的请求 */
	public synchronized void cancelTaskByUrl(String url) {
		for (NetworkTask task : allTasks()) {
			if (task.param.hostPath.equals(url)) {
				cancel(task);
			}
		}
	}

	/** 退出应用时调用: 取消全部请求并停止工作线程, 下次 getInstance 重新创建 */
	public void destroy() {
		synchronized (NetworkManager.class) {
			// The singleton is cleared only if it is still this instance, so destroying an old
			// manager does not drop a newer one.
			if (instance == this) {
				instance = null;
			}
		}
		synchronized (this) {
			for (NetworkTask task : allTasks()) {
				cancel(task);
			}
		}
		// shutdown lets takeNext runs that were already submitted finish. Those runs find the
		// waiting list empty, because the cancel loop above removed every waiting task.
		workers.shutdown();
	}

	@Override
	public synchronized void onTaskComplete(NetworkTask task) {
		// Called from a worker thread once a task ends without being cancelled.
		running.remove(task);
	}

	@Override
	public synchronized void onTaskCancel(NetworkTask task) {
		running.remove(task);
	}

	private ArrayList<NetworkTask> allTasks() {
		// Running tasks come first, then waiting ones in queue order.
		ArrayList<NetworkTask> all = new ArrayList<NetworkTask>(running);
		all.addAll(waiting);
		return all;
	}

	private void cancel(NetworkTask task) {
		task.cancel();
		// A running task stays in running until its own run reports back through onTaskCancel.
		waiting.remove(task);
	}
}
