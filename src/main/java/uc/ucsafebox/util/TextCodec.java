package uc.ucsafebox.util;

/**
 * Prepares a text from the server for display and for the software list caches ("promoted",
 * "new_version_softs"), whose fields are separated by 0x7F and whose records end in 0x7F 0x7F.
 */
public final class TextCodec
{
	/**
	 * Line breaks ("\r\n", "\r") become "\n"; every other control character, 0x7F included,
	 * becomes a space, so the text can never split a cached record. For example "a\r\nb\u007Fc"
	 * gives "a\nb c".
	 */
	public static String encode(String text)
	{
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '\r')
			{
				builder.append('\n');
				if (i + 1 < text.length() && text.charAt(i + 1) == '\n')
				{
					i++;
				}
			} else if (ch == '\n') {
				builder.append(ch);
			} else if (ch < 0x20 || ch == 0x7F) {
				builder.append(' ');
			} else {
				builder.append(ch);
			}
		}
		return builder.toString();
	}
}
