/*
 * Keeps login fields as strings in the private SharedPreferences file login_info, one key per
 * field. It also reads the device's Android ID, shows a one-button alert and removes a folder
 * tree. A getter returns an empty string for a key that was never saved, which lets callers tell a
 * logged-out state from a saved login.
 */
package eco.app.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;

import java.io.File;

/**
 * @설명 : 로그인 정보 저장(SharedPreferences), 기기 아이디, 알림창, 폴더 삭제
 */
public class CommonUtil {
	private static final String PREF_NAME = "login_info";

	private static String get(Context context, String key) {
		// A missing key reads as the empty string.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	private static void set(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored before the setter returns and a
		// getter called right after sees it.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getLoginLibCode(Context context) { return get(context, "LoginLibCode"); }
	public static void setLoginLibCode(Context context, String value) { set(context, "LoginLibCode", value); }
	public static String getOrigenalUserId(Context context) { return get(context, "OrigenalUserId"); }
	public static void setOrigenalUserId(Context context, String value) { set(context, "OrigenalUserId", value); }
	public static String getUserPw(Context context) { return get(context, "UserPw"); }
	public static void setUserPw(Context context, String value) { set(context, "UserPw", value); }
	public static String getEbookUserId(Context context) { return get(context, "EbookUserId"); }
	public static void setEbookUserId(Context context, String value) { set(context, "EbookUserId", value); }
	public static String getAudioBookUserId(Context context) { return get(context, "AudioBookUserId"); }
	public static void setAudioBookUserId(Context context, String value) { set(context, "AudioBookUserId", value); }
	public static String getAudioBookUserPw(Context context) { return get(context, "AudioBookUserPw"); }
	public static void setAudioBookUserPw(Context context, String value) { set(context, "AudioBookUserPw", value); }

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void showMsgWindow(Activity activity, String title, String msg, String button) {
		// A null listener on the positive button means the button only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(button, null).show();
	}

	// 폴더와 그 안의 모든 파일을 삭제한다
	public static void DeleteDir(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		// listFiles gives null for a plain file or a missing path, so recursion stops there and
		// only the delete below runs; children are removed first because a folder must be empty
		// before it can be deleted.
		if (files != null) {
			for (File file : files) {
				DeleteDir(file.getAbsolutePath());
			}
		}
		dir.delete();
	}
}
