// Plain stand-in for the maker's ebook DRM registration module (outside code that can't be had here):
// it records the registered member and this device in the app's SharedPreferences "opms".
package eco.app.tablet.ebook.regist;

import android.content.Context;
import android.content.SharedPreferences;

import eco.app.com.util.CommonUtil;

public class OPMSManager {
	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("opms", Context.MODE_PRIVATE);
	}

	public void registMember(Context context, String userId, String userPw) {
		prefs(context).edit().putString("member", userId).commit();
	}

	public void deleteDevice(Context context) {
		prefs(context).edit().remove("device").commit();
	}

	public void registDevice(Context context, String userId, String userPw) {
		prefs(context).edit().putString("device", userId + "/" + CommonUtil.getDeviceId(context)).commit();
	}
}
