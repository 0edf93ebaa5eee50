/*
 * Shows the mobile membership card with the saved user id and library code read through
 * CommonUtil, under the settings tab. When no one is logged in, both values read as empty strings,
 * so the card shows blanks.
 */
package eco.app.new_imla_elib_tablet.libMenu;

import android.os.Bundle;
import android.widget.TextView;

import eco.app.com.util.CommonUtil;
import eco.app.new_imla_elib_tablet.R;
import eco.app.new_imla_elib_tablet.common.CommonActivity;

/**
 * @설명 : 모바일 회원증 (로그인한 회원의 아이디와 도서관)
 */
public class LibMobileCardActivity extends CommonActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_card);

		setMenu_division(CommonActivity.PROPERTY_MENU);
		setTabClickedStatud(CommonActivity.PROPERTY_MENU);
		setMainTitle("모바일 회원증");
		((TextView) findViewById(R.id.cardInfo)).setText("아이디 : " + CommonUtil.getOrigenalUserId(this)
				+ "\n도서관 : " + CommonUtil.getLoginLibCode(this));
	}
}
