// Stand-in for the handmark pull-to-refresh library: a layout holding a refreshable view; pulling it down from its top calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	/** Children given in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			downY = refreshableView.getScrollY() == 0 ? event.getY() : -1; // only a pull from the top counts
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0
				&& event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A pull of 60dp or more from the top starts a refresh.
		if (action == MotionEvent.ACTION_UP && downY >= 0 && event.getY() - downY >= 60 * getResources().getDisplayMetrics().density
				&& !refreshing && onRefreshListener != null) {
			refreshing = true;
			onRefreshListener.onRefresh(this);
		}
		boolean pulling = downY >= 0;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			downY = -1;
		return pulling;
	}
}
