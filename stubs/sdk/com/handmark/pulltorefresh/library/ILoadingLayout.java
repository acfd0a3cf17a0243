/*
 * Stand-in for the pull-to-refresh library's label interface (com.handmark.pulltorefresh.library.ILoadingLayout),
 * outside code that no registry serves, here so the app's own code runs; not the real library.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
