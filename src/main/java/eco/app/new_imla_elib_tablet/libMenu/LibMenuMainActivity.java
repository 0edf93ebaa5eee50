/*
 * Library menu screen: it shows the shared header with its title and marks the library menu tab,
 * and the settings screen's tab leads here.
 */
package eco.app.new_imla_elib_tablet.libMenu;

import android.os.Bundle;

import eco.app.new_imla_elib_tablet.R;
import eco.app.new_imla_elib_tablet.common.CommonActivity;

/**
 * @설명 : 도서관메뉴 화면
 */
public class LibMenuMainActivity extends CommonActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_header);

		setMenu_division(CommonActivity.LIB_MENU);
		setTabClickedStatud(CommonActivity.LIB_MENU);
		setMainTitle("도서관메뉴");
	}
}
