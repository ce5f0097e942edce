/*
 * Drives a member sign-up form: the after-views step prefills names, birth date, email, gender and
 * phone number from the launching intent and the device, and attaches text watchers that keep the
 * password flags current. The ID and email check buttons hand work to the task bean, whose results
 * come back through the UI-thread callbacks below, and those callbacks set IdCheck and EmailCheck.
 * The register button requires, in order, a confirmed ID, a confirmed email, an acceptable
 * password, a matching confirmation, a valid email format and no empty field before it calls
 * task.AddMember. The spinner shows list, and the code sent for a choice is the entry at the same
 * index in listValue.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NonConfigurationInstance;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.caltatro.app.R;
import com.caltatro.network.LoginCheck;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EActivity(R.layout.activity_member_contract)
public class MemberContract extends Activity{
	
	/**
	 * Gets the first name when it contains any non-ASCII character; an all-ASCII name goes to
	 * FirstNameEdit2 instead, and both fields must be non-empty to register.
	 */
	@ViewById(R.id.FirstNameEdit)
	EditText FirstNameEdit;
	
	@ViewById(R.id.FirstNameEdit2)
	EditText FirstNameEdit2;
	
	@ViewById(R.id.LastNameEdit)
	EditText LastNameEdit;
	
	@ViewById(R.id.LastNameEdit2)
	EditText LastNameEdit2;
	
	/**
	 * Always holds the birth date as yyyyMMdd, whether it comes from the intent or from the date
	 * picker.
	 */
	@ViewById(R.id.MemberContractBirthDateEdit)
	EditText MemberContractBirthDateEdit;
	
	@ViewById(R.id.EmailEdit)
	EditText EmailEdit;
	
	@ViewById(R.id.PasswordEdit)
	EditText PasswordEdit;
	
	@ViewById(R.id.PasswordComfirmEdit)
	EditText PasswordComfirmEdit;
	
	@ViewById(R.id.ContryCodeSpinner)
	Spinner ContryCodeSpinner;
	
	@ViewById(R.id.TelEdit)
	EditText TelEdit;
	
	@ViewById(R.id.radiogroup1)
	RadioGroup radioGroup1;
	
	@ViewById(R.id.radiogroup2)
	RadioGroup radioGroup2;
	
	/**
	 * Loses its key listener once the user accepts a checked ID, so the checked value cannot be
	 * edited afterwards.
	 */
	@ViewById(R.id.IdEdit)
	EditText IdEdit;
	
	@ViewById(R.id.PasswordEditResult)
	TextView PasswordEditResult;
	
	@Bean 
	@NonConfigurationInstance
	MemberContractBackgroundTask task;
	
	@ViewById(R.id.PasswordComfirmEditResult)
	TextView PasswordComfirmEditResult;
	
	@ViewById(R.id.IdCheckBtn)
	Button IdCheckBtn;
	
	@RestService               
	LoginCheck restClient;  
	
	
	/**
	 * Is true only after the user presses OK on the ID confirmation dialog; the register button
	 * refuses to go on while it is false.
	 */
	Boolean IdCheck = false;
	/**
	 * Is reset by any edit of EmailEdit, so a changed address must be checked again before
	 * registering.
	 */
	Boolean EmailCheck = false;
	/**
	 * Is created lazily by ProgressShow and reused for later calls.
	 */
	ProgressDialog mProgress;
	
	/**
	 * Seeds the date picker and keeps the last picked date, so the dialog reopens on that date; on
	 * first use it is the current date.
	 */
	Calendar myCalendar = Calendar.getInstance();  // 생일클릭
	
	Context context;
	
	List<String> list;
	List<String> listValue;
	ArrayAdapter<String> adp;
	
	/**
	 * Is set by the password watcher; registration needs this and passwordcomfirm to be true.
	 */
	boolean password = false;
	boolean passwordcomfirm = false;
	
	
	// 이메일 정규식 체크
	public boolean isValidEmail(String email){ 
        boolean valid = false; 
        String regex = "^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$"; 
         
        Pattern p = Pattern.compile(regex); 
        Matcher m = p.matcher(email); 
       if(m.matches()) 
            valid = true; 
        
        return valid; 
    } 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	    case android.R.id.home:                   // 액션바 홈(뒤로) 버튼
	        onBackPressed();
	        break;
	    }
	    return true;                    
	}
	
	@AfterViews
	void AfterViews(){
		
		// Kept for the date-picker listener, which needs a Context outside this method.
		context = this;

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setTitle("Back");

		list = new ArrayList<String>();
		listValue = new ArrayList<String>();
		
		adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list);
		adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		ContryCodeSpinner.setAdapter(adp);
		
		task.GetNationCode();
		
		
		
		MemberContractBirthDateEdit.setOnClickListener(listener);
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		
		
		String operator = telManager.getNetworkOperatorName();
		String t;
		String Phone_Number = null ;
		
			if(operator.equals("LG U+") ) {
				
				t = telManager.getLine1Number();
				Phone_Number = PhoneNumberUtils.formatNumber(t);
				
			}else if(operator.equals("olleh")){
				t = telManager.getLine1Number();
				t = t.substring(t.length()-10, t.length());
				Phone_Number = PhoneNumberUtils.formatNumber("0"+t);
				
			}else if(operator.equals("SKTelecom")){
				 
				t = (telManager.getLine1Number());
				Phone_Number = PhoneNumberUtils.formatNumber(t);
				
			}else {
				t = (telManager.getLine1Number());
				 Phone_Number = PhoneNumberUtils.formatNumber(t);
			}
		
		
		
		// These extras are used without null checks: every caller supplies FirstName, LastName,
		// email and gender, the plain ways in as empty strings.
		String strFirstName = getIntent().getStringExtra("FirstName");   // 이름
		String strLastName = getIntent().getStringExtra("LastName");     // 성
		String strBirthday = getIntent().getStringExtra("Birthday");     // 생일
		String stremail = getIntent().getStringExtra("email");           // 등록할이메일
		if( !stremail.equals("")){
			stremail = stremail.toLowerCase();
		}
		String strgender = getIntent().getStringExtra("gender");         // 성별
		
		
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			Date date = formatter.parse(strBirthday);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String birthDate = format.format(date);
			MemberContractBirthDateEdit.setText(birthDate);
		}catch(Exception e){
			
		}
		
		if ( strFirstName.getBytes().length == strFirstName .length() )
		{
			// 전부 아스키코드면 여기서 한글이면 다른경로로 넘기기.
			FirstNameEdit2.setText(strFirstName);
			LastNameEdit2.setText(strLastName);
		}else{
			FirstNameEdit.setText(strFirstName);
			LastNameEdit.setText(strLastName);
		}
		if(strgender.equals("male")){radioGroup2.check(R.id.MaleRadioBtn);}else{radioGroup2.check(R.id.FeMaleRadioBtn);}
		
		EmailEdit.setText(stremail);
		TelEdit.setText(Phone_Number);
		
		PasswordEdit.addTextChangedListener(new TextWatcher(){

		    public void afterTextChanged(Editable s) {
		            // Clears the confirmation label and flag because a changed password invalidates
		            // the previous match.
		            PasswordComfirmEditResult.setText("");
		            passwordcomfirm = false;
		        
		            if (s.toString().length()<8 || s.toString().length()>12 )
		            {
		            	 PasswordEditResult.setText(Html.fromHtml("<font color=\"Red\">사용불가</font>"));
		            	 password = false;
		            }else{
		            	password = true;
		            	boolean bcc = CountinueChar(s.toString()) ;
		                String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		                String number = "1234567890";
		                String sChar = "[^\"'\\{\\}\\[\\]/?.,;:|\\)\\(*~`!^\\-_+<>@#$%^\\\\=]";
		                boolean sCharCheck = false;
		                boolean alphaCheck = false;
		                boolean numberCheck = false;
		                for( int i = 0; i < s.toString().length(); i++){
		                     
		                    if(sChar.indexOf(s.charAt(i)) != -1){
		                        sCharCheck = true;
		                    } 
		                    if(alpha.indexOf(s.charAt(i)) != -1){
		                        alphaCheck = true;
		                    } 
		                    if(number.indexOf(s.charAt(i)) != -1){
		                        numberCheck = true;
		                    } 
		                }

		                // 영문, 숫자, 특수문자 중 하나라도 빠지면 사용불가
		                if( !(sCharCheck && alphaCheck && numberCheck) ){
		                    
		                	        PasswordEditResult.setText( Html.fromHtml("<font color=\"Red\">사용불가</font>"));
		                            password = false; 
		                }
		                else if( !bcc && sCharCheck && alphaCheck && numberCheck){
		                         
		                    PasswordEditResult.setText( Html.fromHtml("<font color=\"Green\">안전함</font>"));
		                }else if( bcc && sCharCheck && alphaCheck && numberCheck){
		                    PasswordEditResult.setText( Html.fromHtml("<font color=\"Blue\">불안함</font>"));
		                }
		        
		       
		            }
		    }
		    public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void  onTextChanged(CharSequence s, int start, int before, int count) {}

		   });
		
		EmailEdit.addTextChangedListener(new TextWatcher(){
		     
		    @Override 
		    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		    	EmailCheck = false;
		    }
		    @Override 
		    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
		    @Override 
		    public void afterTextChanged(Editable editable) {}
		     
		});         
		 
		
		 
		 
		PasswordComfirmEdit.addTextChangedListener(new TextWatcher(){
		         
		        public void afterTextChanged(Editable s) {
		            if( s.toString().equals(PasswordEdit.getText().toString())){
		            	PasswordComfirmEditResult.setText( Html.fromHtml("<font color=\"Blue\">패스워드 일치</font>"));
		                passwordcomfirm = true;
		            }else{
		            	PasswordComfirmEditResult.setText( Html.fromHtml("<font color=\"Red\">패스워드 불일치</font>"));
		                passwordcomfirm = false;
		            }
		        }
		        public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
		        public void  onTextChanged(CharSequence s, int start, int before, int count) {}
		    });
		// Checks the prefilled email with mode 0; CheckEmailComfirm treats any mode other than 1
		// as silent acceptance without a dialog.
		task.CheckEmail(EmailEdit.getText().toString(), 0);
		
	}
	
	private void getLocalesList() {   // 국가이름 뽑아내는 공식
	    Locale[] locales = Locale.getAvailableLocales();

	    for (Locale l : locales) {
	        String test = l.getVariant();
	        String iso = l.getISO3Country();
	        String code = l.getCountry();
	        String name = l.getDisplayCountry();
	        String l2 = l.getLanguage();
	        
	        Log.d("cjj", test+  "," + iso + ", " + code + ", "  + name + ", " + l2) ;
	    }
	}
	
	
	// 패스워드 연속입력 체크
	public boolean CountinueChar(String password)
    {
        boolean checkValue = false;
        List<Character> tempArray = new ArrayList<Character>();
        for( int i = 0; i < password.length(); i++){
            tempArray.add(password.charAt(i));
        }
            
        for(int i = 0 ; i < password.length(); i++)
        {
            // 연속 문장
            if( i <= tempArray.size() -3)
            {
                char first = password.charAt(i);
                char sec = (char)(password.charAt(i+1)-1);
                char third = (char) (password.charAt(i+2)-1);
                if( first == sec && password.charAt(i+1) == third )
                {
                    return true;
                }
                else
                    checkValue = false;
            }
        }
        
        for(int i = 0 ; i < tempArray.size() -1; i++)
        {
            // 역순문장
            if( i <= tempArray.size() -3)
            {
                char first = password.charAt(i);
                char sec = (char)(password.charAt(i+1)+1);
                char third = (char) (password.charAt(i+2)+1);
                if( first == sec && password.charAt(i+1) == third )
                {
                    return true;
                }
                else
                    checkValue = false;
            }
        }
        
        for( int i = 0; i < tempArray.size() - 1; i++)
        {
            // 같은 문자 반복
            if( i <= tempArray.size() -3)
            {
                if( tempArray.get(i).equals(tempArray.get(i+1)) && tempArray.get(i).equals(tempArray.get(i+2)))
                {
                    return true;
                }
                else
                    checkValue = false;
            }
        }
        return checkValue;
    }
	
	
	
	/**
	 * Opens the picker on myCalendar's date, so it starts on today or on the last date chosen.
	 */
	View.OnClickListener listener = new View.OnClickListener(){     //생년월일 클릭
		public void onClick(View v){
			new DatePickerDialog( context, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
			myCalendar.get(Calendar.DAY_OF_MONTH)).show();
		}
		
	};
	
	
	/**
	 * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; picking 1990, 2,
	 * 15 writes 19900315.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener(){    // 날짜정하기
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
		    myCalendar.set(Calendar.MONTH, monthOfYear);
		    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			java.util.Date date = myCalendar.getTime();
			
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String birthDate = format.format(date);
			MemberContractBirthDateEdit.setText(birthDate);
			
		}
	};
   
	/**
	 * AndroidAnnotations sends all three buttons here, and the switch on the view id picks the
	 * action.
	 */
	@Click({R.id.IdCheckBtn,R.id.member_add_btn,R.id.EmailCheckBtn})
	public void Click(View v){
		switch (v.getId()){
			
			case R.id.IdCheckBtn:{
				
				if( IdEdit.getText().toString().equals("") ){
					new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage(getString(R.string.IdCheck1)).
					setNegativeButton( R.string.comfirm, new OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
						}
					}).create().show();
				}else if( IdEdit.getText().toString().length() < 6) {
					new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage(getString(R.string.IdCheck2)).
					setNegativeButton( R.string.comfirm, new OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
						}
					}).create().show();
				}else{
					
                    String s = IdEdit.getText().toString();

                    String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                    String number = "1234567890";

                    boolean alphaCheck = false;
                    boolean numberCheck = false;
                    for( int i = 0; i < s.toString().length(); i++){
                         
                        if(alpha.indexOf(s.charAt(i)) != -1){
                        	alphaCheck = true;
                        }
                        if(number.indexOf(s.charAt(i)) != -1){
                        	numberCheck = true;
                        }
                    }
                    if( !(alphaCheck) || !(numberCheck) ){
                    	CheckIDError();
                    }
                    else {
                    	task.CheckID(IdEdit.getText().toString());
                    }
					
				}
				
				break;
			}
			
			case R.id.EmailCheckBtn:{
				// Mode 1 makes CheckEmailComfirm ask the user before setting EmailCheck.
				task.CheckEmail(EmailEdit.getText().toString(),1);
				break;
			}
			
			case R.id.member_add_btn:{
	
				    String Gubun = "";
					String gender = "";
					switch( radioGroup1.getCheckedRadioButtonId() ){
					case R.id.foreignerradioButton:
						Gubun = "MemberKorean";
						break;
					case R.id.localradioButton:
						Gubun = "MemberLocal";
						
						break;
						
					}
						
					
					switch( radioGroup2.getCheckedRadioButtonId() ){
						
					case R.id.FeMaleRadioBtn:
						gender = "여";
						break;
					case R.id.MaleRadioBtn:
						gender = "남";
						break;
						
					}
					
					if(!IdCheck){
						new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("아이디 중복체크를 해주세요")
						.setNegativeButton(R.string.comfirm,new OnClickListener(){
							public void onClick(DialogInterface dialog, int which){}
						}).create().show();
						break;
					} else if( !EmailCheck ){
						new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("이메일 중복체크를 해주세요")
						.setNegativeButton(R.string.comfirm,new OnClickListener(){
							public void onClick(DialogInterface dialog, int which){}
						}).create().show();
						break;
					} else if( !password){
						new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("사용할수 없는 패스워드 입니다.")
						.setNegativeButton(R.string.comfirm,new OnClickListener(){
							public void onClick(DialogInterface dialog, int which){}
						}).create().show();
						break;
					}else if( !passwordcomfirm ){
						new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("패스워드가 일치 하지 않습니다.")
						.setNegativeButton(R.string.comfirm,new OnClickListener(){
							public void onClick(DialogInterface dialog, int which){}
						}).create().show();
						break;
					}

						String FirstName1 = FirstNameEdit.getText().toString();
						String FirstName2 = FirstNameEdit2.getText().toString();
						String LastName1 = LastNameEdit.getText().toString();
						String LastName2 = LastNameEdit2.getText().toString();
						String Birth = MemberContractBirthDateEdit.getText().toString();
						String email = EmailEdit.getText().toString();
						String id = IdEdit.getText().toString();
						String password = PasswordComfirmEdit.getText().toString();
						
						// The format check runs only after the duplicate check, on the
						// lower-cased address that is then sent.
						boolean emailCheck = isValidEmail(email.toLowerCase());
						if(emailCheck){
							
						}else{
							new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("이메일 형식이 잘못 되었습니다.")
							.setNegativeButton(R.string.comfirm,new OnClickListener(){
								public void onClick(DialogInterface dialog, int which){}
							}).create().show();
							break;
						}
						
						email = email.toLowerCase();
						
						String selected = (String) ContryCodeSpinner.getSelectedItem();
						String code = "";
						for(int i=0;i<list.size();i++){
							if( list.get(i).equals(selected) ){
								code = listValue.get(i);
							}
						}
						
						String tel = TelEdit.getText().toString();
						 
						if( FirstName1.isEmpty() || FirstName2.isEmpty() || LastName1.isEmpty() || LastName2.isEmpty() 
								|| Birth.isEmpty() || email.isEmpty() || id.isEmpty() || password.isEmpty() || code.isEmpty() || tel.isEmpty() ){
							new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("필수항목을 체크해 주세요 .")
							.setNegativeButton(R.string.comfirm,new OnClickListener(){
								public void onClick(DialogInterface dialog, int which){}
							}).create().show();
							
						}else{
							  task.AddMember(Gubun, FirstName1, LastName1, FirstName2, LastName2, Birth, gender, email, id, password, code, tel);
						}
						
						break;
			}
			
	
				
		}
	}
	
	/**
	 * Runs on the UI thread, so the task bean can call it from a background thread; 1 means
	 * success and closes the activity when OK is pressed, and any other value shows the failure
	 * dialog.
	 */
	@UiThread
	public void addMember(int member){
		if(member == 1){
			new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("회원가입에 성공 하였습니다.")
			.setNegativeButton(R.string.comfirm,new OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					finish();
				}
			}).create().show();
		}else{
			new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("회원가입에 실패 하였습니다.")
			.setNegativeButton(R.string.comfirm,new OnClickListener(){
				public void onClick(DialogInterface dialog, int which){}
			}).create().show();
		}
	}
	
	/**
	 * Mode 1 asks the user and sets EmailCheck from the answer; any other mode accepts at once, as
	 * used for the prefilled check.
	 */
	@UiThread
	public void CheckEmailComfirm(int PrevCheck){
		
		if( PrevCheck == 1){
			new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("이 이메일을 사용하시겠습니까?")
			.setPositiveButton(R.string.comfirm, new OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					EmailCheck = true;
				}
				
			}).setNegativeButton( R.string.alertCancel,new OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					EmailCheck =false;
				}
			}).create().show();
		}else{
			EmailCheck = true;
		}
	}
	
	/**
	 * Pressing OK locks IdEdit before setting IdCheck, so the accepted ID cannot drift from the
	 * value checked.
	 */
	@UiThread
	public void CheckIDComfirm(){
		
		new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("아이디를 사용하시겠습니까?")
		.setPositiveButton(R.string.comfirm, new OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				IdEdit.setKeyListener(null);
				IdCheck = true;
			}
			
		}).setNegativeButton( R.string.alertCancel,new OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				IdCheck =false;
			}
		}).create().show();
	}
	
	/**
	 * Shown both for local format failures and from background results; dismissing it clears
	 * IdCheck.
	 */
	@UiThread
	public void CheckIDError(){
		new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("사용할수 없는 아이디 입니다.")
		.setNegativeButton(R.string.comfirm,new OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				IdCheck = false;
			}
		}).create().show();
		
	}
	
	/**
	 * Clearing EmailEdit also fires the email watcher, so EmailCheck becomes false too; IdCheck is
	 * cleared as well.
	 */
	@UiThread
	public void CheckEmailError(){
		new AlertDialog.Builder(this).setTitle(R.string.comfirm).setMessage("입력된 이메일이 코리안넷에 존재합니다.\n이메일을 변경해주세요.")
		.setNegativeButton(R.string.comfirm,new OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				IdCheck = false;
				EmailEdit.setText("");
			}
		}).create().show();
		
	}
	
	/**
	 * Creates the dialog once, non-cancelable, and shows the same instance on later calls.
	 */
	@UiThread
	public void ProgressShow(){
		if( mProgress == null ){
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setTitle("Loading...");
		mProgress.setMessage("Please wait");
		mProgress.setCancelable(false);
		mProgress.show();
		}else{
			mProgress.show();
		}
	}

	/**
	 * mProgress is only created in ProgressShow, so this must follow a ProgressShow call.
	 */
	@UiThread
	public void ProgressDismiss(){
		if(mProgress.isShowing()){
		mProgress.dismiss();
		}
		
	}
	
	
	
	/**
	 * Each CountryCodes entry is split on commas, with field 1 compared to the upper-cased SIM ISO
	 * code and field 0 returned as the calling code; no match gives an empty string.
	 */
	public String GetCountryZipCode(){
        String CountryZipCode="";

        TelephonyManager manager = (TelephonyManager)  this.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID= manager.getSimCountryIso().toUpperCase();
        String[] rl=this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
            String[] g=rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode=g[0];
                break;
            }
        }
        return CountryZipCode;
        }
	
	
}
