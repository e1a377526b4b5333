package apps.mobibiashara.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose first header row, pulled down past its height and released, calls
 * OnRefreshListener.onRefresh() and shows "Loading..." until onRefreshComplete().
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	private PullToRefreshHeader header;
	private OnRefreshListener listener;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		header = new PullToRefreshHeader(this);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullToRefreshHeader(this);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		header = new PullToRefreshHeader(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the header to rest after a refresh.
	 */
	public void onRefreshComplete() {
		header.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header.onTouchEvent(ev) && listener != null) {
			listener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
