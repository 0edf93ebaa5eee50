/*
 * Drives the settings screen under Robolectric against a local LibraryServer and checks the
 * logged-out and logged-in forms, each login outcome, logout, withdrawal and the menu links. Each
 * test starts a fresh server and points elib.server at it, so DataNetwork requests go there. State
 * carries from one launch to the next through CommonUtil's preferences. Dialog helpers click a
 * view, run the main looper and poll for the next alert, with a time limit.
 */
package eco.app.new_imla_elib_tablet.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import eco.app.com.util.CommonUtil;
import eco.app.new_imla_elib_tablet.R;
import eco.app.new_imla_elib_tablet.common.WebViewActivity;
import eco.app.new_imla_elib_tablet.libMenu.DIDMapActivity;
import eco.app.new_imla_elib_tablet.libMenu.LibMenuMainActivity;
import eco.app.new_imla_elib_tablet.libMenu.LibMobileCardActivity;
import eco.app.stub.LibraryServer;
import kr.co.eco.mobile.CWBarcodeLibrary.CWCaptureActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PropertyMenuMainActivityTest {
	private HttpServer server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port; the chosen port is read back from the bound address
		// to build elib.server.
		server = LibraryServer.start(0);
		System.setProperty("elib.server", "http://127.0.0.1:" + server.getAddress().getPort());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		// The property is cleared before the server stops, so later code does not keep pointing
		// DataNetwork at a stopped server.
		System.clearProperty("elib.server");
		server.stop(0);
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		// setup runs the activity through create, start, resume and visible, so its views exist
		// and findViewById works.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private Activity launch() {
		// The package's launcher intent is used unchanged; the first test checks that it names
		// PropertyMenuMainActivity.
		return start(PropertyMenuMainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void saveLogin(String libCode, String id) {
		// Writes the same keys a login saves, with the ebook id made of libCode followed by id
		// (128046 and reader give 128046reader), so the next launch starts logged in.
		CommonUtil.setOrigenalUserId(app, id);
		CommonUtil.setLoginLibCode(app, libCode);
		CommonUtil.setEbookUserId(app, libCode + id);
		CommonUtil.setUserPw(app, "pass1234");
	}

	// clicks the view, then waits (bounded) for a new dialog that is not the progress dialog
	private static AlertDialog clickForDialog(View view) throws InterruptedException {
		// The dialog already showing before the click is remembered, so an earlier alert still on
		// screen isn't mistaken for the answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.performClick();
		// Up to 500 rounds of idle plus a 10 ms sleep, about five seconds, before failing;
		// ProgressDialog is itself an AlertDialog, so it has to be skipped by type.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing()) {
				return d;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog");
	}

	private static String message(AlertDialog d) {
		// The message is read through the dialog's Robolectric shadow.
		return shadowOf(d).getMessage().toString();
	}

	private static AlertDialog login(Activity a, String id, String pw) throws InterruptedException {
		((TextView) a.findViewById(R.id.userid)).setText(id);
		((TextView) a.findViewById(R.id.userpw)).setText(pw);
		// Both fields are filled before the click, so the screen's own empty-field checks see
		// these values.
		return clickForDialog(a.findViewById(R.id.btnlogin));
	}

	private static void press(AlertDialog d, int button) {
		// Idling after the click runs whatever the button's listener posted, such as starting an
		// activity or saving the login.
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent clickForIntent(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the click started no activity; qrScanNeedsCameraPermission relies on
		// that.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launcherOpensSettingsLoggedOutThenLoggedIn() throws Exception {
		Activity a = launch();
		assertEquals(PropertyMenuMainActivity.class.getName(), a.getIntent().getComponent().getClassName());
		assertEquals("환경설정", text(a, R.id.mainTitle));
		assertEquals("1.0.0", text(a, R.id.versionInfo));
		assertEquals("수봉도서관", text(a, R.id.btnLibCombo));
		assertEquals("로그인", text(a, R.id.btnlogin));
		assertEquals("아이디/비밀번호 찾기", text(a, R.id.btnFindInfo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnEbookJoin).getVisibility());

		// After a saved login, the next launch shows the logged-in form: fields filled and
		// disabled, buttons relabelled, join hidden, and code 128046 selects the second library in
		// the combo.
		saveLogin("128046", "reader");
		a = launch();
		assertEquals("율목도서관", text(a, R.id.btnLibCombo));
		assertEquals("reader", text(a, R.id.userid));
		assertFalse(a.findViewById(R.id.userid).isEnabled());
		assertEquals("pass1234", text(a, R.id.userpw));
		assertFalse(a.findViewById(R.id.userpw).isEnabled());
		assertEquals("로그아웃", text(a, R.id.btnlogin));
		assertEquals("회원탈퇴", text(a, R.id.btnFindInfo));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnEbookJoin).getVisibility());
	}

	@Test
	public void versionDialogShowsVersionName() throws Exception {
		// propertyMenu5 opens the version dialog, whose message lists the version on a line
		// starting with "* v".
		AlertDialog d = clickForDialog(launch().findViewById(R.id.propertyMenu5));
		assertEquals("버젼 정보", shadowOf(d).getTitle().toString());
		assertTrue(message(d).contains("* v1.0.0\n"));
	}

	@Test
	public void tabsMarkTheirScreenAndOpenTheOther() {
		Activity a = launch();
		// Each screen marks its own tab, and tapping the other tab starts the other screen; this
		// is checked in both directions.
		assertTrue(a.findViewById(R.id.tabProperty).isSelected());
		assertFalse(a.findViewById(R.id.tabLibMenu).isSelected());
		Intent libMenu = clickForIntent(a, R.id.tabLibMenu);
		assertEquals(LibMenuMainActivity.class.getName(), libMenu.getComponent().getClassName());

		Activity lib = start(LibMenuMainActivity.class, libMenu);
		assertTrue(lib.findViewById(R.id.tabLibMenu).isSelected());
		assertFalse(lib.findViewById(R.id.tabProperty).isSelected());
		assertEquals(PropertyMenuMainActivity.class.getName(), clickForIntent(lib, R.id.tabProperty).getComponent().getClassName());
	}

	@Test
	public void chosenLibraryIsUsedByLogin() throws Exception {
		Activity a = launch();
		a.findViewById(R.id.btnLibCombo).performClick();
		// The library combo opens a popup whose content view holds one TextView row per library.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ViewGroup list = (ViewGroup) popup.getContentView();
		assertEquals(3, list.getChildCount());
		assertEquals("수봉도서관", ((TextView) list.getChildAt(0)).getText());
		assertEquals("율목도서관", ((TextView) list.getChildAt(1)).getText());
		assertEquals("영종도서관", ((TextView) list.getChildAt(2)).getText());
		// Tapping the third row closes the popup and sets the combo text; the login that follows
		// then saves that library's code, 128015, instead of the default.
		list.getChildAt(2).performClick();
		assertFalse(popup.isShowing());
		assertEquals("영종도서관", text(a, R.id.btnLibCombo));

		assertEquals("로그인 되었습니다.", message(login(a, "yjreader", "pw5678")));
		assertEquals("128015", CommonUtil.getLoginLibCode(app));
	}

	@Test
	public void loginChecksEmptyFieldsBeforeAnyRequest() throws Exception {
		Activity a = launch();
		// An empty id is reported first, even when the password is also empty; once the id is
		// filled, the password message follows.
		assertEquals("아이디를 입력해 주세요", message(login(a, "", "")));
		assertEquals("비밀번호를 입력해 주세요", message(login(a, "reader", "")));
	}

	@Test
	public void loginRunsTheWholeChainAndSavesIt() throws Exception {
		Activity a = launch();
		// A full login with the default library, saved as 128017, stores every CommonUtil field,
		// the audiobook login, and the member and device entries in the opms preferences.
		AlertDialog d = login(a, "reader", "pass1234");
		assertEquals("로그인 되었습니다.", message(d));
		assertEquals("reader", CommonUtil.getOrigenalUserId(app));
		assertEquals("128017", CommonUtil.getLoginLibCode(app));
		assertEquals("128017reader", CommonUtil.getEbookUserId(app));
		assertEquals("pass1234", CommonUtil.getUserPw(app));
		assertEquals("reader", CommonUtil.getAudioBookUserId(app));
		assertEquals("pass1234", CommonUtil.getAudioBookUserPw(app));
		// The member entry is the library code plus the id; the device entry is that value, a
		// slash, then the Android ID from CommonUtil.getDeviceId.
		assertEquals("128017reader", app.getSharedPreferences("opms", 0).getString("member", null));
		assertEquals("128017reader/" + CommonUtil.getDeviceId(app), app.getSharedPreferences("opms", 0).getString("device", null));

		// Confirming the success dialog finishes the screen and starts it again, and the new
		// screen shows logout.
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		Activity again = start(PropertyMenuMainActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("로그아웃", text(again, R.id.btnlogin));
	}

	@Test
	public void loginOtherEnds() throws Exception {
		// A wrong password gives the mismatch message and saves no user id.
		assertEquals("아이디나 비밀번호가 맞지 않습니다.", message(login(launch(), "reader", "wrong")));
		assertEquals("", CommonUtil.getOrigenalUserId(app));

		Activity a = launch();
		// For this account the server answers with a re-agreement page; confirming the dialog
		// opens that page in a view intent with the id appended.
		AlertDialog agreement = login(a, "agree", "pass1234");
		assertEquals("<재동의 관련 안내 관련>", shadowOf(agreement).getTitle().toString());
		press(agreement, DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("ReAgree.jsp?userId=agree"));

		// For ebookonly, the positive button logs in to ebooks only: the ebook id is saved and the
		// audiobook id stays empty.
		AlertDialog ebookOnly = login(launch(), "ebookonly", "pass1234");
		assertEquals("전자책만 로그인", ebookOnly.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		press(ebookOnly, DialogInterface.BUTTON_POSITIVE);
		assertEquals("128017ebookonly", CommonUtil.getEbookUserId(app));
		assertEquals("", CommonUtil.getAudioBookUserId(app));

		// Clearing the saved id makes the next launch show the login form instead of the logged-in
		// one; the negative button then saves nothing.
		CommonUtil.setOrigenalUserId(app, "");
		press(login(launch(), "ebookonly", "pass1234"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", CommonUtil.getEbookUserId(app));
		assertEquals("", CommonUtil.getLoginLibCode(app));
	}

	@Test
	public void logoutClearsLoginAndEbookFolder() throws Exception {
		saveLogin("128017", "reader");
		// The ebook folder sits in the app's files directory under the sdcard_dir_name string; a
		// nested file checks that logout removes it recursively.
		File books = new File(app.getFilesDir(), app.getString(R.string.sdcard_dir_name));
		assertTrue(new File(books, "sub").mkdirs() && new File(books, "sub/a.epub").createNewFile());
		Activity a = launch();
		AlertDialog d = clickForDialog(a.findViewById(R.id.btnlogin));
		assertEquals("로그아웃 하시겠습니까?", message(d));
		// Confirming logout clears the saved ids, deletes the folder, finishes the screen and
		// starts the library menu.
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("", CommonUtil.getOrigenalUserId(app));
		assertEquals("", CommonUtil.getEbookUserId(app));
		assertFalse(books.exists());
		assertTrue(a.isFinishing());

		Activity lib = start(LibMenuMainActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("도서관메뉴", text(lib, R.id.mainTitle));
		assertTrue(lib.findViewById(R.id.tabLibMenu).isSelected());
	}

	private AlertDialog withdraw(String id) throws InterruptedException {
		// Logs in as id at 128017, taps withdrawal, confirms the notice, and returns the dialog
		// that shows the server's answer.
		saveLogin("128017", id);
		Activity a = launch();
		AlertDialog notice = clickForDialog(a.findViewById(R.id.btnFindInfo));
		assertEquals("회원탈퇴 안내", shadowOf(notice).getTitle().toString());
		return clickForDialog(notice.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void withdrawalFollowsTheServersAnswer() throws Exception {
		// A success clears the saved id and leads to the library menu; the id member is refused
		// and stays saved; leaver fails on the second try because LibraryServer drops withdrawn
		// members from memory.
		AlertDialog done = withdraw("leaver");
		assertTrue(message(done).startsWith("회원탈퇴가 완료되었습니다."));
		assertEquals("", CommonUtil.getOrigenalUserId(app));
		press(done, DialogInterface.BUTTON_POSITIVE);
		assertEquals(LibMenuMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		assertTrue(message(withdraw("member")).startsWith("책이음회원"));
		assertEquals("member", CommonUtil.getOrigenalUserId(app));

		assertTrue(message(withdraw("leaver")).startsWith("회원 탈퇴에 실패했습니다."));
		assertEquals("leaver", CommonUtil.getOrigenalUserId(app));
	}

	@Test
	public void menuPagesOpenInWebView() {
		Activity a = launch();
		((TextView) a.findViewById(R.id.userid)).setText("reader");
		CommonUtil.setOrigenalUserId(app, "reader");
		CommonUtil.setLoginLibCode(app, "128046");
		// Each row holds the button, the title the page screen must show (empty means the title
		// stays empty) and the exact URL it must load; the id and library code saved above appear
		// in the query strings.
		String site = "https://ebook.elib.example:8089/MSS_INCHEON/incheon/";
		Object[][] pages = {
				{ R.id.btnEbookJoin, "회원가입", site + "3_mylibrary/3_1_0_Join.jsp" },
				{ R.id.btnFindInfo, "아이디/비밀번호 찾기", site + "3_mylibrary/3_1_1_FindIdPw.jsp" },
				{ R.id.btnAudioJoin, "", "https://econtents.elib.example/audio/join.php?paId=incheonlib&usId=reader" },
				{ R.id.propertyMenu1, "공지사항", site + "4_community/4_1_0_Notice.jsp" },
				{ R.id.propertyMenu3, "이용안내", site + "4_community/4_2_0_UserGuide.jsp" },
				{ R.id.propertyMenu4, "묻고답하기", site + "4_community/4_3_0_Qna.jsp?userId=reader" },
				{ R.id.menuLibInfo, "", site + "1_lib/1_3_0_LibInfo.jsp?libCode=128046" },
				{ R.id.menuSmartLib, "스마트도서관", "http://www.elib.example:8091/smartLibrary/bookSearch" } };
		for (Object[] page : pages) {
			// Each click's intent is started as a real WebViewActivity, so the title and loaded
			// URL come from the extras it carries.
			Activity web = start(WebViewActivity.class, clickForIntent(a, (Integer) page[0]));
			assertEquals(page[1], text(web, R.id.mainTitle));
			assertEquals(page[2], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		}
	}

	@Test
	public void mobileCardNeedsLogin() throws Exception {
		// Without a saved login the card menu shows a login-required message; after saveLogin it
		// opens the card screen with the id.
		assertEquals("로그인후 이용 가능합니다.", message(clickForDialog(launch().findViewById(R.id.menuMobileCard))));

		saveLogin("128017", "reader");
		Activity card = start(LibMobileCardActivity.class, clickForIntent(launch(), R.id.menuMobileCard));
		assertTrue(text(card, R.id.cardInfo).contains("reader"));
	}

	@Test
	public void qrScanNeedsCameraPermission() {
		Activity a = launch();
		// Without camera permission the QR menu starts nothing; once the permission is granted, it
		// starts the scanner with QR codes enabled.
		assertNull(clickForIntent(a, R.id.menuQR));

		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Intent scan = clickForIntent(a, R.id.menuQR);
		assertEquals(CWCaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertTrue(scan.getBooleanExtra("QR_CODE_FORMAT_ENABLE", false));
	}

	@Test
	public void smartLibraryMapOpens() {
		// The map menu sends an intent that has only an action; the test then starts
		// DIDMapActivity with that intent to check the title.
		Intent map = clickForIntent(launch(), R.id.menuSmart);
		assertEquals("eco.app.imla_elib_tablet.GPS_ENABLE", map.getAction());
		assertEquals("스마트도서관 지도", text(start(DIDMapActivity.class, map), R.id.mainTitle));
	}
}
