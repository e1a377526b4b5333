/*
 * Adapter over a string array for spinners. The closed spinner uses the platform dropdown item
 * layout, while each open dropdown row is inflated from spinner_row.
 */
package apps.mobibiashara.mobiBank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class SpinnerAdapter extends ArrayAdapter<String>{
	private Context con;
	String[] strname;
	public SpinnerAdapter(Context context, String[] str) {
		super(context,android.R.layout.simple_spinner_dropdown_item,str);
		con = context;
		strname = str;
	}
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.spinner_row, parent, false);
		TextView name = (TextView)view.findViewById(R.id.spinnerText);
		// position indexes strname, which is the same array given to super, so row text lines up
		// with the adapter's own items.
		name.setText(strname[position]);
		return view;
	}

}
