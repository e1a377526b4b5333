/*
 * Feeds an ExpandableListView from a list of ExpandableGroup objects. Counts and items come
 * straight from that list and from each group's getItems(). The view methods fill recycled or
 * newly inflated row layouts from those items. Ids are plain positions, so they are not stable if
 * the list changes.
 */
package apps.mobibiashara.mobiBank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import apps.mobibiashara.model.ExpandableChild;
import apps.mobibiashara.model.ExpandableGroup;

import java.util.ArrayList;

/**
 * Group rows show the group name with subitem1 and subitem2; child rows show a name and value.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Only used to get a LayoutInflater when a row has to be inflated.
	 */
	private Context con;
	private ArrayList<ExpandableGroup> groups;

	public ExpandableListAdapter(Context context, ArrayList<ExpandableGroup> groups) {
		con = context;
		// Screens pass null when they have no rows; that shows as an empty list.
		this.groups = groups != null ? groups : new ArrayList<ExpandableGroup>();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getItems() must be non-null, and a position out of range throws from the
		// list.
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public ExpandableGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public ExpandableChild getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Every TextView is set again on each call, so a reused row never keeps text from another
		// group.
		if (convertView == null) {
			// attachToRoot is false: parent supplies the layout params, while the list itself adds
			// the row.
			convertView = LayoutInflater.from(con).inflate(R.layout.exp_group_row, parent, false);
		}
		ExpandableGroup group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.exp_group_name)).setText(group.getGroupName());
		((TextView) convertView.findViewById(R.id.exp_group_subitem1)).setText(group.getSubitem1());
		((TextView) convertView.findViewById(R.id.exp_group_subitem2)).setText(group.getSubitem2());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(R.layout.exp_child_row, parent, false);
		}
		ExpandableChild child = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.exp_child_name)).setText(child.getName());
		((TextView) convertView.findViewById(R.id.exp_child_value)).setText(child.getValue());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's child-click listener.
		return true;
	}
}
