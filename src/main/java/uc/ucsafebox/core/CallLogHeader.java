package uc.ucsafebox.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class CallLogHeader {
	String name;
	String number;
	String body;
	String description;
	int length;

	/**
	 * The byte argument only selects the private constructor; its value is never used.
	 */
	CallLogHeader(CallLogSource callLogSource) {
		this(callLogSource, (byte) 0);
	}

	private CallLogHeader(CallLogSource callLogSource, byte b) {
		owner = callLogSource;
	}

	// 读取length个字节, 以0x7f分隔: 号码、名称、描述、内容
	static void readFrom(CallLogHeader header, InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[header.length];
		int read;
		// A single read may return fewer bytes than asked for, so keep reading until length bytes
		// arrive or the stream ends.
		for (int remaining = header.length; remaining > 0; remaining -= read) {
			read = in.read(chunk, 0, remaining);
			if (read <= 0) {
				break;
			}
			buffer.write(chunk, 0, read);
		}
		String data = buffer.toString();
		buffer.close();
		// split drops trailing empty strings. The trailing space added by writeTo keeps an empty
		// last field from vanishing.
		String[] fields = data.split(String.valueOf('\u007f'));
		if (fields.length < 4) {
			throw new IOException("calllog data read error");
		}
		header.number = String.valueOf(fields[0]);
		header.name = fields[1];
		header.description = fields[2];
		header.body = fields[3];
	}

	// 写出一个字节的长度, 再写出以0x7f分隔的各字段, 名称最长30, 描述最长40
	static void writeTo(CallLogHeader header, OutputStream out) throws IOException {
		String data = "" + header.number + '\u007f';
		// An empty field becomes a single space so that every field keeps a position between
		// separators.
		if (header.name == null || header.name.equals("")) {
			header.name = new String(" ");
		}
		if (header.name.length() > 30) {
			header.name = header.name.substring(0, 30);
		}
		data = data + header.name + '\u007f';
		if (header.description == null || header.description.equals("")) {
			header.description = new String(" ");
		}
		if (header.description.length() > 40) {
			header.description = header.description.substring(0, 40);
		}
		data = data + header.description + '\u007f';
		data = data + header.body + '\u007f';
		byte[] bytes = (data + " ").getBytes();
		// Only the low 8 bits of the length are written, so a reader sees the length as a value
		// from 0 to 255.
		out.write(bytes.length);
		out.write(bytes);
	}

	private CallLogSource owner;
}
