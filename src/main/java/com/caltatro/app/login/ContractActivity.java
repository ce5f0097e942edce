/*
 * Shows the terms-agreement screen: once views are bound, it sets up the action bar, fills the
 * heading and agreement labels with styled HTML text, and links the "agree to all" box to the two
 * individual boxes. The confirm button moves on to FaceBookMemberContract_ only when checkBox2 and
 * checkBox3 are both ticked; otherwise it shows an alert. Cancel and the action-bar home item just
 * leave the screen.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.caltatro.app.R;

@EActivity(R.layout.activity_contract)
public class ContractActivity extends Activity{	
	@ViewById(R.id.ContratTitleText)
	TextView titletext;	

	@ViewById(R.id.ContratTitleText2)
	TextView titletext2;	

	@ViewById(R.id.ContractComfirm1)
	TextView text1;

	@ViewById(R.id.ContractComfirm2)
	TextView text2;

	@ViewById(R.id.ContractComfirm3)
	TextView text3;
	
	@ViewById(R.id.checkBox1)
	CheckBox checkBox1;
	
	@ViewById(R.id.checkBox2)
	CheckBox checkBox2;
	
	@ViewById(R.id.checkBox3)
	CheckBox checkBox3;
	
	@AfterViews
	public void After(){
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setTitle("Back");
		
		// "agree to all" checkbox toggles the individual agreements
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			switch(buttonView.getId()){
			case R.id.checkBox1 :
				if(isChecked){
					checkBox2.setChecked(true);
					checkBox3.setChecked(true);
				}else{
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
				}break;
			}
			}});
		
		titletext.setText(Html.fromHtml("<b><big>" + getString(R.string.contracttitle0_1) + "</big></b>"+"|"+
				"<font  color=\"#FFA500\">"
				+ getString(R.string.contracttitle0_2) + "</font>"));
		titletext2.setText(Html.fromHtml("<b>" +getString(R.string.contracttitle0_3)+ "</b>"));
		text1.setText(Html.fromHtml("<b>" +getString(R.string.contracttitle1)+ "</b> "));
		text2.setText(Html.fromHtml("<b>" + getString(R.string.contracttitle2) + "</b> "+"<font color=\"#FFA500\">"
				+ getString(R.string.essential) + "</font>"));
		text3.setText(Html.fromHtml("<b>" + getString(R.string.contracttitle3) + "</b> "+"<font color=\"#FFA500\">"
				+ getString(R.string.essential) + "</font>"));
	}
	
	@Click({R.id.ContractComfirmBtn,R.id.ContractCancelBtn})
	public void ClickBtn(View v){
		switch (v.getId()) {
		case R.id.ContractComfirmBtn:
			if(checkBox2.isChecked() && checkBox3.isChecked()){
			Intent i = new Intent(this, FaceBookMemberContract_.class);
			startActivity(i);
			finish();
			}else{
				new AlertDialog.Builder(this).setTitle("확인")
				.setMessage("동의를 모두 해야 합니다.")
					.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
					
							//작업이 필요하다면 여기서 처리
					}
				}).create().show();
			}
			break;
		case R.id.ContractCancelBtn:
			finish();
			break;
		}
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			
			onBackPressed();
		default:
			break;
		}
		return true;
	}
}
