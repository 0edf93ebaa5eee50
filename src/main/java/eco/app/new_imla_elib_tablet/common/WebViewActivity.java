/*
 * Opens the page given by the intent's loading_url, with the title and the marked tab taken from
 * the intent's other extras.
 */
package eco.app.new_imla_elib_tablet.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eco.app.new_imla_elib_tablet.R;

/**
 * @설명 : 웹 페이지 화면 (title, menuDivision, loading_url)
 */
public class WebViewActivity extends CommonActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		// Any menuDivision other than property, including a missing one, marks the library menu
		// tab.
		int menu = "property".equals(getIntent().getStringExtra("menuDivision")) ? PROPERTY_MENU : LIB_MENU;
		setMenu_division(menu);
		setTabClickedStatud(menu);
		String title = getIntent().getStringExtra("title");
		// When the title extra is missing, the title keeps the layout's own text.
		if (title != null) {
			setMainTitle(title);
		}

		WebView webView = findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient()); // 링크는 앱 안에서 연다
		webView.loadUrl(getIntent().getStringExtra("loading_url"));
	}
}
