/*
 * Drives the sign-up screens: the terms screen, the chooser between the Facebook, Google and plain
 * routes, the login screen, and the MemberContract_ form with its ID, e-mail and password checks
 * and register button. Tests build activities with Robolectric, click their views and read alert
 * texts through Portal.alert(). Dialogs are closed through answer(). Before each test, phone()
 * gives the shadow TelephonyManager an operator and a line number, which the form's phone field
 * shows. After each test the Portal session is logged out.
 */
package com.caltatro.app.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.caltatro.app.Portal;
import com.caltatro.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	/**
	 * Gives a value from 0 to 99999 that differs between runs. Each use post-increments it, so a
	 * start of 41234 yields "fresh41234" and then 41235 for the next ID or e-mail.
	 */
	static int serial = (int) (System.currentTimeMillis() % 100000);

	@Before
	public void phone() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperatorName("olleh");
		shadowOf(tm).setLine1Number("+821012345678");
		// Reads Portal.URL before the test body runs, as the other test classes do.
		Portal.URL.length();
	}

	@After
	public void logout() {
		Portal.logout();
	}

	/**
	 * Clicks the given button on the dialog Portal.shown holds, then waits until that same dialog
	 * is no longer showing. d is captured first so the wait follows the clicked dialog even if
	 * Portal.shown changes.
	 */
	static void answer(int button) {
		AlertDialog d = Portal.shown;
		d.getButton(button).performClick();
		Portal.await(() -> !d.isShowing());
	}

	/**
	 * Takes the next started Intent out of the queue. If none is queued, getNextStartedActivity
	 * returns null and the call fails with a NullPointerException.
	 */
	static String startedClass(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Builds the extras the form reads. The birthday is given as MM/dd/yyyy and shows in the form
	 * as 19900315.
	 */
	static Intent profile(String first, String last, String email) {
		return new Intent().putExtra("FirstName", first).putExtra("LastName", last).putExtra("Birthday", "03/15/1990")
				.putExtra("email", email).putExtra("gender", "female");
	}

	/**
	 * The form counts as ready only when its country spinner has 4 entries and EmailCheck is true.
	 * Editing the e-mail afterwards clears EmailCheck, as emailCheckRules shows.
	 */
	MemberContract_ form(Intent intent) {
		MemberContract_ form = Robolectric.buildActivity(MemberContract_.class, intent).setup().get();
		Portal.await(() -> form.ContryCodeSpinner.getCount() == 4 && form.EmailCheck);
		return form;
	}

	@Test
	public void termsNeedBothAgreements() {
		ContractActivity_ terms = Robolectric.buildActivity(ContractActivity_.class).setup().get();
		assertTrue(terms.text2.getText().toString().contains(terms.getString(R.string.essential)));
		assertTrue(terms.titletext.getText().toString().contains(terms.getString(R.string.contracttitle0_2)));
		// Checking only box 2 is not enough; confirming then brings up the refusal alert.
		terms.checkBox2.setChecked(true);
		terms.findViewById(R.id.ContractComfirmBtn).performClick();
		assertEquals("동의를 모두 해야 합니다.", Portal.alert());
		// Box 1 acts on the others: checking it also checks box 3, and unchecking it clears both
		// boxes 2 and 3.
		terms.checkBox1.setChecked(true);
		assertTrue(terms.checkBox3.isChecked());
		terms.checkBox1.setChecked(false);
		assertFalse(terms.checkBox2.isChecked() || terms.checkBox3.isChecked());
		terms.checkBox1.setChecked(true);
		terms.findViewById(R.id.ContractComfirmBtn).performClick();
		assertEquals(FaceBookMemberContract_.class.getName(), startedClass(terms));
		assertTrue(terms.isFinishing());

		// Each check uses a new activity, because the confirm, cancel and home actions all finish
		// the one they act on.
		ContractActivity_ cancelled = Robolectric.buildActivity(ContractActivity_.class).setup().get();
		cancelled.findViewById(R.id.ContractCancelBtn).performClick();
		assertTrue(cancelled.isFinishing());
		ContractActivity_ home = Robolectric.buildActivity(ContractActivity_.class).setup().get();
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void chooserOpensEachWayIn() {
		int[] buttons = { R.id.SelectMember_Facebook_btn, R.id.SelectMember_Google_btn, R.id.SelectMember_normal_btn };
		Class<?>[] next = { FaceBookMemberContract_.class, GooglePlusMemberContract_.class, MemberContract_.class };
		// buttons[i] and next[i] are matched by index. Only the plain route (i == 2) is opened
		// further, to show that the e-mail field starts empty without profile extras.
		for (int i = 0; i < 3; i++) {
			SelectMemberContract_ chooser = Robolectric.buildActivity(SelectMemberContract_.class).setup().get();
			chooser.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(chooser).getNextStartedActivity();
			assertEquals(next[i].getName(), started.getComponent().getClassName());
			assertTrue(chooser.isFinishing());
			if (i == 2) {
				assertEquals("", form(started).EmailEdit.getText().toString());
			}
		}
	}

	@Test
	public void facebookAndGoogleFillTheForm() {
		FaceBookMemberContract_ fb = Robolectric.buildActivity(FaceBookMemberContract_.class).setup().get();
		// The Facebook route starts MemberContract_ and finishes itself. The values checked here
		// are the profile the sign-in returns under this setup.
		Portal.await(() -> shadowOf(fb).peekNextStartedActivity() != null);
		Intent filled = shadowOf(fb).getNextStartedActivity();
		assertEquals(MemberContract_.class.getName(), filled.getComponent().getClassName());
		assertEquals("Minsu", filled.getStringExtra("FirstName"));
		assertEquals("03/15/1990", filled.getStringExtra("Birthday"));
		assertTrue(fb.isFinishing());

		// The shadow AccountManager holds one "com.google" account. The Google route passes that
		// account's name as the e-mail and an empty FirstName.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("someone@gmail.com", "com.google"));
		GooglePlusMemberContract_ google = Robolectric.buildActivity(GooglePlusMemberContract_.class).setup().get();
		Intent g = shadowOf(google).getNextStartedActivity();
		assertEquals("someone@gmail.com", g.getStringExtra("email"));
		assertEquals("", g.getStringExtra("FirstName"));
		assertTrue(google.isFinishing());
	}

	@Test
	public void loginScreenButtons() {
		LoginActvity_ login = Robolectric.buildActivity(LoginActvity_.class).setup().get();
		InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so the next assertion proves the Facebook button hides it.
		imm.showSoftInput(login.login_et_id, 0);
		login.findViewById(R.id.login_btn_facebook).performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		login.findViewById(R.id.login_btn_membership).performClick();
		Intent member = shadowOf(login).getNextStartedActivity();
		// Unlike the chooser and the social routes, the membership button leaves the login screen
		// open.
		assertFalse(login.isFinishing());
		assertEquals("", form(member).FirstNameEdit.getText().toString());
	}

	@Test
	public void formIsPrefilledFromTheProfile() {
		MemberContract_ form = form(profile("Minsu", "Kim", "Minsu.Kim@Example.com"));
		assertEquals("Minsu", form.FirstNameEdit2.getText().toString());
		assertEquals("Kim", form.LastNameEdit2.getText().toString());
		assertEquals("", form.FirstNameEdit.getText().toString());
		assertEquals("19900315", form.MemberContractBirthDateEdit.getText().toString());
		assertEquals(R.id.FeMaleRadioBtn, form.radioGroup2.getCheckedRadioButtonId());
		assertEquals("minsu.kim@example.com", form.EmailEdit.getText().toString());
		assertEquals("01012345678", form.TelEdit.getText().toString().replaceAll("\\D", ""));
		assertEquals("대한민국", form.ContryCodeSpinner.getSelectedItem());

		MemberContract_ korean = form(profile("민수", "김", ""));
		assertEquals("민수", korean.FirstNameEdit.getText().toString());
		assertEquals("김", korean.LastNameEdit.getText().toString());
	}

	@Test
	public void idCheckRules() {
		MemberContract_ form = form(profile("", "", ""));
		// Each row pairs an ID with the alert it must bring up. An empty ID and the 3-character
		// "ab1" get their own messages, while letters only, digits only and the existing tester01
		// all share one message.
		String[][] refused = { { "", form.getString(R.string.IdCheck1) }, { "ab1", form.getString(R.string.IdCheck2) },
				{ "abcdefg", "사용할수 없는 아이디 입니다." }, { "1234567", "사용할수 없는 아이디 입니다." },
				{ "tester01", "사용할수 없는 아이디 입니다." } };
		for (String[] c : refused) {
			form.IdEdit.setText(c[0]);
			form.IdCheckBtn.performClick();
			// The ID itself serves as the failure message, so a failing row names its input.
			assertEquals(c[0], c[1], Portal.alert());
			answer(DialogInterface.BUTTON_NEGATIVE);
		}
		form.IdEdit.setText("fresh" + serial++);
		form.IdCheckBtn.performClick();
		assertEquals("아이디를 사용하시겠습니까?", Portal.alert());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Accepting the ID sets IdCheck and removes the key listener, which keeps the checked ID
		// from being edited.
		assertTrue(form.IdCheck);
		assertNull(form.IdEdit.getKeyListener());
	}

	@Test
	public void emailCheckRules() {
		MemberContract_ form = form(profile("", "", ""));
		form.EmailEdit.setText("Alice77@example.com");
		assertFalse(form.EmailCheck);
		form.findViewById(R.id.EmailCheckBtn).performClick();
		Portal.alert();
		// Declining the offered address empties the e-mail field.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", form.EmailEdit.getText().toString());

		form.EmailEdit.setText("nobody" + serial++ + "@example.com");
		form.findViewById(R.id.EmailCheckBtn).performClick();
		assertEquals("이 이메일을 사용하시겠습니까?", Portal.alert());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.EmailCheck);
	}

	@Test
	public void passwordRules() {
		MemberContract_ form = form(profile("", "", ""));
		// Each row pairs a password with the label PasswordEditResult must show right after
		// setText, so the check runs on every text change. For example, the 4-character "Ab1!" and
		// the 13-character "Abcdefgh1234!" both get the first label while the 8-character
		// "Qw9!kx7@" does not.
		String[][] cases = { { "Ab1!", "사용불가" }, { "Abcdefgh1234!", "사용불가" }, { "Qwerty12", "사용불가" },
				{ "qwxzkmpt", "사용불가" }, { "90817263", "사용불가" }, { "!@#$%^*(", "사용불가" }, { "Qw9!kx7@", "안전함" }, { "xabc9!kq", "불안함" }, { "qcba9!kx", "불안함" }, { "q9!kxxx2", "불안함" } };
		for (String[] c : cases) {
			form.PasswordEdit.setText(c[0]);
			assertEquals(c[0], c[1], form.PasswordEditResult.getText().toString());
			// The password flag is false exactly for rows that get the first label.
			assertEquals(c[0], !c[1].equals("사용불가"), form.password);
		}
		form.PasswordComfirmEdit.setText("q9!kxxx");
		assertEquals("패스워드 불일치", form.PasswordComfirmEditResult.getText().toString());
		form.PasswordComfirmEdit.setText("q9!kxxx2");
		assertTrue(form.passwordcomfirm);
		// Changing the first password after a match clears passwordcomfirm, so the confirmation
		// has to match again.
		form.PasswordEdit.setText("Qw9!kx7@");
		assertFalse(form.passwordcomfirm);
	}

	@Test
	public void registerRefusesInOrderThenRegisters() {
		MemberContract_ form = form(profile("Jisu", "Park", ""));
		// refusals[i] and fixes[i] line up. Each pass clicks register, expects the i-th alert,
		// dismisses it and applies the fix, so the next click gets past that check and stops at
		// the next one.
		String[] refusals = { "아이디 중복체크를 해주세요", "이메일 중복체크를 해주세요", "사용할수 없는 패스워드 입니다.",
				"패스워드가 일치 하지 않습니다.", "이메일 형식이 잘못 되었습니다.", "필수항목을 체크해 주세요 ." };
		Runnable[] fixes = {
				() -> { form.IdEdit.setText("jisu" + serial++); form.IdCheckBtn.performClick(); Portal.alert(); answer(DialogInterface.BUTTON_POSITIVE); },
				() -> form.EmailCheck = true,
				() -> form.PasswordEdit.setText("Qw9!kx7@"),
				() -> form.PasswordComfirmEdit.setText("Qw9!kx7@"),
				() -> { form.EmailEdit.setText("jisu" + serial++ + "@example.com"); form.findViewById(R.id.EmailCheckBtn).performClick(); Portal.alert(); answer(DialogInterface.BUTTON_POSITIVE); },
				() -> { form.FirstNameEdit.setText("지수"); form.LastNameEdit.setText("박"); } };
		form.EmailEdit.setText("jisu.park@");
		for (int i = 0; i < refusals.length; i++) {
			form.findViewById(R.id.member_add_btn).performClick();
			assertEquals(refusals[i], Portal.alert());
			answer(DialogInterface.BUTTON_NEGATIVE);
			fixes[i].run();
		}
		// The names fix the last refusal, and this radio choice is also set before the click that
		// succeeds.
		form.radioGroup1.check(R.id.localradioButton);
		form.findViewById(R.id.member_add_btn).performClick();
		assertEquals("회원가입에 성공 하였습니다.", Portal.alert());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());

		// Clicking register again on the same filled-in form brings up the failure alert.
		form.findViewById(R.id.member_add_btn).performClick();
		assertEquals("회원가입에 실패 하였습니다.", Portal.alert());
	}
}
