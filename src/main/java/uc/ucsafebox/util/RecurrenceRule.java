package uc.ucsafebox.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Repeat rule of a calendar event, converted between the RFC 2445 RRULE text of the calendar
 * provider (for example "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE") and the binary form kept in a backup
 * record.
 *
 * <pre>
 * Binary form: byte version (1), byte part count, then each part in the order of the text:
 *   byte code, then its value
 *   FREQ        byte: 1 secondly .. 7 yearly
 *   INTERVAL, COUNT, WKST (weekday 1 Sunday .. 7 Saturday)  int
 *   BYDAY       byte n, then n times: int ordinal (0 = none), byte weekday
 *   BYSECOND, BYMINUTE, BYHOUR, BYMONTHDAY, BYYEARDAY, BYWEEKNO, BYMONTH, BYSETPOS
 *               byte n, then n ints
 *   UNTIL       UTF string
 *   any other   code 0, UTF name, UTF value
 * </pre>
 */
public final class RecurrenceRule {

	private static final int VERSION = 1;

	private static final String[] FREQUENCIES = { "SECONDLY", "MINUTELY", "HOURLY", "DAILY",
			"WEEKLY", "MONTHLY", "YEARLY" };
	private static final String[] WEEKDAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	private static final int FREQ = 1;
	private static final int INTERVAL = 2;
	private static final int COUNT = 3;
	private static final int UNTIL = 4;
	private static final int BYDAY = 5;
	private static final int WKST = 6;
	/**
	 * Parts whose value is a list of numbers; their codes are 7 onwards, in this order.
	 */
	private static final String[] NUMBER_LISTS = { "BYSECOND", "BYMINUTE", "BYHOUR",
			"BYMONTHDAY", "BYYEARDAY", "BYWEEKNO", "BYMONTH", "BYSETPOS" };
	private static final int FIRST_NUMBER_LIST = 7;

	private String rule = "";
	private byte[] data = null;

	/**
	 * Encodes the provider's rule of an event starting at startMillis. A rule that is not
	 * well-formed, or has no FREQ, gives no binary form. The binary form holds the whole rule, so
	 * the start is not stored.
	 */
	public RecurrenceRule(String rrule, long startMillis) {
		if (rrule == null) {
			return;
		}
		String text = rrule.trim();
		if (text.toUpperCase(Locale.US).startsWith("RRULE:")) {
			text = text.substring(6);
		}
		try {
			data = encode(text);
			rule = text;
		} catch (IllegalArgumentException e) {
			Logger.logError("RecurrenceRule: cannot encode " + rrule);
		} catch (IOException e) {
			Logger.logError("RecurrenceRule: " + e.getMessage());
		}
	}

	/**
	 * Decodes the binary form of a backup record. Data that does not decode gives an empty rule.
	 */
	public RecurrenceRule(byte[] data) {
		if (data == null) {
			return;
		}
		try {
			rule = decode(data);
			this.data = data;
		} catch (IOException e) {
			Logger.logError("RecurrenceRule: cannot decode " + e.getMessage());
		} catch (RuntimeException e) {
			// A code outside the tables.
			Logger.logError("RecurrenceRule: cannot decode " + e.getMessage());
		}
	}

	/**
	 * The RRULE text, or "" when there is none.
	 */
	public final String getRule() {
		return rule;
	}

	/**
	 * The binary form, or null when the rule cannot be encoded.
	 */
	public final byte[] getData() {
		return data;
	}

	private static byte[] encode(String text) throws IOException {
		String[] parts = text.split(";");
		if (parts.length > 255) {
			throw new IllegalArgumentException("too many parts");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(VERSION);
		out.writeByte(parts.length);
		boolean hasFreq = false;
		for (int i = 0; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq <= 0) {
				throw new IllegalArgumentException("part without a value");
			}
			String name = parts[i].substring(0, eq).trim().toUpperCase(Locale.US);
			String value = parts[i].substring(eq + 1).trim();
			String upper = value.toUpperCase(Locale.US);
			if (name.equals("FREQ")) {
				out.writeByte(FREQ);
				out.writeByte(codeOf(FREQUENCIES, upper));
				hasFreq = true;
			} else if (name.equals("INTERVAL")) {
				out.writeByte(INTERVAL);
				out.writeInt(Integer.parseInt(value));
			} else if (name.equals("COUNT")) {
				out.writeByte(COUNT);
				out.writeInt(Integer.parseInt(value));
			} else if (name.equals("UNTIL")) {
				out.writeByte(UNTIL);
				out.writeUTF(upper);
			} else if (name.equals("WKST")) {
				out.writeByte(WKST);
				out.writeInt(codeOf(WEEKDAYS, upper));
			} else if (name.equals("BYDAY")) {
				String[] days = upper.split(",");
				out.writeByte(BYDAY);
				out.writeByte(days.length);
				for (int j = 0; j < days.length; j++) {
					String day = days[j].trim();
					if (day.length() < 2) {
						throw new IllegalArgumentException("bad weekday " + day);
					}
					String ordinal = day.substring(0, day.length() - 2);
					if (ordinal.startsWith("+")) {
						ordinal = ordinal.substring(1);
					}
					out.writeInt(ordinal.length() == 0 ? 0 : Integer.parseInt(ordinal));
					out.writeByte(codeOf(WEEKDAYS, day.substring(day.length() - 2)));
				}
			} else if (indexOf(NUMBER_LISTS, name) >= 0) {
				String[] numbers = value.split(",");
				out.writeByte(FIRST_NUMBER_LIST + indexOf(NUMBER_LISTS, name));
				out.writeByte(numbers.length);
				for (int j = 0; j < numbers.length; j++) {
					out.writeInt(Integer.parseInt(numbers[j].trim()));
				}
			} else {
				out.writeByte(0);
				out.writeUTF(name);
				out.writeUTF(value);
			}
		}
		if (!hasFreq) {
			throw new IllegalArgumentException("no FREQ");
		}
		out.flush();
		return bytes.toByteArray();
	}

	private static String decode(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		if (in.readUnsignedByte() != VERSION) {
			throw new IOException("unknown version");
		}
		int count = in.readUnsignedByte();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(';');
			}
			int code = in.readUnsignedByte();
			switch (code) {
			case 0:
				sb.append(in.readUTF()).append('=').append(in.readUTF());
				break;
			case FREQ:
				sb.append("FREQ=").append(FREQUENCIES[in.readUnsignedByte() - 1]);
				break;
			case INTERVAL:
				sb.append("INTERVAL=").append(in.readInt());
				break;
			case COUNT:
				sb.append("COUNT=").append(in.readInt());
				break;
			case UNTIL:
				sb.append("UNTIL=").append(in.readUTF());
				break;
			case WKST:
				sb.append("WKST=").append(WEEKDAYS[in.readInt() - 1]);
				break;
			case BYDAY: {
				int days = in.readUnsignedByte();
				sb.append("BYDAY=");
				for (int j = 0; j < days; j++) {
					if (j > 0) {
						sb.append(',');
					}
					int ordinal = in.readInt();
					if (ordinal != 0) {
						sb.append(ordinal);
					}
					sb.append(WEEKDAYS[in.readUnsignedByte() - 1]);
				}
				break;
			}
			default: {
				int list = code - FIRST_NUMBER_LIST;
				if (list < 0 || list >= NUMBER_LISTS.length) {
					throw new IOException("unknown part " + code);
				}
				int numbers = in.readUnsignedByte();
				sb.append(NUMBER_LISTS[list]).append('=');
				for (int j = 0; j < numbers; j++) {
					if (j > 0) {
						sb.append(',');
					}
					sb.append(in.readInt());
				}
				break;
			}
			}
		}
		return sb.toString();
	}

	/**
	 * Index of value in names, or -1.
	 */
	private static int indexOf(String[] names, String value) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Code of value in names, from 1; a value that is not there is not encodable.
	 */
	private static int codeOf(String[] names, String value) {
		int index = indexOf(names, value);
		if (index < 0) {
			throw new IllegalArgumentException("unknown value " + value);
		}
		return index + 1;
	}
}
