/*
 * Callbacks for the start of a data fetch, its result, and whether it reached the last page.
 */
package com.image.browser.ui;

public interface FetchDataListener {
	void onFetchStart();

	void onFetchEnd(boolean success);

	void isLastPage(boolean last);
}
