package apps.mobibiashara.pulltorefresh;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apps.mobibiashara.mobiBank.R;

/**
 * The pull header both pull-to-refresh lists share: added as the list's first (not clickable)
 * header view, it follows a downward drag that starts with the list at its top.
 */
class PullToRefreshHeader {

	private static final int REST = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private ListView list;
	private View view;
	private TextView text;
	private int state = REST;
	private boolean tracking = false;
	private float startY;
	private int height;
	private int restPaddingTop;

	PullToRefreshHeader(ListView list) {
		this.list = list;
		view = LayoutInflater.from(list.getContext()).inflate(R.layout.pull_to_refresh_header, list, false);
		text = (TextView) view.findViewById(R.id.pull_to_refresh_text);
		restPaddingTop = view.getPaddingTop();
		list.addHeaderView(view, null, false);
	}

	/**
	 * Follows one touch event. Returns true only on the release that ends a drag past the header's
	 * height; the header then shows it is refreshing until reset.
	 */
	boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = state != REFRESHING && list.getFirstVisiblePosition() == 0 && view.getTop() >= 0;
			startY = ev.getY();
			height = view.getHeight();
			break;

		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				float dy = ev.getY() - startY;
				state = dy > height ? RELEASE : PULL;
				text.setText(state == RELEASE ? "Release to refresh" : "Pull to refresh");
				setPaddingTop(restPaddingTop + (int) Math.max(dy, 0) / 2);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (tracking && state == RELEASE) {
				tracking = false;
				state = REFRESHING;
				text.setText("Loading...");
				setPaddingTop(restPaddingTop);
				return true;
			}
			// fall through: a short drag goes back to rest
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				tracking = false;
				reset();
			}
			break;
		}
		return false;
	}

	void reset() {
		state = REST;
		text.setText("Pull to refresh");
		setPaddingTop(restPaddingTop);
	}

	private void setPaddingTop(int top) {
		view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
	}
}
