/*
 * Fills a ContactInfo either through public setters and add methods or by reading tagged fields
 * from a uc.b.a.g in a(), then hands it out through b(). All state lives in the single message
 * object. create() must allocate it before any other call, and b() detaches it, so a builder
 * yields one result. Repeated fields live in lists that start empty and become a fresh ArrayList
 * before the first add; b() wraps each filled list in an unmodifiable view. String fields reject
 * null and raise a matching has-flag, and every accessor reads the message directly.
 */
package uc.ucsafebox.history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SafeBoxBuilder extends uc.b.a.b {
    /**
     * The message under construction: null until create() sets it and null again after b() returns
     * it, so any setter or accessor called outside that window dereferences null and throws
     * NullPointerException.
     */
    ContactInfo message;

    /**
     * Leaves message null, so an instance made here cannot be used until message is assigned;
     * create() is where this class assigns it.
     */
    SafeBoxBuilder() {
    }

    /**
     * Pairs the new builder with an empty ContactInfo; this is the one place in the class that
     * gives message a value.
     */
    static SafeBoxBuilder create() {
        SafeBoxBuilder builder = new SafeBoxBuilder();
        builder.message = new ContactInfo();
        return builder;
    }

    /**
     * Appends to labelOrders; it is private and called only from parser cases 208 and 210, and no
     * method here reads labelOrders back.
     */
    private final SafeBoxBuilder addFlag(int paramInt) {
        // b() treats Collections.EMPTY_LIST as the untouched state, so an empty list is replaced
        // by a new ArrayList before the first add; an empty list holds nothing, so repeating the
        // swap on a later empty check drops no items.
        if (this.message.labelOrders.isEmpty())
            this.message.labelOrders = new ArrayList();

        this.message.labelOrders.add(Integer.valueOf(paramInt));
        return this;
    }

    /**
     * Counts the attachments list, the one addHeader and addAllHeaders fill.
     */
    public final int getTagCount() {
        return this.message.getAttachmentsCount();
    }

    /**
     * Returns index 0 of attachments, the first header added; with no attachments the outcome
     * depends on ContactInfo.getAttachment.
     */
    public final HistoryHeader getHeader() {
        return this.message.getAttachment(0);
    }

    /**
     * Read-only view of images, filled by addImage, addAllTags and case 106. The view follows
     * later adds to the same list object, but a view taken while the list is still empty keeps
     * pointing at the list the first add replaces.
     */
    public final List getTagList() {
        return Collections.unmodifiableList(this.message.images);
    }

    /**
     * Counts images.
     */
    public final int getNameCount() {
        return this.message.getImagesCount();
    }

    /**
     * View of links, filled by addLink, addAllPaths and case 114.
     */
    public final List getNameList() {
        return Collections.unmodifiableList(this.message.links);
    }

    /**
     * Counts links.
     */
    public final int getPathCount() {
        return this.message.getLinksCount();
    }

    /**
     * View of tags, filled by addTag, addAllItems and case 122.
     */
    public final List getPathList() {
        return Collections.unmodifiableList(this.message.tags);
    }

    /**
     * Counts tags.
     */
    public final int getSizeCount() {
        return this.message.getTagsCount();
    }

    /**
     * View of phones, filled by addLabel, addAllLabels and case 130.
     */
    public final List getLabelList() {
        return Collections.unmodifiableList(this.message.phones);
    }

    /**
     * Counts phones.
     */
    public final int getLabelCount() {
        return this.message.getPhonesCount();
    }

    /**
     * View of emails, filled by addEntry, addFrame, addAllEntries and case 138.
     */
    public final List getBodyList() {
        return Collections.unmodifiableList(this.message.emails);
    }

    public final int getBodyCount() {
        return this.message.getEmailsCount();
    }

    /**
     * View of groups, filled by addGroup, addChunk, addAllChunks and case 146.
     */
    public final List getExtraList() {
        return Collections.unmodifiableList(this.message.groups);
    }

    public final int getExtraCount() {
        return this.message.getGroupsCount();
    }

    /**
     * View of relations, filled by addRecord, addAllRecords and case 154.
     */
    public final List getRecordList() {
        return Collections.unmodifiableList(this.message.relations);
    }

    public final int getRecordCount() {
        return this.message.getRelationsCount();
    }

    /**
     * View of aliases, filled by addOption, addAllExtras and case 162.
     */
    public final List getEntryList() {
        return Collections.unmodifiableList(this.message.aliases);
    }

    public final int getEntryCount() {
        return this.message.getAliasesCount();
    }

    /**
     * True once setMode has stored a kind; setMode rejects null, so a true result means a non-null
     * kind was stored.
     */
    public final boolean isReady() {
        return this.message.hasKind();
    }

    public final uc.b.a.a getMode() {
        return this.message.getKind();
    }

    /**
     * View of categories, filled by addOptionValue, addAllOptions and case 178.
     */
    public final List getOptionList() {
        return Collections.unmodifiableList(this.message.categories);
    }

    public final int getOptionCount() {
        return this.message.getCategoriesCount();
    }

    // Reads tagged fields until the end of the message or a field that cannot be skipped.
    @Override
    public final uc.b.a.b a(uc.b.a.g paramg) {
        // Each pass reads one tag into i and dispatches on it. The method returns only through
        // case 0 or a tag paramg.b refuses, so a repeated tag overwrites a string field or appends
        // again to a list.
        while (true) {
            int i = paramg.a();
            switch (i) {
                // A tag of 0 ends reading and returns this builder with whatever was stored so
                // far.
                case 0:
                    return this;

                // Cases 10 to 82 step by 8 and each stores a string: 10 name, 18 nameKey, 26
                // phone, 34 email, 42 company, 50 title, 58 note, 66 address, 74 url, 82 avatar;
                // each setter throws NullPointerException if paramg.d() yields null.
                case 10:
                    setTitle(paramg.d());
                    continue;

                case 18:
                    setPrefix(paramg.d());
                    continue;

                case 26:
                    setSuffix(paramg.d());
                    continue;

                case 34:
                    setHost(paramg.d());
                    continue;

                case 42:
                    setPort(paramg.d());
                    continue;

                case 50:
                    setPath(paramg.d());
                    continue;

                case 58:
                    setQuery(paramg.d());
                    continue;

                case 66:
                    setFragment(paramg.d());
                    continue;

                case 74:
                    setUser(paramg.d());
                    continue;

                case 82:
                    setPassword(paramg.d());
                    continue;

                // Nested cases share one shape: a fresh sub-builder is passed to paramg.a and its
                // result is appended. 90 goes to sections, 98 attachments, 106 images, 114 links,
                // 138 emails, 146 groups, 154 relations, and each add method aborts the read on a
                // null result.
                case 90: {
                    ItemInfoBuilder sectionBuilder = ItemInfoBuilder.access$000();
                    paramg.a(sectionBuilder);
                    addSection(sectionBuilder.b());
                    continue;
                }

                case 98: {
                    ResultInfoBuilder headerBuilder = ResultInfoBuilder.access$000();
                    paramg.a(headerBuilder);
                    addHeader(headerBuilder.b());
                    continue;
                }

                case 106: {
                    RecordBuilder2 imageBuilder = RecordBuilder2.create();
                    paramg.a(imageBuilder);
                    addImage(imageBuilder.build());
                    continue;
                }

                case 114: {
                    ProfileBuilder linkBuilder = ProfileBuilder.access$000();
                    paramg.a(linkBuilder);
                    addLink(linkBuilder.b());
                    continue;
                }

                // Appends inline rather than through addTag, checking the built StatusInfo for
                // null first, so a null result aborts the read with NullPointerException.
                case 122: {
                    HeaderBuilder tagBuilder = HeaderBuilder.create();
                    paramg.a(tagBuilder);
                    StatusInfo tag = tagBuilder.build();
                    if (tag == null)
                        throw new NullPointerException();

                    if (this.message.tags.isEmpty())
                        this.message.tags = new ArrayList();

                    this.message.tags.add(tag);
                    continue;
                }

                // Same inline pattern for phones, with a null AccountInfo aborting the read.
                case 130: {
                    HistoryRecordBuilder recordBuilder = HistoryRecordBuilder.create();
                    paramg.a(recordBuilder);
                    AccountInfo record = recordBuilder.b();
                    if (record == null)
                        throw new NullPointerException();

                    if (this.message.phones.isEmpty())
                        this.message.phones = new ArrayList();

                    this.message.phones.add(record);
                    continue;
                }

                case 138: {
                    HistoryItemBuilder historyItemBuilder = HistoryItemBuilder.create();
                    paramg.a(historyItemBuilder);
                    addEntry(historyItemBuilder.b());
                    continue;
                }

                case 146: {
                    HistoryGroupBuilder historyGroupBuilder = HistoryGroupBuilder.create();
                    paramg.a(historyGroupBuilder);
                    addGroup(historyGroupBuilder.b());
                    continue;
                }

                case 154: {
                    ConfigBuilder relationBuilder = ConfigBuilder.create();
                    paramg.a(relationBuilder);
                    addRecord(relationBuilder.build());
                    continue;
                }

                // 162 appends to aliases through addOption and 178 appends to categories through
                // addOptionValue; both reject null.
                case 162:
                    addOption(paramg.d());
                    continue;

                // The kind is read with paramg.e() rather than the string reader, then stored
                // through setMode.
                case 170:
                    setMode(paramg.e());
                    continue;

                case 178:
                    addOptionValue(paramg.d());
                    continue;

                // The only place in the class that writes label and hasLabel; no public setter
                // does.
                case 186: {
                    String str = paramg.d();
                    if (str == null)
                        throw new NullPointerException();

                    this.message.hasLabel = true;
                    this.message.label = str;
                    continue;
                }

                // Stores the flag through setEnabled, which also raises hasFlag.
                case 192:
                    setEnabled(paramg.c());
                    continue;

                // 200 adds one label id per tag, while 202 reads several in one field: the value
                // from paramg.c is kept in limit, ids are added while paramg.g() stays positive,
                // and limit goes back to paramg.d. Both forms append to labelIds in reading order.
                case 200:
                    addLabelId(paramg.b());
                    continue;

                case 202: {
                    int limit = paramg.c(paramg.f());
                    while (paramg.g() > 0)
                        addLabelId(paramg.b());
                    // Runs after the inner loop, so the saved limit is passed back before the next
                    // tag is read.
                    paramg.d(limit);
                    continue;
                }

                // 208 and 210 mirror 200 and 202 but feed labelOrders through addFlag.
                case 208:
                    addFlag(paramg.b());
                    continue;

                case 210: {
                    int limit = paramg.c(paramg.f());
                    while (paramg.g() > 0)
                        addFlag(paramg.b());
                    paramg.d(limit);
                    continue;
                }

                // Any other tag goes to paramg.b(i): true continues the loop, false returns this
                // builder as case 0 does.
                default:
                    if (paramg.b(i))
                        continue;

                    return this;
            }
        }
    }

    /**
     * Public route into labelIds, the list cases 200 and 202 fill; the int is boxed on add, so no
     * null check is needed.
     */
    public final SafeBoxBuilder addLabelId(int i) {
        if (this.message.labelIds.isEmpty())
            this.message.labelIds = new ArrayList();

        this.message.labelIds.add(Integer.valueOf(i));
        return this;
    }

    /**
     * Prepares sections as addSection does, then passes the iterable and that list to the static
     * uc.b.a.b.a helper; no null check on the iterable happens here.
     */
    public final SafeBoxBuilder addAllCodes(Iterable paramIterable) {
        if (this.message.sections.isEmpty())
            this.message.sections = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.sections);
        return this;
    }

    /**
     * Stores into name and raises hasName; hasHost and getHost read it back. Null is rejected
     * before either write, so a failed call leaves the message unchanged.
     */
    public final SafeBoxBuilder setTitle(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasName = true;
            this.message.name = paramString;
            return this;
        }
    }

    /**
     * Stores kind and raises hasKind, read back by isReady and getMode; a null kind throws before
     * either write.
     */
    public final SafeBoxBuilder setMode(uc.b.a.a kind) {
        if (kind == null) {
            throw new NullPointerException();
        } else {
            this.message.hasKind = true;
            this.message.kind = kind;
            return this;
        }
    }

    /**
     * Builds a record from the given builder and appends it to phones; unlike case 130, the built
     * value is not checked for null.
     */
    public final SafeBoxBuilder addLabel(HistoryRecordBuilder historyRecordBuilder) {
        if (this.message.phones.isEmpty())
            this.message.phones = new ArrayList();

        this.message.phones.add(historyRecordBuilder.b());
        return this;
    }

    /**
     * Appends to emails after rejecting null; getBodyList and getBodyCount read this list.
     */
    public final SafeBoxBuilder addEntry(HistoryItem historyItem) {
        if (historyItem == null) {
            throw new NullPointerException();
        } else {
            if (this.message.emails.isEmpty())
                this.message.emails = new ArrayList();

            this.message.emails.add(historyItem);
            return this;
        }
    }

    /**
     * Appends to attachments after rejecting null; getHeader returns the first one added.
     */
    public final SafeBoxBuilder addHeader(HistoryHeader historyHeader) {
        if (historyHeader == null) {
            throw new NullPointerException();
        } else {
            if (this.message.attachments.isEmpty())
                this.message.attachments = new ArrayList();

            this.message.attachments.add(historyHeader);
            return this;
        }
    }

    /**
     * Builder form for emails: calls b() on the given builder and appends the result with no null
     * check.
     */
    public final SafeBoxBuilder addFrame(HistoryItemBuilder historyItemBuilder) {
        if (this.message.emails.isEmpty())
            this.message.emails = new ArrayList();

        this.message.emails.add(historyItemBuilder.b());
        return this;
    }

    /**
     * Builder form for groups, appending the built group with no null check.
     */
    public final SafeBoxBuilder addChunk(HistoryGroupBuilder historyGroupBuilder) {
        if (this.message.groups.isEmpty())
            this.message.groups = new ArrayList();

        this.message.groups.add(historyGroupBuilder.b());
        return this;
    }

    public final SafeBoxBuilder addGroup(BackupItemList historyGroup) {
        if (historyGroup == null) {
            throw new NullPointerException();
        } else {
            if (this.message.groups.isEmpty())
                this.message.groups = new ArrayList();

            this.message.groups.add(historyGroup);
            return this;
        }
    }

    /**
     * Builder form for tags, appending the built StatusInfo with no null check.
     */
    public final SafeBoxBuilder addTag(HeaderBuilder historyTagBuilder) {
        if (this.message.tags.isEmpty())
            this.message.tags = new ArrayList();

        this.message.tags.add(historyTagBuilder.build());
        return this;
    }

    /**
     * Appends to links, shown by getNameList and counted by getPathCount.
     */
    public final SafeBoxBuilder addLink(SimpleHeader historyLink) {
        if (historyLink == null) {
            throw new NullPointerException();
        } else {
            if (this.message.links.isEmpty())
                this.message.links = new ArrayList();

            this.message.links.add(historyLink);
            return this;
        }
    }

    /**
     * Appends to images, shown by getTagList and counted by getNameCount.
     */
    public final SafeBoxBuilder addImage(ContactRecord historyImage) {
        if (historyImage == null) {
            throw new NullPointerException();
        } else {
            if (this.message.images.isEmpty())
                this.message.images = new ArrayList();

            this.message.images.add(historyImage);
            return this;
        }
    }

    /**
     * Appends to sections, shown by getCodes and counted by getCodeCount.
     */
    public final SafeBoxBuilder addSection(StatusMessage historySection) {
        if (historySection == null) {
            throw new NullPointerException();
        } else {
            if (this.message.sections.isEmpty())
                this.message.sections = new ArrayList();

            this.message.sections.add(historySection);
            return this;
        }
    }

    /**
     * Appends to relations, shown by getRecordList and counted by getRecordCount.
     */
    public final SafeBoxBuilder addRecord(InfoMessage historyRelation) {
        if (historyRelation == null) {
            throw new NullPointerException();
        } else {
            if (this.message.relations.isEmpty())
                this.message.relations = new ArrayList();

            this.message.relations.add(historyRelation);
            return this;
        }
    }

    /**
     * Takes a primitive, so there is nothing to null-check; no method in this class reads flag
     * back.
     */
    public final SafeBoxBuilder setEnabled(boolean paramBoolean) {
        this.message.hasFlag = true;
        this.message.flag = paramBoolean;
        return this;
    }

    /**
     * Delegates to ContactInfo.isComplete, the test b() applies before releasing the message.
     */
    public final boolean isComplete() {
        return this.message.isComplete();
    }

    /**
     * Same as addAllCodes, but for attachments.
     */
    public final SafeBoxBuilder addAllHeaders(Iterable paramIterable) {
        if (this.message.attachments.isEmpty())
            this.message.attachments = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.attachments);
        return this;
    }

    public final SafeBoxBuilder setPrefix(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasNameKey = true;
            this.message.nameKey = paramString;
            return this;
        }
    }

    /**
     * When message.isComplete() holds, wraps every list that left the Collections.EMPTY_LIST state
     * in an unmodifiable view and detaches the message. For example, after two addImage calls
     * images is an ArrayList and gets wrapped, while an untouched aliases stays the shared empty
     * list.
     */
    @Override
    public final ContactInfo b() {
        if ((this.message == null) || (this.message.isComplete())) {
            if (this.message.sections != Collections.EMPTY_LIST)
                this.message.sections = Collections.unmodifiableList(this.message.sections);

            if (this.message.attachments != Collections.EMPTY_LIST)
                this.message.attachments = Collections.unmodifiableList(this.message.attachments);

            if (this.message.images != Collections.EMPTY_LIST)
                this.message.images = Collections.unmodifiableList(this.message.images);

            if (this.message.links != Collections.EMPTY_LIST)
                this.message.links = Collections.unmodifiableList(this.message.links);

            if (this.message.tags != Collections.EMPTY_LIST)
                this.message.tags = Collections.unmodifiableList(this.message.tags);

            if (this.message.phones != Collections.EMPTY_LIST)
                this.message.phones = Collections.unmodifiableList(this.message.phones);

            if (this.message.emails != Collections.EMPTY_LIST)
                this.message.emails = Collections.unmodifiableList(this.message.emails);

            if (this.message.groups != Collections.EMPTY_LIST)
                this.message.groups = Collections.unmodifiableList(this.message.groups);

            if (this.message.relations != Collections.EMPTY_LIST)
                this.message.relations = Collections.unmodifiableList(this.message.relations);

            if (this.message.aliases != Collections.EMPTY_LIST)
                this.message.aliases = Collections.unmodifiableList(this.message.aliases);

            if (this.message.categories != Collections.EMPTY_LIST)
                this.message.categories = Collections.unmodifiableList(this.message.categories);

            if (this.message.labelIds != Collections.EMPTY_LIST)
                this.message.labelIds = Collections.unmodifiableList(this.message.labelIds);

            if (this.message.labelOrders != Collections.EMPTY_LIST)
                this.message.labelOrders = Collections.unmodifiableList(this.message.labelOrders);

            // Clearing message after capturing it keeps this builder from changing the returned
            // object; any later call on the builder, including a second b(), meets a null message.
            ContactInfo contactInfo = this.message;
            this.message = null;
            return contactInfo;
        }
        // Reached when isComplete() is false; message is not cleared, so the caller can keep
        // filling it and call b() again.
        throw new RuntimeException("builder has not initialized");
    }

    /**
     * Bulk form for images via the same static helper.
     */
    public final SafeBoxBuilder addAllTags(Iterable paramIterable) {
        if (this.message.images.isEmpty())
            this.message.images = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.images);
        return this;
    }

    /**
     * Stores into phone and raises hasPhone; hasFragment and getFragment read it back.
     */
    public final SafeBoxBuilder setSuffix(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasPhone = true;
            this.message.phone = paramString;
            return this;
        }
    }

    /**
     * Bulk form for links.
     */
    public final SafeBoxBuilder addAllPaths(Iterable paramIterable) {
        if (this.message.links.isEmpty())
            this.message.links = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.links);
        return this;
    }

    /**
     * Stores into email and raises hasEmail; hasPassword and getPassword read it back.
     */
    public final SafeBoxBuilder setHost(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasEmail = true;
            this.message.email = paramString;
            return this;
        }
    }

    /**
     * Reads name, written by setTitle and case 10.
     */
    public final boolean hasHost() {
        return this.message.hasName();
    }

    public final String getHost() {
        return this.message.getName();
    }

    /**
     * Bulk form for tags.
     */
    public final SafeBoxBuilder addAllItems(Iterable paramIterable) {
        if (this.message.tags.isEmpty())
            this.message.tags = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.tags);
        return this;
    }

    /**
     * Stores into company and raises hasCompany; hasUser and getUser read it back.
     */
    public final SafeBoxBuilder setPort(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasCompany = true;
            this.message.company = paramString;
            return this;
        }
    }

    /**
     * Reads nameKey, written by setPrefix and case 18.
     */
    public final boolean hasPath() {
        return this.message.hasNameKey();
    }

    /**
     * Bulk form for phones.
     */
    public final SafeBoxBuilder addAllLabels(Iterable paramIterable) {
        if (this.message.phones.isEmpty())
            this.message.phones = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.phones);
        return this;
    }

    /**
     * Stores into title and raises hasTitle; hasPort and getPort read it back.
     */
    public final SafeBoxBuilder setPath(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasTitle = true;
            this.message.title = paramString;
            return this;
        }
    }

    public final String getPath() {
        return this.message.getNameKey();
    }

    /**
     * Bulk form for emails.
     */
    public final SafeBoxBuilder addAllEntries(Iterable paramIterable) {
        if (this.message.emails.isEmpty())
            this.message.emails = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.emails);
        return this;
    }

    /**
     * Stores into note and raises hasNote; hasScheme and getScheme read it back.
     */
    public final SafeBoxBuilder setQuery(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasNote = true;
            this.message.note = paramString;
            return this;
        }
    }

    /**
     * Reads phone, written by setSuffix and case 26.
     */
    public final boolean hasFragment() {
        return this.message.hasPhone();
    }

    /**
     * Bulk form for groups.
     */
    public final SafeBoxBuilder addAllChunks(Iterable paramIterable) {
        if (this.message.groups.isEmpty())
            this.message.groups = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.groups);
        return this;
    }

    /**
     * Stores into address and raises hasAddress; hasTitle and getTitle read it back.
     */
    public final SafeBoxBuilder setFragment(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasAddress = true;
            this.message.address = paramString;
            return this;
        }
    }

    public final String getFragment() {
        return this.message.getPhone();
    }

    /**
     * Bulk form for relations.
     */
    public final SafeBoxBuilder addAllRecords(Iterable paramIterable) {
        if (this.message.relations.isEmpty())
            this.message.relations = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.relations);
        return this;
    }

    /**
     * Stores into url and raises hasUrl; hasPrefix and getPrefix read it back.
     */
    public final SafeBoxBuilder setUser(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasUrl = true;
            this.message.url = paramString;
            return this;
        }
    }

    /**
     * Reads email, written by setHost and case 34.
     */
    public final boolean hasPassword() {
        return this.message.hasEmail();
    }

    /**
     * Bulk form for aliases, the list addOption fills.
     */
    public final SafeBoxBuilder addAllExtras(Iterable paramIterable) {
        if (this.message.aliases.isEmpty())
            this.message.aliases = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.aliases);
        return this;
    }

    /**
     * Stores into avatar and raises hasAvatar; hasSuffix and getSuffix read it back.
     */
    public final SafeBoxBuilder setPassword(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            this.message.hasAvatar = true;
            this.message.avatar = paramString;
            return this;
        }
    }

    public final String getPassword() {
        return this.message.getEmail();
    }

    /**
     * Bulk form for categories, the list addOptionValue fills.
     */
    public final SafeBoxBuilder addAllOptions(Iterable paramIterable) {
        if (this.message.categories.isEmpty())
            this.message.categories = new ArrayList();

        uc.b.a.b.a(paramIterable, this.message.categories);
        return this;
    }

    /**
     * Appends to aliases after rejecting null, so getEntryList shows the result.
     */
    public final SafeBoxBuilder addOption(String paramString) {
        if (paramString == null) {
            throw new NullPointerException();
        } else {
            if (this.message.aliases.isEmpty())
                this.message.aliases = new ArrayList();

            this.message.aliases.add(paramString);
            return this;
        }
    }

    /**
     * Appends to categories after rejecting null, so getOptionList shows the result.
     */
    public final SafeBoxBuilder addOptionValue(String paramString) {
        if (paramString == null)
            throw new NullPointerException();

        if (this.message.categories.isEmpty())
            this.message.categories = new ArrayList();

        this.message.categories.add(paramString);
        return this;
    }

    /**
     * Reads company, written by setPort and case 42.
     */
    public final boolean hasUser() {
        return this.message.hasCompany();
    }

    public final String getUser() {
        return this.message.getCompany();
    }

    /**
     * Reads title, written by setPath and case 50.
     */
    public final boolean hasPort() {
        return this.message.hasTitle();
    }

    public final String getPort() {
        return this.message.getTitle();
    }

    /**
     * Reads note, written by setQuery and case 58.
     */
    public final boolean hasScheme() {
        return this.message.hasNote();
    }

    public final String getScheme() {
        return this.message.getNote();
    }

    /**
     * Reads address, written by setFragment and case 66.
     */
    public final boolean hasTitle() {
        return this.message.hasAddress();
    }

    public final String getTitle() {
        return this.message.getAddress();
    }

    /**
     * Reads url, written by setUser and case 74.
     */
    public final boolean hasPrefix() {
        return this.message.hasUrl();
    }

    public final String getPrefix() {
        return this.message.getUrl();
    }

    /**
     * Reads avatar, written by setPassword and case 82.
     */
    public final boolean hasSuffix() {
        return this.message.hasAvatar();
    }

    public final String getSuffix() {
        return this.message.getAvatar();
    }

    /**
     * View of sections, filled by addSection, addAllCodes and case 90.
     */
    public final List getCodes() {
        return Collections.unmodifiableList(this.message.sections);
    }

    public final int getCodeCount() {
        return this.message.getSectionsCount();
    }

    /**
     * View of attachments, filled by addHeader, addAllHeaders and case 98.
     */
    public final List getHeaderList() {
        return Collections.unmodifiableList(this.message.attachments);
    }
}
