/*
 * Tracks one pull gesture and two request flags. onTouchEvent measures how far the finger has
 * moved since it went down and rewrites the header text. On release past the threshold it sets
 * refreshing and calls onRefresh. The footer click and the idle-scroll check both go through
 * startLoadMore, which sets loading. Each request is refused while the other runs, so at most one
 * is outstanding until stopRefresh or stopLoadMore clears its flag.
 */
package com.melranex.melranex.ui.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header (always row 0) and a load-more footer. Pulling the
 * header down and letting go calls onRefresh; tapping the footer, or with auto-load on a scroll
 * that comes to rest with the last row in view, calls onLoadMore (a list that fits on the screen
 * can't be scrolled, so it asks for nothing on its own). stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Raw screen pixels of downward drag past which letting go refreshes; the value is not scaled
     * by density.
     */
    private static final int PULL_DISTANCE = 60;

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime;
    /**
     * -1 means no gesture is being tracked; it is set on down and reset when the gesture ends.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = label(context);
        footer = label(context);
        // The header is added in the constructor as a non-selectable row, so it stays position 0.
        // getFirstVisiblePosition() == 0 therefore means the header row is in view.
        addHeaderView(header, null, false);
        footer.setText("查看更多");
        footer.setOnClickListener(v -> startLoadMore());
        // The list listens to its own scrolls; replacing this listener stops auto-load.
        setOnScrollListener(this);
        showHeader(false);
    }

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        // The guard keeps the footer from being added twice or removed when it is absent.
        if (enable == pullLoadEnable) {
            return;
        }
        pullLoadEnable = enable;
        if (enable) {
            addFooterView(footer, null, false);
        } else {
            removeFooterView(footer);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader(false);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void showHeader(boolean pulled) {
        if (refreshing) {
            header.setText("正在刷新...");
        } else if (pulled) {
            header.setText("松开刷新数据");
        } else {
            header.setText(refreshTime == null ? "下拉刷新" : "下拉刷新  上次更新：" + refreshTime);
        }
        // Visibility follows pullRefreshEnable only when the header is redrawn here, so changing
        // that flag shows on the next header update.
        header.setVisibility(pullRefreshEnable ? View.VISIBLE : View.GONE);
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && !refreshing && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If this view never saw the down event, the first move becomes the start point.
                if (downY < 0) {
                    downY = ev.getRawY();
                }
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    showHeader(ev.getRawY() - downY > PULL_DISTANCE);
                }
                break;
            // Every other action, up and cancel included, ends the gesture. Down at raw y 300 and
            // up at 380 is 80 > 60, so with the header row in view and no request running,
            // onRefresh is called.
            default:
                boolean pulled = downY >= 0 && ev.getRawY() - downY > PULL_DISTANCE;
                // Reset before the refresh check, so the next gesture starts fresh even when no
                // refresh happens.
                downY = -1;
                if (pullRefreshEnable && pulled && !refreshing && !loading && getFirstVisiblePosition() == 0 && listener != null) {
                    refreshing = true;
                    showHeader(false);
                    listener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // onScroll also runs on every layout pass, so only a scroll coming to rest loads more.
        if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && canScrollVertically(-1)
                && getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1) {
            // This is reached once the list has left its top and the last data row is visible.
            // With a header, 20 data rows and a footer, getCount() is 22, and the bound is 22 - 1
            // - 1 = 20, the last data row's position.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
