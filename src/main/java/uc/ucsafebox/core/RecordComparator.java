package uc.ucsafebox.core;

import java.util.Comparator;

final class RecordComparator implements Comparator
{

    RecordComparator() {
		this((byte) 0);
	}

    private RecordComparator(byte b) {
	}

	@Override
	public final int compare(Object object, Object object1) {
        // Also returned when only the second number contains 0x7f, which places the first one
        // after it.
        int result = 1;
        CallRecord callRecord = (CallRecord)object;
        CallRecord callRecord1 = (CallRecord)object1;
        // Records with the same number are ordered by ascending timestamp.
        if(callRecord.number.equals(callRecord1.number)) {
            int i = callRecord.timestamp < callRecord1.timestamp ? -1
                    : (callRecord.timestamp > callRecord1.timestamp ? 1 : 0);
            return i;
        }
        // The "<\0>" number always sorts last.
        if(callRecord.number.equals("<\0>")) {
            result = 1;
        } else
        if(callRecord1.number.equals("<\0>")) {
            result = -1;
        } else
        if(callRecord.number.contains("\177") && !callRecord1.number.contains("\177")) {
            result = -1;
        } else
        if(callRecord.number.contains("\177") || !callRecord1.number.contains("\177")) {
            result = callRecord.number.compareTo(callRecord1.number);
        }
        return result;
    }

}
