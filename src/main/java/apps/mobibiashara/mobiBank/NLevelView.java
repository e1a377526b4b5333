/*
 * Callback that builds the View shown for a given NLevelItem.
 */
package apps.mobibiashara.mobiBank;

import android.view.View;

public interface NLevelView {
	View getView(NLevelItem item);
}
