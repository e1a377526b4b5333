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
	 Thread progress;
	
		
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.splash);
         pb = (ProgressBar)findViewById(R.id.progressBar1);
         dev = (TextView)findViewById(R.id.txtdev);
         iv = (ImageView)findViewById(R.id.image);
         getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>mobi-Bank </font>"));
          progress = new Thread()
         {
        	 public void run()
        	 {
        		 super.run();
				 while(counter<100 && !isInterrupted()){
					 counter = advance();
					 final int reached = counter; // the UI thread reads this step's value, not the moving counter
					 hd.post(new Runnable() { //access ui thread from outside ui thread
						 @Override
						public void run() {
						 pb.setProgress(reached);
							 if(reached==100)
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
        };
          progress.start();
        }

    @Override
    protected void onDestroy() {
        // a splash that is left or recreated stops its count and drops what it posted, so Login opens once
        progress.interrupt();
        try {
            progress.join();
        } catch (InterruptedException e) {
        }
        hd.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
   
	
	public int advance()
	{
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return counter +2;
	}

 
}
