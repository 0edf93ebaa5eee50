// Plain stand-in for the maker's camera barcode scanner (a device that can't be had here):
// it opens and returns RESULT_CANCELED, having scanned nothing.
package kr.co.eco.mobile.CWBarcodeLibrary;

import android.app.Activity;
import android.os.Bundle;

public class CWCaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
