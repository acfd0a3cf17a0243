/*
 * Callback contract through which a NetworkTask reports completion or cancellation.
 */
package com.velvidex.travel.net;

public interface TaskListener {
	public void onTaskComplete(NetworkTask task);
	public void onTaskCancel(NetworkTask task);
}
