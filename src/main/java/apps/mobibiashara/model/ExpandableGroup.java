/*
 * Holds a group label, two free-form text fields and a list of child entries, each set and read
 * through plain accessors without checks.
 */
package apps.mobibiashara.model;

import java.util.ArrayList;

public class ExpandableGroup {
    private String GroupName;
    private ArrayList<ExpandableChild> Items;
    private String subitem1, subitem2;


    public ArrayList<ExpandableChild> getItems() {
        return Items;
    }

    /**
     * Keeps the caller's list reference, so later changes to it show through getItems; null is
     * stored as given.
     */
    public void setItems(ArrayList<ExpandableChild> Items) {
        this.Items = Items;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        this.GroupName = groupName;
    }

    public String getSubitem1() {
        return subitem1;
    }

    public void setSubitem1(String subitem1) {
        this.subitem1 = subitem1;
    }

    public String getSubitem2() {
        return subitem2;
    }

    public void setSubitem2(String subitem2) {
        this.subitem2 = subitem2;
    }
}
