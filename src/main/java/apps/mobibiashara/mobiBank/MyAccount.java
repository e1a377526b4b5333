/*
 * Fragment offering two buttons: one starts MyAccount1 and the other starts BankTransfer, each
 * through the hosting activity.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class MyAccount extends Fragment {
	
	Button btn_myacc,btn_transfer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment manager, which adds the returned view to
		// container itself.
		View myAcc = inflater.inflate(R.layout.my_account, container, false);
		
		btn_myacc = (Button) myAcc.findViewById(R.id.btn_my_account);
		btn_transfer = (Button) myAcc.findViewById(R.id.btn_transfer);
		
		btn_myacc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// getActivity is read at click time, after the fragment is attached to its host.
				Intent in = new Intent(getActivity(),MyAccount1.class);
				startActivity(in);
			}
		});
		
		btn_transfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),BankTransfer.class);
				startActivity(in);
			}
		});
		
		
		return myAcc;
		
	}
}
