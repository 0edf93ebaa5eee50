/*
 * Shows only the shared header, titled for the smart library map, and marks the settings tab
 * because the settings screen opens it.
 */
package eco.app.new_imla_elib_tablet.libMenu;

import android.os.Bundle;

import eco.app.new_imla_elib_tablet.R;
import eco.app.new_imla_elib_tablet.common.CommonActivity;

/**
 * @설명 : 스마트도서관 지도 화면 (eco.app.imla_elib_tablet.GPS_ENABLE)
 */
public class DIDMapActivity extends CommonActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_header);

		setMenu_division(CommonActivity.PROPERTY_MENU);
		setTabClickedStatud(CommonActivity.PROPERTY_MENU);
		setMainTitle("스마트도서관 지도");
	}
}
