package com.jalvilin.loadmore;

/**
 * Called by PageListView when the end of the list is reached.
 */
public interface OnLoadNextListener {
    void onLoadNext();
}
