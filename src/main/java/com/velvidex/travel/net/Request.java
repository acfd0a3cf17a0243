/*
 * Builds a NetworkParam from a BaseParam and a ServiceMap, applies the requested features, sets
 * the progress text and target URL, and queues it with a Handler on the NetworkManager singleton.
 * The convenience overloads funnel into the seven-argument startRequest, which calls getRequest
 * and then the two-argument startRequest. The upload, HTML and third-party variants differ only in
 * URL prefix, request method and whether ext is set. No mutable state is shared; the NO_MESSAGE
 * sentinel means "keep the default progress text".
 */
package com.velvidex.travel.net;

import android.graphics.Bitmap;
import android.os.Handler;

import com.velvidex.travel.param.BaseParam;
import com.velvidex.travel.utils.Enums;
import com.velvidex.travel.utils.MyConvert;

import java.io.File;
import java.io.Serializable;

/**
 * 创见请求对象
 */
public final class Request {
	
	/**
	 * 把请求加入任务队列最后
	 */
	public static final int NET_ADD_ONORDER = 0;
	/**
	 * 把请求加入任务队列头部
	 */
	public static final int NET_ADD_INSERT2HEAD = 1;
	/**
	 * 先把就的同功能的请求取消掉
	 */
	public static final int NET_ADD_CANCELPRE = 2;
	/**
	 * 先把就的同功能、同参数的请求取消掉
	 */
	public static final int NET_ADD_CANCELSAMET = 3;
	
	/**
	 * Used by getRequest when the caller passes no features, giving a cancelable request with
	 * addType 3.
	 */
	public static final RequestFeature[] DEFAULT_FEATURE = new Request.RequestFeature[]{RequestFeature.CANCELABLE, RequestFeature.ADD_CANCELSAMET};
	
	/**
	 * Only static members are used, so no instances are created.
	 */
	private Request() {
		
	}

	/**
	 * 新建一条请求，并添加到任务队列，具体解析在具体的Activity中进行
	 * @param bp
	 * @param serviceName
	 * @param activityHandler
	 * @param feature
	 */
	public static void startRequest(BaseParam bp, ServiceMap serviceName, Handler activityHandler, String wholeUrl, RequestFeature... feature) {
		// Passing null ext selects the ext overload, which then supplies NO_MESSAGE so the default
		// progress text stays.
		startRequest(bp , null, serviceName, activityHandler, wholeUrl, feature);
	}
	
	/**
	 * 新建一条请求，并添加到任务队列，具体解析在具体的Activity中进行
	 * @param bp
	 * @param serviceName
	 * @param activityHandler
	 * @param feature
	 */
	public static void startRequest(BaseParam bp, ServiceMap serviceName, Handler activityHandler, String progressMessage, String wholeUrl, RequestFeature... feature) {
		startRequest(bp , null, serviceName, activityHandler, progressMessage, wholeUrl, feature);
	}
	
	/**
	 * Compared with equals, so only this exact text keeps the default; a null progressMessage is
	 * not equal and replaces the default with null.
	 */
	private static final String NO_MESSAGE = "NO_MESSAGE_1234";
	/**
	 * 新建一条请求，并添加到任务队列，具体解析在具体的Activity中进行
	 * @param bp
	 * @param serviceName
	 * @param activityHandler
	 * @param feature
	 */
	public static void startRequest(BaseParam bp, Serializable ext, ServiceMap serviceName, Handler activityHandler, String wholeUrl, RequestFeature... feature) {
		startRequest(bp , ext, serviceName, activityHandler, NO_MESSAGE, wholeUrl, feature);
	}
	
	/**
	 * 新建一条请求，并添加到任务队列，具体解析在具体的Activity中进行
	 * @param bp
	 * @param serviceName
	 * @param activityHandler
	 * @param feature
	 */
	public static void startRequest(BaseParam bp, Serializable ext, ServiceMap serviceName, Handler activityHandler, String progressMessage, String wholeUrl, RequestFeature... feature) {
		NetworkParam nP = getRequest(bp, serviceName, feature);
		// getRequest has already set the loading text, so it is overwritten only when the caller
		// supplied its own.
		if(!NO_MESSAGE.equals(progressMessage)) {
			nP.progressMessage = progressMessage;
		}
		// wholeUrl is relative to the annual-leave base path, e.g. "list" becomes that base
		// followed by "list".
		nP.hostPath = "http://www.travel.example/annualleave/" + wholeUrl;
		nP.ext = ext;
		startRequest(nP, activityHandler);
	}
	
	/**
	 * 新建一条请求，并添加到任务队列，具体解析在具体的Activity中进行
	 * @param bp
	 * @param serviceName
	 * @param activityHandler
	 * @param feature
	 */
	public static void startUpload(BaseParam bp, ServiceMap serviceName, Handler activityHandler, 
			String progressMessage, String wholeUrl, Bitmap bitmap, File pathFile,RequestFeature... feature) {
		// Passing the bitmap makes getRequest write it to pathFile and switch the progress text to
		// the uploading message.
		NetworkParam nP = getRequest(bp, serviceName, bitmap, pathFile,feature);
		// Forces method 0 regardless of what the NetworkParam constructor set.
		nP.requestMethod = 0;
		if(!NO_MESSAGE.equals(progressMessage)) {
			nP.progressMessage = progressMessage;
		}
		nP.hostPath = "http://www.travel.example/annualleave/" + wholeUrl;
		nP.ext = null;
		startRequest(nP, activityHandler);
	}
	
	/**
	 * 新建一条请求，并添加到任务队列，具体解析在具体的Activity中进行
	 * @param bp
	 * @param serviceName
	 * @param activityHandler
	 * @param feature
	 */
	public static void startHtmlRequest(BaseParam bp, ServiceMap serviceName,
			int requestMethod, Handler activityHandler,
			String progressMessage, String wholeUrl, Serializable ext, RequestFeature... feature) {
		NetworkParam nP = getRequest(bp, serviceName, feature);
		// Unlike the other builders, the caller chooses the request method here.
		nP.requestMethod = requestMethod;
		if(!NO_MESSAGE.equals(progressMessage)) {
			nP.progressMessage = progressMessage;
		}
		nP.hostPath = "http://www.travel.example/promotion/api_1_0_0/" + wholeUrl;
		nP.ext = ext;
		startRequest(nP, activityHandler);
	}
	
	/**
	 * 新建一条请求，并添加到任务队列，具体解析在具体的Activity中进行
	 * @param bp
	 * @param serviceName
	 * @param activityHandler
	 * @param feature
	 */
	public static void startThirdPartyRequest(BaseParam bp, ServiceMap serviceName, Handler activityHandler,
			String progressMessage, String wholeUrl, RequestFeature... feature) {
		NetworkParam nP = getRequest(bp, serviceName, feature);
		// hostPath takes wholeUrl unchanged with no prefix, and ext is left as the constructor set
		// it.
		nP.requestMethod = 1;
		if(!NO_MESSAGE.equals(progressMessage)) {
			nP.progressMessage = progressMessage;
		}
		nP.hostPath = wholeUrl;
		startRequest(nP, activityHandler);
	}
	
	
	/**
	 * 把请求添加进任务队列
	 * 
	 * @param networkParam
	 */
	public static void startRequest(NetworkParam networkParam, Handler activityHandler) {
		// Every builder ends here; the handler is what later receives the outcome of the queued
		// task.
		NetworkManager.getInstance().addTask(networkParam, activityHandler);
	}
	
	/**
	 * 获取一条请求
	 * @param bp
	 * @param serviceName
	 * @param feature
	 * @return
	 */
	public static NetworkParam getRequest(BaseParam bp, ServiceMap serviceName, RequestFeature[] feature) {
		// With no bitmap, getRequest creates no upload file.
		return getRequest(bp, serviceName, null, null, feature);
	}
	
	/**
	 * 获取一条请求
	 * @param bp
	 * @param serviceName
	 * @param feature
	 * @return
	 */
	public static NetworkParam getRequest(BaseParam bp, ServiceMap serviceName, Bitmap bitmap,
			File pathFile, RequestFeature[] feature) {
		NetworkParam nP = new NetworkParam(bp, serviceName);
		// A non-empty array replaces the defaults entirely, so CANCELABLE is set only if listed.
		// If several ADD_ features appear, the last wins: {BLOCK, ADD_INSERT2HEAD, ADD_ONORDER}
		// gives block true and addType 0.
		if(feature == null || feature.length == 0) {
			feature = DEFAULT_FEATURE;
		}
		for(RequestFeature f : feature) {
			switch(f) {
			case CANCELABLE:
				nP.setCancelAble(true);
				break;
			case BLOCK:
				nP.setBlock(true);
				break;
			case ADD_ONORDER:
			case ADD_INSERT2HEAD:
			case ADD_CANCELPRE:
			case ADD_CANCELSAMET:
				nP.addType = f.getCode();
				break;
			}
		}
		// 目前没有服务需要额外设置
		switch(serviceName) {
		default:
			break;
		}
		nP.progressMessage = "正在加载中……";
		// The bitmap is written to pathFile through MyConvert, and the result becomes the upload
		// file.
		if(bitmap != null) {
			nP.progressMessage = "正在上传中……";
			nP.uploadFile = MyConvert.getBitmapToFile(bitmap, pathFile);
		}
		return nP;
	}
	
	/*
	 * 新建一条请求的必要条件
	 */

	public static enum RequestFeature implements Enums.ITypeCode{
		/**
		 * 该请求将阻塞
		 */
		BLOCK,
		/**
		 * 该请求可取消
		 */
		CANCELABLE,
		/**
		 * 把请求加入任务队列最后
		 */
		ADD_ONORDER {
			@Override
			public int getCode() {
				return 0;
			}
		},
		/**
		 * 把请求加入任务队列头部
		 */
		ADD_INSERT2HEAD {
			@Override
			public int getCode() {
				return 1;
			}
		},
		/**
		 * 先把就的同功能的请求取消掉
		 */
		ADD_CANCELPRE {
			@Override
			public int getCode() {
				return 2;
			}
		},
		/**
		 * 先把就的同功能、同参数的请求取消掉
		 */
		ADD_CANCELSAMET {
			@Override
			public int getCode() {
				return 3;
			}
		};

		/**
		 * BLOCK and CANCELABLE keep -1 because they carry no queue position; getRequest reads
		 * codes only from the four ADD_ constants, whose overrides 0 to 3 match the NET_ADD_
		 * values.
		 */
		@Override
		public int getCode() {
			return -1;
		}
		
	}
}
