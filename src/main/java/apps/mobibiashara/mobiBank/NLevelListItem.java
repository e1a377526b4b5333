/*
 * List item contract: parent item, own view, an expanded flag and a toggle.
 */
package apps.mobibiashara.mobiBank;

import android.view.View;

public interface NLevelListItem {

	public abstract NLevelListItem getParent();

	public abstract View getView();

	public abstract boolean isExpanded();

	public abstract void toggle();

}
