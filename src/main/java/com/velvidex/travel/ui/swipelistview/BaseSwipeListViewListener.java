/*
 * Gives empty bodies for every SwipeListViewListener callback, and the default for
 * onChangeSwipeMode, so a listener only writes the callbacks it uses.
 */
package com.velvidex.travel.ui.swipelistview;

/**
 * A SwipeListViewListener that does nothing; subclasses override the callbacks they need.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	/**
	 * SwipeListView.dismiss passes a one-element array here; since this body is empty, a subclass
	 * must remove the row from its data itself.
	 */
	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	/** -1 keeps the list's own swipe mode. */
	@Override
	public int onChangeSwipeMode(int position) {
		return -1;
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}
}
