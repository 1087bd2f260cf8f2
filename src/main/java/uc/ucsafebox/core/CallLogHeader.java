/*
 * Holds one call log record's text fields and encodes them as a length-prefixed record: writeTo
 * writes a one-byte length and then the fields joined by 0x7f, and readFrom splits that many bytes
 * back into fields. readFrom does not read the prefix itself, so the caller must set length first.
 */
package uc.ucsafebox.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class CallLogHeader {
	String number;
	String dateText;
	String duration;
	String cachedName;
	/**
	 * Count of encoded bytes readFrom consumes; it must be set before readFrom is called.
	 */
	int length;

	CallLogHeader(CallLogSource callLogSource) {
		this(callLogSource, (byte) 0);
	}

	private CallLogHeader(CallLogSource callLogSource, byte b) {
		owner = callLogSource;
	}

	// 读取length个字节, 以0x7f分隔: 日期、号码、名称、时长
	static void readFrom(CallLogHeader header, InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[header.length];
		int read;
		// Stops early at end of stream, so a short input is parsed as far as it goes and then
		// fails the field count check.
		for (int remaining = header.length; remaining > 0; remaining -= read) {
			read = in.read(chunk, 0, remaining);
			if (read <= 0) {
				break;
			}
			buffer.write(chunk, 0, read);
		}
		String data = buffer.toString();
		buffer.close();
		String[] fields = data.split(String.valueOf('\u007f'));
		if (fields.length < 4) {
			throw new IOException("calllog data read error");
		}
		header.dateText = String.valueOf(fields[0]);
		header.number = fields[1];
		header.cachedName = fields[2];
		header.duration = fields[3];
	}

	// 写出一个字节的长度, 再写出以0x7f分隔的各字段, 号码最长30, 名称最长40
	static void writeTo(CallLogHeader header, OutputStream out) throws IOException {
		String data = "" + header.dateText + '\u007f';
		// Empty values become a single space so that split keeps four fields; writeTo also changes
		// the header's own fields.
		if (header.number == null || header.number.equals("")) {
			header.number = new String(" ");
		}
		if (header.number.length() > 30) {
			header.number = header.number.substring(0, 30);
		}
		data = data + header.number + '\u007f';
		if (header.cachedName == null || header.cachedName.equals("")) {
			header.cachedName = new String(" ");
		}
		if (header.cachedName.length() > 40) {
			header.cachedName = header.cachedName.substring(0, 40);
		}
		data = data + header.cachedName + '\u007f';
		data = data + header.duration + '\u007f';
		// The trailing space keeps the last separator from ending the string, so split still
		// returns the duration. For example, date "D", number "123", no name and duration "5"
		// encode to 11 bytes, written after the byte 11.
		byte[] bytes = (data + " ").getBytes();
		out.write(bytes.length);
		out.write(bytes);
	}

	private CallLogSource owner;
}
