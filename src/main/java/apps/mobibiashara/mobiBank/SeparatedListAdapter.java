package apps.mobibiashara.mobiBank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of sections in the order added: each a header row with its title, then the rows of its
 * adapter. Sections must all be added before the adapter is given to the list.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private Context con;
	private List<String> headers = new ArrayList<String>();
	private List<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		con = context;
	}

	public void addSection(String header, Adapter adapter) {
		headers.add(header);
		sections.add(adapter);
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			total += 1 + adapter.getCount();
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int size = 1 + sections.get(i).getCount();
			if (position == 0) {
				return headers.get(i);
			}
			if (position < size) {
				return sections.get(i).getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Headers are one type; each section's own types follow, so rows are never recycled across
	 * adapters.
	 */
	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections) {
			int size = 1 + adapter.getCount();
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			int size = 1 + sections.get(i).getCount();
			if (position == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(con).inflate(R.layout.list_header, parent, false);
				}
				((TextView) convertView.findViewById(R.id.list_header_title)).setText(headers.get(i));
				return convertView;
			}
			if (position < size) {
				return sections.get(i).getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
