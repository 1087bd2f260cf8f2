package uc.ucsafebox.history;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * Checksums that key history rows.
 */
final class Checksums {

	private Checksums() {
	}

	/**
	 * CRC-32 of the UTF-8 bytes of s, from 0 to 2^32-1.
	 */
	static long crc32(String s) {
		CRC32 crc = new CRC32();
		try {
			crc.update(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			crc.update(s.getBytes());
		}
		return crc.getValue();
	}
}
