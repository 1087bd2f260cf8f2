/*
 * Supplies a built-in whitelist of package names and stores a user whitelist in a file named
 * whitelist inside a .ucsafebox folder. The folder sits on external storage when an SD card is
 * mounted, and in app-private files otherwise. Each entry is written as UTF-8 text followed by the
 * character 0x7F, and loadWhitelist splits on that same character, so names come back in saved
 * order. Names must not contain that character.
 */
package uc.ucsafebox.core.optimize;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

/**
 * 白名单：默认白名单以及白名单文件的保存与载入。
 */
public final class Whitelist {
	
	/**
     * <p>
     * 默认白名单。
     * </p>
	 */
	public static String[] getDefaultWhitelist() {
		// A new array is built on each call, so a caller may change it without affecting others.
		String[] whitelist = { "com.blovestorm", "com.uc.news" };
		return whitelist;
	}
	
	private static File getWhitelistFile() {
		File fileFolder = null;
		//SD卡可用时使用其根目录
		if(DeviceUtil.isSdCardMounted()) {
			// The location depends on the SD card state at call time, so a list saved while the
			// card was mounted is not found after it is unmounted.
			fileFolder = Environment.getExternalStorageDirectory();
		} else {
			//获取应用程序中的私有目录
			fileFolder = AppState.appContext.getFilesDir();
		}
		File appFolder = new File(fileFolder, ".ucsafebox");
		if(!appFolder.exists()){
			appFolder.mkdirs();
		}
		File whitelistFile = new File(appFolder, "whitelist");
		return whitelistFile;
	}
	
	/**
     * <p>
     * 保存白名单。
     * </p>
     * @param whitelist 
     * 
	 */
	public final void saveWhitelist(String[] whitelist) {
		File whitelistFile = getWhitelistFile();
		
		FileOutputStream ostream;
		try {
			// Opening the stream truncates any existing file, so each save replaces the whole
			// list.
			ostream = new FileOutputStream(whitelistFile);
		} catch (FileNotFoundException e) {
			Logger.logError(this.getClass().getName() + ": can't find file " + whitelistFile.getAbsolutePath());
			return;
		}
		
		StringBuilder stmp = new StringBuilder();
		for (String wl : whitelist) {
			stmp.append(wl);
			// Every entry, including the last, is followed by the separator.
			stmp.append((char)0x7f);
		}
		
		byte[] bytesToWrite;
		try {
			bytesToWrite = stmp.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if UTF-8 is unavailable.
			bytesToWrite = stmp.toString().getBytes();
		}

        //写入内容
		try {
			ostream.write(bytesToWrite);
	        ostream.flush();
	        ostream.close();
		} catch (IOException e) {
			Logger.logError(this.getClass().getName() + ": write white list error");
			e.printStackTrace();
		} finally {
			try {
				ostream.close();
			} catch (IOException e) {
				Logger.logError(this.getClass().getName() + ": close file error");
			}
		}
	}
	
	/**
     * <p>
     * 载入白名单。
     * </p>
     * @return 白名单，文件不可读时为空数组
     * 
	 */
	public final String[] loadWhitelist() {	
		File whitelistFile = getWhitelistFile();

		String whitelistText;
		String[] whitelist;
		
		// A missing or unreadable file gives an empty list rather than null.
		if (!whitelistFile.canRead()) {
			whitelist = new String[0];
		} else {
			FileInputStream istream;
			try {
				istream = new FileInputStream(whitelistFile);
			} catch (FileNotFoundException e) {
				Logger.logError(this.getClass().getName() + ": can't find file " + whitelistFile.getAbsolutePath());
				return new String[0];
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] tmp = new byte[1024];
				int count;
				// Reads in 1 KB chunks until end of stream; an IOException keeps the bytes read so
				// far.
				while((count = istream.read(tmp, 0, 1024)) > 0) {
					bos.write(tmp, 0, count);
				}
			} catch (IOException e) {
				Logger.logError(this.getClass().getName() + ": read white list error");
			}
			
			try {
				whitelistText = bos.toString("UTF-8");
			} catch (UnsupportedEncodingException e) {
				whitelistText = bos.toString();
				e.printStackTrace();
			}
			// String.split drops the trailing empty piece left by the final separator, so text of
			// a, separator, b, separator yields [a, b].
			whitelist = whitelistText.split("\u007F");
			try {
				bos.close();
				istream.close();
			} catch (IOException e) {
				Logger.logError(this.getClass().getName() + ": close file error");
				e.printStackTrace();
			}
			
		}
    	
    	return whitelist;
	}

}
