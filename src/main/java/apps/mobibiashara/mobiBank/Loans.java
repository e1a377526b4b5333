/*
 * Fragment holding the loan menu: it inflates the loans layout and wires five buttons to itself.
 * onClick then starts the screen that matches the tapped button, including the LoanRepayment list.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Serves as the click listener for all five buttons and as the listener of a move animation whose
 * callbacks do nothing.
 */
public class Loans extends Fragment implements View.OnClickListener, Animation.AnimationListener{
	
	Animation anim;
	Button btn_dashboard,btn_application,btn_amortization_schdule,btn_repayment,btn_pending;
	LinearLayout linear;
	Intent in;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View loans = inflater.inflate(R.layout.loans, container, false);
			
		btn_dashboard            = (Button) loans.findViewById(R.id.btn_loan_dashboard);
		btn_application            = (Button) loans.findViewById(R.id.btn_loan_application);
		btn_amortization_schdule = (Button) loans.findViewById(R.id.btn_loan_amortization_schdule);
		btn_repayment            = (Button) loans.findViewById(R.id.btn_loan_repayment);
		btn_pending              = (Button) loans.findViewById(R.id.btn_loan_pending);
		
		linear = (LinearLayout) loans.findViewById(R.id.Linear_Loan);
		
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.move);
		
		btn_dashboard.setOnClickListener(this);
		btn_application.setOnClickListener(this);
		btn_amortization_schdule.setOnClickListener(this);
		btn_repayment.setOnClickListener(this);
		btn_pending.setOnClickListener(this);
		
		anim.setAnimationListener(this);
		
		return loans;
		
	}

	@Override
	public void onClick(View v) {
			
		// Dispatches on the tapped view's id. Each case opens its screen on top of the host
		// activity without finishing it, so Back returns here; unknown ids do nothing.
		switch (v.getId()) {
			case R.id.btn_loan_dashboard:
				in = new Intent(getActivity(),LoanDashBoard.class);
				startActivity(in);
			break;
			case R.id.btn_loan_application:
				in = new Intent(getActivity(),LoanApplication.class);
				startActivity(in);
			break;
			case R.id.btn_loan_amortization_schdule:
				in = new Intent(getActivity(),LoanAmortizationSchdule.class);
				startActivity(in);
			break;
			case R.id.btn_loan_repayment:
				in = new Intent(getActivity(),LoanRepayment.class);
				startActivity(in);
			break;
			case R.id.btn_loan_pending:
				in = new Intent(getActivity(),LoanPending.class);
				startActivity(in);
			break;
			default:
				break;
		}
	}

	/**
	 * The animation callbacks are empty and exist only to satisfy Animation.AnimationListener.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	
}
