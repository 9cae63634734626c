package com.pelberel.worldcupjersey.refresh_view;

import android.widget.AbsListView;

/**
 * Asks for the next page once the list is scrolled to within visibleThreshold items of its end.
 * After a request it waits until the list holds more items, and once onLoadMore returns true it
 * asks no more.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold;
    private int currentPage;
    private int previousTotalItemCount;
    private boolean waiting = false;
    private boolean finished = false;

    public EndlessScrollListener(int visibleThreshold) {
        this(visibleThreshold, 1);
    }

    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.currentPage = startPage;
    }

    /**
     * Returns true when there is nothing more to load.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (waiting && totalItemCount > previousTotalItemCount) {
            waiting = false;
        }
        if (finished || waiting) {
            return;
        }
        if (firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            previousTotalItemCount = totalItemCount;
            waiting = true;
            currentPage++;
            finished = onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
