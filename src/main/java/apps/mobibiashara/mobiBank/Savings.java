/*
 * Fragment for the savings menu with three buttons that open the deposits, withdrawal history and
 * dashboard activities. The fragment itself is the shared click listener and dispatches on the
 * clicked view's id.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Savings extends Fragment implements View.OnClickListener {

	Button btn_deshboard, btn_deposite, btn_withdrawal;
	Intent in;

	public Savings() {}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View savings = inflater.inflate(R.layout.savings, container, false);

		btn_deposite = (Button) savings.findViewById(R.id.btn_saving_deposite);
		btn_withdrawal = (Button) savings.findViewById(R.id.btn_saving_withdrawal);
		btn_deshboard = (Button) savings.findViewById(R.id.btn_deshboard);

		btn_deposite.setOnClickListener(this);
		btn_withdrawal.setOnClickListener(this);
		btn_deshboard.setOnClickListener(this);

		return savings;
	}

	@Override
	public void onClick(View v) {
		// Each case starts its activity without finishing the host, so Back returns to this menu.
		switch (v.getId()) {

		case R.id.btn_saving_deposite:
			in = new Intent(getActivity(), SavingDeposite.class);
			startActivity(in);
			break;
		case R.id.btn_saving_withdrawal:
			in = new Intent(getActivity(), SavingWithdrawal.class);
			startActivity(in);
			break;
		case R.id.btn_deshboard:
			in = new Intent(getActivity(), SavingDashboard.class);
			startActivity(in);
			break;
		}

	}

}
