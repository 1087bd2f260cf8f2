package uc.ucsafebox.net;

public final class EntryBuilder extends uc.b.a.b {
    RecordRef record;

    EntryBuilder() {}

    static EntryBuilder newBuilder() {
        EntryBuilder builder = new EntryBuilder();
        builder.record = new RecordRef();
        return builder;
    }

    @Override
    public final uc.b.a.b a(uc.b.a.g input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                
                case 10:
                	String id = input.d();
                	if (id == null) {
                        throw new NullPointerException();
                    }
                    RecordRef.markIdSet(record);
                    record.id = id;
                    break;
                
                case 18:
                    // start from the entry already present, then merge the new data into it
                	BoxInfoBuilder b = BoxInfoBuilder.newBuilder();
                    if (record.hasEntry()) {
                    	UpdateEntry item = record.getEntry();
                    	if(item.hasKey()) {
                    		b.setName(item.getKey());
                    	}
                    	
                    	if(item.hasValue()) {
                    		b.setDesc(item.getValue());
                    	}
                    	
                    	if(item.hasMode()) {
                    		b.setLabel(item.getMode());
                    	}
                    	
                    	if(item.hasAlias()) {
                    		b.setTag(item.getAlias());
                    	}
                    	
                    	if(item.hasVersion()) {
                    		b.setCount(item.getVersion());
                    	}
                    	
                    	if(item.hasSignature()) {
                    		b.setNote(item.getSignature());
                    	}
                    	
                    	if(item.hasExpiry()) {
                    		b.setEnabled(item.isExpiry());
                    	}
                    	
                    	if(item.hasOwner()) {
                    		b.setExtra(item.getOwner());
                    	}
                    	
                    	if(item.hasNote()) {
                    		b.setTitle(item.getNote());
                    	}
                    }
                    
                    input.a(b);
                    UpdateEntry entry = b.b();
                    if (entry == null) {
                    	throw new NullPointerException();
                    }
                    RecordRef.markEntrySet(record);
                    record.entry = entry;
                    break;
                
                default:
                    if (!input.b(tag))
                    	return this;
                    break;
            }
        }
    }

    @Override
    public final uc.b.a.h b() {
        RecordRef toReturn = record;
        record = null;
        return toReturn;
    }
}
