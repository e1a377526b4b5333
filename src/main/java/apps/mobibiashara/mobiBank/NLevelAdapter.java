package apps.mobibiashara.mobiBank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of a tree-ordered list whose ancestors are all expanded. Positions are those of
 * the visible rows, not counting any header view of the ListView.
 */
public class NLevelAdapter extends BaseAdapter implements Filterable {

	List<NLevelItem> list;
	List<NLevelItem> filtered;
	NLevelFilter filter = new NLevelFilter();

	public NLevelAdapter(List<NLevelItem> list) {
		this.list = list;
		filter.filter();
	}

	@Override
	public int getCount() {
		return filtered.size();
	}

	@Override
	public NLevelItem getItem(int position) {
		return filtered.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView();
	}

	/**
	 * Toggles the visible row at position; the rows shown change only on the next getFilter().filter().
	 */
	public void toggle(int position) {
		filtered.get(position).toggle();
	}

	@Override
	public NLevelFilter getFilter() {
		return filter;
	}

	public class NLevelFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<NLevelItem> visible = new ArrayList<NLevelItem>();
			for (NLevelItem item : list) {
				NLevelItem p = item.getParent();
				while (p != null && p.isExpanded()) {
					p = p.getParent();
				}
				if (p == null) {
					visible.add(item);
				}
			}
			FilterResults results = new FilterResults();
			results.values = visible;
			results.count = visible.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			filtered = (List<NLevelItem>) results.values;
			notifyDataSetChanged();
		}

		/**
		 * Recomputes the visible rows at once, on the caller's thread.
		 */
		public void filter() {
			publishResults(null, performFiltering(null));
		}
	}
}
