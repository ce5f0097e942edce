/*
 * A chooser screen with three sign-up buttons. The Facebook and Google buttons open their own
 * sign-up screens, and any other click opens MemberContract_ with empty FirstName, LastName, email
 * and gender extras. Each path finishes this screen, so pressing back does not return here.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.caltatro.app.R;

@EActivity(R.layout.activity_select_member_contract)
@NoTitle
public class SelectMemberContract extends Activity{

	@ViewById
	Button SelectMember_Facebook_btn;
	@ViewById
	Button SelectMember_Google_btn;
	@ViewById
	Button SelectMember_normal_btn;
	
	@Click({R.id.SelectMember_Facebook_btn,R.id.SelectMember_Google_btn,R.id.SelectMember_normal_btn})
	void OnclickButton(View v){
		if(v.getId()==R.id.SelectMember_Facebook_btn){
			Intent i = new Intent(this, FaceBookMemberContract_.class);
			startActivity(i);
			finish();
		}else if(v.getId()==R.id.SelectMember_Google_btn){
			Intent i = new Intent(this, GooglePlusMemberContract_.class);
			startActivity(i);
			finish();			
		}else{
			Intent i = new Intent(this, MemberContract_.class);
			i.putExtra("FirstName", "").putExtra("LastName", "").putExtra("email", "").putExtra("gender", "");
			startActivity(i);
			finish();
		}
	}
	
	@AfterViews
	void AferViews()
	{
		
	}
	
}
