// Stand-in for TedPermission 2.x (outside library; no registry serves the 2.x API). It asks Android
// whether each permission is granted and reports to the listener; it shows no request dialog of its own.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
	public static Builder with(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;
		private String[] permissions = {};
		private PermissionListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setPermissions(String... permissions) {
			this.permissions = permissions;
			return this;
		}

		// the stand-in asks no one, so it has no rationale to show
		public Builder setRationaleMessage(CharSequence message) {
			return this;
		}

		public Builder setPermissionListener(PermissionListener listener) {
			this.listener = listener;
			return this;
		}

		public void check() {
			List<String> denied = new ArrayList<>();
			for (String permission : permissions) {
				if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
			if (denied.isEmpty()) {
				listener.onPermissionGranted();
			} else {
				listener.onPermissionDenied(denied);
			}
		}
	}
}
