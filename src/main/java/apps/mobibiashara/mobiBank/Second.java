/*
 * Activity that shows the second layout and looks up its name text view without setting anything
 * on it.
 */
package apps.mobibiashara.mobiBank;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Second extends Activity {
	
	TextView txt_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.second);
		super.onCreate(savedInstanceState);
		
		txt_name =  (TextView)findViewById(R.id.txt_name);
	}

}
