// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a container around one content view. Pulling
// down at the top fires onRefresh, pulling up at the bottom (or scrolling a RecyclerView to its end) fires
// onLoadMore; the layout stays busy until finishRefresh / finishLoadMore. A ClassicsFooter child is shown while loading.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The content does not follow the finger and no header is drawn: a pull counts only when the
 * finger lifts more than 60 dp from where it went down, where the library moves the content and
 * shows a header while dragging.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshLoadMoreListener listener;
    private RefreshState state = RefreshState.None;
    private View content;
    private ClassicsFooter footer;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsFooter) {
                footer = (ClassicsFooter) child;
                ((LayoutParams) footer.getLayoutParams()).gravity = Gravity.BOTTOM;
                footer.setVisibility(GONE);
            } else if (content == null) {
                content = child;
            }
        }
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) autoLoadMore();
                }
            });
        }
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        if (!enabled && footer != null && state != RefreshState.Loading) footer.setVisibility(GONE);
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /** What a pull down ends in: fires onRefresh unless disabled or already busy. */
    public boolean autoRefresh() {
        // The listener runs synchronously inside this call, where the library first animates its
        // header open.
        if (!enableRefresh || state != RefreshState.None) return false;
        state = RefreshState.Refreshing;
        if (listener != null) listener.onRefresh(this);
        return true;
    }

    /** What a pull up at the end ends in: fires onLoadMore unless disabled or already busy. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || state != RefreshState.None) return false;
        state = RefreshState.Loading;
        if (footer != null) footer.onLoading();
        if (listener != null) listener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The state goes back to None at once, where the library first plays its header's finish
        // animation.
        if (state == RefreshState.Refreshing) state = RefreshState.None;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            state = RefreshState.None;
            if (footer != null) footer.onFinish();
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /** 1 for a pull down that may refresh, -1 for a pull up that may load more, 0 otherwise. */
    private int pull(float dy, float min) {
        if (state != RefreshState.None || Math.abs(dy) < min) return 0;
        if (dy > 0 && enableRefresh && (content == null || !content.canScrollVertically(-1))) return 1;
        if (dy < 0 && enableLoadMore && (content == null || !content.canScrollVertically(1))) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = pull(ev.getY() - downY, touchSlop) != 0;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_UP:
                int pull = pull(ev.getY() - downY, triggerDistance);
                dragging = false;
                if (pull > 0) autoRefresh();
                else if (pull < 0) autoLoadMore();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
