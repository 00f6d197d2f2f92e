/*
 * Stand-in for the widget library's PullRefreshLayout (no registry serves it): a container whose
 * content, pulled down from its top, asks its listener to refresh.
 */
package cn.wandersnail.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {
    private static final float PULL_DISTANCE_DP = 64;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean contentAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = contentAtTop() ? ev.getY() : -1;
        return downY >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
            downY = -1;
            if (pulled >= PULL_DISTANCE_DP && !refreshing && listener != null) {
                refreshing = true;
                listener.onRefresh();
            }
        }
        return true;
    }
}
