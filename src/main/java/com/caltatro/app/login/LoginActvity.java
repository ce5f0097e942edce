/*
 * Login screen whose facebook button click only hides the soft keyboard, and whose membership
 * button opens MemberContract_ on top of this screen.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.caltatro.app.R;
import com.caltatro.network.CustomHeaderInterceptor;

@EActivity(R.layout.activity_login)
@NoTitle
public class LoginActvity extends Activity{
	
	@Bean
	CustomHeaderInterceptor customHeaderInterceptor;
	
	@ViewById
	public EditText login_et_id;

	@ViewById
	public EditText login_et_pw;

	@ViewById
	public RelativeLayout login_back;

	@Click(R.id.login_btn_facebook)
	void KeyboardHide(){
		   InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	       imm.hideSoftInputFromWindow(login_et_id.getWindowToken(), 0);
	       imm.hideSoftInputFromWindow(login_et_pw.getWindowToken(), 0);
	}
	
	@Background
	@Click(R.id.login_btn_login)
	void Login(){
}
	

	
	//약관 동의
	@Click(R.id.login_btn_membership)
	void SelectMemberContract(){
		Intent i = new Intent(this, MemberContract_.class);
		i.putExtra("FirstName", "").putExtra("LastName", "").putExtra("email", "").putExtra("gender", "");
		startActivity(i);
	}

}
