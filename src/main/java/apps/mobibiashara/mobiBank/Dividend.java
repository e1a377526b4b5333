/*
 * Fragment that shows two dividend buttons and opens the schedule or payment screen. Both buttons
 * share the fragment as their click listener. onClick picks the screen by view id and uses the
 * hosting activity as the Intent's context.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Dividend extends Fragment implements View.OnClickListener{

	Intent in;
	Button btn_schdule,btn_payment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View dividend = inflater.inflate(R.layout.dividends, container, false);
		
		btn_schdule = (Button)dividend.findViewById(R.id.btn_dividend_schdule);
		btn_payment = (Button)dividend.findViewById(R.id.btn_dividend_payment);
		
		btn_schdule.setOnClickListener(this);
		btn_payment.setOnClickListener(this);
		
		return dividend;
	}

	@Override
	public void onClick(View v) {
		// Each case matches one of the two ids given this listener in onCreateView.
		switch(v.getId()){
		case R.id.btn_dividend_schdule:
			in = new Intent(getActivity(),DividendSchdule.class);
			startActivity(in);
			break;
			
		case R.id.btn_dividend_payment:
			in = new Intent(getActivity(),DividendPayment.class);
			startActivity(in);
			break;
		}
		
	}

	
}
