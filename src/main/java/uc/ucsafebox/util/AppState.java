/*
 * Holds process-wide app state in static fields and helpers: storage paths, the SDK code string, a
 * cached client config record and a single-owner lock on the app database. saveState and
 * restoreState copy these fields, the login fields of LoginPrefs and the cipher state into and out
 * of a Bundle under matching keys. restoreState has to supply a context before initConfig or
 * getConfig can work, since both read appContext. acquireDb and releaseDb form a pair: only the
 * object passed to acquireDb can later close the database through releaseDb.
 */
package uc.ucsafebox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uc.ucsafebox.history.SafeBoxDatabase;
import uc.ucsafebox.net.ConfigBuilder;
import uc.ucsafebox.net.RecordDetail;
import uc.ucsafebox.net.SafeboxClient;

@SuppressWarnings("rawtypes")
public final class AppState implements SdkInfo
{
	public static String version;
	/**
	 * Evaluated once at class load; initCertPath builds the card path from it.
	 */
	public static String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String backupPath = "";
	public static String certPath = "";
	
	
	public static Context appContext;
	public static boolean newVersionRefresh = true;
	
	/**
	 * True while some caller owns the database; volatile so the wait loop in acquireDb sees a
	 * release made on another thread.
	 */
	private static volatile boolean dbInUse = false ;
	private static Object lock = new Object();
	/**
	 * The object that last acquired the database, held weakly so this class doesn't keep it alive;
	 * releaseDb compares against it by identity.
	 */
	private static WeakReference owner;
	
	private static RecordDetail config;
	
	//获取sdk版本号
	public static String getSdkCode(){
	    int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
	    // The code is "2" followed by two digits chosen by API level, so level 8 gives "222" and
	    // levels 9 and 10 both give "223".
	    String code = "2";
	    //Version  1.6是4  2.1是7  2.2是8  2.3是9  3.0是11
	    if (sdkVersion < 3) {
	        code += "11";
	    } else if (sdkVersion == 3) {
	        code += "15";
	    } else if (sdkVersion == 4) {
	        code += "16";
	    } else if (sdkVersion < 7) {
	        code += "20";
	    } else if (sdkVersion == 7) {
	        code += "21";
	    } else if (sdkVersion == 8) {
	        code += "22";
	    } else if (sdkVersion < 11) {
	        code += "23";
	    } else if (sdkVersion == 11) {
	        code += "30";
	    } else {        //针对11之上的特定方式显示版本号
	    	String relBuild = Build.VERSION.RELEASE;
            // Above level 11 the digits come from the first single-digit major.minor pair in the
            // release string, so "4.0.3" gives "240"; with no match the code stays "2".
            Pattern pat = Pattern.compile("(\\d)\\.(\\d)");
            Matcher matcher = pat.matcher(relBuild);
            boolean ret = matcher.find();
            if (ret) {
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    code += matcher.group(i);
                }
            }
	    }
	    return code;
	}
	
	//获取安全盒保存路径
	public static String getSettingPath(Context context) {
		// Uses the same private preferences file as LoginPrefs, and returns null until
		// setSettingPath has stored a value.
		SharedPreferences setting  = context.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
		return setting.getString("setting_path", null);
	}

    //设置安全盒路径
	public static void setSettingPath(Context context, String path) {
		SharedPreferences setting  = context.getSharedPreferences("ucsafebox", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = setting.edit();
		e.putString("setting_path", path);
		e.commit();
	}
	
	public static void saveState(Bundle out) {
		//保存版本、备份路径、证书路径、数据库状态等
		out.putString("version_string", version);
		out.putString("backup_path", backupPath);
		out.putString("cert_path", certPath);
		out.putBoolean("db_in_use", dbInUse);
		
		
		//保存用户信息
		out.putString("account_uid", SafeboxClient.userName);
		out.putString("session_id", SafeboxClient.sessionTicket);
		
		//保存登录信息
		out.putString(LoginPrefs.lastAccountKey, LoginPrefs.lastAccount);
		out.putString(LoginPrefs.lastUidKey, LoginPrefs.lastUid);
		out.putString(LoginPrefs.tokenKey, LoginPrefs.token);
		out.putBoolean(LoginPrefs.savePasswdKey, LoginPrefs.rememberPassword);
		
		//保存密钥信息
		AesCipher.getInstance().saveState(out);
		
		out.putBoolean("new_version_refresh", newVersionRefresh);
	}

	// context application
	public static void restoreState(Bundle in, Context application) {
		if (in != null) {
			// appContext is set first because initConfig, called below, reads it to reach the
			// window service.
			appContext = application;
			
			version = in.getString("version_string");
			backupPath = in.getString("backup_path");
			certPath = in.getString("cert_path");
			dbInUse = in.getBoolean("db_in_use");
			
			
			//用户信息
			SafeboxClient.userName = in.getString("account_uid");
			SafeboxClient.sessionTicket = in.getString("session_id");
			
			//登录信息
			LoginPrefs.lastAccount = in.getString(LoginPrefs.lastAccountKey);
			LoginPrefs.lastUid = in.getString(LoginPrefs.lastUidKey);
			LoginPrefs.token = in.getString(LoginPrefs.tokenKey);
			LoginPrefs.rememberPassword = in.getBoolean(LoginPrefs.savePasswdKey);
			
			
			//密钥信息
			AesCipher.getInstance().restoreState(in);
			
			// Rebuilds the cached config record, which is not part of the Bundle.
			initConfig();
			newVersionRefresh = in.getBoolean("new_version_refresh");
		}
	}
	
	public static boolean acquireDb(Object activity) {
		// A null caller could never match owner in releaseDb, so it gets false without the flag
		// being touched.
		if(activity == null) {
			return false;
		}
		
		// Callers serialize on the app context, and the one inside polls every 100 ms until the
		// current owner releases.
		synchronized (appContext) {
			while(dbInUse) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// The flag is taken before opening so other callers keep waiting; the two caught
			// exceptions hand it back.
			dbInUse = true;
			
			try {
				SafeBoxDatabase.getInstance().openDatabase();
				owner = new WeakReference(activity);
				return true;
			} catch(SQLiteFullException sqle) {			
				sqle.printStackTrace();
				dbInUse = false;		//打开失败，释放所有权
				return false;
			} catch(SQLiteDiskIOException sqle) {
				sqle.printStackTrace();
				dbInUse = false;		//打开失败，释放所有权
				return false;
			}			
		}
	}
	
	public static void initCertPath() {
		if(DeviceUtil.isSdCardMounted()) {
			// With a mounted card the certificate lives in a hidden folder on external storage,
			// otherwise in the app's private files directory.
			certPath = externalPath + "/.ucsafebox/cert.cer";
		} else {
			File f = new File(appContext.getFilesDir(), "cert.cer");
			certPath = f.getAbsolutePath();
		}
	}
	
	public static void releaseDb(Object activity) {
		// A call with an object other than the one that acquired the database does nothing.
		if (null != owner && owner.get() == activity) {
			SafeBoxDatabase.getInstance().closeDatabase();
			dbInUse = false;
		}
	}

    public static void initConfig(){
        // Fixed client fields plus the default display's size form the base record cached in
        // config; the network type is left out here and added by getConfig on each call.
        ConfigBuilder cb = RecordDetail.newBuilder();
        WindowManager wm = (WindowManager)appContext.getApplicationContext().getSystemService(
        		Context.WINDOW_SERVICE);
        Display display=wm.getDefaultDisplay();
        //设置客户端版本号
        cb.setClientVersion("2.1.1.1");
        cb.setImei(DeviceUtil.getImei());
        cb.setSdkCode(AppState.getSdkCode()); //sdk版本
        cb.setModel(DeviceUtil.getModel()); //型号
        cb.setBid("32115");
        cb.setPfid("145");
        
        cb.setScreenWidth(display.getWidth()); 
        cb.setScreenHeight(display.getHeight());
        cb.setChannel("AndroidMarket");
        config = cb.b();
    }
    
    /**
     * Gives "wifi" on a Wi-Fi connection, otherwise the active network's extra info, and an empty
     * string when there is no connectivity service, no active network or no extra info.
     */
    private static String getNetworkType(){
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(
        		Context.CONNECTIVITY_SERVICE);
        if (cm == null){
            return "";
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return "";
        if (ni.getTypeName().equalsIgnoreCase("wifi"))
            return "wifi";
        String info = ni.getExtraInfo();
        return info == null ? "":info;
    }
	
	//在基础配置上附加当前网络类型
	public static RecordDetail getConfig(){
        // Built lazily on first use; each call then builds a new record from the base with the
        // network type read at that moment.
        if ( config == null)
            initConfig();
        ConfigBuilder cb = config.toBuilder();
        cb.setNetworkType(getNetworkType());
        return cb.b();
    }
}
