/*
 * Drives Request and NetworkManager against a local HttpServer that holds each request until the
 * test opens its path, so the test decides which requests are in flight and when each one
 * finishes. Callbacks go to a main-looper Handler and are recorded in events as tagged strings,
 * and paths are recorded in arrived in the order they come in. Tests poll while idling the
 * Robolectric main looper, then compare the recorded orders. tearDown opens every path before
 * stopping, so no handler thread stays blocked.
 */
package com.velvidex.travel.net;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.utils.HandlerCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order of the callbacks a screen gets, and the queue's cancel and insert rules. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

	/** Records the callbacks as "name:event". */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** Paths in the order they reach the holding server; each waits there until opened ("*" opens all). */
	private final List<String> arrived = Collections.synchronizedList(new ArrayList<String>());
	private final Set<String> opened = new HashSet<String>();
	private HttpServer holding;
	/**
	 * A cached pool gives each held exchange its own thread, so one waiting request does not keep
	 * later ones from arriving.
	 */
	private final ExecutorService holders = Executors.newCachedThreadPool();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		StandInServer.start().state.reset();
		// Each callback writes p.ext, the tag set in add, so events from interleaved requests can
		// be told apart; a success also appends the response's bstatus code, which the holding
		// server always sends as 1.
		handler = new Handler(Looper.getMainLooper(), new HandlerCallbacks.ActivityCallback(new NetworkListener() {
			public void onNetStart(NetworkParam p) { events.add(p.ext + ":start"); }
			public void onNetEnd(NetworkParam p) { events.add(p.ext + ":end"); }
			public void onNetError(NetworkParam p, int code) { events.add(p.ext + ":error"); }
			public void onNetCancel() { events.add("cancel"); }
			public void onMsgSearchComplete(NetworkParam p) { events.add(p.ext + ":success" + p.response.bstatus.code); }
		}));
		holding = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		holding.setExecutor(holders);
		holding.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			arrived.add(path);
			synchronized (opened) {
				// The loop checks again after every wakeup, because notifyAll wakes every waiting
				// handler and only those whose path, or "*", has been added may go on.
				while (!opened.contains(path) && !opened.contains("*")) {
					try {
						opened.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			byte[] body = "{\"bstatus\":{\"code\":1,\"desc\":\"\"}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		});
		holding.start();
	}

	@After
	public void tearDown() {
		// Opening "*" releases any handler still waiting, so its thread can end before the server
		// and pool shut down.
		open("*");
		holding.stop(0);
		holders.shutdown();
	}

	private void open(String... paths) {
		synchronized (opened) {
			opened.addAll(Arrays.asList(paths));
			opened.notifyAll();
		}
	}

	/** A request to the holding server, tagged name. */
	private NetworkParam add(String name, EmptyParam bp, ServiceMap key, Request.RequestFeature... features) {
		NetworkParam p = Request.getRequest(bp, key, features);
		// Setting hostPath after getRequest sends the request to the holding server as /name,
		// which is the path arrived records.
		p.hostPath = "http://127.0.0.1:" + holding.getAddress().getPort() + "/" + name;
		p.ext = name;
		Request.startRequest(p, handler);
		return p;
	}

	private void waitFor(List<String> list, String entry) throws InterruptedException {
		// Polls for up to about 5 seconds (500 × 10 ms) and returns silently on timeout, so the
		// assertion that follows is the one that fails.
		for (int i = 0; i < 500 && !list.contains(entry); i++) {
			Thread.sleep(10);
		}
	}

	private void waitFor(List<?> list, int size) throws InterruptedException {
		for (int i = 0; i < 500 && list.size() < size; i++) {
			Thread.sleep(10);
			// Idling runs the handler messages posted so far; events only grows when the main
			// looper runs, so without this the size wait would time out.
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void successGivesStartEndCompleteAndFailureStartError() throws Exception {
		Request.startRequest(new EmptyParam(), "ok", ServiceMap.MAIN_DESTINATION, handler, "destination.json");
		waitFor(events, 3);
		assertEquals(Arrays.asList("ok:start", "ok:end", "ok:success1"), events);

		events.clear();
		// A socket that is bound and then closed leaves a local port with no listener, so the
		// connection is refused and the request ends in onNetError.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		NetworkParam p = Request.getRequest(new EmptyParam(), ServiceMap.MAIN_DESTINATION, null);
		p.hostPath = "http://127.0.0.1:" + closed.getLocalPort() + "/destination.json";
		closed.close();
		p.ext = "down";
		Request.startRequest(p, handler);
		waitFor(events, 2);
		assertEquals(Arrays.asList("down:start", "down:error"), events);
	}

	@Test
	public void cancelSameKeyAndSameRequestAndHandler() throws Exception {
		EmptyParam shared = new EmptyParam();
		add("a", shared, ServiceMap.MAIN_HOME, Request.RequestFeature.ADD_ONORDER);
		add("b", new EmptyParam(), ServiceMap.MAIN_HOME, Request.RequestFeature.ADD_CANCELPRE);	// cancels a
		add("c", new EmptyParam(), ServiceMap.MAIN_DESTINATION, Request.RequestFeature.ADD_CANCELSAMET);	// other key: b stays
		waitFor(arrived, "/c");
		add("d", shared, ServiceMap.MAIN_DESTINATION, Request.RequestFeature.ADD_CANCELSAMET);	// other param object: c stays
		add("e", shared, ServiceMap.MAIN_DESTINATION, Request.RequestFeature.ADD_CANCELSAMET);	// same key and param: cancels d
		open("/a", "/b", "/c", "/d", "/e");
		// 11 = five starts plus an end and a success for each of the three requests not cancelled
		// (b, c, e); the cancelled a and d add nothing more.
		waitFor(events, 11);
		assertEquals(Arrays.asList("a:start", "b:start", "c:start", "d:start", "e:start"), events.subList(0, 5));
		List<String> finished = new ArrayList<String>(events.subList(5, events.size()));
		// Requests finish on worker threads in any order, so only the set of finish events is
		// compared.
		Collections.sort(finished);
		assertEquals(Arrays.asList("b:end", "b:success1", "c:end", "c:success1", "e:end", "e:success1"), finished);

		// a blocking request cancelled with its screen's handler reports CANCEL (its progress dialog closes)
		events.clear();
		add("f", new EmptyParam(), ServiceMap.MAIN_HOME, Request.RequestFeature.BLOCK);
		waitFor(arrived, "/f");
		NetworkManager.getInstance().cancelTaskByHandler(handler);
		open("/f");
		// The sleep gives f's released response time to come back, so a late end or success would
		// reach events before the check.
		Thread.sleep(100);
		waitFor(events, 2);
		assertEquals(Arrays.asList("f:start", "cancel"), events);
	}

	@Test
	public void headInsertRunsBeforeQueuedAndUrlCancelDropsWaiting() throws Exception {
		add("busy1", new EmptyParam(), ServiceMap.MAIN_HOME, Request.RequestFeature.ADD_ONORDER);
		add("busy2", new EmptyParam(), ServiceMap.MAIN_HOME, Request.RequestFeature.ADD_ONORDER);
		add("busy3", new EmptyParam(), ServiceMap.MAIN_HOME, Request.RequestFeature.ADD_ONORDER);
		// Like sorted(arrived, 3), this takes three requests to run at once, so tail, dropped and
		// head stay queued.
		waitFor(arrived, 3);	// every worker is busy now
		add("tail", new EmptyParam(), ServiceMap.MAIN_HOME, Request.RequestFeature.ADD_ONORDER);
		NetworkParam dropped = add("dropped", new EmptyParam(), ServiceMap.MAIN_HOME, Request.RequestFeature.ADD_ONORDER);
		add("head", new EmptyParam(), ServiceMap.MAIN_HOME, Request.RequestFeature.ADD_INSERT2HEAD);
		// Cancelling by URL removes dropped while it still waits in the queue; it never arrives,
		// so arrived ends with five paths.
		NetworkManager.getInstance().cancelTaskByUrl(dropped.hostPath);
		// Opening one busy path at a time frees a single worker, so one queued request starts;
		// each waitFor on arrived sees that arrival before the next path opens.
		open("/busy1");
		waitFor(arrived, 4);
		open("/busy2");
		waitFor(arrived, 5);
		open("*");
		// 16 = six starts (busy1–3, tail, dropped, head) plus an end and a success for each of the
		// five requests that ran.
		waitFor(events, 6 + 2 * 5);
		assertEquals(Arrays.asList("/busy1", "/busy2", "/busy3", "/head", "/tail"), sorted(arrived, 3));
	}

	/** The first ones arrived together (in any order); the later ones one by one, in order. */
	private static List<String> sorted(List<String> arrived, int concurrent) {
		// Example: [/busy2, /busy1, /busy3, /head, /tail] becomes [/busy1, /busy2, /busy3, /head,
		// /tail]; only the first concurrent entries are sorted.
		List<String> first = new ArrayList<String>(arrived.subList(0, concurrent));
		Collections.sort(first);
		first.addAll(arrived.subList(concurrent, arrived.size()));
		return first;
	}
}
