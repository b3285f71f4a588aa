/*
 * Callback for scroll position changes from a CustomScrollViewListener.
 */
package com.lanvitia;

public interface ScrollViewListener {

	void onScrollChanged(CustomScrollViewListener scrollView,
			int x, int y, int oldx, int oldy);

}
