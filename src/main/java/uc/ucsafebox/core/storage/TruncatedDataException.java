/*
 * Checked exception for truncated encrypted data; truncated() builds one with a fixed message.
 */
package uc.ucsafebox.core.storage;

public final class TruncatedDataException extends Exception
{
	public TruncatedDataException(String msg) {
		super(msg);
	}
	
	public static TruncatedDataException truncated() {
		return new TruncatedDataException("The encryted file has been truncated.");
	}
}
