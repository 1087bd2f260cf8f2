/*
 * Help screen: shows a title bar with the login state and loads a bundled HTML page from the app's
 * assets into a WebView with JavaScript enabled. AppState is restored in onCreate and saved in
 * onSaveInstanceState, so shared app state survives the activity being recreated.
 */
package uc.ucsafebox.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import uc.ucsafebox.R;
import uc.ucsafebox.net.SafeboxClient;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.LoginPrefs;

public class HelpActivity extends Activity {

	private TextView titleView;
	private WebView webView;
	// Back button
	private TextView backButton;

	private TextView accountView = null;

	// Click event of back button
	private View.OnClickListener backClickListener = new HelpBackClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView, which follows.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help_layout);
		
		AppState.restoreState(savedInstanceState, this.getApplicationContext());

		titleView = (TextView) findViewById(R.id.navigate_title);
		titleView.setText(R.string.help);

		// Get account TextView at the top
		accountView = (TextView) findViewById(R.id.title_account);
		if (null != accountView) {
			String account = LoginPrefs.lastAccount;
			// Shows the account name only when one is stored and the client reports a login;
			// otherwise shows the not-logged-in text.
			if (!TextUtils.isEmpty(account) && SafeboxClient.isLoggedIn()) {
				accountView.setText(getString(R.string.login_account) + account);
			} else {
				accountView.setText(R.string.not_longined);
			}
		}

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl("file:///android_asset/index.html");

		// Initialize and display back button
		backButton = (TextView) findViewById(R.id.helpBackButton);
		backButton.setText(getString(R.string.back));
		backButton.setOnClickListener(backClickListener);
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with AppState.restoreState in onCreate.
        AppState.saveState(outState);
    }

}
