/*
 * Shows two fixed accounts in an expandable list. onCreate gets the groups from showResults, wraps
 * them in an ExpandableListAdapter and sets that on the list. showResults cuts a hard-coded array,
 * seven entries per account, into one group per account, each with four labelled children and two
 * subitems. The options menu opens member info, password change or logout, and each choice closes
 * this screen.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import apps.mobibiashara.model.ExpandableChild;
import apps.mobibiashara.model.ExpandableGroup;

import java.util.ArrayList;

public class SavingDashboard extends ActionBarActivity {
  private ExpandableListAdapter ExpAdapter;
  private ArrayList<ExpandableGroup> ExpListItems;
  private ExpandableListView ExpandList;
  Intent in;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saving_dashboard);
        ExpandList = (ExpandableListView) findViewById(R.id.exp_list_saving_dashboard);
         ExpListItems = showResults();
         ExpAdapter = new ExpandableListAdapter(SavingDashboard.this,
                         ExpListItems);
         ExpandList.setAdapter(ExpAdapter);
    }

    /**
     * Returns one group per account. The group name comes from the entry at offset 1 of each
     * seven-entry slice, subitem1 from offset 2 and subitem2 from offset 4.
     */
    private ArrayList<ExpandableGroup> showResults(){
    	String name[] = { 
        		"No",
        		"Is Default",
        		"Referance No",
        		"Valid",
        		
        };
        
        String[] value = {
        		
        		"123", "Chaka Branch", "Savings", "True",
        		"10000", "353", "True", "343454",
        		"Nairobi Branch", "Current A/C",  "True", 
        		"10000", "654", "True"
        		
        };
        
        if(value != null && value.length > 0) {
        	int i = 0, j = 0, x = 0, y = 0, a = 0;
        	String[] child = new String[8];
        	String[] group = new String[2];
        	String[] subitem1 = new String[2];
        	String[] subitem2 = new String[2];
        	// Each account takes 7 consecutive entries of value
        	do {
				// The loop runs exactly twice, because j goes 0, 4, 8 and stops at 8, so another
				// account needs larger arrays and a larger bound. On the second pass a is 7:
				// group[1] is Nairobi Branch and child[4..7] are 343454, True, 654, True.
				group[i] = value[a + 1];
				child[j] = value[a + 0];
				child[j + 1] = value[a + 3];
				child[j + 2] = value[a + 5];
				child[j + 3] = value[a + 6];
				subitem1[x] = value[a + 2];
				subitem2[y] = value[a + 4];
				i++;
				j += 4;
				x++;
				y++;
				a += 7;
			} while (j < 8);
        	
        	ArrayList<ExpandableGroup> list = new ArrayList<ExpandableGroup>();
    		int c = 0, m = 0, n = 0;
    		for (String group_names : group) {
    			ExpandableGroup gru = new ExpandableGroup();
    			gru.setGroupName(group_names);
    			gru.setSubitem1(subitem1[m]);
    			gru.setSubitem2(subitem2[n]);
    			ArrayList<ExpandableChild> ch_list = new ArrayList<ExpandableChild>();
    			// Children take their labels from name in order, so offsets 0, 3, 5 and 6 appear
    			// as No, Is Default, Referance No and Valid. c keeps counting across groups, so
    			// the second group reads child[4..7].
    			for (int i1 = 0; i1 < name.length; i1++) {
    				ExpandableChild ch = new ExpandableChild();
    				ch.setName(name[i1]);
    				ch.setValue(child[c]);
    				ch_list.add(ch);
    				c++;
    			}
    			gru.setItems(ch_list);
    			list.add(gru);
    			m++;
    			n++;
    		}
    		

        	
        	return list;
        }
        
        return null;
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Each listed choice starts the next screen and finishes this one, so Back does not return
		// here. Other ids fall through and still report the item as handled.
		switch (item.getItemId()) {
		case R.id.acc_info:
			in = new Intent(SavingDashboard.this, MemberInfo1.class);
			startActivity(in);
			SavingDashboard.this.finish();
			break;
		case R.id.change_pass:
			in = new Intent(SavingDashboard.this, ChangePassword.class);
			startActivity(in);
			SavingDashboard.this.finish();
			break;
		case R.id.logout:
			in = new Intent(SavingDashboard.this, Logout.class);
			startActivity(in);
			SavingDashboard.this.finish();
			break;
		}
		return true;
	}
}
