/*
 * Vertical container that wraps a scrollable view and turns drags past its top or bottom into
 * pull-to-refresh gestures. Subclasses create the inner view, place the header and footer
 * LoadingLayouts in it, and report when it is at either end. onInterceptTouchEvent takes over a
 * drag that passes the touch slop in an allowed direction at that end. onTouchEvent then grows the
 * header or footer with the drag and starts a refresh on release past 60dp, and onRefreshComplete
 * collapses both. While a refresh is running, all touches go to the inner view.
 */
package com.selriza.android.library.pulltorefesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器：内含可滚动的 T，在其顶端下拉或底端上拉超过刷新高度后松手即刷新，
 * 刷新时头部（或底部）停在刷新高度，直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** 手指移动距离与拉出高度之比 */
	private static final float FRICTION = 2.0f;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final LoadingLayout mHeaderLayout, mFooterLayout;
	protected final T mRefreshableView;
	/** 未调用 setMode 的列表（如公告、资讯）既可下拉刷新也可上拉加载 */
	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	/**
	 * pulling means this view owns the current drag. pullingStart means the drag is from the top
	 * (header) rather than the bottom (footer).
	 */
	private boolean refreshing, pulling, pullingStart;
	/**
	 * Y where the drag began. It is reset to the point where pulling took over, so the header
	 * grows from height 0.
	 */
	private float startY;
	private final int touchSlop, refreshHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Release threshold and the height a refreshing header or footer holds: 60dp, for example
		// 180px at density 3.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "释放立即刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "释放加载更多", "正在加载...");
		// Called from this constructor, so fields declared in the subclass are not yet initialized
		// when it runs. mHeaderLayout and mFooterLayout already exist.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 创建内部视图，并放入 mHeaderLayout / mFooterLayout */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内部视图已在顶端 */
	protected abstract boolean isReadyForPullStart();

	/** 内部视图已在底端 */
	protected abstract boolean isReadyForPullEnd();

	/** 底部拉出时让内部视图滚到底，使底部可见 */
	protected void onPullEnd() {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** 结束刷新，收起头部和底部 */
	public void onRefreshComplete() {
		// Sets both layouts to height 0 with the pull text, whichever one was refreshing.
		refreshing = false;
		mHeaderLayout.setState(0, 0);
		mFooterLayout.setState(0, 0);
	}

	/** 进入刷新状态并通知监听（fromStart：下拉刷新，否则上拉加载） */
	protected void setRefreshing(boolean fromStart) {
		// Set before any listener runs, so a listener sees isRefreshing as true and may call
		// onRefreshComplete right away.
		refreshing = true;
		(fromStart ? mHeaderLayout : mFooterLayout).setState(refreshHeight, LoadingLayout.REFRESHING);
		if (!fromStart) {
			onPullEnd();
		}
		// Both listener kinds may be set, and each is called, OnRefreshListener first.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves every touch to the inner view. A refresh in progress blocks new
		// pulls until onRefreshComplete.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - startY;
				// Rechecked on every move while not pulling, so a drag that reaches the list's top
				// partway through the gesture can still be taken over.
				if (!pulling && Math.abs(dy) > touchSlop) {
					if (dy > 0 && mode.showStart() && isReadyForPullStart()) {
						pulling = pullingStart = true;
					} else if (dy < 0 && mode.showEnd() && isReadyForPullEnd()) {
						pulling = true;
						pullingStart = false;
					}
					if (pulling) {
						// Restarting from here means the slop distance already moved does not
						// count toward the pulled height.
						startY = ev.getY();
					}
				}
				break;
			default:
				break;
		}
		// Once true, the rest of the gesture comes to onTouchEvent and the inner view receives
		// ACTION_CANCEL.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 内部视图没接住触摸（如空白处）时，在这里判断是否开始拉动
		if (!pulling && !onInterceptTouchEvent(ev)) {
			// Claiming ACTION_DOWN keeps the later moves coming here when the inner view ignored
			// the touch, so a pull can start from an empty area.
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED && !refreshing;
		}
		LoadingLayout layout = pullingStart ? mHeaderLayout : mFooterLayout;
		// Pulled height is the drag divided by FRICTION, with the sign flipped for the footer and
		// clamped at 0. Dragging 150px down from startY gives a 75px header, and dragging back
		// above startY gives 0.
		int distance = (int) Math.max(0, (pullingStart ? 1 : -1) * (ev.getY() - startY) / FRICTION);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// The text switches to the release text once the height reaches refreshHeight, for
				// example after 120px of finger travel for a 60px threshold.
				layout.setState(distance, distance >= refreshHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
				if (!pullingStart) {
					onPullEnd();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				// Only lifting the finger past the threshold refreshes. A cancel or a short
				// release collapses the layout to 0.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= refreshHeight) {
					setRefreshing(pullingStart);
				} else {
					layout.setState(0, LoadingLayout.PULL);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/** 头部/底部：提示文字和进度圈，高度由 setState 给出，超出部分被裁掉 */
	protected static class LoadingLayout extends LinearLayout {
		/**
		 * These values index texts, so the constructor must receive the pull, release and
		 * refreshing strings in that order.
		 */
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
		private final String[] texts;
		private final TextView textView;
		private final ProgressBar progressBar;
		/**
		 * Height set by setState; 0 hides the layout.
		 */
		private int visibleHeight;

		LoadingLayout(Context context, String... texts) {
			super(context);
			this.texts = texts;
			setGravity(Gravity.CENTER);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, padding, 0, padding);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progressBar.setVisibility(GONE);
			addView(progressBar);
			textView = new TextView(context);
			textView.setPadding(padding, 0, 0, 0);
			textView.setText(texts[PULL]);
			addView(textView);
		}

		void setState(int height, int state) {
			textView.setText(texts[state]);
			progressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
			// Layout is requested only when the height changes, since setState is called on every
			// move.
			if (visibleHeight != height) {
				visibleHeight = height;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Children are measured at their natural height, then the reported height is replaced
			// with visibleHeight. A larger value leaves blank space below the content.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getMeasuredWidth(), visibleHeight);
		}
	}
}
