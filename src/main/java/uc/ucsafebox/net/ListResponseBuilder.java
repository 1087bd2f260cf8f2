/*
 * Reads an UpdateResponse from tagged input. Each tag 10 parses a new UpdateEntry with its own
 * BoxInfoBuilder and appends it. Tag 18 parses a Header2 detail, merging into the detail already
 * present, so later data overrides only the fields it carries. b() freezes the items list and
 * releases the response.
 */
package uc.ucsafebox.net;

import java.util.ArrayList;
import java.util.Collections;

public final class ListResponseBuilder extends uc.b.a.b {
    UpdateResponse response;

    ListResponseBuilder() {}

    static ListResponseBuilder newBuilder() {
        ListResponseBuilder builder = new ListResponseBuilder();
        builder.response = new UpdateResponse();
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
                	BoxInfoBuilder b = BoxInfoBuilder.newBuilder();
                    input.a(b);
                    
                    UpdateEntry item = b.b();
                    if (item == null) {
                    	throw new NullPointerException();
                    }

                    // Replaces the empty starting list with a writable ArrayList on the first
                    // item.
                    if (response.items.isEmpty()) {
                        response.items = new ArrayList();
                    }
                    
                    response.items.add(item);
                    break;
                    
                case 18:
                    LimitsBuilder p = LimitsBuilder.access$000();
                    // Seeding p with the current detail means repeated tag 18 sections combine,
                    // rather than the last one discarding the earlier ones.
                    if (response.hasDetailValue()) {
                        p.merge(response.getDetail());
                    }
                    input.a(p);
                    Header2 detail = p.b();
                    // A null detail throws before response is touched, which leaves any earlier
                    // detail in place.
                    if (detail == null) {
                    	throw new NullPointerException();
                    }

                    UpdateResponse.access$300(response);
                    response.detail = detail;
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
        if (response.items != Collections.EMPTY_LIST) {
            response.items = Collections.unmodifiableList(response.items);
        }
        
        UpdateResponse toReturn = response;
        response = null;
        return toReturn;
    }
}
