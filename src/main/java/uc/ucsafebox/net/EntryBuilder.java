/*
 * Reads a RecordRef from tagged input. Tag 10 stores downloadUrl, and tag 18 reads an UpdateEntry
 * that is merged over any entry already held. The loop ends on tag 0, or when input.b(tag) returns
 * false for a tag it does not handle. b() then hands out the RecordRef and clears the builder, so
 * each builder yields one message.
 */
package uc.ucsafebox.net;

public final class EntryBuilder extends uc.b.a.b {
    /**
     * Message being filled. It is null after b(), so a builder must not be read into again once it
     * has been built.
     */
    RecordRef record;

    EntryBuilder() {}

    /**
     * Use this rather than the bare constructor, which leaves record null.
     */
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
                	String downloadUrl = input.d();
                	// A null value throws before any flag is set, so record keeps its earlier
                	// downloadUrl.
                	if (downloadUrl == null) {
                        throw new NullPointerException();
                    }
                    RecordRef.markDownloadUrlSet(record);
                    record.downloadUrl = downloadUrl;
                    break;
                
                case 18:
                    // start from the entry already present, then merge the new data into it
                	BoxInfoBuilder b = BoxInfoBuilder.newBuilder();
                    // Only fields whose has-check passes are copied. Fields missing from both the
                    // old entry and the new bytes keep BoxInfoBuilder's defaults. The expiry value
                    // is carried over through setEnabled.
                    if (record.hasEntry()) {
                    	UpdateEntry item = record.getEntry();
                    	if(item.hasKey()) {
                    		b.setKey(item.getKey());
                    	}
                    	
                    	if(item.hasTitle()) {
                    		b.setTitle(item.getTitle());
                    	}
                    	
                    	if(item.hasVersionName()) {
                    		b.setVersionName(item.getVersionName());
                    	}
                    	
                    	if(item.hasIconUrl()) {
                    		b.setIconUrl(item.getIconUrl());
                    	}
                    	
                    	if(item.hasSize()) {
                    		b.setSize(item.getSize());
                    	}
                    	
                    	if(item.hasPubTime()) {
                    		b.setPubTime(item.getPubTime());
                    	}
                    	
                    	if(item.hasExpiry()) {
                    		b.setEnabled(item.isExpiry());
                    	}
                    	
                    	if(item.hasDescription()) {
                    		b.setDescription(item.getDescription());
                    	}
                    	
                    	if(item.hasThumbnailUrl()) {
                    		b.setThumbnailUrl(item.getThumbnailUrl());
                    	}
                    }
                    
                    input.a(b);
                    UpdateEntry entry = b.b();
                    if (entry == null) {
                    	throw new NullPointerException();
                    }
                    RecordRef.markEntrySet(record);
                    // If tag 18 appears again, the next pass merges into the entry stored here.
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
