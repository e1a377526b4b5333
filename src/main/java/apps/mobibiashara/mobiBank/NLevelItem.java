package apps.mobibiashara.mobiBank;

import android.view.View;

public class NLevelItem implements NLevelListItem {

	private Object wrappedObject;
	private NLevelItem parent;
	private NLevelView nLevelView;
	private boolean isExpanded = false;

	/**
	 * parent is null for a top-level row. Items start collapsed.
	 */
	public NLevelItem(Object wrappedObject, NLevelItem parent, NLevelView nLevelView) {
		this.wrappedObject = wrappedObject;
		this.parent = parent;
		this.nLevelView = nLevelView;
	}

	public Object getWrappedObject() {
		return wrappedObject;
	}

	@Override
	public NLevelItem getParent() {
		return parent;
	}

	/**
	 * Builds a new view through the NLevelView on every call.
	 */
	@Override
	public View getView() {
		return nLevelView.getView(this);
	}

	@Override
	public boolean isExpanded() {
		return isExpanded;
	}

	@Override
	public void toggle() {
		isExpanded = !isExpanded;
	}
}
