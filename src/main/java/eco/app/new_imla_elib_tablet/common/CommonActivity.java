/*
 * Base screen for the app's activities. A subclass sets its layout, then fills the shared title
 * and marks one of two tabs; each tab starts its own screen when tapped. The title and tab views
 * must already be in the content view when these methods run.
 */
package eco.app.new_imla_elib_tablet.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eco.app.new_imla_elib_tablet.R;
import eco.app.new_imla_elib_tablet.libMenu.LibMenuMainActivity;
import eco.app.new_imla_elib_tablet.property.PropertyMenuMainActivity;

/**
 * @설명 : 공통 화면 (상단 타이틀과 도서관메뉴/환경설정 탭)
 */
public class CommonActivity extends Activity {
	public static final int LIB_MENU = 1;
	public static final int PROPERTY_MENU = 2;

	private int menu_division = LIB_MENU;

	public void setMenu_division(int menu_division) {
		this.menu_division = menu_division;
	}

	public void setMainTitle(String title) {
		((TextView) findViewById(R.id.mainTitle)).setText(title);
	}

	// 선택된 메뉴의 탭을 표시하고 탭 클릭시 해당 화면을 연다
	public void setTabClickedStatud(int menu) {
		// Both tabs get click listeners, including the selected one, so tapping the current tab
		// starts its screen again.
		setTab(R.id.tabLibMenu, menu == LIB_MENU, LibMenuMainActivity.class);
		setTab(R.id.tabProperty, menu == PROPERTY_MENU, PropertyMenuMainActivity.class);
	}

	private void setTab(int id, boolean selected, final Class<?> screen) {
		View tab = findViewById(id);
		tab.setSelected(selected);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplication(), screen));
			}
		});
	}
}
