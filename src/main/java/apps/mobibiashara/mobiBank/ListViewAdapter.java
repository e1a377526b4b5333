/*
 * Shows each position as a name and value pair taken from two parallel arrays, in a
 * custom_listview row.
 */
package apps.mobibiashara.mobiBank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ListViewAdapter extends ArrayAdapter<String>{

	String[] item_name,item_value;
	Context con;
	public ListViewAdapter(Context context, int resource,String[] name,String[] value) {
		// The name array is the adapter's data, so the row count is name.length, and value needs
		// at least as many entries.
		super(context,R.layout.custom_listview,name);
		
		con=context;
		item_name=name;
		item_value=value;
		
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		LayoutInflater inflater=(LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call, and position indexes both arrays.
		View rowView=inflater.inflate(R.layout.custom_listview, parent,false);
	
		TextView txt_name=(TextView)rowView.findViewById(R.id.txt_name);
		TextView txt_value=(TextView)rowView.findViewById(R.id.txt_value);

		String value=item_value[position];
		String name=item_name[position];
		
		txt_value.setText(value);
		txt_name.setText(name);
		
		return rowView;
	}

}
