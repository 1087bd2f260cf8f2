/*
 * Converts between byte arrays and hexadecimal text: toHex writes two lowercase digits per byte,
 * and fromHex accepts either case and rebuilds the bytes.
 */
package uc.ucsafebox.util;

public final class HexUtil
{
	private final static char[]	HEX_DIGITS	= {
												'0',
												'1',
												'2',
												'3',
												'4',
												'5',
												'6',
												'7',
												'8',
												'9',
												'a',
												'b',
												'c',
												'd',
												'e',
												'f'	};

	public final static String toHex(byte[] data)
	{
		int length = data.length;
		StringBuffer sb = new StringBuffer(length * 2);
		int k = 0;
		for(int i = 0; i < length; ++i)
		{
			byte value = data[i + k];
			// Masking before the shift drops the sign bits that a negative byte gains when
			// widened, so -1 gives "ff".
			char high = HEX_DIGITS[(value & 0x0f0) >> 4];
			char low = HEX_DIGITS[value & 0x0f];
			sb.append(high);
			sb.append(low);
		}
		return sb.toString();
	}

	public final static byte[] fromHex(String source)
	{
		int length = source.length();
		byte[] result = new byte[(length + 1) >> 1];

		boolean odd = length % 2 == 1;

		int index = 0;
		// A string of odd length is read as if it had a leading 0, so its first digit alone fills
		// byte 0: "abc" gives 0x0a, 0xbc.
		boolean expectHigh = !odd;
		byte buffer = 0;
		int value = 0;
		for(int i = 0; i < length; ++i)
		{
			value = source.charAt(i);
			if(value >= '0' && value <= '9')
			{
				value -= '0';
			}
			else if(value >= 'A' && value <= 'F')
			{
				value -= 'A';
				value += 10;
			}
			else if(value >= 'a' && value <= 'f')
			{
				value -= 'a';
				value += 10;
			}
			else
			{
				throw new NumberFormatException(
						"Invalid hex digit '" + (char) value + "'.");
			}
			if(expectHigh)
			{
				buffer = (byte) (value << 4);
			}
			else
			{
				// The high nibble leaves the low four bits at zero, so adding the low nibble
				// cannot carry even in byte arithmetic.
				buffer += (byte) value;
				result[index++] = buffer;
			}
			expectHigh = !expectHigh;
		}
		return result;
	}

}
