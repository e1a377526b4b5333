/*
 * Builds a tab bar of four activity tabs: account profile, change password, logout, and a blank
 * tab whose indicator is hidden. The blank tab is selected at start, so none of the visible tabs
 * begins highlighted, and a listener recolours the indicators on every tab change.
 */
package apps.mobibiashara.mobiBank;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

public class Footer extends TabActivity{
	
	
	TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.footer);
		
	   			tabHost = (TabHost)findViewById(android.R.id.tabhost);
	   
	      
	   			TabHost.TabSpec tab1=tabHost.newTabSpec("AccountProfile");
	   			TabHost.TabSpec tab2=tabHost.newTabSpec("ChangePassword");
	   			TabHost.TabSpec tab3=tabHost.newTabSpec("Logout");    
	   			TabHost.TabSpec tab4=tabHost.newTabSpec("BlankTab");    
	   			
	   			
	   			tab1.setIndicator("AccountProfile",getResources().getDrawable(R.drawable.ic_launcher));
	   			tab1.setContent(new Intent(this,MemberInfo1.class));
	   			
	   			tab2.setIndicator("ChangePassword",getResources().getDrawable(R.drawable.ic_launcher));
	   			tab2.setContent(new Intent(this,ChangePassword.class));
	   			
	   			tab3.setIndicator("Logout",getResources().getDrawable(R.drawable.ic_launcher));
	   			tab3.setContent(new Intent(this,Logout.class));

	   			tab4.setIndicator("");
	   			tab4.setContent(new Intent(this,BlankTab.class));
	   			
	   			
	   			tabHost.addTab(tab1);
	   			tabHost.addTab(tab2);
	   			tabHost.addTab(tab3);  
	   			tabHost.addTab(tab4);

	   			

	   			
	   			
	   			// Index 3 is the blank tab, by the order in which the tabs were added; its empty
	   			// indicator is hidden.
	   			tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
	   
	   			tabHost.setCurrentTab(3);
	   // The change listener is attached only below, so this loop gives every indicator the
	   // unselected colour for the initial state.
	   for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		   tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#B3C833")); //unselected
	   
	   tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		   
		    @Override
		    public void onTabChanged(String id) {
		   
		       	// Every indicator is reset to the unselected colour before the current one is
		       	// highlighted, so exactly one tab shows the selected colour.
		       	for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		        { 
		        tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#B3C833")); //unselected
		
		        }
		        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#C1D739")); // selected
	        
	    }
		});
	   
			

		   
		}

}
