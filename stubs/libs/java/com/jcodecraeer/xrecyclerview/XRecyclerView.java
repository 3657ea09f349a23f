// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView, a RecyclerView with pull-to-refresh and
// load-more (not served here). It adds no header or footer rows, so adapter positions stay plain,
// and it shows no refresh or loading indicator. onLoadMore runs when a scroll stops with the last
// item shown, onRefresh when the list is pulled down at its top by more than PULL_DISTANCE_DP. Each
// runs again only after the call that ends it: loadMoreComplete/loadMoreFailure, refreshComplete.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    private static final int PULL_DISTANCE_DP = 60;

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private float pullStartY;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void refreshComplete() {
        isRefreshing = false;
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
    }

    // A failed load ends like a completed one, so the next scroll to the end tries again.
    public void loadMoreFailure() {
        isLoadingMore = false;
    }

    // No "no more" state is kept here (our code never sets one), so there is nothing to clear.
    public void resetNoMore() {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadingMoreEnabled || mLoadingListener == null
                || isLoadingMore || isRefreshing)
            return;
        int count = getLayoutManager().getItemCount();
        if (count > 0 && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == count - 1) {
            // Set before the call: onLoadMore may end the load at once with loadMoreComplete.
            isLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from where the list reached its top.
                if (canScrollVertically(-1))
                    pullStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnabled && mLoadingListener != null && !isRefreshing && !canScrollVertically(-1)
                        && ev.getY() - pullStartY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    isRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
