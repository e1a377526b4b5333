/*
 * Tab page that shows the member_info layout and opens MemberInfo1 when its button is pressed.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class MemberInfo extends Fragment {

	MainActivity main;
	View view;
	Button btn_member_info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.member_info, container, false);

		btn_member_info = (Button) view.findViewById(R.id.btn_member_info);

		btn_member_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// MemberInfo1 opens above MainActivity, so going back returns to these tabs.
				Intent in = new Intent(getActivity(), MemberInfo1.class);
				startActivity(in);

			}
		});

		return view;
	}

}
