package uc.ucsafebox.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class BrowserLauncher {

	private static String withHttpScheme(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		return url;
	}
	
	private static boolean openInSystemBrowser(Context context, String url) {
		if (context == null) 
			throw new IllegalArgumentException("Argument 'context' could not be null.");
		if (TextUtils.isEmpty(url)) 
			throw new IllegalArgumentException("Argument 'url' should be a valid URL string.");
		
		url = withHttpScheme(url);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		
		try {
			intent.setPackage("com.android.browser");
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Clearing the package lets the system pick any activity that handles the view intent.
			intent.setPackage(null);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e2) {
				return false;
			}
		}
		
		return true;
	}
	
	public static boolean openUrl(Context context, String url, boolean openDefaultUrl) {
		if (context == null) 
			throw new IllegalArgumentException("Argument 'context' could not be null.");
		if (TextUtils.isEmpty(url)) 
			throw new IllegalArgumentException("Argument 'url' should be a valid URL string.");
		
		url = withHttpScheme(url);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			intent.setPackage("com.uc.browser");
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				intent.setPackage("com.UCMobile");
				context.startActivity(intent);
			} catch (ActivityNotFoundException e2) {
				// With the flag off, failing both packages returns false without opening anything.
				if (openDefaultUrl) {
					if (!openInSystemBrowser(context, "http://home.example")) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		
		return true;
	}

}
