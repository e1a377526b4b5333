/*
 * A fragment that acts as the withdrawal menu. It inflates a layout of five buttons and registers
 * itself as their one click listener. onClick maps the clicked button's id to MobileMoney,
 * WithdrawalCash, BuyAirtime, PayBills or OtherPayment. Its menu handler starts account info,
 * password change or logout without finishing anything, so back returns to the host activity.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Withdrawal extends Fragment implements View.OnClickListener {

	Button btn_mobile_money, btn_widraw_cash, btn_buy_airtime, btn_pay_bills,
			btn_other_payments;

	View view;
	/**
	 * This holds only the most recent intent. Each click or menu case overwrites it before use,
	 * and nothing reads it afterwards.
	 */
	Intent in;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; passing true would attach it here as well.
		view = inflater.inflate(R.layout.withdrawal, container, false);

		btn_mobile_money = (Button) view
				.findViewById(R.id.btn_widrawal_mobile_money);
		btn_widraw_cash = (Button) view
				.findViewById(R.id.btn_widrawal_widraw_cash);
		btn_buy_airtime = (Button) view
				.findViewById(R.id.btn_widrawal_buy_airtime);
		btn_pay_bills = (Button) view.findViewById(R.id.btn_widrawal_paybills);
		btn_other_payments = (Button) view
				.findViewById(R.id.btn_widrawal_other_payments);

		// All five buttons share this listener. onClick tells them apart by view id, so a new
		// button needs both a setOnClickListener call and a matching case.
		btn_mobile_money.setOnClickListener(this);
		btn_widraw_cash.setOnClickListener(this);
		btn_buy_airtime.setOnClickListener(this);
		btn_pay_bills.setOnClickListener(this);
		btn_other_payments.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_widrawal_mobile_money:
			in = new Intent(getActivity(), MobileMoney.class);
			// The fragment does not finish its host activity, so back from MobileMoney returns to
			// this withdrawal menu. The other cases behave the same way.
			startActivity(in);
			break;

		case R.id.btn_widrawal_widraw_cash:
			in = new Intent(getActivity(), WithdrawalCash.class);
			startActivity(in);
			break;

		case R.id.btn_widrawal_buy_airtime:
			in = new Intent(getActivity(), BuyAirtime.class);
			startActivity(in);
			break;

		case R.id.btn_widrawal_paybills:
			in = new Intent(getActivity(), PayBills.class);
			startActivity(in);
			break;

		case R.id.btn_widrawal_other_payments:
			in = new Intent(getActivity(), OtherPayment.class);
			startActivity(in);
			break;

		default:
			break;
		}

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.acc_info:
			in = new Intent(getActivity(), MemberInfo1.class);
			startActivity(in);
			break;
		case R.id.change_pass:
			in = new Intent(getActivity(), ChangePassword.class);
			startActivity(in);
			break;
		case R.id.logout:
			in = new Intent(getActivity(), Logout.class);
			startActivity(in);
			break;
		default:
			break;
		}
		// Always returns true, so no later handler sees these items, even ones that hit the
		// default case.
		return true;
	}
}
