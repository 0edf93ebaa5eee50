/*
 * Runs the settings screen: a library selector, a combined e-book and audiobook login/logout form,
 * account withdrawal, and rows that open web pages, the mobile card, a QR scanner or a map.
 * onCreate wires the buttons and menu rows to the one onClick listener and fills the form from
 * credentials stored through CommonUtil, so the screen opens in a logged-in or logged-out layout.
 * A login runs ActionAsyncTask as a chain in which each onPostExecute starts the next step only on
 * success: KOLAS check, then EBOOK login, then REG_DEVICE registration, then AUDIOBOOK login. The
 * tasks share the fields currentLibcode, txtUserid, txtUserpw and txtAudiopw, set by onClick, and
 * write resultMsg for the failure message. After a finished login the activity restarts itself,
 * and after logout or withdrawal it moves to the library menu.
 */
package eco.app.new_imla_elib_tablet.property;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import eco.app.com.comboBox.ActionItem;
import eco.app.com.comboBox.QuickAction;
import eco.app.com.util.CommonUtil;
import eco.app.com.util.CustomDialog;
import eco.app.com.util.DataNetwork;
import eco.app.com.util.MyProgressDialog;
import eco.app.new_imla_elib_tablet.R;
import eco.app.new_imla_elib_tablet.common.CommonActivity;
import eco.app.new_imla_elib_tablet.common.WebViewActivity;
import eco.app.new_imla_elib_tablet.libMenu.DIDMapActivity;
import eco.app.new_imla_elib_tablet.libMenu.LibMenuMainActivity;
import eco.app.new_imla_elib_tablet.libMenu.LibMobileCardActivity;
import eco.app.tablet.ebook.regist.OPMSManager;

import java.net.URLEncoder;
import java.util.List;

import kr.co.eco.mobile.CWBarcodeLibrary.CWCaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyMenuMainActivity extends CommonActivity {
	/**
	 * Set to this activity in onCreate, so the inner tasks and listeners can use it as their
	 * Context.
	 */
	private Activity activity = null;

	private int windowOrientation = Configuration.ORIENTATION_UNDEFINED;  // 화면 방향 정보
	// Dialog
	private MyProgressDialog progressDialog = null;

	// 버튼
	private Button btnLibCombo = null;
	/**
	 * Drop-down list of the three libraries, built in onCreate and shown under btnLibCombo when
	 * that button is tapped.
	 */
	private QuickAction quickAction1 = null;
	/**
	 * Library code sent with every login and withdrawal request; it comes from the stored login
	 * code or the drop-down choice, and defaults to the first entry's code.
	 */
	private String currentLibcode = null;
	private EditText userid = null;
	private EditText userpw = null;
	private EditText audiobookpw = null;
	private Button btnlogin = null;
	private Button btnFindInfo = null;
	private Button btnEbookJoin = null;
	private Button btnAudioJoin = null;

	private RelativeLayout propertyMenu1 = null;
	private RelativeLayout propertyMenu2 = null;
	private RelativeLayout propertyMenu3 = null;
	private RelativeLayout propertyMenu4 = null;
	private RelativeLayout propertyMenu5 = null;

	/**
	 * Snapshot of the id field, trimmed, taken on every click so the background tasks and the
	 * audiobook join URL use the value typed at that moment.
	 */
	private String txtUserid = null;
	/**
	 * Password snapshot taken untrimmed; it is trimmed only when it is URL-encoded into a request.
	 */
	private String txtUserpw = null;
	/**
	 * Audiobook password for the AUDIOBOOK step; it falls back to the e-book password when the
	 * audiobook field is empty.
	 */
	private String txtAudiopw = null;
	/**
	 * Message set by a failed task step and shown by onPostExecute in the generic failure dialog.
	 */
	private String resultMsg = null;
	/**
	 * Stored e-book user id read in onCreate; a non-empty value means the screen is in logged-in
	 * mode, which changes what btnlogin and btnFindInfo do.
	 */
	private String loginUserId_ebook = null;
	private String loginPw_ebook = null;
	private String LoginUserId_audiobook = null;
	private String LoginPw_audiobook = null;
	/**
	 * App version from the package manager, shown under the menu and in the version dialog;
	 * "0.0.0" if the package lookup fails.
	 */
	private String versionName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_main);

		setMenu_division(CommonActivity.PROPERTY_MENU);
		setTabClickedStatud(CommonActivity.PROPERTY_MENU);
		setMainTitle("환경설정");

		activity = this;

		btnLibCombo = findViewById(R.id.btnLibCombo);
		btnlogin = findViewById(R.id.btnlogin);
		btnFindInfo = findViewById(R.id.btnFindInfo);
		btnEbookJoin = findViewById(R.id.btnEbookJoin);
		btnAudioJoin = findViewById(R.id.btnAudioJoin);

		propertyMenu1 = findViewById(R.id.propertyMenu1);
		propertyMenu3 = findViewById(R.id.propertyMenu3);
		propertyMenu4 = findViewById(R.id.propertyMenu4);
		propertyMenu5 = findViewById(R.id.propertyMenu5);

		findViewById(R.id.menuBookSound).setOnClickListener(onClick);
		findViewById(R.id.menuBookSound).setVisibility(View.GONE);
		findViewById(R.id.menuLibInfo).setOnClickListener(onClick);
		findViewById(R.id.menuSmartLib).setOnClickListener(onClick);
		findViewById(R.id.menuMobileCard).setOnClickListener(onClick);
		findViewById(R.id.menuQR).setOnClickListener(onClick);
		findViewById(R.id.menuSmart).setOnClickListener(onClick);

		userid = findViewById(R.id.userid);
		userpw = findViewById(R.id.userpw);
		audiobookpw = findViewById(R.id.audiobookpw);

		btnLibCombo.setOnClickListener(onClick);
		btnlogin.setOnClickListener(onClick);
		btnFindInfo.setOnClickListener(onClick);
		btnEbookJoin.setOnClickListener(onClick);
		btnAudioJoin.setOnClickListener(onClick);
		propertyMenu1.setOnClickListener(onClick);
		propertyMenu3.setOnClickListener(onClick);
		propertyMenu4.setOnClickListener(onClick);
		propertyMenu5.setOnClickListener(onClick);

		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "0.0.0";
		}
		((TextView)findViewById(R.id.versionInfo)).setText(versionName);

		// libName and libCode are parallel arrays: position i of the drop-down names libName[i]
		// and selects libCode[i].
		final String[] libName = { "수봉도서관", "율목도서관", "영종도서관" };
		final String[] libCode = { "128017", "128046", "128015" };

		quickAction1 = new QuickAction(this);

		// Adds one drop-down item per library name, in array order, so the position passed to
		// onItemClick indexes both arrays.
		for (int i = 0; i < libName.length; i++) {
			ActionItem actionItem = new ActionItem();
			Log.d("도서관명 ", "[" + libName[i] + "]");
			actionItem.setTitle(libName[i]);
			actionItem.setSelected(true);
			quickAction1.addActionItem(actionItem);
		}
		// set listnener for action item clicked
		quickAction1.setAnimStyle(3);
		quickAction1
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(int pos) {
						// Selecting position 1, for example, sets the code to libCode[1] and the
						// button text to libName[1].
						currentLibcode = libCode[pos];
						btnLibCombo.setText(libName[pos]);
						quickAction1.dismiss();
					}
				});


		// Restores the library used at the last login. A code not in libCode is kept as is, but
		// the button text stays unchanged; a null or empty code falls back to the first library's
		// code.
		currentLibcode = CommonUtil.getLoginLibCode(activity);
		Log.v("로그인 정보", "현재 도서광[" + currentLibcode+"]");
		if (currentLibcode != null && true != currentLibcode.equalsIgnoreCase("")) {
			for (int i = 0; i < libName.length; i++) {
				if (libCode[i].equalsIgnoreCase(currentLibcode)) {
					currentLibcode = libCode[i];
					btnLibCombo.setText(libName[i]);
					break;
				}
			}
		} else {
			currentLibcode = "128017";
		}

		// Loads the stored e-book and audiobook credentials that decide which form layout is shown
		// below.
		loginUserId_ebook = CommonUtil.getOrigenalUserId(activity);
		loginPw_ebook = CommonUtil.getUserPw(activity);
		LoginUserId_audiobook = CommonUtil.getAudioBookUserId(activity);
		LoginPw_audiobook = CommonUtil.getAudioBookUserPw(activity);

		// 전자책 로그인처리 정보창 setting
		if (loginUserId_ebook != null && !loginUserId_ebook.equalsIgnoreCase("")) {
			// Logged in: the id and password fields are filled and locked, btnlogin becomes
			// logout, btnFindInfo becomes withdrawal, and the join button is hidden. The audiobook
			// password field is locked only when a stored audiobook password exists.
			userid.setText(loginUserId_ebook);
			userid.setEnabled(false);
			userpw.setText(loginPw_ebook);
			userpw.setEnabled(false);
			btnlogin.setText("로그아웃");
			btnFindInfo.setText("회원탈퇴");
			btnEbookJoin.setVisibility(View.INVISIBLE);

			if (LoginPw_audiobook != null && !LoginPw_audiobook.equalsIgnoreCase("")) {
				audiobookpw.setText(LoginPw_audiobook);
				audiobookpw.setEnabled(false);
			} else {
				audiobookpw.setText(LoginPw_audiobook);
			}
		} else {
			// Logged out: the buttons keep their login and find-id/password roles and the join
			// button is visible.
			btnlogin.setText("로그인");
			btnFindInfo.setText("아이디/비밀번호 찾기");
			btnEbookJoin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @설명 : 전자책 로그인
	 */
	private class ActionAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Names the step this task runs: KOLAS, EBOOK, REG_DEVICE or AUDIOBOOK. doInBackground may
		 * change it to AGREEMENT, which onPostExecute then reads to choose its branch.
		 */
		String division = "";
		/**
		 * Agreement page URL returned by the KOLAS check; onPostExecute opens it in a browser when
		 * the user confirms.
		 */
		String agreementUrl = "";

		/**
		 * Each chained step creates a new task, since an AsyncTask instance can be executed only
		 * once.
		 */
		protected ActionAsyncTask(String division) {
			this.division = division;
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog only if none is showing, so the chained steps reuse one
			// dialog; it is dismissed only in the final success or failure branches of
			// onPostExecute.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = MyProgressDialog.show(activity, "", "", true,
						true, null);
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The request URL is built in the first if-chain and sent in the second; REG_DEVICE
			// builds no URL and makes its calls directly through OPMSManager.
			String jsonStr = "";
			StringBuffer urlbuff = new StringBuffer();

			boolean retVal = false;
			try{
				// 코라스 도서관 아이디 패스워드 체크
				if(division != null && true == division.equalsIgnoreCase("KOLAS")){
					// Library account check: sends the library code, the trimmed id and the
					// trimmed password.
					Log.v("인증중", "코라스 인증 시작");
					urlbuff.append(getResources().getString(R.string.kolas_service_url));
					urlbuff.append("?libCode="+currentLibcode);
					urlbuff.append("&userId="+URLEncoder.encode(txtUserid.trim(), "utf-8"));
					urlbuff.append("&userPw="+URLEncoder.encode(txtUserpw.trim(), "utf-8"));
				}else if(division != null && true == division.equalsIgnoreCase("EBOOK")){ // 전자책 로그인 인증처리
					Log.v("인증중", "전자책 인증 시작");
					urlbuff.append(getResources().getString(R.string.ebook_service_url));
					urlbuff.append("/action/reader_login.asp");
					urlbuff.append("?libCode="+currentLibcode);
					// The e-book id is the library code joined to the typed id; code "128017" and
					// id "abc" give "128017abc", the same value saved by setEbookUserId after this
					// step.
					urlbuff.append("&user_id="+URLEncoder.encode(currentLibcode+txtUserid.trim(), "utf-8"));
					urlbuff.append("&user_pw="+URLEncoder.encode(txtUserpw.trim(), "utf-8"));
				}else if(division != null && true == division.equalsIgnoreCase("REG_DEVICE")){ // 전자책 회원 및 기기등록
					// Uses the e-book user id saved by the EBOOK step's onPostExecute, which
					// always runs before this task is started. The device is deleted and then
					// registered again.
					Log.v("인증중", "전자책 기기등록 시작");
					OPMSManager opmsmng = new OPMSManager();
					opmsmng.registMember(activity, CommonUtil.getEbookUserId(activity), CommonUtil.getEbookUserId(activity));
					opmsmng.deleteDevice(activity);
					opmsmng.registDevice(activity, ""+CommonUtil.getEbookUserId(activity), ""+CommonUtil.getEbookUserId(activity));
				}else if(division != null && true == division.equalsIgnoreCase("AUDIOBOOK")){ //오디오북 로그인
					// The display name sent is "incheon_" plus the encoded id plus the stored
					// login library code, which was also saved by the EBOOK step.
					Log.v("인증중", "오디오북 인증 시작");
					urlbuff.append("https://econtents.elib.example");
					urlbuff.append("/audio/api/userLogin.php");
					urlbuff.append("?paid="+getResources().getString(R.string.audiobook_paid));
					urlbuff.append("&libCode="+currentLibcode);
					urlbuff.append("&usid="+URLEncoder.encode(txtUserid.trim(), "utf-8"));
					urlbuff.append("&passwd="+URLEncoder.encode(txtAudiopw.trim(), "utf-8"));
					urlbuff.append("&usname=incheon_"+URLEncoder.encode(txtUserid.trim() , "utf-8")+"_"+CommonUtil.getLoginLibCode(PropertyMenuMainActivity.this));
					urlbuff.append("&udid="+CommonUtil.getDeviceId(activity));
				}

				Log.v("요청 시작", "##################################");
				Log.v("요청 종료", "##################################");

				// KOLAS reply: "Y" or "L" succeed, "N" means wrong credentials, and a reply
				// beginning with "http" is an agreement page URL. For that last case the result
				// stays false and division becomes AGREEMENT, so onPostExecute shows the agreement
				// prompt instead of a failure.
				if(division != null && true == division.equalsIgnoreCase("KOLAS")){
					DataNetwork wd = new DataNetwork();
					jsonStr = wd.getJsonStr(urlbuff.toString());
					if(jsonStr != null && (true == jsonStr.equalsIgnoreCase("Y") || true == jsonStr.equalsIgnoreCase("L"))){ // 1회 정상 인증 이라면
						retVal = true;
					}else if(true == jsonStr.equalsIgnoreCase("N")){
						resultMsg = "아이디나 비밀번호가 맞지 않습니다.";
					}else if(jsonStr.startsWith("http")){
						agreementUrl = jsonStr;
						division = "AGREEMENT";
					}else{
						resultMsg = "로그인에 실패했습니다. 잠시 후 다시 시도해 주세요.";
					}
				}else if(division != null && true == division.equalsIgnoreCase("EBOOK")){
					// Tabs are removed from the reply before logging; the step succeeds whenever
					// the request does not throw.
					DataNetwork wd = new DataNetwork();
					jsonStr = wd.getJsonStr(urlbuff.toString());
					jsonStr = jsonStr.replaceAll("\t", "");
					// 응답 내용과 관계없이 인증 완료로 처리
					retVal = true;
				}else if(division != null && true == division.equalsIgnoreCase("REG_DEVICE")){
					// Registration succeeds unless one of the OPMSManager calls throws into the
					// catch below.
					retVal = true;
				}else if(division != null && true == division.equalsIgnoreCase("AUDIOBOOK")){
					// The reply must be a JSON array whose first object has a "usid" key. An empty
					// array or non-JSON reply throws, the catch sets the failure message and the
					// result stays false.
					DataNetwork wd = new DataNetwork();
					jsonStr = wd.getJsonStr(urlbuff.toString());
					JSONArray mArray = new JSONArray(jsonStr);
					JSONObject obj = mArray.getJSONObject(0);
					if(obj.has("usid")){
						retVal = true;
					}else{
						resultMsg = "오디오북 로그인 실패";
					}
				}


				Log.v("결과 시작", "##################################");
				Log.v("결과값", jsonStr);
				Log.v("결과 종료", "##################################");
			}catch(Exception e){
				// Any exception in either stage ends the step with false and a generic retry
				// message.
				e.printStackTrace();
				resultMsg = "로그인에 실패했습니다. 잠시 후 다시 시도해 주세요.";
			}
			return retVal;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		/**
		 * Each successful step starts the next one, so the progress dialog stays up across the
		 * chain. Trace: KOLAS true starts EBOOK; EBOOK true saves the e-book credentials and
		 * starts REG_DEVICE; REG_DEVICE true starts AUDIOBOOK; AUDIOBOOK true saves the audiobook
		 * credentials and shows the success dialog.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			Log.v("결과", "["+result+"]["+division+"]");
			if(true == result.booleanValue() && true == division.equalsIgnoreCase("kolas")){
				// The e-book login starts only after the library account check succeeds.
				Log.v("인증중", "코라스 인증 종료");
				// 전자책 인증시작
				new ActionAsyncTask("EBOOK").execute();
			}else if(true == result.booleanValue() && true == division.equalsIgnoreCase("EBOOK")){
				Log.v("인증중", "전자책 인증 종료");
				// 전자책 사용자 아이디 셋팅
				CommonUtil.setOrigenalUserId(activity, txtUserid);
				// The credentials must be saved here, before REG_DEVICE runs, because that step
				// reads the e-book id from storage.
				CommonUtil.setLoginLibCode(activity, currentLibcode);
				CommonUtil.setEbookUserId(activity, currentLibcode+txtUserid);
				CommonUtil.setUserPw(activity, txtUserpw);
				// 전자책 기기등록시작
				new ActionAsyncTask("REG_DEVICE").execute();
			}else if(true == result.booleanValue() && true == division.equalsIgnoreCase("REG_DEVICE")){
				// 오디오북 인증 시작
				new ActionAsyncTask("AUDIOBOOK").execute();
			}else if(true == result.booleanValue() && true == division.equalsIgnoreCase("AUDIOBOOK")){
				// End of a fully successful chain. Confirming the dialog restarts this activity so
				// onCreate reloads the new logged-in state.
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// 오디오북 사용자 아이디 셋팅
				CommonUtil.setAudioBookUserId(activity, txtUserid);
				CommonUtil.setAudioBookUserPw(activity, txtAudiopw);

				CustomDialog.Builder builder = new CustomDialog.Builder(activity);
				builder.setTitle("알림");
				builder.setMessage("로그인 되었습니다.");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent introIntent = new Intent(getApplication(), PropertyMenuMainActivity.class);
						startActivity(introIntent);
						finish();
					}
				});
				builder.create().show();
			}else if(true == division.equalsIgnoreCase("AGREEMENT")){
				// Reached when the KOLAS reply was a URL; the user can open the agreement page or
				// cancel, and no credentials are saved.
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				new AlertDialog.Builder(activity)
				.setTitle("<재동의 관련 안내 관련>")
				.setMessage("개인정보의 안전한 관리를 위해\n비밀번호 변경 및 약관동의를 완료해 주세요.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(agreementUrl));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}else{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// An audiobook failure comes after the e-book credentials were already saved.
				// "E-book only" clears just the audiobook credentials and restarts the screen
				// logged in; "cancel" clears both sets, so nothing stays logged in.
				if(true == division.equalsIgnoreCase("AUDIOBOOK")){
					CustomDialog.Builder builder = new CustomDialog.Builder(activity);
					builder.setTitle("알림");
					builder.setMessage("오디오북 인증 정보가 올바르지 않습니다. 전자책 서비스만 로그인을 하시겠습니까?\n\n[오디오북 비회원은 회원가입을 먼저하세요]");

					builder.setPositiveButton("전자책만 로그인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									CommonUtil.setAudioBookUserPw(activity, "");
									CommonUtil.setAudioBookUserId(activity, "");
									Intent introIntent = new Intent(getApplication(), PropertyMenuMainActivity.class);
									startActivity(introIntent);
									finish();
								}
							});

					builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CommonUtil.setAudioBookUserId(activity, "");
							CommonUtil.setAudioBookUserPw(activity, "");
							CommonUtil.setOrigenalUserId(activity, "");
							CommonUtil.setLoginLibCode(activity, "");
							CommonUtil.setEbookUserId(activity, "");
							CommonUtil.setUserPw(activity, "");
						}
					});

					builder.create().show();
				}else{
					// Failures at the KOLAS, EBOOK or REG_DEVICE steps show resultMsg. A KOLAS "N"
					// reply, for example, shows the wrong id/password text.
					CommonUtil.showMsgWindow(activity, "알림", resultMsg, "확인");
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves every control; the intent is created up front for the cases that
			// open WebViewActivity and is ignored by the others.
			Intent intent = new Intent(getApplication(), WebViewActivity.class);

			// Read on every click, not only for login, because the join URL and the withdrawal
			// task also use the id.
			txtUserid = userid.getText().toString().trim();
			txtUserpw = userpw.getText().toString();
			switch(v.getId()){
			case R.id.btnLibCombo :
				quickAction1.show(v);
				break;
			case R.id.btnlogin :
				// 로그아웃 처리
				if(loginUserId_ebook != null && !loginUserId_ebook.equalsIgnoreCase("")){
					// Logout clears the stored ids, library code and e-book password, deletes the
					// directory named by the sdcard_dir_name resource under the app's files
					// directory, then opens the library menu and finishes this screen.
					CustomDialog.Builder builder = new CustomDialog.Builder(activity);
					builder.setTitle("알림");
					builder.setMessage("로그아웃 하시겠습니까?");

					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 로그아웃을 호출한다.
							CommonUtil.setAudioBookUserId(activity, "");
							CommonUtil.setOrigenalUserId(activity, "");
							CommonUtil.setLoginLibCode(activity, "");
							CommonUtil.setEbookUserId(activity, "");
							CommonUtil.setUserPw(activity, "");
							Log.d("파일 삭제", activity.getFilesDir()
									.getAbsolutePath()
									+ "/"
									+ getResources().getString(
											R.string.sdcard_dir_name));

							CommonUtil.DeleteDir(activity.getFilesDir()
									.getAbsolutePath()
									+ "/"
									+ getResources().getString(
											R.string.sdcard_dir_name));

							final Intent intent = new Intent().setClass(getApplication(),
									LibMenuMainActivity.class);
							startActivity(intent);
							finish();
						}
					});

					builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});

					builder.create().show();
				}else{
					// An empty audiobook password field means the e-book password is reused for
					// the audiobook login.
					if(audiobookpw.getText().toString() != null && true != audiobookpw.getText().toString().equalsIgnoreCase(""))
						txtAudiopw = audiobookpw.getText().toString();
					else 
						txtAudiopw = txtUserpw;

					// Empty id or password stops the login before any network call; otherwise the
					// chain starts with the KOLAS check.
					if(txtUserid == null || true == txtUserid.equalsIgnoreCase("")){
						CommonUtil.showMsgWindow(activity, "알림", "아이디를 입력해 주세요", "확인");
					}else if(txtUserpw == null || true == txtUserpw.equalsIgnoreCase("")){
						CommonUtil.showMsgWindow(activity, "알림", "비밀번호를 입력해 주세요", "확인");
					}else{
						new ActionAsyncTask("KOLAS").execute();  // 코라스 인증 호출후 전자책 인증까지 하는 구조
					}
				}

				break;
			case R.id.btnEbookJoin :
				intent.putExtra("title", "회원가입");
				intent.putExtra("menuDivision", "property");
				intent.putExtra("loading_url", getResources().getString(R.string.ebook_join));
				startActivity(intent);
				break;
			case R.id.btnFindInfo :
				// 로그인 상태이면 회원탈퇴 처리
				if(loginUserId_ebook != null && !loginUserId_ebook.equalsIgnoreCase("")){
					// In logged-in mode this button runs withdrawal after the user confirms the
					// notice; otherwise it opens the find-id/password page.
					new AlertDialog.Builder(activity)
							.setTitle("회원탈퇴 안내")
							.setMessage("⠐ 책읽는도시인천 앱 등 온라인 콘텐츠 이용자(준회원)에 한해 가능합니다.\n" +
									"⠐ 책이음회원(정회원/도서관 회원증 소지자)의 경우 해당 도서관 방문, 또는 책이음 홈페이지(books.nl.go.kr)를 통해 가능합니다.\n" +
									"⠐ 홈페이지 및 앱에 게재한 글에 대한 모든 권한을 잃게 되므로, 게시물 삭제를 원할 경우 탈퇴 전 삭제하시기 바랍니다.\n" +
									"⠐ 회원탈퇴 후에는 홈페이지 이용, 책읽는도시인천 앱 이용 등 모든 온라인 콘텐츠 서비스를 이용하실 수 없습니다.")
							.setPositiveButton("탈퇴", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new userWithdrawalAsyncTask().execute();
								}
							})
							.setNegativeButton("취소", null)
							.show();
				}else{
					intent.putExtra("title", "아이디/비밀번호 찾기");
					intent.putExtra("menuDivision", "property");
					intent.putExtra("loading_url", getResources().getString(R.string.ebook_find_idpw));
					startActivity(intent);
				}
				break;
			case R.id.btnAudioJoin :
				intent.putExtra("menuDivision", "property");
				// The join URL carries the audiobook paid value and the id typed so far, which can
				// be empty.
				intent.putExtra("loading_url", getResources().getString(R.string.audiobook_join)+"?paId="+getResources().getString(R.string.audiobook_paid)+"&usId="+txtUserid);
				startActivity(intent);
				break;
			case R.id.propertyMenu1 :
				intent.putExtra("menuDivision", "property");
				intent.putExtra("title", "공지사항");
				intent.putExtra("loading_url", getResources().getString(R.string.libwebservicenotice));
				startActivity(intent);
				break;
			case R.id.propertyMenu3 :
				intent.putExtra("menuDivision", "property");
				intent.putExtra("title", "이용안내");
				intent.putExtra("loading_url", getResources().getString(R.string.libwebserviceuserinfo));
				startActivity(intent);
				break;
			case R.id.propertyMenu4 :
				intent.putExtra("menuDivision", "property");
				intent.putExtra("title", "묻고답하기");
				// The Q&A page URL is formatted with the stored e-book user id, read at click
				// time.
				intent.putExtra("loading_url", getResources().getString(R.string.libwebserviceqna, CommonUtil.getOrigenalUserId(PropertyMenuMainActivity.this)));
				startActivity(intent);
				break;
			case R.id.propertyMenu5 :
				String msg = "";
				msg += "* 책 읽는 도시 인천\n";
				msg += "* v"+versionName+"\n";
				msg += "* 인천광역시에서 추진하는 「책 읽는 도시 인천」 범시민 독서운동을 전개하는 “Smart Library 2.0”을 사용할 수 있는 기능을 제공합니다. 스마트폰, 테블릿 PC 등을 이용해 인천광역시도서관발전진흥원에서 제공하는 전자책을 온라인 회원가입을 통해 즉시 이용할 수 있습니다.";

				new AlertDialog.Builder(activity)
				.setTitle("버젼 정보")
				.setMessage(msg)
				.setPositiveButton("확인", null)
				.show();
				break;
			case R.id.menuLibInfo :
				// The stored login library code picks the info page. A code not among the three
				// keeps the URL above; an empty or missing code uses the first library's page.
				String url = "https://ebook.elib.example:8089/MSS_INCHEON/incheon/1_lib/1_3_0_LibInfo.jsp?";
				// This local shadows the currentLibcode field, so the drop-down choice does not
				// affect which info page opens.
				String currentLibcode  = "";
				currentLibcode =  CommonUtil.getLoginLibCode(activity);

				if(currentLibcode != null && true != currentLibcode.equalsIgnoreCase("")){
					if(true == currentLibcode.equalsIgnoreCase("128017")){
						url = getResources().getString(R.string.subong_lib_info_url); // 수봉도서관
					}else if(true == currentLibcode.equalsIgnoreCase("128046")){
						url = getResources().getString(R.string.yuoolmok_lib_info_url); // 율목도서관
					}else if(true == currentLibcode.equalsIgnoreCase("128015")){
						url = getResources().getString(R.string.youngjong_lib_info_url); // 영종도서관
					}
				}else{
					url = getResources().getString(R.string.subong_lib_info_url); // 수봉도서관
				}

				intent.putExtra("loading_url", url);
				intent.putExtra("menuDivision", "lib_info");
				startActivityForResult(intent, 5);

				break;
			case R.id.menuSmartLib :
				intent.putExtra("menuDivision", "property");
				intent.putExtra("title", "스마트도서관");
				intent.putExtra("loading_url", "http://www.elib.example:8091/smartLibrary/bookSearch");
				startActivity(intent);
				break;
			case R.id.menuMobileCard :
				String ebook_id = CommonUtil.getEbookUserId(activity);
				// The mobile card opens only when a stored e-book user id exists, which is set by
				// a successful EBOOK login step.
				if(ebook_id != null && true != ebook_id.equalsIgnoreCase("")){
					Intent mobileCardintent = new Intent(getApplication(), LibMobileCardActivity.class);
					startActivity(mobileCardintent);
				}else{
					CommonUtil.showMsgWindow(activity, "알림", "로그인후 이용 가능합니다.", "확인");
				}
				break;
			case R.id.menuQR :
				// The camera permission is requested through TedPermission; the scanner starts
				// only after it is granted, and a denial does nothing.
				TedPermission.with(PropertyMenuMainActivity.this)
						.setPermissions(Manifest.permission.CAMERA)
						.setRationaleMessage("QR코드 스캔을 기능을 위해 카메라 권한을 요청합니다.")
						.setPermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						Bundle bundle = new Bundle();
						// Setting QR Code enabled
						bundle.putBoolean("QR_CODE_FORMAT_ENABLE", true);
						Intent cwIntent = new Intent(getApplication(), CWCaptureActivity.class);
						cwIntent.putExtras(bundle);
						startActivityForResult(cwIntent, 4);
					}

					@Override
					public void onPermissionDenied(List<String> deniedPermissions) {

					}
				}).check();
				break;
			case R.id.menuSmart :
				Intent smartintent = new Intent(getApplication(), DIDMapActivity.class);
				// The map screen is started with a custom action string and request code 5, the
				// same code used for the library info page.
				smartintent.setAction("eco.app.imla_elib_tablet.GPS_ENABLE");
				startActivityForResult(smartintent, 5);
				break;
			}
		}
	};


	/**
	 * Sends a withdrawal request for the current library code and the id in the form, then handles
	 * the one-letter reply in onPostExecute.
	 */
	private class userWithdrawalAsyncTask extends AsyncTask<String, Integer, String> {
		Boolean result = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			StringBuffer buff = new StringBuffer();
			try {
				// Returns the raw reply, or null on any exception, which onPostExecute treats as a
				// failure.
				buff.append("https://ebook.elib.example:8089/MSS_INCHEON/incheon/3_mylibrary/3_2_2_LibUserWithdraw.jsp");
				buff.append("?libCode=" + currentLibcode);
				buff.append("&userId="+URLEncoder.encode(txtUserid.trim(), "utf-8"));
				DataNetwork wd = new DataNetwork();
				return wd.getJsonStr(buff.toString());
			} catch (Exception e) {
				Log.e("mIdpass.setOnClickListener", "error == " + e);
				resultMsg = "회원 탈퇴에 실패했습니다. 관리자에게 문의 바랍니다.";
				return null;
			}
		}


		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		/**
		 * Reply "Y" clears the stored credentials and files the same way as logout and shows a
		 * dialog that cannot be cancelled and leads to the library menu. "R" gets a message for
		 * full members who must use the library or its site. "N", any other reply and null all
		 * show the generic failure text.
		 */
		@Override
		protected void onPostExecute(String result) {

			if (result != null && true == result.equalsIgnoreCase("Y")) {
				CommonUtil.setAudioBookUserId(activity, "");
				CommonUtil.setOrigenalUserId(activity, "");
				CommonUtil.setLoginLibCode(activity, "");
				CommonUtil.setEbookUserId(activity, "");
				CommonUtil.setUserPw(activity, "");
				Log.d("파일 삭제", activity.getFilesDir().getAbsolutePath() + "/"
						+ getResources().getString(R.string.sdcard_dir_name));

				CommonUtil.DeleteDir(activity.getFilesDir().getAbsolutePath() + "/"
						+ getResources().getString(R.string.sdcard_dir_name));

				final Intent intent = new Intent().setClass(getApplication(), LibMenuMainActivity.class);
				resultMsg = "회원탈퇴가 완료되었습니다.\n이용해주셔서 감사합니다.";
				new AlertDialog.Builder(activity).setTitle("알림").setMessage(resultMsg).setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(intent);
						finish();
					}
				}).show();
				return;
			} else if (result != null && true == result.equalsIgnoreCase("R")) {
				// The "R" case only replaces the message; the stored login is kept.
				resultMsg = "책이음회원(도서관 회원증 소지자)은 해당 도서관 방문 또는 책이음 홈페이지를 이용해주시기 바랍니다.";
			} else if (result != null && true == result.equalsIgnoreCase("N")) {
				resultMsg = "회원 탈퇴에 실패했습니다. 관리자에게 문의 바랍니다.";
			} else {
				resultMsg = "회원 탈퇴에 실패했습니다. 관리자에게 문의 바랍니다.";
			}

			CommonUtil.showMsgWindow(activity, "알림", resultMsg, "확인");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
