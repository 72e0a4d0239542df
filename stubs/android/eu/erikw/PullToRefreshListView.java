// Stand-in for erikwt's PullToRefreshListView: a ListView where pulling down from the top calls the refresh listener.
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private boolean lockScrollWhileRefreshing, refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * The argument is ignored in this stub, which has no pull header; erikw's list shows or hides
	 * a last-updated line in that header.
	 */
	public void setShowLastUpdatedText(boolean showLastUpdatedText) {
	}

	public void setLockScrollWhileRefreshing(boolean lockScrollWhileRefreshing) {
		this.lockScrollWhileRefreshing = lockScrollWhileRefreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing && lockScrollWhileRefreshing)
			return true;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
			downY = atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A pull of 60dp or more from the top of the list starts a refresh.
			if (downY >= 0 && event.getY() - downY >= 60 * getResources().getDisplayMetrics().density && !refreshing
					&& onRefreshListener != null) {
				refreshing = true;
				onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
