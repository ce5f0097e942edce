/*
 * Shows one image fetched from a URL passed in the launching intent's "ImageURL" extra: AfterViews
 * rewrites that URL and hands it to the task bean, while updateImage, ProgressShow and
 * ProgressDismiss give that task a way back to the screen.
 */
package com.caltatro.app.Image;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NonConfigurationInstance;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.caltatro.app.R;

@EActivity(R.layout.activity_image_file_view)
public class ImageFileViewActivity extends Activity{
	
	@ViewById
	ImageView ImageFileViewActivity_imageView;

	@AfterViews
	public void AfterViews()
	{
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setTitle("Back");
		String str = getIntent().getStringExtra("ImageURL");
		// Switches the view endpoint to the download endpoint, e.g. ".../viewImageFile.do?id=7"
		// becomes ".../downloadFile.do?id=7"; String.replace swaps every occurrence.
		str = str.replace("viewImageFile.do", "downloadFile.do");
		
		task.LoadData(str);
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in the action bar is clicked; go back
			onBackPressed();
	    	
	        break;

	    default:
	        break;
	    }

	    // Returns true for every item, so all selections count as handled, including ones this
	    // switch ignores.
	    return true;
	}
	
	ProgressDialog mProgress;

	@UiThread
	void updateImage(Bitmap bm){
	 	ImageFileViewActivity_imageView.setImageBitmap(bm);
	}
	
	@Bean
	@NonConfigurationInstance
	ImageFileViewBackgroundTask task;

 	/**
 	 * Builds the non-cancelable spinner dialog once and reuses it on later calls, so repeated
 	 * calls show the same dialog.
 	 */
 	@UiThread
 	public void ProgressShow(){
  
  		if(mProgress == null){
  			mProgress = new ProgressDialog(this);
  			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  			mProgress.setTitle("Loading...");
  			mProgress.setMessage("Please wait");
  			mProgress.setCancelable(false);
  			mProgress.show();
  		}else
  			mProgress.show();
 	}
 	
 	@UiThread
 	public void ProgressDismiss(){
 		if(mProgress.isShowing())
 			mProgress.dismiss();
 	}
}
