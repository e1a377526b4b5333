/*
 * Shows the shares menu as a fragment. The view is inflated from the shares layout, and each of
 * five buttons is wired to this fragment as its one click listener. onClick then picks the
 * activity to start from the clicked view's id.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Shares extends Fragment implements View.OnClickListener{
	Button btn_purchase,btn_transfer,btn_withdrawal,btn_current_capital,btn_fee_payment;
	Intent in;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// attachToRoot is false because the fragment's host attaches the returned view itself.
		View view = inflater.inflate(R.layout.shares, container, false);

		btn_purchase = (Button)view.findViewById(R.id.btn_share_purchase);
		btn_transfer = (Button)view.findViewById(R.id.btn_share_transfer);
		btn_withdrawal = (Button)view.findViewById(R.id.btn_share_withdrawal);
		btn_current_capital = (Button)view.findViewById(R.id.btn_share_current_capital);
		btn_fee_payment = (Button)view.findViewById(R.id.btn_share_fee_payment);

		// All five buttons share this fragment as listener, so onClick must tell them apart by
		// view id alone.
		btn_purchase.setOnClickListener(this);
		btn_transfer.setOnClickListener(this);
		btn_withdrawal.setOnClickListener(this);
		btn_current_capital.setOnClickListener(this);
		btn_fee_payment.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// An id with no matching case does nothing. Each case reuses the field in, and the
		// fragment is not finished, so Back returns to this menu.
		switch(v.getId())
		{
		case R.id.btn_share_purchase:
			in = new Intent(getActivity(),SharePurchase.class);
			startActivity(in);
			break;
			
		case R.id.btn_share_transfer:
			in = new Intent(getActivity(),ShareTransfer.class);
			startActivity(in);
			break;
			
		case R.id.btn_share_withdrawal:
			in = new Intent(getActivity(),ShareWithdrawal.class);
			startActivity(in);
			break;
			
		case R.id.btn_share_current_capital:
			in = new Intent(getActivity(),ShareCurrentCapital.class);
			startActivity(in);
			break;
			
		case R.id.btn_share_fee_payment:
			in = new Intent(getActivity(),ShareFeePayment.class);
			startActivity(in);
			break;
		}
	}

}
