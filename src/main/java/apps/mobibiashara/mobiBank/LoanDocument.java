/*
 * Shows the signed-in member's loan documents, grouped by loan number, from a local database table
 * that is refilled from a SOAP web service. onCreate reads the member's loan numbers into memberno
 * and loannumber, wires the action bar refresh button and the pull-to-refresh list, and fetches
 * from the network only when no documents are stored yet. Both fetch tasks run invokeJSONWS on a
 * background thread, which fills the static responseJSON, then call SendOutPut on the UI thread to
 * parse it and replace the stored rows, and showResults to rebuild the sectioned list. A red
 * banner reports a missing connection, and a Handler hides it again after five seconds.
 */
package apps.mobibiashara.mobiBank;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import apps.mobibiashara.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoanDocument extends ActionBarActivity {

	 private static final String NAMESPACE = "http://tempuri.org/";
     private static final String SOAP_ACTION = "http://tempuri.org/"; 
     /**
      * Written by invokeJSONWS on the background thread and read by SendOutPut in onPostExecute;
      * being static, it is shared by every instance of this activity.
      */
     private static String responseJSON;
     Intent in;
     private final String url = "https://sacco-api.example/Sacco_API/Member_Service.asmx";
     JSONArray jsonArray;	
     JSONObject jobj;
     /**
      * Filled in onCreate with one entry per loan row; the length of loannumber sets how many
      * service calls invokeJSONWS makes.
      */
     String[] memberno;
     String[] loannumber;
     Gson gson = new Gson();
     SaccoDatabase dbHelper;
     RelativeLayout rl;
     String[] header ;
     String []value;
     /**
      * Six row captions, in the same order as the six values per document that showResults packs
      * into value.
      */
     String [] name  = {"Document Name","Document Description","Date Added","Document Date","Document","Valid"};
     public static final String ITEM_CAPTION = "caption";
     public static final String ITEM_TITLE = "title";
     InternetConnection.NetworkChangeReceiver nc ;
     Boolean flag_nc = false;
     LinearLayout linear;
     Button btn_back ,btn_refresh;
     ListView list;
    TextView txt_title ;
	RelativeLayout  layout_title;
	Handler mHandler;
	Runnable mRunnable;
	/**
	 * Builds one row for SimpleAdapter, whose from/to arrays map ITEM_TITLE and ITEM_CAPTION onto
	 * the two text views of expandable_list_item.
	 */
	public Map<String, ?> createItem(String title, String caption) {
        Map<String, String> item = new HashMap<String, String>();
        item.put(ITEM_TITLE, title);
        item.put(ITEM_CAPTION, caption);
        return item;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

    	// Opened first because the loan number query and showResults below both read from it.
    	dbHelper = new SaccoDatabase(this);
    	dbHelper.open();
    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_document);
		layout_title=(RelativeLayout)findViewById(R.id.title_loan_document) ;
    	txt_title = (TextView) findViewById(R.id.txt_title_loan_document);
		list = (ListView) findViewById(R.id.list_loan_document);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Loan Document </font>"));
    	
    	ActionBar actionBar = getSupportActionBar();	   
  	   	actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE| ActionBar.DISPLAY_SHOW_CUSTOM);
  	   	
   	    View v = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
   	    // The refresh button lives in the custom action bar view, so it is looked up in v rather
   	    // than in the activity layout.
   	    Button btn_refresh = (Button) v.findViewById(R.id.refresh);
   	    TextView textView = (TextView)v.findViewById(R.id.txt_actionbar_title);
        textView.setText("Loan Document");
       
   	    actionBar.setCustomView(v);
		  
	     // Loan numbers are looked up for the username saved in the "pref" preferences, or for an
	     // empty string when none is saved.
	     Cursor cur = dbHelper.get_Member_Loan_No(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));
	    	int i=0; 
	    	int j=0;
	    	// Both arrays are sized to the row count; with zero rows they stay empty and
	    	// invokeJSONWS makes no calls at all.
	    	memberno = new String[cur.getCount()];
	    	loannumber= new String[cur.getCount()];
	      if(cur.getCount() > 0 )
	     {
	      do
	      {
	       
	    	// i and j advance together, so both arrays hold the same loan at the same index.
	    	memberno[i]	=cur.getString(cur.getColumnIndex("MemberNo"));
	    	loannumber[j] = cur.getString(cur.getColumnIndex("LoanNumber"));
	    	
	       i++;
	       j++;
	      }while(cur.moveToNext());
	     }
		
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The button uses ProgressTask, which shows a blocking dialog, while
				// pull-to-refresh uses GetDataTask, which ends with onRefreshComplete.
				if(checkInternet())
				{
					new ProgressTask().execute();
				}else
				{
				layout_title.setVisibility(View.VISIBLE);
				layout_title.setBackgroundColor(Color.RED);	
				txt_title.setText("Internet connection not available");
				// mHandler and mRunnable are only assigned further down in onCreate, but this
				// listener runs after onCreate returns, so they are set by then; removing first
				// makes a repeated failure restart the five second timer instead of an earlier one
				// hiding the banner early.
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable,5000);
				}
				
			}
		});
		
		// Set a listener to be invoked when the list should be refreshed.
		((PullToRefreshListView) list).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
		@Override
		public void onRefresh() {
			 // Do work to refresh the list here.
			if(checkInternet())
			{
		 	new GetDataTask().execute();
		 	
			}else
			{
				layout_title.setVisibility(View.VISIBLE);
				layout_title.setBackgroundColor(Color.RED);	
				txt_title.setText("Internet connection not available");
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable,5000);
				
			}
			 
		  }
		  });
		
		nc = new  InternetConnection.NetworkChangeReceiver();
		
		mHandler=new Handler();
		
		 mRunnable=new Runnable() {
			
			@Override
			public void run() {
				
				layout_title.setVisibility(View.GONE);
				
			}
		};
		// Stored rows are shown straight away; the service is called here only when the table is
		// empty, so a cached list opens without a network call.
		Cursor cursor =  showResults();
		if(cursor.getCount()<1)
		{
			if(checkInternet())
			{
			new ProgressTask().execute();
			}else
			{
			layout_title.setBackgroundColor(Color.RED);
			txt_title.setText("Internet connection not available");
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable,5000);
			layout_title.setVisibility(View.VISIBLE);
			}
	    
		}
	}	
	   public Boolean  checkInternet() {
		   
	    	// flag_nc keeps the last result, and the method returns that same value.
	    	flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(LoanDocument.this);
		
		if (flag_nc) {
			
			return true;

		} else {
	
			return false;
		}

		}
	  
	// Calls the service once per loan number and joins the answers into one JSON object keyed res0, res1, ...
	public void invokeJSONWS(String method )
    {
    
      // Reset at the start so a new fetch never appends to an earlier reply.
      responseJSON= new String(); 
      String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
      for( int i=0; i < loannumber.length; i++ )
      { 
       try {
    	 
         // Each call sends four string properties: an empty ip, the saved username, one loan
         // number and valid set to "1".
         SoapObject request = new SoapObject(NAMESPACE, method);
             
         PropertyInfo ip = new PropertyInfo();  
        	 
         PropertyInfo user = new PropertyInfo();
         PropertyInfo loanNumber = new PropertyInfo();
         PropertyInfo valid = new PropertyInfo();
         ip.setName("ip");
         user.setName("user");
         loanNumber.setName("loanNumber");
         valid.setName("valid");
         ip.setValue("");
         user.setValue(member);
         loanNumber.setValue(loannumber[i]);
         valid.setValue("1");
         ip.setType(String.class);
         user.setType(String.class);
         loanNumber.setType(String.class);
         valid.setType(String.class);
         request.addProperty(ip);
         request.addProperty(user);
         request.addProperty(loanNumber);
         request.addProperty(valid);
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
         // dotNet makes ksoap2 format the request the way an .asmx service expects; the SOAP
         // action is the namespace followed by the method name.
         envelope.dotNet = true;
         envelope.setOutputSoapObject(request);
         HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
         
           try {
        	   	androidHttpTransport.call(SOAP_ACTION + method, envelope);
                // The reply is read as one primitive whose text is a JSON array, pasted unquoted
                // into the joined object.
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                 
                 // With loans A, B and C the string grows as {"res0":[...], then "res1":[...],
                 // then "res2":[...]}, giving {"res0":[...],"res1":[...],"res2":[...]}; with a
                 // single loan the first branch closes the brace at once.
                 if(i==0)
                {  
               responseJSON=responseJSON+ "{" + "\"res"+i+"\""+":"+response.toString()+(loannumber.length == 1 ? "}" : ","); 
                 
                }else if( i== loannumber.length-1)
                {
                	
                	responseJSON=responseJSON+"\"res"+i+"\""+":"+response.toString()+"}";
                } else
                {
                	 responseJSON=responseJSON+"\"res"+i+"\""+":"+response.toString()+",";
                }
             
           } catch (Exception e) {
            e.printStackTrace();
            // one failed call makes the whole reply unusable, so the stored rows are kept
            responseJSON = new String();
            break;
           }
       } catch (Exception e) {
        e.printStackTrace();
       }  
      
      }
    
    }
        
        
   
	public void SendOutPut(String resp)
	 {
	  
		 // A fresh helper is opened and stored in dbHelper, which showResults then reads from.
		 dbHelper = new SaccoDatabase(LoanDocument.this);
	    	dbHelper.open();  
	    	// The stored documents are removed only once the reply parses, so a failed fetch keeps them.
	  JSONObject jobj;
	  
      try {
       // An empty responseJSON, left by a failed call or when there are no loans, fails to parse
       // here, so the catch shows the retry toast and the delete below never runs.
       jobj = new JSONObject(resp);
       dbHelper.delete_Loan_Document();
       int j=0;
       // Keys are read as res0 up to res(n-1) by counting entries, matching how invokeJSONWS names
       // them.
       for (int i=0; i<jobj.length(); i++) {
        		
           JSONArray jarr =  jobj.getJSONArray("res"+i);
         
           // One row per document; a loan with no documents returns an empty array and adds none.
           for (j = 0; j < jarr.length(); j++)
           {
        	   // Each document needs all seven string fields; getString throws JSONException when
        	   // one is missing, which lands in the catch below.
        	   dbHelper.insert_Loan_Document(jarr.getJSONObject(j).getString("DocumentName"),jarr.getJSONObject(j).getString("DocumentDescription"), jarr.getJSONObject(j).getString("LoanNumber"), jarr.getJSONObject(j).getString("DateAdded"),jarr.getJSONObject(j).getString("DocumentDate"), jarr.getJSONObject(j).getString("DocumentUrl"),jarr.getJSONObject(j).getString("Valid"));
           } 
                 }
       
      } catch (JSONException e) {
      
     
       Log.e(e.getStackTrace()+"", e.getMessage());
       Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
       return;
      }
      

      Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
     
	 }
		
		
	private Cursor showResults() {

		 Cursor cursor =dbHelper.get_Loan_Documetn();
		 
		 if(cursor.getCount()>0){
		 
		  int i=0;
		  int j=0; 
		  // value packs six strings per document in the order of name, so document d fills
		  // value[6d] to value[6d+5]; header holds one loan number per document, so two documents
		  // of one loan make two sections with the same title.
		  value = new String[cursor.getCount()*6];
		  header = new String[cursor.getCount()];
		  do
		  {
		   
		   //LoanNo
		   header[i]= cursor.getString(cursor.getColumnIndex("LoanNumber"));
		     value[j] = cursor.getString(cursor.getColumnIndex("DocumentName"));
		     value[j+1] = cursor.getString(cursor.getColumnIndex("DocumentDescription"));
		     value[j+2] = cursor.getString(cursor.getColumnIndex("DateAdded"));
		     value[j+3] = cursor.getString(cursor.getColumnIndex("DocumentDate"));
		     value[j+4] = cursor.getString(cursor.getColumnIndex("DocumentUrl"));
		     value[j+5] = cursor.getString(cursor.getColumnIndex("Valid"));

		     j=j+6;
		     i++; 
		   }while(cursor.moveToNext());


		  
		   SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		    int k,m,n=0;
		    
		          
		    // n runs on across sections: section k reads value[6k] to value[6k+5], so the second
		    // document, k=1, uses value[6] to value[11].
		    for (k = 0; k< header.length; k++) {
		     List<Map<String,?>> listChild = new LinkedList<Map<String, ?>>();
		     

		    	 for (m = 0; m < name.length; m++) {
		    		 listChild.add(createItem(name[m],value[n]));
		    	   n++;
		      }
		      
		     adapter.addSection(header[k],
		                 new SimpleAdapter(this, listChild,
		                     R.layout.expandable_list_item, new String[] {
		                        ITEM_TITLE, ITEM_CAPTION }, new int[] {
		                         R.id.lblListname, R.id.lblListItem }));

		    	
		   }

		   // The adapter is only replaced when rows exist; with an empty table the list keeps
		   // whatever it showed before.
		   list.setAdapter(adapter);
		 
		 }
		 
		 // Returned so onCreate can test the row count and decide whether to fetch.
		 return cursor;  
		
	}
	
	
 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
  		getMenuInflater().inflate(R.menu.main, menu);
  		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  // Home goes up through NavUtils; the other items start their screen and finish this one so
	  // it is not left on the back stack, and true is returned in every case.
	  super.onOptionsItemSelected(item);
	  switch (item.getItemId()) {
	   
	   case android.R.id.home:
	   NavUtils.navigateUpFromSameTask(LoanDocument.this);
	   
	   return true;
	  case R.id.acc_info:
			 
	   in = new Intent(LoanDocument.this, MemberInfo1.class);
	   startActivity(in);
	   finish();
	   break;
	   
	  case R.id.change_pass:
	   in = new Intent(LoanDocument.this, ChangePassword.class);
	   startActivity(in);
	   finish();
	   break;
	   
	  case R.id.logout:
	   in = new Intent(LoanDocument.this, Logout.class);
	   startActivity(in);
	   finish();
	   break;
	  
	  
	  }
	  return true;
	}
	

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		 
	 
		@Override 
		protected String[] doInBackground(Void... params) {
	  
		 
		 
	
		// Runs off the UI thread; the result reaches onPostExecute only through the static
		// responseJSON.
		invokeJSONWS("loanDocument");
	  
	
	   
		// Short pause before the refresh completes.
		try {
		
		 Thread.sleep(1000);
		
		} catch (InterruptedException e) {
		
		}
	 	 
		return null;
	
		}
	
		@Override
		protected void onPostExecute(String[]  result) {
		
		 // Runs on the UI thread, so the database rewrite and list rebuild happen there before the
		 // refresh indicator is cleared.
		 SendOutPut(responseJSON);
	 
		 showResults();
		    
	
		 // Call onRefreshComplete when the list has been refreshed.
		 ((PullToRefreshListView) list).onRefreshComplete();
	
		 super.onPostExecute(result);
		}
	
	}
	private class ProgressTask extends AsyncTask<String, Void, Boolean>
	{
		private ProgressDialog dialog;
	 
		
	
		@Override
		protected void onPreExecute() {
		 super.onPreExecute();
		 
		 
		 try {
		 
		 // This first dialog is replaced by ProgressDialog.show below, which uses the activity
		 // context; any exception here, such as no platform titleDivider view being found, is
		 // printed and the fetch still runs.
		 dialog = new ProgressDialog(getApplicationContext()); 
		    
		 String chars = "Please Wait !";
		 SpannableString str = new SpannableString(chars);
		 str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0,chars
		              .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 dialog.setTitle(str);
		    dialog = ProgressDialog.show(LoanDocument.this, str, "Fetching Loan Document Information .....");
		  int divierId = dialog.getContext().getResources()
				   .getIdentifier("titleDivider", "id", "android");
			  View divider = dialog.findViewById(divierId);
			  divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			  
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	 
		}
	
		@Override
		protected Boolean doInBackground(String... args) {
		
		 try{
	
	   // Errors escaping the call are only logged; null is returned and onPostExecute does not
	   // read the result.
	   invokeJSONWS("loanDocument");  
	  
		 } catch (Exception e) {
			 Log.e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
			
		 }
	
	  return null;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
		
		 super.onPostExecute(result);
		 
		 try {
		 	
		  Log.i("OnPOstExecute", "onPostExecute");
		 	
		      SendOutPut(responseJSON);
		      
		   showResults();
			 
		   
		} catch (Exception e) {
			
			e.printStackTrace();
		}finally
		{
		
		// Dismissed in finally so the dialog closes even when parsing or list building throws.
		dialog.dismiss();
		
		}
		}
	
		}	

}
