package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Splash extends ActionBarActivity{
	ProgressBar pb;
	ImageView iv;
	TextView dev;
	int counter = 0;
	 Handler hd = new Handler();
	
		
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.splash);
         pb = (ProgressBar)findViewById(R.id.progressBar1);
         dev = (TextView)findViewById(R.id.txtdev);
         iv = (ImageView)findViewById(R.id.image);
         getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>mobi-Bank </font>"));
          new Thread()
         {
        	 public void run()
        	 {
        		 super.run();
				 while(counter<100){
					 counter = click();
					 hd.post(new Runnable() { //access ui thread from outside ui thread
						 @Override
						public void run() {
						 pb.setProgress(counter);
							 if(counter==100)
							 {
								 Intent in = new Intent(getApplicationContext(),Login.class);
								 startActivity(in);
								 finish();
							 }//only execute if the loop is complete
					 }
						 });
	}
				 
				 hd.post(new Runnable() { //access ui thread from outside ui thread
					 @Override
						public void run() {
							pb.setVisibility(ProgressBar.INVISIBLE);
					 }//only execute if the loop is complete
						 });
	
          }
        }.start();
        }
   
	
	public int click()
	{
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
		return counter +2;
	}

 
}
