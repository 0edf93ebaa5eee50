package eco.app.com.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * @설명 : 알림 대화상자 (Builder: setTitle, setMessage, setPositiveButton, setNegativeButton, create)
 */
public class CustomDialog {
	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
