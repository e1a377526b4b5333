/*
 * Shows a fixed blank layout and has no behaviour of its own.
 */
package apps.mobibiashara.mobiBank;

import android.app.Activity;
import android.os.Bundle;

public class BlankTab extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.blank_tab);
		super.onCreate(savedInstanceState);
	}
}
