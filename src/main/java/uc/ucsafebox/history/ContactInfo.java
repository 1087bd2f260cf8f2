/*
 * Holds one contact as a message with up to 26 numbered fields: ten strings plus label, kind and
 * flag, each with a has-flag, and lists of nested messages, strings and integers. Instances come
 * from SafeBoxBuilder, and parseFrom goes from bytes through the builder's mergeFrom to build. a()
 * writes the fields in number order and d() computes the byte size once, storing it in cachedSize;
 * a() calls d() first. isComplete requires hasName and then asks each nested element its own
 * completeness check.
 */
package uc.ucsafebox.history;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ContactInfo extends uc.b.a.h {

    /**
     * Each has-flag records whether its field was set. The getters return "" or false when a field
     * is unset, so only the flag tells an unset field from one set to its default.
     */
    boolean hasName;
    boolean hasNameKey;
    boolean hasPhone;
    boolean hasEmail;
    boolean hasCompany;
    boolean hasTitle;
    boolean hasNote;
    boolean hasAddress;
    boolean hasUrl;
    boolean hasAvatar;
    boolean hasKind;
    boolean hasLabel;
    boolean hasFlag;
    String name;
    String nameKey;
    String phone;
    String email;
    String company;
    String title;
    String note;
    String address;
    String url;
    String avatar;
    /**
     * Element types follow the casts in the getters and isComplete: sections StatusMessage,
     * attachments HistoryHeader, images ContactRecord, links SimpleHeader, tags StatusInfo, phones
     * AccountInfo, emails HistoryItem, groups BackupItemList, relations InfoMessage. aliases and
     * categories hold String values.
     */
    List sections;
    List attachments;
    List images;
    List links;
    List tags;
    List phones;
    List emails;
    List groups;
    List relations;
    List aliases;
    uc.b.a.a kind;
    List categories;
    String label;
    boolean flag;
    /**
     * labelIds and labelOrders hold Integer values, which a() and d() unbox with intValue, so a
     * null element would throw.
     */
    List labelIds;
    List labelOrders;
    /**
     * -1 means the size has not been computed yet. d() replaces it with the computed total on its
     * first call and returns that value from then on.
     */
    private int cachedSize;

    /**
     * Package-private, so outside code goes through newBuilder or parseFrom. Every string starts
     * as "" and every list as the shared immutable empty list, so a fresh instance reports size 0
     * for each list and d() returns 0.
     */
    ContactInfo() {
        name = "";
        nameKey = "";
        phone = "";
        email = "";
        company = "";
        title = "";
        note = "";
        address = "";
        url = "";
        avatar = "";
        sections = Collections.emptyList();
        attachments = Collections.emptyList();
        images = Collections.emptyList();
        links = Collections.emptyList();
        tags = Collections.emptyList();
        phones = Collections.emptyList();
        emails = Collections.emptyList();
        groups = Collections.emptyList();
        relations = Collections.emptyList();
        aliases = Collections.emptyList();
        kind = uc.b.a.a.a;
        categories = Collections.emptyList();
        label = "";
        flag = false;
        labelIds = Collections.emptyList();
        labelOrders = Collections.emptyList();
        cachedSize = -1;
    }

    public static SafeBoxBuilder newBuilder() {
        return SafeBoxBuilder.create();
    }

    /**
     * The result of build() is cast to ContactInfo. mergeFrom receives abyte0 unchanged.
     */
    public static ContactInfo parseFrom(byte[] abyte0) {
        return (ContactInfo) newBuilder().mergeFrom(
                abyte0).build();
    }

    public final int getImagesCount() {
        return images.size();
    }

    /**
     * Returns the stored list itself, not a copy, and the other list getters do the same.
     */
    public final List getLinks() {
        return links;
    }

    public final int getLinksCount() {
        return links.size();
    }

    public final List getTags() {
        return tags;
    }

    public final int getTagsCount() {
        return tags.size();
    }

    public final List getPhones() {
        return phones;
    }

    public final int getPhonesCount() {
        return phones.size();
    }

    public final List getEmails() {
        return emails;
    }

    public final int getEmailsCount() {
        return emails.size();
    }

    public final List getGroups() {
        return groups;
    }

    public final int getGroupsCount() {
        return groups.size();
    }

    public final List getRelations() {
        return relations;
    }

    public final int getRelationsCount() {
        return relations.size();
    }

    public final List getAliases() {
        return aliases;
    }

    public final int getAliasesCount() {
        return aliases.size();
    }

    public final boolean hasKind() {
        return hasKind;
    }

    public final uc.b.a.a getKind() {
        return kind;
    }

    public final List getCategories() {
        return categories;
    }

    public final int getCategoriesCount() {
        return categories.size();
    }

    /**
     * Returns false both when the flag is unset and when it is set to false. hasFlag is the only
     * way to tell the two apart.
     */
    public final boolean getFlag() {
        return flag;
    }

    // Requires the name and every nested message to be complete.
    public final boolean isComplete() {
        if (!hasName) {
            return false;
        }
        StatusMessage statusmessage;
        HistoryHeader historyheader;
        ContactRecord contactrecord;
        SimpleHeader simpleheader;
        StatusInfo statusinfo;
        AccountInfo accountinfo;
        HistoryItem historyitem;
        BackupItemList backupitemlist;
        InfoMessage infomessage;
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            statusmessage = (StatusMessage) iterator.next();
            if (!statusmessage.hasIdAndCode())
                return false;
        }
        for (Iterator iterator1 = attachments.iterator(); iterator1.hasNext();) {
            historyheader = (HistoryHeader) iterator1.next();
            if (!historyheader.hasRequiredFields())
                return false;
        }
        for (Iterator iterator2 = images.iterator(); iterator2.hasNext();) {
            contactrecord = (ContactRecord) iterator2.next();
            if (!contactrecord.isComplete())
                return false;
        }
        for (Iterator iterator3 = links.iterator(); iterator3.hasNext();) {
            simpleheader = (SimpleHeader) iterator3.next();
            if (!simpleheader.isAddressFlagSet())
                return false;
        }
        for (Iterator iterator4 = tags.iterator(); iterator4.hasNext();) {
            statusinfo = (StatusInfo) iterator4.next();
            if (!statusinfo.hasStatusAndTitle())
                return false;
        }
        for (Iterator iterator5 = phones.iterator(); iterator5.hasNext();) {
            accountinfo = (AccountInfo) iterator5.next();
            if (!accountinfo.isInitialized())
                return false;
        }
        for (Iterator iterator6 = emails.iterator(); iterator6.hasNext();) {
            historyitem = (HistoryItem) iterator6.next();
            if (!historyitem.hasRequiredFields())
                return false;
        }
        for (Iterator iterator7 = groups.iterator(); iterator7.hasNext();) {
            backupitemlist = (BackupItemList) iterator7.next();
            if (!backupitemlist.hasTypeAndCompany())
                return false;
        }
        for (Iterator iterator8 = relations.iterator(); iterator8.hasNext();) {
            infomessage = (InfoMessage) iterator8.next();
            if (!infomessage.hasIdAndVersion())
                return false;
        }
        return true;
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= i < getSectionsCount(). The other indexed
     * getters have the same range.
     */
    public final StatusMessage getSection(int i) {
        return (StatusMessage) sections.get(i);
    }

    // Writes the set fields in field-number order.
    @Override
    public final void a(uc.b.a.c codedoutputstream) throws IOException {
        // The size is computed and cached before any field is written.
        d();
        if (hasName) {
            codedoutputstream.a(1, name);
        }
        if (hasNameKey) {
            codedoutputstream.a(2, nameKey);
        }
        if (hasPhone) {
            codedoutputstream.a(3, phone);
        }
        if (hasEmail) {
            codedoutputstream.a(4, email);
        }
        if (hasCompany) {
            codedoutputstream.a(5, company);
        }
        if (hasTitle) {
            codedoutputstream.a(6, title);
        }
        if (hasNote) {
            codedoutputstream.a(7, note);
        }
        if (hasAddress) {
            codedoutputstream.a(8, address);
        }
        if (hasUrl) {
            codedoutputstream.a(9, url);
        }
        if (hasAvatar) {
            codedoutputstream.a(10, avatar);
        }
        StatusMessage statusmessage;
        // The write sits in the loop's update clause, so it runs after next() assigns the element,
        // and each element is written exactly once.
        for (Iterator iterator = sections.iterator(); iterator.hasNext(); codedoutputstream
                .a(11, statusmessage)) {
            statusmessage = (StatusMessage) iterator.next();
        }

        HistoryHeader historyheader;
        for (Iterator iterator1 = attachments.iterator(); iterator1.hasNext(); codedoutputstream
                .a(12, historyheader)) {
            historyheader = (HistoryHeader) iterator1.next();
        }

        ContactRecord contactrecord;
        for (Iterator iterator2 = images.iterator(); iterator2.hasNext(); codedoutputstream
                .a(13, contactrecord)) {
            contactrecord = (ContactRecord) iterator2.next();
        }

        SimpleHeader simpleheader;
        for (Iterator iterator3 = links.iterator(); iterator3.hasNext(); codedoutputstream
                .a(14, simpleheader)) {
            simpleheader = (SimpleHeader) iterator3.next();
        }

        StatusInfo statusinfo;
        for (Iterator iterator4 = tags.iterator(); iterator4.hasNext(); codedoutputstream
                .a(15, statusinfo)) {
            statusinfo = (StatusInfo) iterator4.next();
        }

        AccountInfo accountinfo;
        for (Iterator iterator5 = phones.iterator(); iterator5.hasNext(); codedoutputstream
                .a(16, accountinfo)) {
            accountinfo = (AccountInfo) iterator5.next();
        }

        HistoryItem historyitem;
        for (Iterator iterator6 = emails.iterator(); iterator6.hasNext(); codedoutputstream
                .a(17, historyitem)) {
            historyitem = (HistoryItem) iterator6.next();
        }

        BackupItemList backupitemlist;
        for (Iterator iterator7 = groups.iterator(); iterator7.hasNext(); codedoutputstream
                .a(18, backupitemlist)) {
            backupitemlist = (BackupItemList) iterator7.next();
        }

        InfoMessage infomessage;
        for (Iterator iterator8 = relations.iterator(); iterator8.hasNext(); codedoutputstream
                .a(19, infomessage)) {
            infomessage = (InfoMessage) iterator8.next();
        }

        String s;
        for (Iterator iterator9 = aliases.iterator(); iterator9.hasNext(); codedoutputstream
                .a(20, s)) {
            s = (String) iterator9.next();
        }

        // kind uses its has-flag even though the constructor gives it a non-null default, so a
        // default kind is left out.
        if (hasKind) {
            codedoutputstream.a(21, kind);
        }
        String s1;
        for (Iterator iterator10 = categories.iterator(); iterator10.hasNext(); codedoutputstream
                .a(22, s1)) {
            s1 = (String) iterator10.next();
        }

        if (hasLabel) {
            codedoutputstream.a(23, label);
        }
        if (hasFlag) {
            codedoutputstream.a(24, flag);
        }
        Integer integer;
        for (Iterator iterator11 = labelIds.iterator(); iterator11.hasNext(); codedoutputstream
                .a(25, integer.intValue())) {
            integer = (Integer) iterator11.next();
        }

        // This loop reuses the integer variable declared for labelIds, because both lists hold
        // Integer values.
        for (Iterator iterator12 = labelOrders.iterator(); iterator12.hasNext(); codedoutputstream
                .a(26, integer.intValue())) {
            integer = (Integer) iterator12.next();
        }
    }

    public final boolean hasName() {
        return hasName;
    }

    public final String getName() {
        return name;
    }

    public final HistoryHeader getAttachment(int i) {
        return (HistoryHeader) attachments.get(i);
    }

    public final ContactRecord getImage(int i) {
        return (ContactRecord) images.get(i);
    }

    public final boolean hasNameKey() {
        return hasNameKey;
    }

    // Computes the serialized size once and caches it.
    @Override
    public final int d() {
        int i = cachedSize;
        if (i == -1) {
            i = 0;
            if (hasName) {
                // With hasName set the running total starts as the size of field 1. Otherwise it
                // stays 0 and the later additions build on that.
                i = 0 + uc.b.a.c.b(1, name);
            }
            if (hasNameKey) {
                i += uc.b.a.c.b(2, nameKey);
            }
            if (hasPhone) {
                i += uc.b.a.c.b(3, phone);
            }
            if (hasEmail) {
                i += uc.b.a.c.b(4, email);
            }
            if (hasCompany) {
                i += uc.b.a.c.b(5, company);
            }
            if (hasTitle) {
                i += uc.b.a.c.b(6, title);
            }
            if (hasNote) {
                i += uc.b.a.c.b(7, note);
            }
            if (hasAddress) {
                i += uc.b.a.c.b(8, address);
            }
            if (hasUrl) {
                i += uc.b.a.c.b(9, url);
            }
            if (hasAvatar) {
                i += uc.b.a.c.b(10, avatar);
            }
            StatusMessage statusmessage;
            for (Iterator iterator = sections.iterator(); iterator.hasNext(); i += uc.b.a.c
                    .b(11, statusmessage)) {
                statusmessage = (StatusMessage) iterator.next();
            }

            HistoryHeader historyheader;
            for (Iterator iterator1 = attachments.iterator(); iterator1.hasNext(); i += uc.b.a.c
                    .b(12, historyheader)) {
                historyheader = (HistoryHeader) iterator1.next();
            }

            ContactRecord contactrecord;
            for (Iterator iterator2 = images.iterator(); iterator2.hasNext(); i += uc.b.a.c
                    .b(13, contactrecord)) {
                contactrecord = (ContactRecord) iterator2.next();
            }

            SimpleHeader simpleheader;
            for (Iterator iterator3 = links.iterator(); iterator3.hasNext(); i += uc.b.a.c
                    .b(14, simpleheader)) {
                simpleheader = (SimpleHeader) iterator3.next();
            }

            StatusInfo statusinfo;
            for (Iterator iterator4 = tags.iterator(); iterator4.hasNext(); i += uc.b.a.c
                    .b(15, statusinfo)) {
                statusinfo = (StatusInfo) iterator4.next();
            }

            AccountInfo accountinfo;
            for (Iterator iterator5 = phones.iterator(); iterator5.hasNext(); i += uc.b.a.c
                    .b(16, accountinfo)) {
                accountinfo = (AccountInfo) iterator5.next();
            }

            HistoryItem historyitem;
            for (Iterator iterator6 = emails.iterator(); iterator6.hasNext(); i += uc.b.a.c
                    .b(17, historyitem)) {
                historyitem = (HistoryItem) iterator6.next();
            }

            BackupItemList backupitemlist;
            for (Iterator iterator7 = groups.iterator(); iterator7.hasNext(); i += uc.b.a.c
                    .b(18, backupitemlist)) {
                backupitemlist = (BackupItemList) iterator7.next();
            }

            InfoMessage infomessage;
            for (Iterator iterator8 = relations.iterator(); iterator8.hasNext(); i += uc.b.a.c
                    .b(19, infomessage)) {
                infomessage = (InfoMessage) iterator8.next();
            }

            // j adds up only the per-string sizes of the aliases, and the tags are added
            // afterwards.
            int j = 0;
            String s;
            for (Iterator iterator9 = aliases.iterator(); iterator9.hasNext(); j += uc.b.a.c
                    .a(s)) {
                s = (String) iterator9.next();
            }

            // Each alias adds 2 more to the total. For example, two aliases whose strings
            // contribute 4 and 6 give j = 10, and i grows by 10 + 2*2 = 14.
            i += j + 2 * aliases.size();
            if (hasKind) {
                i += uc.b.a.c.b(21, kind);
            }
            int k = 0;
            String s1;
            for (Iterator iterator10 = categories.iterator(); iterator10.hasNext(); k += uc.b.a.c
                    .a(s1)) {
                s1 = (String) iterator10.next();
            }

            // categories follow the same rule as aliases: per-string sizes in k plus 2 per
            // element.
            i += k + 2 * categories.size();
            if (hasLabel) {
                i += uc.b.a.c.b(23, label);
            }
            if (hasFlag) {
                // The flag's contribution depends only on field number 24, not on whether flag is
                // true or false.
                i += uc.b.a.c.a(24);
            }
            // l adds up the per-integer sizes of labelIds, and then 2 per element is added on top.
            int l = 0;
            Integer integer;
            for (Iterator iterator11 = labelIds.iterator(); iterator11.hasNext(); l += uc.b.a.c
                    .b(integer.intValue())) {
                integer = (Integer) iterator11.next();
            }

            i += l + 2 * labelIds.size();
            // labelOrders adds its per-integer sizes straight into i, and the 2 per element
            // follows after the loop. The result matches the pattern used for labelIds.
            for (Iterator iterator12 = labelOrders.iterator(); iterator12
                    .hasNext(); i += uc.b.a.c.b(integer.intValue())) {
                integer = (Integer) iterator12.next();
            }

            i += 2 * labelOrders.size();
            // The cache is never reset here, so any later call returns this same total.
            cachedSize = i;
        }
        return i;
    }

    public final SimpleHeader getLink(int i) {
        return (SimpleHeader) links.get(i);
    }

    public final String getNameKey() {
        return nameKey;
    }

    public final StatusInfo getTag(int i) {
        return (StatusInfo) tags.get(i);
    }

    public final boolean hasPhone() {
        return hasPhone;
    }

    public final AccountInfo getPhone(int i) {
        return (AccountInfo) phones.get(i);
    }

    public final String getPhone() {
        return phone;
    }

    public final HistoryItem getEmail(int i) {
        return (HistoryItem) emails.get(i);
    }

    public final boolean hasEmail() {
        return hasEmail;
    }

    public final BackupItemList getGroup(int i) {
        return (BackupItemList) groups.get(i);
    }

    public final String getEmail() {
        return email;
    }

    public final InfoMessage getRelation(int i) {
        return (InfoMessage) relations.get(i);
    }

    public final boolean hasCompany() {
        return hasCompany;
    }

    public final String getAlias(int i) {
        return (String) aliases.get(i);
    }

    public final String getCompany() {
        return company;
    }

    public final String getCategory(int i) {
        return (String) categories.get(i);
    }

    public final boolean hasTitle() {
        return hasTitle;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean hasNote() {
        return hasNote;
    }

    public final String getNote() {
        return note;
    }

    public final boolean hasAddress() {
        return hasAddress;
    }

    public final String getAddress() {
        return address;
    }

    public final boolean hasUrl() {
        return hasUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean hasAvatar() {
        return hasAvatar;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final List getSections() {
        return sections;
    }

    public final int getSectionsCount() {
        return sections.size();
    }

    public final List getAttachments() {
        return attachments;
    }

    public final int getAttachmentsCount() {
        return attachments.size();
    }

    public final List getImages() {
        return images;
    }
}
