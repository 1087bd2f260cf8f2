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
        // Also returned when only the second name key contains 0x7f, which places the first one
        // after it.
        int result = 1;
        CallRecord callRecord = (CallRecord)object;
        CallRecord callRecord1 = (CallRecord)object1;
        // Records with the same name key are ordered by ascending contact id.
        if(callRecord.nameKey.equals(callRecord1.nameKey)) {
            int i = callRecord.contactId < callRecord1.contactId ? -1
                    : (callRecord.contactId > callRecord1.contactId ? 1 : 0);
            return i;
        }
        // The "<\0>" name key always sorts last.
        if(callRecord.nameKey.equals("<\0>")) {
            result = 1;
        } else
        if(callRecord1.nameKey.equals("<\0>")) {
            result = -1;
        } else
        if(callRecord.nameKey.contains("\177") && !callRecord1.nameKey.contains("\177")) {
            result = -1;
        } else
        if(callRecord.nameKey.contains("\177") || !callRecord1.nameKey.contains("\177")) {
            result = callRecord.nameKey.compareTo(callRecord1.nameKey);
        }
        return result;
    }

}
