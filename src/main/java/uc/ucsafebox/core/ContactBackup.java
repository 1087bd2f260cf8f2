/*
 * Backs up the device's contacts and contact groups to a stream of length-prefixed records, and
 * restores them from that stream. On SDK level 5 and up it goes through ContactSync; below that it
 * uses the older Contacts provider tables. backup writes all group records first and then one
 * contact record per distinct name key, merging device records that share a key; in incremental
 * mode each record is diffed against history stores, so only new or changed data plus deletion
 * records are written. restore reads the same two phases in the same order, inserting rows only
 * where no matching row exists. countChanges runs the same passes without committing, to count
 * what a backup would write.
 */
package uc.ucsafebox.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uc.b.a.a;
import uc.d.handle.ContactSync;
import uc.ucsafebox.history.AccountInfo;
import uc.ucsafebox.history.BackupItemList;
import uc.ucsafebox.history.ConfigBuilder2;
import uc.ucsafebox.history.ContactHistoryStore;
import uc.ucsafebox.history.ContactInfo;
import uc.ucsafebox.history.ContactRecord;
import uc.ucsafebox.history.GroupHistoryDao;
import uc.ucsafebox.history.HistoryAttachment;
import uc.ucsafebox.history.HistoryGroupBuilder;
import uc.ucsafebox.history.HistoryHeader;
import uc.ucsafebox.history.HistoryItem;
import uc.ucsafebox.history.HistoryItemBuilder;
import uc.ucsafebox.history.InfoMessage;
import uc.ucsafebox.history.ProfileBuilder;
import uc.ucsafebox.history.RecordBuilder2;
import uc.ucsafebox.history.ResultInfoBuilder;
import uc.ucsafebox.history.SafeBoxBuilder;
import uc.ucsafebox.history.SimpleHeader;
import uc.ucsafebox.history.StatusInfo;
import uc.ucsafebox.history.StatusMessage;
import uc.ucsafebox.util.AppState;
import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public final class ContactBackup extends BackupSource{
	/**
	 * Build.VERSION.SDK is a string, parsed once when the class loads; newApiSupported below,
	 * derived from it, picks the branch in every method that has a ContactSync path and a Contacts
	 * provider path.
	 */
	private static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	/**
	 * Level 5 and up routes contact and group work through ContactSync. Lower levels read and
	 * write the People, Phones, ContactMethods, Organizations, Photos, Groups and GroupMembership
	 * tables directly through resolver.
	 */
	private static final boolean newApiSupported = sdkVersion >= 5;
	
	/**
	 * Holds one CallRecord per selected device contact, rebuilt and sorted by reloadRecords.
	 * fillContact and isSameNameAt index into it by position, so it must not change while the
	 * backup or count loop walks it.
	 */
	private List records = new ArrayList();
	/**
	 * Used only on the old API. Maps a phone number, or the placeholder key, of an unnamed device
	 * contact to a TimestampKey holding that contact's id. buildNameIndex fills it and
	 * insertContact reads it, so a restored unnamed record reuses an existing row instead of
	 * creating another.
	 */
	private Map nameIndex = new HashMap();
	/**
	 * Counts the group records in the stream. backup counts it up once per group frame written,
	 * and restore reads exactly this many group frames before it turns to contacts, so it must be
	 * set with setGroupCount before a restore.
	 */
	private int groupRecordCount;
	/**
	 * Set by queryGroups to true when the current group cursor came from ContactSync. It changes
	 * both the column list columnIndexMap looks up and whether readGroup delegates parsing, so it
	 * must match the cursor being read.
	 */
	private boolean nativeCursorOpen = false;
	/**
	 * Set by countPeople to whether ContactSync's contact id cursor was available. On the new API,
	 * addContactMethods drops IM rows while this is false.
	 */
	private boolean imSupported = false;
	/**
	 * When true, backup and restore open history stores; backup then writes only what differs from
	 * them plus deletion records, and restore records what it restored.
	 */
	private boolean incremental = false;
	/**
	 * Maps group row id to group name. readGroup fills it as a side effect, and fillContact later
	 * uses it to turn a contact's membership rows into group names. backup clears it at the start.
	 */
	private Map idToName = new HashMap();
	/**
	 * Maps group name to the row id of that group, as found or inserted on the device. restore's
	 * group phase fills it and addGroupMemberships reads it, so groups must be restored before
	 * contacts for memberships to link.
	 */
	private Map groupIds = new HashMap();
	/**
	 * Static, so it is shared by all instances. buildNameIndex reloads it from
	 * DeviceUtil.getPhoneLabels, and insertPhones indexes it for stored phone types of 0x100 and
	 * above.
	 */
	private static String[] customLabels = null;
	
	/**
	 * On the new API, ContactSync is given the application context before any of its queries in
	 * this class run.
	 */
	public ContactBackup(){
		if(newApiSupported){
			ContactSync.setContext(AppState.appContext);
		}
	}

	/**
	 * Finds or creates the old-API People row for a restored contact and returns its id, or -1. A
	 * name key containing the separator character is split into up to five slots, and the non-null
	 * slots joined with spaces become the name; an existing row with exactly that name is reused.
	 * Any other key is looked up in nameIndex. Only when nothing matches is a new row inserted,
	 * with phonetic name and notes, and its id read back.
	 */
	private long insertContact(ContactInfo src) {
		String name = null;
		long contactId = -1;
		if(src != null && src.hasName()){
			String key = src.getName();
			// Keys built by reloadRecords look like sep+name+sep+sep+sep. Trace "sep Ann sep sep
			// sep": the separator at 0 gives slot 0 null, the one at 4 gives slot 1 "Ann", those
			// at 5 and 6 give two more nulls, and since lastPos then equals the length, slot 4
			// stays null. The joined name is "Ann".
			if(key.contains("\u007f")){
				String pieces[] = new String[5];
				int index = 0;
				int lastPos = 0;
				while(true){
					int curPos = key.indexOf('\u007f', lastPos);
					if(curPos < 0)
					break;
					// A separator right at lastPos, at the start or right after another separator,
					// yields a null slot, so empty name parts are dropped when the name is joined.
					if(curPos == lastPos){
						pieces[index] = null;
						++index;
					}else{
						pieces[index] = key.substring(lastPos, curPos);
						++index;
					}
					lastPos = curPos + 1;
				}
				// Text after the last separator fills the next slot; a key that ends in a
				// separator leaves that slot null.
				if(lastPos < key.length()) {
					pieces[index] = key.substring(lastPos);
				}
				if(pieces.length != 5) return contactId;
				for(String s : pieces) {
					if(s == null) continue;
					if(name == null)
						name = s;
					else {
						name = (new StringBuilder(String.valueOf(name))).append(" ").append(s).toString();
					}
				}
				// A key made only of separators carries no name. This RuntimeException propagates
				// out of restore, which catches only f.
				if(name == null) {
					throw new RuntimeException("Standard namekey with no name.");
				}
				// query presence
				Cursor cur = resolver.query(Contacts.People.CONTENT_URI, null,
						"name=?", new String[]{name}, Contacts.People._ID + " ASC");
				// The lowest _ID among rows with this exact name is reused, so duplicate names on
				// the device all map to one row.
				if(cur != null && cur.moveToFirst()){
					contactId = cur.getLong(cur.getColumnIndex(Contacts.People._ID));
					cur.close();
					cur = null;
				}else{
					if(cur != null)
					cur.close();
					cur = null;
				}
			}else if(nameIndex.containsKey(key)){
				// Keys without the separator are phone numbers or the placeholder key, and
				// nameIndex gives the first unnamed device contact that has the same key.
				contactId = ((TimestampKey)nameIndex.get(key)).contactId;
			}
			// A found row is returned without changes to its fields. The phone, method and
			// organization inserts in restore then add only the child rows it lacks.
			if(contactId != -1L) return contactId;
			ContentValues values = new ContentValues();
			values.put(Contacts.People.NAME, name);
			key = null;
			// key is reused as an accumulator here: address, avatar and url, whichever are
			// present, are joined by single spaces and stored as PHONETIC_NAME. Example: address
			// "a" and url "u" give "a u".
			if(src.hasAddress())
			key = src.getAddress();
			if(src.hasAvatar())
			if(key == null)
				key = src.getAvatar();
			else
				key = (new StringBuilder(String.valueOf(key))).append(" ").append(src.getAvatar()).toString();
			if(src.hasUrl())
			if(key == null)
				key = src.getUrl();
			else
				key = (new StringBuilder(String.valueOf(key))).append(" ").append(src.getUrl()).toString();
			if(!TextUtils.isEmpty(key))
			values.put(Contacts.People.PHONETIC_NAME, key);
			// Non-empty aliases are joined with CRLF and stored as NOTES; empty ones are skipped
			// without leaving a blank line, and if all are empty no NOTES value is put.
			int count = src.getAliasesCount();
			if(count > 0){
				key = null;
				int i = 0;
				do{
					if(i >= count)
					break;
					String alias = src.getAlias(i);
					if(!TextUtils.isEmpty(alias))
					if(key == null)
						key = alias;
					else
						key = (new StringBuilder(String.valueOf(key))).append("\r\n").append(alias).toString();
					i++;
				}while(true);
				if(!TextUtils.isEmpty(key))
				values.put(Contacts.People.NOTES, key);
			}
			// The insert returns the new row's URI, and querying that URI back is how the numeric
			// id is read. If the query yields no row, -1 is returned and restore skips this
			// contact's child rows and memberships.
			Uri result = resolver.insert(Contacts.People.CONTENT_URI, values);
			Cursor cursor = resolver.query(result, new String[]{Contacts.People._ID},
					null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				contactId = cursor.getLong(cursor.getColumnIndex(Contacts.People._ID));
				cursor.close();
				cursor = null;
			}else{
				if(cursor != null)
				cursor.close();
				cursor = null;
				Logger.logError("insert people failed!");
				contactId = -1L;
			}
		}
		return contactId;
	}

	/**
	 * Returns the first non-empty phone number of a People row, in ascending number order, for use
	 * as the name key of a contact with no name. With no phone rows, the placeholder key is
	 * returned, which backup gathers into one merged record.
	 */
	private String queryPhoneNumber(long id) {
		String key = "<\0>";
		String phone = "";
			// Get names's phone
		Cursor cursor = resolver.query(Contacts.Phones.CONTENT_URI,
										new String[]{Contacts.Phones.NUMBER},
				"person=" + id,
				null, Contacts.Phones.NUMBER + " ASC");
		if(cursor != null && cursor.moveToFirst()){
			do{
				phone = cursor.getString(0);
				if(!TextUtils.isEmpty(phone)) break;
			}while(cursor.moveToNext());
			if(phone != null){
				key = phone;
			}
		}
		if(cursor != null) cursor.close();
		cursor = null;
		return key;
	}
	
	/**
	 * 建立列名和列序号之间的对应关系
	 * @param c
	 */
	private Map columnIndexMap(Cursor c){
		Map map = new HashMap<String, Integer>();
		if(c == null) return map;
		String column[];
		if(newApiSupported){
			if(nativeCursorOpen){
				column = ContactSync.getGroupProjection();
			}else{
				column = new String[]{Contacts.Groups._ID, Contacts.Groups.NAME, Contacts.Groups.SYSTEM_ID,
					Contacts.Groups.NOTES, Contacts.Groups.SHOULD_SYNC};
			}
		}else{
			column = new String[]{Contacts.Groups._ID, Contacts.Groups.NAME, Contacts.Groups.SYSTEM_ID,
					Contacts.Groups.NOTES, Contacts.Groups.SHOULD_SYNC};
		}
		int len = column.length;
		for (int i = 0; i < len; i++) {
			String name = column[i];
			int n = c.getColumnIndex(name);
			if(n != -1){
				map.put(name, n);
			}
		}
		return map;
	}
	
	/**
	 * Returns the next group, or null once the cursor is exhausted; callers loop until null. On
	 * the provider path each call advances the cursor, skips rows whose name is null and records
	 * id to name in groups before reading notes, system id and sync flag. Without NAME or _ID
	 * columns it returns null at once, so no groups are read.
	 */
	private HistoryAttachment readGroup(Cursor cursor, Map columns, Map groups) {
		HistoryAttachment config = null;
		if(newApiSupported && nativeCursorOpen){
	    	config = ContactSync.parseGroupFromCursor(cursor, columns, groups);
	    }else if(cursor != null && cursor.moveToNext() && columns.containsKey(Contacts.Groups.NAME) && 
				columns.containsKey(Contacts.Groups._ID)){
			ConfigBuilder2 b;
			do{
				b = HistoryAttachment.newBuilder();
				String name = cursor.getString((Integer)columns.get(Contacts.Groups.NAME));
				// A null-name row is skipped by continuing on the next row; if it was the last
				// row, the builder is dropped and the null result ends the caller's loop.
				if(name == null){
					if(cursor.moveToNext())
					continue;
					b = null;
					break;
				}
				b.setTitle(name);
				int ID = cursor.getInt((Integer)columns.get(Contacts.Groups._ID));
				// Recorded before the optional fields, so fillContact can name memberships for
				// every group read here, whether or not the group is later written.
				groups.put(ID, name);
				String notes = cursor.getString((Integer)columns.get(Contacts.Groups.NOTES));
				if(notes != null)
				b.setNotes(notes);
				String sysId = cursor.getString((Integer)columns.get(Contacts.Groups.SYSTEM_ID));
				if(sysId != null)
				b.setSystemId(sysId);
				// The sync flag is true only when the stored value is exactly 1.
				b.setShouldSync(cursor.getInt(((Integer)columns.get(Contacts.Groups.SHOULD_SYNC)).intValue()) == 1);
				break;
			}while(true);
	    	if(b != null)
	    	config = b.b();
	    }
		return config;
	}

	/**
	 * Decides whether a group belongs in an incremental backup. With no dao the group passes
	 * through. With no stored copy it is new and is stored when commit is true. When the stored
	 * copy's title, system id and notes all match ignoring case, null means unchanged. Otherwise
	 * the group is returned and, on commit, replaces the stored bytes.
	 */
	private static HistoryAttachment mergeGroup(GroupHistoryDao groupDao, HistoryAttachment group, boolean commit) {
		String key;
		if(groupDao == null) return group;
		if(group == null) return null;
		key = group.getTitle();
		byte mergedBytes[] = groupDao.getPbData(key);
		byte groupBytes[] = group.toByteArray();
		if(mergedBytes == null){
			if(commit) groupDao.insertItem(key, groupBytes);
			return group;
		}
		// unmarkDeleted is called for every group that has a stored copy, before the comparison,
		// so unchanged groups get it too.
		groupDao.unmarkDeleted(key);
		try {
			HistoryAttachment config = HistoryAttachment.parseFrom(mergedBytes);
			if(config.getTitle().equalsIgnoreCase(group.getTitle())){
				String savedSystemId;
				// Missing fields compare as empty strings, so a stored group with no system id
				// matches a current one whose system id is "", and the other way round.
				if(config.hasSystemId())
				savedSystemId = config.getSystemId();
				else
				savedSystemId = "";
				String newSystemId;
				if(group.hasSystemId())
				newSystemId = group.getSystemId();
				else
				newSystemId = "";
				String savedNotes;
				if(config.hasNotes())
				savedNotes = config.getNotes();
				else
				savedNotes = "";
				String newNotes;
				if(group.hasNotes())
				newNotes = group.getNotes();
				else
				newNotes = "";
				if(savedSystemId.equalsIgnoreCase(newSystemId) && savedNotes.equalsIgnoreCase(newNotes)){
					//和上次的一样，略掉这条记录
					group = null;
					return group;
				}
			}
		}catch (uc.b.a.f e) {
			e.printStackTrace();
		}
		if(commit)
		groupDao.updatePbData(key, groupBytes);
		return group;
	}

	/**
	 * Returns what to write for one contact in an incremental backup, or null when nothing needs
	 * writing. An incomplete builder gives null. With no store, or no stored bytes, the
	 * ContactInfo from src.b() is returned and saved on commit. Equal serialized bytes give null.
	 * With commit false a changed contact comes back whole, which countChanges only tests for
	 * null; with commit true the store is updated and a delta is returned.
	 */
	private static ContactInfo mergeContact(ContactHistoryStore cHistStore, SafeBoxBuilder src, boolean commit) {
		ContactInfo rtn = null;
		String nameKey;
		if(src != null && src.isComplete()){
			nameKey = src.getHost();
			if(cHistStore == null){
				rtn = src.b();
			}else{
				byte last[] = cHistStore.loadContact(nameKey);
				if(last == null){
					rtn = src.b();
					if(commit)
					cHistStore.saveContact(nameKey, rtn.toByteArray());
				}else{
					ContactInfo oldone = null;
					try {
						oldone = ContactInfo.parseFrom(last);
					} catch (uc.b.a.f e) {
						e.printStackTrace();
					}
					cHistStore.unmarkDeleted(nameKey);
					// With stored bytes that do not parse there is no old version to diff against,
					// so the new record is returned whole and replaces the stored copy.
					if(oldone == null){
						rtn = src.b();
						if(commit)
						cHistStore.updateContact(nameKey, rtn.toByteArray());
					}else{
						rtn = src.b();
						// The test is on serialized bytes, so any difference, including the order
						// of list entries, counts as a change.
						if(Arrays.equals(last, rtn.toByteArray())){
							//如果和上次的一样，不需要保存
							rtn = null;
							return rtn;
						}
						// Builds the delta: a fresh builder carries the name plus each field that
						// differs. A field present in the stored copy but absent now is marked
						// with addLabelId, one number per field from 7 to 22. Example: stored note
						// "x" and no note now adds 7; a new note "y" is sent through setQuery.
						if(commit){
							cHistStore.updateContact(nameKey, rtn.toByteArray());
							SafeBoxBuilder ccb = ContactInfo.newBuilder();
							ccb.setTitle(rtn.getName());
							if(rtn.hasNote()){
								String val = rtn.getNote();
								if((!oldone.hasNote() || !oldone.getNote().equals(val))){
									ccb.setQuery(val);
								}
							}else
							if(oldone.hasNote()){
								ccb.addLabelId(7);
							}
							if(rtn.hasAddress()){
								String val = rtn.getAddress();
								if((!oldone.hasAddress() || !oldone.getAddress().equals(val)))
								ccb.setFragment(val);
							}else
							if(oldone.hasAddress()){
								ccb.addLabelId(8);
							}
							if(rtn.hasUrl()){
								String val = rtn.getUrl();
								if((!oldone.hasUrl() || !oldone.getUrl().equals(val)))
								ccb.setUser(val);
							}else
							if(oldone.hasUrl()){
								ccb.addLabelId(9);
							}
							if(rtn.hasAvatar()){
								String val = rtn.getAvatar();
								if((!oldone.hasAvatar() || !oldone.getAvatar().equals(val)))
								ccb.setPassword(val);
							}else
							if(oldone.hasAvatar()){
								ccb.addLabelId(10);
							}
							// List fields follow one rule: equal counts and all elements equal
							// leave the list out; any difference sends the whole new list, not
							// only the changed entries. Example: two stored sections and three now
							// differ by count, so all three are added.
							int sections = rtn.getSectionsCount();
							if(sections > 0){
								boolean flag2 = false;
								if(sections == oldone.getSectionsCount()){
									flag2 = true;
									for(int i = 0; i < sections; ++i){
										StatusMessage ms1 = rtn.getSection(i);
										StatusMessage ms2 = oldone.getSection(i);
										// Both elements null at a position counts as equal. A null
										// on one side breaks at once; a field mismatch sets flag2
										// false, which the check below turns into a break.
										if((ms1 != null || ms2 != null)){
											if(ms1 == null && ms2 != null){
												flag2 = false;
												break;
											}else if(ms1 != null && ms2 == null){
												flag2 = false;
												break;
											}else if(ms1.getId() != ms2.getId())
											flag2 = false;
											else if(ms1.hasCode() != ms2.hasCode())
											flag2 = false;
											else if(ms1.getCode() != null && !ms1.getCode().equals(ms2.getCode()))
											flag2 = false;
											else if(ms1.hasMessage() != ms2.hasMessage())
											flag2 = false;
											else if(ms1.getMessage() != null && !ms1.getMessage().equals(ms2.getMessage()))
											flag2 = false;
										}
										// Only a fully equal element lets the loop go on, so flag2
										// is true after the loop only if every position matched.
										if(flag2) {
											continue;
										} else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllCodes(rtn.getSections());
							}else
							if(oldone.getSectionsCount() > 0){
								ccb.addLabelId(11);
							}
							// Same rule for attachments, compared on type, number and label;
							// marker 12 when they are all gone.
							int atts = rtn.getAttachmentsCount();
							if(atts > 0){
								boolean flag2 = false;
								if(atts == oldone.getAttachmentsCount()){
									flag2 = true;
									for(int i = 0; i < atts; ++i){
										HistoryHeader ha1 = rtn.getAttachment(i);
										HistoryHeader ha2 = oldone.getAttachment(i);
										if((ha1 != null || ha2 != null)){
											if(ha1 == null && ha2 != null){
												flag2 = false;
												break;
											}else if(ha1 != null && ha2 == null){
												flag2 = false;
												break;
											}else if(ha1.getType() != ha2.getType())
											flag2 = false;
											else if(ha1.hasNumber() != ha2.hasNumber())
											flag2 = false;
											else if(ha1.hasNumber() && !ha1.getNumber().equals(ha2.getNumber()))
											flag2 = false;
											else if(ha1.hasLabel() != ha2.hasLabel())
											flag2 = false;
											else if(ha1.getLabel() != null && !ha1.getLabel().equals(ha2.getLabel()))
											flag2 = false;
										}
										if(flag2) {
											continue;
										} else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllHeaders(rtn.getAttachments());
							}else
							if(oldone.getAttachmentsCount() > 0){
								ccb.addLabelId(12);
							}
							// Same rule for images, compared on id, count, label, url and
							// description; marker 13 when removed.
							int exts = rtn.getImagesCount();
							if(exts > 0){
								boolean flag2 = false;
								if(exts == oldone.getImagesCount()){
									flag2 = true;
									for(int i = 0; i < exts; ++i){
										ContactRecord cr1 = rtn.getImage(i);
										ContactRecord cr2 = oldone.getImage(i);
										if((cr1 != null || cr2 != null)){
											if(cr1 == null && cr2 != null){
												flag2 = false;
												break;
											}else if(cr1 != null && cr2 == null){
												flag2 = false;
												break;
											}else if(cr1.getId() != cr2.getId())
											flag2 = false;
											else if(cr1.getCount() != cr2.getCount())
											flag2 = false;
											else if(cr1.isLabelSet() != cr2.isLabelSet())
											flag2 = false;
											else if(cr1.getLabel() != null && !cr1.getLabel().equals(cr2.getLabel()))
											flag2 = false;
											else if(cr1.isUrlSet() != cr2.isUrlSet())
											flag2 = false;
											else if(cr1.getUrl() != null && !cr1.getUrl().equals(cr2.getUrl()))
											flag2 = false;
											else if(cr1.isDescriptionSet() != cr2.isDescriptionSet())
											flag2 = false;
											else if(cr1.getDescription() != null && !cr1.getDescription().equals(cr2.getDescription()))
											flag2 = false;
										}
										if(flag2) {
											continue;
										} else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllTags(rtn.getImages());
							}else
							if(oldone.getImagesCount() > 0)
							ccb.addLabelId(13);
							// Same rule for links, compared on type, address and label; marker 14
							// when removed.
							int links = rtn.getLinksCount();
							if(links > 0){
								boolean flag2 = false;
								if(links == oldone.getLinksCount()){
									flag2 = true;
									for(int i = 0; i < links; ++i){
										SimpleHeader sha1 = rtn.getLink(i);
										SimpleHeader sha2 = oldone.getLink(i);
										if((sha1 != null || sha2 != null)){
											if(sha1 == null && sha2 != null){
												flag2 = false;
												break;
											}else if(sha1 != null && sha2 == null){
												flag2 = false;
												break;
											}else if(sha1.getType() != sha2.getType())
											flag2 = false;
											else if(sha1.hasAddress() != sha2.hasAddress())
											flag2 = false;
											else if(sha1.getAddress() != null && !sha1.getAddress().equals(sha2.getAddress()))
											flag2 = false;
											else if(sha1.hasLabel() != sha2.hasLabel())
											flag2 = false;
											else if(sha1.getLabel() != null && !sha1.getLabel().equals(sha2.getLabel()))
											flag2 = false;
										}
										if(flag2) {
											continue;
										} else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllPaths(rtn.getLinks());
							}else
							if(oldone.getLinksCount() > 0){
								ccb.addLabelId(14);
							}
							// Same rule for tags, compared on status, title and summary; marker 15
							// when removed.
							int pcnt = rtn.getTagsCount();
							if(pcnt > 0){
								boolean flag2 = false;
								if(pcnt == oldone.getTagsCount()){
									flag2 = true;
									for(int i = 0; i < pcnt; ++i){
										StatusInfo sti1 = rtn.getTag(i);
										StatusInfo sti2 = oldone.getTag(i);
										if((sti1 != null || sti2 != null)){
											if(sti1 == null && sti2 != null){
												flag2 = false;
												break;
											}else if(sti1 != null && sti2 == null){
												flag2 = false;
												break;
											}else if(sti1.getStatus() != sti2.getStatus())
											flag2 = false;
											else if(sti1.isTitleSet() != sti2.isTitleSet())
											flag2 = false;
											else if(sti1.getTitle() != null && !sti1.getTitle().equals(sti2.getTitle()))
											flag2 = false;
											else if(sti1.isSummarySet() != sti2.isSummarySet())
											flag2 = false;
											else if(sti1.getSummary() != null && !sti1.getSummary().equals(sti2.getSummary()))
											flag2 = false;
										}
										if(flag2) {
											continue;
										}else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllItems(rtn.getTags());
							}else
							if(oldone.getTagsCount() > 0){
								ccb.addLabelId(15);
							}
							// Same rule for phones, compared on id, name and address; marker 16
							// when removed.
							int nums = rtn.getPhonesCount();
							if(nums > 0){
								boolean flag2 = false;
								if(nums == oldone.getPhonesCount()){
									flag2 = true;
									for(int i = 0; i < nums; ++i){
										AccountInfo ai1 = rtn.getPhone(i);
										AccountInfo ai2 = oldone.getPhone(i);
										if((ai1 != null || ai2 != null)){
											if(ai1 == null && ai2 != null){
												flag2 = false;
												break;
											}else if(ai1 != null && ai2 == null){
												flag2 = false;
												break;
											}else if(ai1.getId() != ai2.getId())
											flag2 = false;
											else if(ai1.hasName() != ai2.hasName())
											flag2 = false;
											else if(ai1.getName() != null && !ai1.getName().equals(ai2.getName()))
											flag2 = false;
											else if(ai1.hasAddress() != ai2.hasAddress())
											flag2 = false;
											else if(ai1.getAddress() != null && !ai1.getAddress().equals(ai2.getAddress()))
											flag2 = false;
										}
										if(flag2) {
											continue;
										}else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllLabels(rtn.getPhones());
							}else
							if(oldone.getPhonesCount() > 0){
								ccb.addLabelId(16);
							}
							// Same rule for emails, compared on type, every address part and
							// label; marker 17 when removed.
							int msgs = rtn.getEmailsCount();
							if(msgs > 0){
								boolean flag2 = false;
								if(msgs == oldone.getEmailsCount()){
									flag2 = true;
									for(int i = 0; i < msgs; ++i){
										HistoryItem hi1 = rtn.getEmail(i);
										HistoryItem hi2 = oldone.getEmail(i);
										if((hi1 != null || hi2 != null)){
											if(hi1 == null && hi2 != null){
												flag2 = false;
												break;
											}else if(hi1 != null && hi2 == null){
												flag2 = false;
												break;
											}else if(hi1.getType() != hi2.getType())
											flag2 = false;
											else if(hi1.hasFormattedAddress() != hi2.hasFormattedAddress())
											flag2 = false;
											else if(hi1.getFormattedAddress() != null && !hi1.getFormattedAddress().equals(hi2.getFormattedAddress()))
											flag2 = false;
											else if(hi1.hasCity() != hi2.hasCity())
											flag2 = false;
											else if(hi1.getCity() != null && !hi1.getCity().equals(hi2.getCity()))
											flag2 = false;
											else if(hi1.hasCountry() != hi2.hasCountry())
											flag2 = false;
											else if(hi1.getCountry() != null && !hi1.getCountry().equals(hi2.getCountry()))
											flag2 = false;
											else if(hi1.hasNeighborhood() != hi2.hasNeighborhood())
											flag2 = false;
											else if(hi1.getNeighborhood() != null && !hi1.getNeighborhood().equals(hi2.getNeighborhood()))
											flag2 = false;
											else if(hi1.hasPoBox() != hi2.hasPoBox())
											flag2 = false;
											else if(hi1.getPoBox() != null && !hi1.getPoBox().equals(hi2.getPoBox()))
											flag2 = false;
											else if(hi1.hasPostcode() != hi2.hasPostcode())
											flag2 = false;
											else if(hi1.getPostcode() != null && !hi1.getPostcode().equals(hi2.getPostcode()))
											flag2 = false;
											else if(hi1.hasRegion() != hi2.hasRegion())
											flag2 = false;
											else if(hi1.getRegion() != null && !hi1.getRegion().equals(hi2.getRegion()))
											flag2 = false;
											else if(hi1.hasStreet() != hi2.hasStreet())
											flag2 = false;
											else if(hi1.getStreet() != null && !hi1.getStreet().equals(hi2.getStreet()))
											flag2 = false;
											else if(hi1.hasLabel() != hi2.hasLabel())
											flag2 = false;
											else if(hi1.getLabel() != null && !hi1.getLabel().equals(hi2.getLabel()))
											flag2 = false;
										}
										if(flag2) {
											continue;
										}else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllEntries(rtn.getEmails());
							}else
							if(oldone.getEmailsCount() > 0){
								ccb.addLabelId(17);
							}
							// Same rule for groups, compared on every field plus their title
							// lists; marker 18 when removed.
							int cnts = rtn.getGroupsCount();
							if(cnts > 0){
								boolean flag2 = false;
								if(cnts == oldone.getGroupsCount()){
									flag2 = true;
									for(int i = 0; i < cnts; ++i){
										BackupItemList bl1 = rtn.getGroup(i);
										BackupItemList bl2 = oldone.getGroup(i);
										if((bl1 != null || bl2 != null)){
											if(bl1 == null && bl2 != null){
												flag2 = false;
												break;
											}else if(bl1 != null && bl2 == null){
												flag2 = false;
												break;
											}else if(bl1.getType() != bl2.getType())
											flag2 = false;
											else if(bl1.hasCompany() != bl2.hasCompany())
											flag2 = false;
											else if(bl1.getCompany() != null && !bl1.getCompany().equals(bl2.getCompany()))
											flag2 = false;
											else if(bl1.hasDepartment() != bl2.hasDepartment())
											flag2 = false;
											else if(bl1.getDepartment() != null && !bl1.getDepartment().equals(bl2.getDepartment()))
											flag2 = false;
											else if(bl1.hasJobDescription() != bl2.hasJobDescription())
											flag2 = false;
											else if(bl1.getJobDescription() != null && !bl1.getJobDescription().equals(bl2.getJobDescription()))
											flag2 = false;
											else if(bl1.hasOfficeLocation() != bl2.hasOfficeLocation())
											flag2 = false;
											else if(bl1.getOfficeLocation() != null && !bl1.getOfficeLocation().equals(bl2.getOfficeLocation()))
											flag2 = false;
											else if(bl1.hasPhoneticName() != bl2.hasPhoneticName())
											flag2 = false;
											else if(bl1.getPhoneticName() != null && !bl1.getPhoneticName().equals(bl2.getPhoneticName()))
											flag2 = false;
											else if(bl1.hasPhoneticNameStyle() != bl2.hasPhoneticNameStyle())
											flag2 = false;
											else if(bl1.getPhoneticNameStyle() != null && !bl1.getPhoneticNameStyle().equals(bl2.getPhoneticNameStyle()))
											flag2 = false;
											else if(bl1.hasSymbol() != bl2.hasSymbol())
											flag2 = false;
											else if(bl1.getSymbol() != null && !bl1.getSymbol().equals(bl2.getSymbol()))
											flag2 = false;
											else if(bl1.hasLabel() != bl2.hasLabel())
											flag2 = false;
											else if(bl1.getLabel() != null && !bl1.getLabel().equals(bl2.getLabel()))
											flag2 = false;
											else {
												// Title lists must match in length and in order
												// here, while addOrganizations matches titles as a
												// set.
												int icnt = bl1.getTitleCount();
												if(icnt != bl2.getTitleCount())
												flag2 = false;
												else
												if(icnt > 0){
													for(int j = 0; j < icnt; ++j){
														if(!bl1.getTitle(j).equals(bl2.getTitle(j))){
															flag2 = false;
															break;
														}
													}
												}
											}
										}
										if(flag2) {
											continue;
										}else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllChunks(rtn.getGroups());
							}else
							if(oldone.getGroupsCount() > 0){
								ccb.addLabelId(18);
							}
							// Same rule for relations, compared on id, version and info; marker 19
							// when removed.
							int rcnt = rtn.getRelationsCount();
							if(rcnt > 0){
								boolean flag2 = false;
								if(rcnt == oldone.getRelationsCount()){
									flag2 = true;
									for(int i = 0; i < rcnt; ++i){
										InfoMessage ism1 = rtn.getRelation(i);
										InfoMessage ism2 = oldone.getRelation(i);
										if((ism1 != null || ism2 != null)){
											if(ism1 == null && ism2 != null){
												flag2 = false;
												break;
											}else if(ism1 != null && ism2 == null){
												flag2 = false;
												break;
											}else if(ism1.getId() != ism2.getId())
											flag2 = false;
											else if(ism1.hasVersion() != ism2.hasVersion())
											flag2 = false;
											else if(ism1.getVersion() != null && !ism1.getVersion().equals(ism2.getVersion()))
											flag2 = false;
											else if(ism1.hasInfo() != ism2.hasInfo())
											flag2 = false;
											else if(ism1.getInfo() != null && !ism1.getInfo().equals(ism2.getInfo()))
											flag2 = false;
										}
										if(flag2) {
											continue;
										}else {
											flag2 = false;
											break;
										}
									}
								}
								if(!flag2)
								ccb.addAllRecords(rtn.getRelations());
							}else
							if(oldone.getRelationsCount() > 0){
								ccb.addLabelId(19);
							}
							int acnt = rtn.getAliasesCount();
							if(acnt > 0){
								boolean flag2 = false;
								if(acnt == oldone.getAliasesCount()){
									flag2 = true;
									for(int i = 0; i < acnt; ++i){
										String ali1 = rtn.getAlias(i);
										String ali2 = oldone.getAlias(i);
										// A null new alias counts as equal to anything at that
										// position; a non-null one must equal the stored alias,
										// and the first mismatch ends the loop with flag2 false.
										if((ali1 == null && ali2 == null)) {
											continue;
										} else
										if(ali1 == null || ali1.equals(ali2)){
											continue;
										} else {
											flag2 = false;
										}
										break;
									}
								}
								if(!flag2) {
									ccb.addAllExtras(rtn.getAliases());
								}
							}else {
								if(oldone.getAliasesCount() > 0){
									ccb.addLabelId(20);
								}
							}
							// The kind payload is compared by the byte arrays its b() returns and
							// sent whole if they differ; marker 21 when it is gone.
							if(rtn.hasKind()){
								boolean saveDetail = true;
								if(oldone.hasKind()){
									byte[] newData = rtn.getKind().b();
									byte[] oldData = oldone.getKind().b();
									saveDetail = !Arrays.equals(newData, oldData);
								}
								if(saveDetail){
									ccb.setMode(rtn.getKind());
								}
							}else if(oldone.hasKind()) {
								ccb.addLabelId(21);
							}
							// Categories use the alias rule above; marker 22 when all are removed.
							int catCount = rtn.getCategoriesCount();
							if(rtn.getCategoriesCount() > 0){
								boolean flag2 = false;
								if(catCount == oldone.getCategoriesCount()){
									flag2 = true;
									for(int i = 0; i < catCount; ++i){
										String ali1 = rtn.getCategory(i);
										String ali2 = oldone.getCategory(i);
										if((ali1 == null && ali2 == null)) {
											continue;
										} else
										if(ali1 == null || ali1.equals(ali2)){
											continue;
										} else {
											flag2 = false;
										}
										break;
									}
								}
								if(!flag2) {
									ccb.addAllOptions(rtn.getCategories());
								}
							}else if(oldone.getCategoriesCount() > 0){
								ccb.addLabelId(22);
							}
							// The delta becomes the return value; the store already holds the
							// complete new bytes from the update above.
							rtn = ccb.b();
						}
					}
				}
			}
		}
		return rtn;
	}
	
	/**
	 * Adds one device record's data to a builder that may already hold data from earlier records
	 * with the same name key. Scalar fields are set only while still unset, so the first record's
	 * values win; the list helpers add only entries not already present. The new API hands the
	 * same builder and group map to ContactSync.fillContact.
	 */
	private void fillContact(int i, SafeBoxBuilder integrator, Map groupMap) {
		CallRecord cur = (CallRecord)records.get(i);
		long ID = cur.contactId;
	    if(newApiSupported){
	    	ContactSync.fillContact(ID, integrator, groupMap);
	    }else{
	    	if(!integrator.hasHost()){
		      	integrator.setTitle(cur.nameKey);
		    }
			if(!integrator.hasPath() && !TextUtils.isEmpty(cur.name)) {
				integrator.setPrefix(cur.name);
			}
			if(!integrator.hasScheme() && !TextUtils.isEmpty(cur.displayName)) {
				integrator.setQuery(cur.displayName);
			}
			if(!integrator.hasTitle() && !TextUtils.isEmpty(cur.phoneticName)) {
				integrator.setFragment(cur.phoneticName);
			}
			// Notes go into the entry list unless already there, so identical notes from merged
			// records appear once.
			if(!TextUtils.isEmpty(cur.notes) && 
				(integrator.getEntryCount() <= 0 || !integrator.getEntryList().contains(cur.notes))){
				integrator.addOption(cur.notes);
			}
			// Child tables are queried by the People row id, passed as a string.
			String key = String.valueOf(ID);
			addPhones(integrator, key);
			addContactMethods(integrator, key);
			addOrganizations(integrator, key);
			// fill pictures
			Cursor cursor = resolver.query(Contacts.Photos.CONTENT_URI, null,
					"person=" + key, null, null);
			// Only the first photo row's first column is read, and a null blob leaves the mode
			// field unset.
			if(cursor != null && cursor.moveToFirst()){
				byte[] data = cursor.getBlob(0);
				if(data != null) {
					integrator.setMode(a.a(data));
				}
				cursor.close();
				cursor = null;
			}else if(cursor != null){
				cursor.close();
				cursor = null;
			}
			addGroups(integrator, key, groupMap);
	    }
	}
		
	/**
	 * Links a restored contact to each group named in its categories, resolving names through
	 * groupIds, which only restore's group phase fills; unknown names are logged and skipped. A
	 * membership row is inserted only when none exists for the pair, so restoring the same stream
	 * twice adds no duplicates.
	 */
	private void addGroupMemberships(long personId, List groups) {
		if(groupIds.isEmpty()) return;
		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
			String group = (String)iterator.next();
			if(TextUtils.isEmpty(group)) continue;
			if(!groupIds.containsKey(group)) {
				Logger.logError("Contacts group " + group + " is not in groupMap!");
			} else {
				int groupId = ((Integer)groupIds.get(group)).intValue();
				Cursor cursor = resolver.query(Contacts.GroupMembership.CONTENT_URI,
						null,
						"group_id="+groupId+" AND person="+personId,
						null, null);
				if(cursor != null && cursor.moveToFirst()){
					cursor.close();
				} else {
					if(cursor != null) cursor.close();
					ContentValues values = new ContentValues();
					values.put(Contacts.GroupMembership.GROUP_ID, Integer.valueOf(groupId));
					values.put(Contacts.GroupMembership.PERSON_ID, Long.valueOf(personId));
					resolver.insert(Contacts.GroupMembership.CONTENT_URI, values);
				}
			}
		}
	}

	/**
	 * Inserts each stored phone that has both a type and a number, unless the person already has a
	 * row with that exact number, whatever its type.
	 */
	private void insertPhones(long ID, ContactInfo ci) {
		if(ci == null) return;
		if(ci.getAttachmentsCount() <= 0) return;
		int pcount = ci.getAttachmentsCount();
		for(int j = 0; j < pcount; j++){
			HistoryHeader tp = ci.getAttachment(j);
			if(!tp.hasType() || !tp.hasNumber()) continue;
			String selection = "person=" + ID + " AND " + Contacts.Phones.NUMBER + "=?";
			Cursor cursor = resolver.query(Contacts.Phones.CONTENT_URI, null,
					selection,
					new String[]{tp.getNumber()}, null);
			if(cursor != null && cursor.moveToFirst()){
				cursor.close();
			} else {
				if(cursor != null) cursor.close();
				cursor = null;
				int type = tp.getType();
				String customLabel = "";
				// Type mapping: 0 keeps its stored label. Types from 0x100 up index customLabels
				// after subtracting 0x100, so 0x102 becomes customLabels[2] with TYPE_CUSTOM; an
				// index past the array, or no labels, falls back to TYPE_OTHER. Other types above
				// TYPE_OTHER are clamped below.
				if(type == 0){
					if(tp.hasLabel()){
						customLabel = tp.getLabel();
					}
				} else if(type >= 0x100){
					type -= 0x100;
					if(customLabels == null || type >= customLabels.length){
						type = Contacts.PhonesColumns.TYPE_OTHER;
					} else {
						customLabel = customLabels[type];
						type = Contacts.PhonesColumns.TYPE_CUSTOM;
					}
				} else {
					customLabel = "";
				}
				if(type > Contacts.PhonesColumns.TYPE_OTHER){
					type = Contacts.PhonesColumns.TYPE_OTHER;
				}
				ContentValues values = new ContentValues();
				values.put(Contacts.Phones.PERSON_ID, Long.valueOf(ID));
				values.put(Contacts.Phones.TYPE, Integer.valueOf(type));
				values.put(Contacts.Phones.NUMBER, tp.getNumber());
				// The label is written only for custom types, and is empty when a type 0 phone had
				// no label.
				if(type == Contacts.PhonesColumns.TYPE_CUSTOM){
					values.put(Contacts.Phones.LABEL, customLabel);
				}
				resolver.insert(Contacts.Phones.CONTENT_URI, values);
			}
		}		
	}
	
	/**
	 * Frames one contact as the length from DeviceUtil.intToBytes followed by the serialized
	 * bytes; restore reads each frame back as a four-byte length and then exactly that many bytes.
	 */
	private static void writeContact(OutputStream os, ContactInfo ci) throws IOException{
		byte[] data = ci.toByteArray();
		os.write(DeviceUtil.intToBytes(data.length));
		os.write(data);
	}
	
	/**
	 * Adds one entry per organization row through addGroup, unless the extra list already has an
	 * equal one: same type, company, title set and label presence and value. A null company is
	 * stored as "" so the equals check on the new entry works.
	 */
	private void addOrganizations(SafeBoxBuilder cc, String key) {
		Cursor cursor = resolver.query(Contacts.Organizations.CONTENT_URI,
									new String[]{Contacts.Organizations.COMPANY, Contacts.Organizations.TITLE, Contacts.Organizations.LABEL, Contacts.Organizations.TYPE},
				Contacts.Organizations.PERSON_ID+"=?", new String[]{key}, null);
		if(cursor == null) return;
		while(cursor.moveToNext()){
			HistoryGroupBuilder bl = BackupItemList.newBuilder();
			String tmp1 = cursor.getString(0);
			if(tmp1 != null)
			bl.setCompany(tmp1);
			else
			bl.setCompany("");
			bl.setType(cursor.getInt(3));
			tmp1 = cursor.getString(1);
			// Each row carries one title, so the contains check on the fresh builder is always
			// false; titles are only skipped when empty.
			if(!TextUtils.isEmpty(tmp1) && !bl.getTitleList().contains(tmp1))
			bl.addTitle(tmp1);
			tmp1 = cursor.getString(2);
			if(!TextUtils.isEmpty(tmp1))
			bl.setLabel(tmp1);
			Iterator iterator = cc.getExtraList().iterator();
			boolean flag2 = false;
			do{
				if(!iterator.hasNext())
				break;
				BackupItemList bl1 = (BackupItemList)iterator.next();
				if(bl1.getType() == bl.getType() &&
					bl1.getCompany().equals(bl.getCompany()) && 
					bl1.getTitleCount() == bl.getTitleCount() &&
					(bl1.getTitleCount() <= 0 || bl1.getTitleList().containsAll(bl.getTitleList())) &&
					bl1.hasLabel() == bl.hasLabel() &&
					(!bl1.hasLabel() || bl1.getLabel().equals(bl.getLabel()))){
					flag2 = true;
					break;
				} else {
					continue;
				}
			}while(true);
			if(!flag2)
			cc.addGroup(bl.build());
		}
		cursor.close();
	}
	
	/**
	 * Turns the contact's membership rows into group names through the map readGroup filled. Ids
	 * with no name there, such as rows readGroup skipped for a null name, are dropped, and each
	 * name is added once.
	 */
	private void addGroups(SafeBoxBuilder cc, String personId, Map groups) {
		Cursor cursor = resolver.query(Contacts.GroupMembership.CONTENT_URI,
									new String[]{Contacts.GroupMembership.GROUP_ID},
				Contacts.GroupMembership.PERSON_ID+"="+personId,
				null, null);
		if(cursor == null) return;
		while(cursor.moveToNext()){
			int groupId = cursor.getInt(0);
			String theName = (String)groups.get(groupId);
			if(theName != null && !cc.getOptionList().contains(theName))
			cc.addOptionValue(theName);
		}
		cursor.close();
	}

	/**
	 * True only when index i is inside records and that record has exactly this name key. An
	 * out-of-range index gives false, which ends the merge loops at the end of the list.
	 */
	private boolean isSameNameAt(String s, int i) {
		if(i < 0 || i >= records.size()) return false;
		String nk = ((CallRecord)records.get(i)).nameKey;
		return nk.equals(s);
	}

	/**
	 * Tests whether the merged placeholder builder holds anything besides its key; backup and
	 * countChanges skip it when this is false.
	 */
	private static boolean hasData(SafeBoxBuilder c) {
		return c.hasScheme() || c.hasUser() || c.hasPath() || c.hasPassword() || 
			  c.hasFragment() || c.hasPort() || c.hasTitle() || c.hasSuffix() ||
			  c.hasPrefix() || c.isReady() || c.getCodeCount() > 0 || 
			  c.getTagCount() > 0 || c.getNameCount() > 0 || c.getPathCount() > 0 || 
			  c.getSizeCount() > 0 || c.getLabelCount() > 0 || c.getBodyCount() > 0 ||
			  c.getExtraCount() > 0 || c.getRecordCount() > 0 || c.getEntryCount() > 0 || 
			  c.getOptionCount() > 0;
	}

	/**
	 * Rebuilds records from the device for the selected ids and returns how many were loaded, or 0
	 * if cancelled, leaving records empty. Each record gets a name key: from ContactSync on the
	 * new API; on the old API the separator-wrapped name when readNames is true and the name is
	 * non-empty, else the first phone number or the placeholder key. The merge loops join only
	 * adjacent records with equal keys, so the sort below decides which records merge.
	 */
	private int reloadRecords(boolean readNames) {
		records.clear();
		List tmpList = new ArrayList();
		if(newApiSupported){
			Cursor cursor = ContactSync.queryRawContactIds();
			if(cursor != null){
				do{
					if(!cursor.moveToNext()) break;
					// Cancellation is checked between rows; the break still reaches the close call
					// below.
					if(cancelled) break;
					CallRecord entry = new CallRecord(this);
					entry.contactId = cursor.getLong(0);
					// A `continue` in this do-while jumps to the condition at the top, which
					// advances the cursor, so unselected rows are skipped.
					if(!isSelected(entry.contactId)) continue;
					entry.nameKey = ContactSync.getContactKey(entry.contactId);
					// A null key from ContactSync drops that contact from the backup.
					if(entry.nameKey != null){
						tmpList.add(entry);
					}
				}while(true);
				cursor.close();
			}
		}else{
			String projection[] = new String[]{Contacts.People._ID, Contacts.People.NAME, Contacts.People.DISPLAY_NAME, Contacts.People.PHONETIC_NAME, Contacts.People.NOTES};
			Cursor cursor = resolver.query(Contacts.People.CONTENT_URI, projection, 
					null, null, Contacts.People.NAME + "," + Contacts.People._ID + " ASC");
			if(cursor != null){
				do{
					if(!cursor.moveToNext()) break;
					if(cancelled) break;
					CallRecord entry = new CallRecord(this);
					entry.contactId = cursor.getLong(0);
					if(!isSelected(entry.contactId)) continue;
					if(readNames){
						String tmp1 = cursor.getString(2);
						if(!TextUtils.isEmpty(tmp1)) entry.displayName = tmp1;
						tmp1 = cursor.getString(3);
						if(!TextUtils.isEmpty(tmp1)) entry.phoneticName = tmp1;
						tmp1 = cursor.getString(4);
						if(!TextUtils.isEmpty(tmp1)) entry.notes = tmp1;
						tmp1 = cursor.getString(1);
						if(!TextUtils.isEmpty(tmp1)){
							entry.name = tmp1;
							// Example: name "Ann" gives sep+Ann+sep+sep+sep, which insertContact
							// later splits into five slots with only the second filled.
							entry.nameKey = new StringBuilder(String.valueOf('\u007F')).append(entry.name).append('\u007F').append('\u007F').append('\u007F').toString();
						}
					}
					if(entry.nameKey == null){
						entry.nameKey = queryPhoneNumber(entry.contactId);
					}
					if(entry.nameKey != null){
						tmpList.add(entry);
					}
				}while(true);
				cursor.close();
			}
		}
		// On cancel the sorted copy is never added, so records stays empty and 0 is returned.
		if(!cancelled){
			if(tmpList.size() > 0){
				CallRecord contacts[] = (CallRecord[])tmpList.toArray(new CallRecord[tmpList.size()]);
				Arrays.sort(contacts, new RecordComparator());
				records.addAll(Arrays.asList(contacts));
			}
			return records.size();
		} else {
			return 0;
		}
	}

	/**
	 * Writes the stored emails, IM accounts and postal addresses as ContactMethods rows. Each is
	 * inserted only when the person lacks a row of that kind with the same data (and, for IM, the
	 * same aux data), so a repeated restore adds nothing.
	 */
	private void insertContactMethods(long personId, ContactInfo ci) {
		if(ci == null) return;
		int count;
		int index;
		if((count = ci.getLinksCount()) > 0){
			for(index = 0; index < count; index++){
				SimpleHeader sh = ci.getLink(index);
				if(!sh.hasAddress()) continue;
				String data = sh.getAddress();
				String selection = "person=" + personId + " AND kind=" + Contacts.KIND_EMAIL + " AND data=?";
				Cursor cursor = resolver.query(Contacts.ContactMethods.CONTENT_URI, null,
						selection,
						new String[]{data},
						null);
				if(cursor != null && cursor.moveToFirst()){
					cursor.close();
				} else {
					if(cursor != null) cursor.close();
					ContentValues values = new ContentValues();
					values.put(Contacts.ContactMethods.PERSON_ID, Long.valueOf(personId));
					values.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
					values.put(Contacts.ContactMethods.DATA, data);
					if(sh.hasType()){
						values.put(Contacts.ContactMethods.TYPE, Integer.valueOf(sh.getType()));
					}
					if(sh.hasLabel()){
						values.put(Contacts.ContactMethods.LABEL, sh.getLabel());
					}
					resolver.insert(Contacts.ContactMethods.CONTENT_URI, values);
				}
			}
		}
		if((count = ci.getImagesCount()) > 0){
			for(index = 0; index < count; index++){
				ContactRecord cr = ci.getImage(index);
				if(!cr.isLabelSet() || !cr.isNameSet()) continue;
				String selection = "person=" + personId + " AND kind=" + Contacts.KIND_IM + " AND data=? AND aux_data=?";
				String data = cr.getLabel();
				int opt = cr.getCount();
				String auxData;
				// Aux data uses the prefixes addContactMethods parses: count -1 means custom and
				// is saved as "custom:" plus the url field, which must be set or the entry is
				// skipped; any other count is saved as "pre:" plus the number, so count 5 gives
				// "pre:5".
				if(opt == -1){
					if(!cr.isUrlSet()) continue;
					auxData = "custom:" + cr.getUrl();
				} else {
					auxData = "pre:" + opt;
				}
				String[] tmp = new String[]{data, auxData};
				Cursor cursor = resolver.query(Contacts.ContactMethods.CONTENT_URI, null,
						selection,
						tmp,
						null);
				if(cursor != null && cursor.moveToFirst()){
					cursor.close();
				} else {
					if(cursor != null) cursor.close();
					ContentValues values = new ContentValues();
					values.put(Contacts.ContactMethods.PERSON_ID, Long.valueOf(personId));
					values.put(Contacts.ContactMethods.KIND, Contacts.KIND_IM);
					values.put(Contacts.ContactMethods.DATA, data);
					values.put(Contacts.ContactMethods.AUX_DATA, auxData);
					if(cr.isIdSet()){
						values.put(Contacts.ContactMethods.TYPE, Integer.valueOf(cr.getId()));
					}
					if(cr.isDescriptionSet()){
						values.put(Contacts.ContactMethods.LABEL, cr.getDescription());
					}
					resolver.insert(Contacts.ContactMethods.CONTENT_URI, values);
				}
			}
		}
		if((count = ci.getEmailsCount()) > 0){
			for(index = 0; index < count; index++){
				HistoryItem hi = ci.getEmail(index);
				// Postal data joins country, region, city, street, formatted address, PO box and
				// postcode with no separator, then the neighborhood behind a space and a fixed
				// prefix. Example: only country "X" and city "Y" give "XY". A record with none of
				// these parts is skipped.
				String data = null;
				if(hi.hasCountry())
				data = hi.getCountry();
				if(hi.hasRegion())
				if(data == null)
					data = hi.getRegion();
				else
					data = (new StringBuilder(String.valueOf(data))).append(hi.getRegion()).toString();
				if(hi.hasCity())
				if(data == null)
					data = hi.getCity();
				else
					data = (new StringBuilder(String.valueOf(data))).append(hi.getCity()).toString();
				if(hi.hasStreet())
				if(data == null)
					data = hi.getStreet();
				else
					data = (new StringBuilder(String.valueOf(data))).append(hi.getStreet()).toString();
				if(hi.hasFormattedAddress())
				if(data == null)
					data = hi.getFormattedAddress();
				else
					data = (new StringBuilder(String.valueOf(data))).append(hi.getFormattedAddress()).toString();
				if(hi.hasPoBox())
				if(data == null)
					data = hi.getPoBox();
				else
					data = (new StringBuilder(String.valueOf(data))).append(hi.getPoBox()).toString();
				if(hi.hasPostcode())
				if(data == null)
					data = hi.getPostcode();
				else
					data = (new StringBuilder(String.valueOf(data))).append(hi.getPostcode()).toString();
				if(hi.hasNeighborhood())
				if(data == null)
					data = "\u90BB\u5C45 " + hi.getNeighborhood();
				else
					data = (new StringBuilder(String.valueOf(data))).append(" ").append("\u90BB\u5C45 ").append(hi.getNeighborhood()).toString();
				if(data == null) continue;
				// The duplicate check compares the joined string, so an address backed up with
				// only its formatted address, as addContactMethods reads it, matches that row
				// exactly on restore.
				String selection = "person=" + personId + " AND kind=" + Contacts.KIND_POSTAL + " AND data=?";
				Cursor cursor = resolver.query(Contacts.ContactMethods.CONTENT_URI, null,
						selection,
						new String[]{data},
						null);
				if(cursor != null && cursor.moveToFirst()){
					cursor.close();
				} else {
					if(cursor != null) cursor.close();
					ContentValues values = new ContentValues();
					values.put(Contacts.ContactMethods.PERSON_ID, Long.valueOf(personId));
					values.put(Contacts.ContactMethods.KIND, Contacts.KIND_POSTAL);
					values.put(Contacts.ContactMethods.DATA, data);
					if(hi.hasType()){
						values.put(Contacts.ContactMethods.TYPE, Integer.valueOf(hi.getType()));
					}
					if(hi.hasLabel()){
						values.put(Contacts.ContactMethods.LABEL, hi.getLabel());
					}
					resolver.insert(Contacts.ContactMethods.CONTENT_URI, values);
				}
			}
		}
	}

	/**
	 * Reads the person's ContactMethods rows, ordered by kind, then data, with primary rows first
	 * among equal data. Emails go in through addLink after a check of getNameList, postal rows
	 * through addEntry after getBodyList, and IM rows through addImage after getTagList; each is
	 * skipped if an equal entry exists. Rows with empty data or an unknown kind are skipped.
	 */
	private void addContactMethods(SafeBoxBuilder cc, String key) {
		Cursor cursor = resolver.query(Contacts.ContactMethods.CONTENT_URI,
				new String[]{Contacts.ContactMethods.KIND, Contacts.ContactMethods.DATA, Contacts.ContactMethods.AUX_DATA, Contacts.ContactMethods.LABEL, Contacts.ContactMethods.TYPE},
				Contacts.ContactMethods.PERSON_ID+"=?", new String[]{key}, Contacts.ContactMethods.KIND + "," + Contacts.ContactMethods.DATA + " ASC, " + Contacts.ContactMethods.ISPRIMARY + " DESC");
		if(cursor == null || !cursor.moveToFirst()){
			if(cursor != null) cursor.close();
			return;
		}
		do{
			int ckind = cursor.getInt(0);
			int type = cursor.getInt(4);
			String data = cursor.getString(1);
			String label = cursor.getString(3);
			String auxData = cursor.getString(2);
			// continue in this do-while goes to the moveToNext condition, so a skipped row still
			// advances the cursor.
			if(TextUtils.isEmpty(data)) continue;
			boolean found;
			switch(ckind){
			case Contacts.KIND_EMAIL: {
				ProfileBuilder sh2 = SimpleHeader.newBuilder();
				sh2.setType(type);
				sh2.setAddress(data);
				if(!TextUtils.isEmpty(label))
				sh2.setLabel(label);
				Iterator iterator = cc.getNameList().iterator();
				found = false;
				while(iterator.hasNext()){
					SimpleHeader sh = (SimpleHeader)iterator.next();
					if(sh.getType() == sh2.getType() && 
						sh.hasLabel() == sh2.hasLabel() && 
						sh.getAddress().equals(sh2.getAddress()) &&
						(!sh.hasLabel() || sh.getLabel().equals(sh2.getLabel()))){
						found = true;
						break;
					}
				}
				if(!found)
				cc.addLink(sh2.b());
				break;
			}
			case Contacts.KIND_POSTAL: {
				HistoryItemBuilder hi2 = HistoryItem.newBuilder();
				hi2.setType(type);
				hi2.setFormattedAddress(data);
				if(!TextUtils.isEmpty(label))
				hi2.setLabel(label);
				Iterator iterator = cc.getBodyList().iterator();
				found = false;
				while(iterator.hasNext()){
					HistoryItem hi = (HistoryItem)iterator.next();
					if(hi.getType() == hi2.getType() && 
						hi.hasLabel() == hi2.hasLabel() && 
						hi.getFormattedAddress().equals(hi2.getFormattedAddress()) &&
						(!hi.hasFormattedAddress() || hi.getFormattedAddress().equals(hi2.getFormattedAddress()))){
						found = true;
						break;
					}
				}
				if(!found)
				cc.addEntry(hi2.build());
				break;
			}
			case Contacts.KIND_IM: {
				// On the new API, IM rows are read only when countPeople got ContactSync's cursor;
				// otherwise each IM row is logged and dropped.
				if(newApiSupported){
					if(!imSupported){
						Logger.logError("Android 2.x version could not get IM data from class Contacts");
						break;
					}
				}
				RecordBuilder2 im = ContactRecord.newBuilder();
				im.setOpType(type);
				im.setAccountUid(data);
				if(!TextUtils.isEmpty(label)){
					im.setSuid(label);
				}
				// Aux data sets the count: empty gives -1 and an empty file path; "pre:5" gives 5;
				// "custom:X" gives -1 with file path "X"; any other text drops the row. A
				// non-numeric suffix after "pre:" makes Integer.valueOf throw.
				if(TextUtils.isEmpty(auxData)){
					im.setCount(-1);
					im.setFilePath("");
				}else if(auxData.startsWith("pre:")){
					im.setCount(Integer.valueOf(auxData.substring(4)).intValue());
				} else {
					if(auxData.startsWith("custom:")){
						im.setCount(-1);
						im.setFilePath(auxData.substring(7));
					}else{
						break;
					}
				}
				Iterator iterator1 = cc.getTagList().iterator();
				found = false;
				while(iterator1.hasNext()){
					ContactRecord cr = (ContactRecord)iterator1.next();
					if(cr.getId() == im.getOpType() && 
						cr.getCount() == im.getCount() && 
						cr.isDescriptionSet() == im.hasFilePath() && 
						cr.isUrlSet() == im.hasSuid() &&
						cr.getLabel().equals(im.getAccountUid()) &&
						(!cr.isUrlSet() || cr.getUrl().equals(im.getSuid())) &&
						(!cr.isDescriptionSet() || cr.getDescription().equals(im.getFilePath()))){
						found = true;
						break;
					}
				}
				if(!found)
				cc.addImage(im.build());
				break;
			}
			default:
				break;
			}
		}while(cursor.moveToNext());
		cursor.close();
	}

	/**
	 * Prefers ContactSync's group cursor on the new API and falls back to the Groups table when it
	 * is null. nativeCursorOpen records which source was returned, so call this before
	 * columnIndexMap and readGroup use the cursor.
	 */
	private Cursor queryGroups() {
		Cursor cursor = null;
		if(newApiSupported) {
			cursor = ContactSync.queryGroups();
			nativeCursorOpen = true;
		}
		if(cursor == null) {
			nativeCursorOpen = false;
			cursor = resolver.query(Contacts.Groups.CONTENT_URI, 
					null, null, null, null);
		}
		return cursor;
	}

	/**
	 * Inserts each stored organization that has a type and a company, unless the person already
	 * has a row with the same company and, when titles exist, the same title.
	 */
	private void insertOrganizations(long personId, ContactInfo ci) {
		if(ci == null) return;
		int count;
		int index;
		if((count = ci.getGroupsCount()) > 0){
			for(index = 0; index < count; index++){
				BackupItemList bl = ci.getGroup(index);
				if(!bl.hasType() || !bl.hasCompany())
				continue;
				String company = bl.getCompany();
				// Department and office location are appended to the company with spaces: company
				// "C" and department "D" give "C D". Titles are joined with commas below, so "T1"
				// and "T2" become "T1,T2".
				if(bl.hasDepartment()){
					company = (new StringBuilder(String.valueOf(company))).append(" ").append(bl.getDepartment()).toString();
				}
				if(bl.hasOfficeLocation())
				company = (new StringBuilder(String.valueOf(company))).append(" ").append(bl.getOfficeLocation()).toString();
				String s = null;
				if(bl.getTitleCount() > 0){
					for(Iterator iterator = bl.getTitleList().iterator(); iterator.hasNext();){
						String s1 = (String)iterator.next();
						if(s != null)
							s1 = (new StringBuilder(String.valueOf(s))).append(",").append(s1).toString();
						s = s1;
					}
				}
				String selection = "person=" + personId+" AND "+Contacts.Organizations.COMPANY+"=?";
				// Despite its name this holds the selection arguments, one per ? in selection.
				String[] projection;
				if(!TextUtils.isEmpty(s)){
					selection += " AND "+Contacts.Organizations.TITLE+"=?";
					projection = new String[]{company, s};
				} else {
					projection = new String[]{company};
				}
				Cursor cursor = resolver.query(Contacts.Organizations.CONTENT_URI, null,
						selection,
						projection,
						null);
				if(cursor != null && cursor.moveToFirst()){
					cursor.close();
				} else {
					if(cursor != null) cursor.close();
					ContentValues values = new ContentValues();
					int type = bl.getType();
					values.put(Contacts.Organizations.PERSON_ID, Long.valueOf(personId));
					values.put(Contacts.Organizations.TYPE, Integer.valueOf(type));
					values.put(Contacts.Organizations.COMPANY, company);
					values.put(Contacts.Organizations.TITLE, s);
					// A custom type stores the label, with a missing label written as "".
					if(type == Contacts.OrganizationColumns.TYPE_CUSTOM){
						String label = bl.getLabel();
						if(label == null) label = "";
						values.put(Contacts.Organizations.LABEL, label);
					}
					resolver.insert(Contacts.Organizations.CONTENT_URI, values);
				}
			}
		}
	}

	/**
	 * Adds the person's phone rows as headers, primary first and then by number. Rows without a
	 * number are dropped, and a row equal in type, number and label to one already collected, for
	 * example from another record with the same key, is not added twice.
	 */
	private void addPhones(SafeBoxBuilder cc, String key) {
		Cursor cursor = resolver.query(Contacts.Phones.CONTENT_URI,
									new String[]{Contacts.Phones.NUMBER, Contacts.Phones.TYPE, Contacts.Phones.LABEL},
				Contacts.Phones.PERSON_ID+"=?",
				new String[]{key},
				Contacts.Phones.ISPRIMARY + " DESC, " + Contacts.Phones.NUMBER + " ASC");
		if(cursor == null) return;
		while(cursor.moveToNext()){
			ResultInfoBuilder hh = HistoryHeader.newBuilder();
			String value = cursor.getString(0);
			if(!TextUtils.isEmpty(value)){
				hh.setNumber(value);
			}
			hh.setType(cursor.getInt(1));
			value = cursor.getString(2);
			if(!TextUtils.isEmpty(value)){
				hh.setLabel(value);
			}
			if(hh.hasNumber()){
				Iterator iterator = cc.getHeaderList().iterator();
				boolean found = false;
				do{
					if(!iterator.hasNext())
					break;
					HistoryHeader hh2 = (HistoryHeader)iterator.next();
					if(hh.getType() == hh2.getType() && 
						hh.hasNumber() == hh2.hasNumber() && 
						hh.hasLabel() == hh2.hasLabel() &&
						(!hh2.hasNumber() || hh2.getNumber().equals(hh.getNumber())) &&
						(!hh2.hasLabel() || hh2.getLabel().equals(hh.getLabel()))){
						found = true;
						break;
					} else {
						continue;
					}
				}while(true);
				if(!found)
				cc.addHeader(hh.b());
			}
		}
		cursor.close();
	}
	
	/**
	 * Prepares lookups that restore needs before contacts: reloads customLabels and, on the new
	 * API, passes them to ContactSync. On the old API it maps each phone number of every unnamed
	 * device contact to an id, and the placeholder key to contacts with no or empty numbers.
	 * Contacts are read in ascending id order and existing keys are never replaced, so each key
	 * keeps the lowest id.
	 */
	private void buildNameIndex(){
		customLabels = DeviceUtil.getPhoneLabels();
		if(newApiSupported){
			ContactSync.setCustomPhoneLabels(customLabels);
			ContactSync.reloadContactIndex();
		}else{
			nameIndex.clear();
			Cursor cursor = resolver.query(Contacts.People.CONTENT_URI, new String[]{Contacts.People._ID}, 
					Contacts.People.NAME + " is null OR " + Contacts.People.NAME + "=''",
					null, Contacts.People._ID + " ASC");
			if(cursor != null){
				while(cursor.moveToNext()){
					long id = cursor.getLong(0);
					Cursor mCursor = resolver.query(Contacts.Phones.CONTENT_URI, new String[]{Contacts.Phones.NUMBER},
							Contacts.Phones.PERSON_ID+"=?",
							new String[]{String.valueOf(id)},
							null);
					if(mCursor != null && mCursor.moveToFirst()){
						do{
							String key = mCursor.getString(0);
							// An empty number claims the placeholder key if it is free, and
							// continue moves to the next number; if the key is already taken, the
							// empty string falls through and is stored as its own key if absent.
							if(TextUtils.isEmpty(key)){
								if(!nameIndex.containsKey("<\0>")){
									nameIndex.put("<\0>", new TimestampKey(this, id));
									continue;
								}
							}
							if(!nameIndex.containsKey(key)){
								nameIndex.put(key, new TimestampKey(this, id));
							}
						}while(mCursor.moveToNext());
					} else {
						if(!nameIndex.containsKey("<\0>")){
							nameIndex.put("<\0>", new TimestampKey(this, id));
						}
					}
					if(mCursor != null) mCursor.close();
					mCursor = null;
				}
				cursor.close();
			}
		}
	}
	
	/**
	 * Returns the row count of whichever group cursor queryGroups gives, or 0 when there is none;
	 * it also resets nativeCursorOpen as a side effect.
	 */
	private int countGroups(){
		Cursor cursor = queryGroups();
		int count = 0;
		if(cursor == null) return count;
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Counts contacts, preferring ContactSync's id cursor on the new API. imSupported records
	 * whether that cursor was available, and addContactMethods reads it later. On the fallback
	 * path the People table's column names are logged.
	 */
	private int countPeople(){
		Cursor cursor = null;
		int count = 0;
	    if(newApiSupported){
	    	cursor = ContactSync.queryContactIds();
	    	imSupported = true;
	    }
	    if(cursor == null){
	    	imSupported = false;
		    cursor = resolver.query(Contacts.People.CONTENT_URI, 
				null, null, null, null);
		    String tmp[] = cursor.getColumnNames();
		    StringBuilder sb = new StringBuilder();
		    for(String s: tmp){
		    	sb.append(String.valueOf(s) + " ");
		    }
		    Logger.logError(sb.toString());
	    }
	    if(cursor == null) return count;
		count += cursor.getCount();
		cursor.close();
		cursor = null;
		return count;
	}
	
	/**
	 * Returns the group frame count from the last backup or setGroupCount.
	 */
	public final int getGroupCount() {
		return groupRecordCount;
	}
	
	/**
	 * Predicts what a backup for this account would write. With history for the account it runs
	 * the group and contact passes with commit false and returns a Span whose start is new or
	 * changed contacts plus groups and whose end is deleted contacts plus groups; both stay 0 when
	 * nothing changed. Without history, start is the contact count plus the group count, with
	 * groups added only when there are contacts. Returns null once cancellation is seen.
	 */
	public final Span countChanges(final String accountUid) {
		Span results = new Span();
		ContactHistoryStore cHistStore = new ContactHistoryStore(accountUid);
		GroupHistoryDao groupDao = new GroupHistoryDao(accountUid);
		int groupUserSelected = 0;
		int userSelected = 0;
		int indexReached = 0;
		int deletedGroup = 0;
		if(!TextUtils.isEmpty(accountUid) && cHistStore.hasContacts()){
			Cursor cursor = queryGroups();
			HistoryAttachment unprocessed;
			Map columnIndexes = columnIndexMap(cursor);
			Map groupMap = new HashMap();
			// readGroup fills idToName here, and fillContact reads it in the contact pass below.
			while((unprocessed = readGroup(cursor, columnIndexes, idToName)) != null && !cancelled){
				if(cancelled) {
					if(cursor != null) {
						cursor.close();
					}
					return null;
				}
				// commit is false, so the history store is not written; non-null means a backup
				// would write this group.
				unprocessed = mergeGroup(groupDao, unprocessed, false);
				if(unprocessed != null){
					groupUserSelected++;
				}
				// Progress code 2 is reported every fifth item, and the counter runs on across
				// groups, contacts and deletions.
				if(++indexReached % 5 == 0){
					reportProgress(2, Integer.valueOf(indexReached));
				}
			}
			if(cursor != null) {
				cursor.close();
			}
			int groupRemains;
			// Every non-empty title that getDeletedTitles returns counts as one deleted group.
			String groupList[] = groupDao.getDeletedTitles();
			if(groupList != null && groupList.length > 0){
				int i = 0;
				groupRemains = groupList.length;
				do{
					if(i >= groupRemains) break;
					if(!TextUtils.isEmpty(groupList[i])) {
						deletedGroup++;
					}
					i++;
				}while(true);
			}
			reportProgress(18, Integer.valueOf(100));
			int contactRecordsSize = reloadRecords(true);
			SafeBoxBuilder nullNameUserSelected = null;
			// Merge loop: the first record seeds a builder, then following records with the same
			// name key are folded in by advancing recordsIndex; at a different key the index steps
			// back so the outer loop starts there. Example: keys A, A, B merge indexes 0 and 1
			// into one contact, and B starts at 2.
			for(int recordsIndex = 0; recordsIndex < contactRecordsSize; recordsIndex++) {
				if(cancelled) return null;
				SafeBoxBuilder integrator = ContactInfo.newBuilder();
				fillContact(recordsIndex, integrator, idToName);
				String nameKey = integrator.getHost();
				do {
					if(recordsIndex >= contactRecordsSize - 1) break;
					if(!isSameNameAt(nameKey, ++recordsIndex)) {
						recordsIndex--;
						break;
					}
					fillContact(recordsIndex, integrator, idToName);
				} while (true);
				// Records under the placeholder key all go into one shared builder: scalar fields
				// keep the first value seen, lists are appended without duplicate checks, and
				// options come only from the first record that has any.
				if(nameKey.equals("<\0>")) {
					if(nullNameUserSelected == null) {
						nullNameUserSelected = ContactInfo.newBuilder();
						nullNameUserSelected.setTitle("<\0>");
					}
					if(integrator.hasScheme() && !nullNameUserSelected.hasScheme()) {
						nullNameUserSelected.setQuery(integrator.getScheme());
					}
					if(integrator.hasTitle() && !nullNameUserSelected.hasTitle()) {
						nullNameUserSelected.setFragment(integrator.getTitle());
					}
					if(integrator.hasSuffix() && !nullNameUserSelected.hasSuffix()) {
						nullNameUserSelected.setPassword(integrator.getSuffix());
					}
					if(integrator.hasPrefix() && !nullNameUserSelected.hasPrefix()) {
						nullNameUserSelected.setUser(integrator.getPrefix());
					}
					if(integrator.isReady() && !nullNameUserSelected.isReady()) {
						nullNameUserSelected.setMode(integrator.getMode());
					}
					if(integrator.getCodeCount() > 0) {
						nullNameUserSelected.addAllCodes(integrator.getCodes());
					}
					if(integrator.getTagCount() > 0) {
						nullNameUserSelected.addAllHeaders(integrator.getHeaderList());
					}
					if(integrator.getNameCount() > 0) {
						nullNameUserSelected.addAllTags(integrator.getTagList());
					}
					if(integrator.getPathCount() > 0) {
						nullNameUserSelected.addAllPaths(integrator.getNameList());
					}
					if(integrator.getSizeCount() > 0) {
						nullNameUserSelected.addAllItems(integrator.getPathList());
					}
					if(integrator.getLabelCount() > 0) {
						nullNameUserSelected.addAllLabels(integrator.getLabelList());
					}
					if(integrator.getBodyCount() > 0) {
						nullNameUserSelected.addAllEntries(integrator.getBodyList());
					}
					if(integrator.getExtraCount() > 0) {
						nullNameUserSelected.addAllChunks(integrator.getExtraList());
					}
					if(integrator.getRecordCount() > 0) {
						nullNameUserSelected.addAllRecords(integrator.getRecordList());
					}
					if(integrator.getEntryCount() > 0) {
						nullNameUserSelected.addAllExtras(integrator.getEntryList());
					}
					if(integrator.getOptionCount() > 0 && nullNameUserSelected.getOptionCount() == 0) {
						nullNameUserSelected.addAllOptions(integrator.getOptionList());
					}
					Logger.logWarn((new StringBuilder("Null namekey apears ")).append(integrator.getScheme()).toString());
				}else {
					// A dry run with commit false; a non-null result means a backup would write
					// this contact.
					ContactInfo mergedResult = mergeContact(cHistStore, integrator, false);
					if(mergedResult != null) {
						userSelected++;
					}
				}
				if(++indexReached % 5 == 0) {
					reportProgress(2, Integer.valueOf(indexReached));
				}
			}
			// The merged placeholder record counts only if it holds data and differs from history.
			if(nullNameUserSelected != null && hasData(nullNameUserSelected)) {
				if(cancelled) {
					return null;
				}
				ContactInfo result = mergeContact(cHistStore, nullNameUserSelected, false);
				if(result != null) {
					userSelected++;
				}
			}
			if(cancelled) {
				return null;
			}
			// Every non-null deleted name key counts as one deletion.
			String deletedList[] = cHistStore.getDeletedNameKeys();
			int deletedItem = 0;
			if(deletedList != null) {
				String deletedString;
				for(int i = 0; i < deletedList.length; i++){
					deletedString = deletedList[i];
					if(deletedString != null){
						deletedItem++;
						if(++indexReached % 5 == 0) {
							reportProgress(2, Integer.valueOf(indexReached));
						}
					}
				}
			}
			if(cancelled) {
				return null;
			}
			if(userSelected > 0 || deletedItem > 0 || groupUserSelected > 0 || deletedGroup > 0) {
				results.start = userSelected + groupUserSelected;
				results.end = deletedItem + deletedGroup;
			}
			return results;
		} else {
			// With no history, the result is the size a full backup would have.
			results.start = countPeople();
			if(results.start > 0) {
			    results.start += countGroups();
			}
		}
		return results;
	}
	
	/**
	 * Must be called with the stream's group frame count before restore, which reads exactly that
	 * many group frames.
	 */
	public final void setGroupCount(int count) {
		groupRecordCount = count;
	}
	
	/**
	 * Reads a stream in the layout backup writes: groupRecordCount group frames, then recordCount
	 * contact frames, each a four-byte length and the record bytes. Groups come first so groupIds
	 * is filled for memberships, and buildNameIndex runs between the phases. A short read or
	 * negative length reports progress code 6 and returns; nothing already inserted is undone. In
	 * incremental mode each restored item is also saved to the history stores.
	 */
	@Override
	public final synchronized void restore(final InputStream is) {
		int bosLen = 4;
		byte[] data = null;
		int indexReached = 0;
		reportProgress(1, "contact.dat");
		if(cancelled) return;
		try {
			GroupHistoryDao groupDao = null;
			ContactHistoryStore cHistStore = null;
			byte []bos = new byte[bosLen];
			// In incremental mode, the history stores are opened with their no-argument
			// constructors.
			if(incremental){
				groupDao = new GroupHistoryDao();
				cHistStore = new ContactHistoryStore();
			}
			HistoryAttachment group;
			int dataLen;
			int j = 0;
			int ID;
			groupIds.clear();
			do{
				if(j >= groupRecordCount) break;
				if(cancelled) return;
				// readFully returning fewer bytes than asked means the stream ended mid-frame.
				if(DeviceUtil.readFully(is, bos, bosLen) != bosLen) {
					reportProgress(6, Integer.valueOf(1));
					return;
				}
				dataLen = DeviceUtil.readInt(bos);
				if(dataLen < 0) {
					reportProgress(6, Integer.valueOf(1));
					return;
				}
				// The buffer is reused only when the length matches, so parseFrom always gets an
				// array exactly one record long.
				if(data == null || data.length != dataLen) {
					data = new byte[dataLen];
				}
				if(DeviceUtil.readFully(is, data, dataLen) != dataLen) {
					reportProgress(6, Integer.valueOf(1));
					return;
				}
				group = HistoryAttachment.parseFrom(data);
				// Deletion records from incremental backups carry no group to restore, but they
				// still use up one of groupRecordCount.
				if(group.isDeleted()){
					j++;
					continue;
				}
				if(newApiSupported){
					ContactSync.saveGroup(group);
				}else{
					String tmpName = null;
					if(group.hasTitle())
						tmpName = group.getTitle();
					String sysId = null;
					if(group.hasSystemId())
						sysId = group.getSystemId();
					if(!TextUtils.isEmpty(tmpName) || !TextUtils.isEmpty(sysId)){
						String selection = null;
						String[] selArgs;
						// An existing group is matched by system id when there is one, else by
						// name, and its id is reused instead of inserting a duplicate.
						if(!TextUtils.isEmpty(sysId)){
							selection = Contacts.Groups.SYSTEM_ID + "=?";
							selArgs = new String[]{sysId};
						}else{
							selection = Contacts.Groups.NAME + "=?";
							selArgs = new String[]{tmpName};
						}
						Cursor cursor = resolver.query(Contacts.Groups.CONTENT_URI, new String[]{Contacts.Groups._ID},
								selection,
								selArgs,
								null);
						if(cursor != null && cursor.moveToFirst()){
							ID = cursor.getInt(cursor.getColumnIndex(Contacts.Groups._ID));
						}else{
							ContentValues values = new ContentValues();
							if(!TextUtils.isEmpty(tmpName))
								values.put(Contacts.Groups.NAME, tmpName);
							if(!TextUtils.isEmpty(sysId))
								values.put(Contacts.Groups.SYSTEM_ID, sysId);
							if(group.hasNotes())
								values.put(Contacts.Groups.NOTES, group.getNotes());
							if(group.hasShouldSync())
								values.put(Contacts.Groups.SHOULD_SYNC, Integer.valueOf(group.getShouldSync() ? 1 : 0));
							Uri result = resolver.insert(Contacts.Groups.CONTENT_URI, values);
							Cursor cursor2 = resolver.query(result, new String[]{Contacts.Groups._ID}, null, null, null);
							if(cursor2 != null && cursor2.moveToFirst()){
								ID = cursor2.getInt(cursor2.getColumnIndex(Contacts.Groups._ID));
							}else{
								Logger.logError("restore group failed!");
								ID = -1;
							}
							if(cursor2 != null){
								cursor2.close();
								cursor2 = null;
							}
						}
						if(cursor != null){
							cursor.close();
							cursor = null;
						}
						if(ID >= 0){
							// Stored under the title, the name addGroupMemberships looks up from a
							// contact's categories; a failed insert leaves the name out.
							groupIds.put(tmpName, Integer.valueOf(ID));
						}
					}
				}
				// The history store is updated so the next incremental backup sees these groups as
				// already saved.
				if(incremental){
					String tmpName = null;
					if(group.hasTitle())
						tmpName = group.getTitle();
					if(groupDao.hasItem(tmpName)){
						groupDao.updatePbData(tmpName, group.toByteArray());
					}else{
						groupDao.insertItem(tmpName, group.toByteArray());
					}
				}
				Logger.logWarn("group get! " + group.getTitle());
				if(++indexReached % 5 == 0){
					reportProgress(2, Integer.valueOf(indexReached));
				}
				j++;
			}while(true);
			// Must run after the group phase and before contacts: insertContact reads nameIndex
			// and insertPhones reads customLabels.
			buildNameIndex();
			for(int i = 0; i < recordCount; i++){
				if(cancelled) return;
				if(DeviceUtil.readFully(is, bos, bosLen) != bosLen) {
					Logger.logError("error read!");
					reportProgress(6, Integer.valueOf(1));
					return;
				}
				dataLen = DeviceUtil.readInt(bos);
				if(dataLen < 0) {
					Logger.logError("error read!");
					reportProgress(6, Integer.valueOf(1));
					return;
				}
				if(data == null || data.length != dataLen) {
					data = new byte[dataLen];
				}
				if(DeviceUtil.readFully(is, data, dataLen) != dataLen) {
					Logger.logError("error read!");
					reportProgress(6, Integer.valueOf(1));
					return;
				}
				ContactInfo savedContact = ContactInfo.parseFrom(data);
				// Records with getFlag() set are skipped, and still use up one of recordCount.
				if(savedContact.getFlag()){
					continue;
				}
				long personId = -1;
				if(newApiSupported){
					personId = ContactSync.saveContact(savedContact);
				}else{
					personId = insertContact(savedContact);
					// Child rows are written only when insertContact found or made a person row.
					if(personId >= 0){
						insertPhones(personId, savedContact);
						insertContactMethods(personId, savedContact);
						insertOrganizations(personId, savedContact);
						if(savedContact.hasKind()){
							byte[] photo = savedContact.getKind().b();
							if(photo != null && photo.length > 0){
								String selection = "person=" + personId;
								Cursor cursor = resolver.query(Contacts.Photos.CONTENT_URI, new String[]{Contacts.Photos.DATA},
										selection,
										null,
										null);
								// Photo: an existing photo row with null data is filled in place,
								// one that already has data is left alone, and with no row a new
								// one is inserted.
								if(cursor != null && cursor.moveToFirst()){
									byte[] old = cursor.getBlob(0);
									cursor.close();
									cursor = null;
									if(old == null){
										ContentValues values = new ContentValues();
										values.put(Contacts.Photos.DATA, photo);
										Uri uri = Uri.withAppendedPath(Contacts.Photos.CONTENT_URI, new StringBuilder(String.valueOf(personId)).toString());
										resolver.update(uri, values, null, null);
									}
								}else{
									if(cursor != null){
										cursor.close();
										cursor = null;
									}
									ContentValues values = new ContentValues();
									values.put(Contacts.Photos.PERSON_ID, Long.valueOf(personId));
									values.put(Contacts.Photos.DATA, photo);
									resolver.insert(Contacts.Photos.CONTENT_URI, values);
								}
							}
						}
					}
				}
				Logger.logWarn("contact get" + savedContact.getName() + " diaplayname : " + savedContact.getNote());
				// On the new API groupIds stays empty, so addGroupMemberships returns at once.
				if(personId >= 0 && savedContact.getCategoriesCount() > 0){
					addGroupMemberships(personId, savedContact.getCategories());
				}
				// The history store is keyed by the record's name, so a later incremental backup
				// compares against what was restored.
				if(incremental){
					String newNameKey = savedContact.getName();
					if(!TextUtils.isEmpty(newNameKey)){
						if(cHistStore.containsContact(newNameKey)){
							cHistStore.updateContact(newNameKey, savedContact.toByteArray());
						}else{
							cHistStore.saveContact(newNameKey, savedContact.toByteArray());
						}
					}
				}
				if(++indexReached % 5 == 0){
					reportProgress(2, Integer.valueOf(indexReached));
				}
			}
			if(!cancelled){
				reportProgress(3, "contact.dat");
			}
		}catch (uc.b.a.f e) {
			// A record that does not parse.
			e.printStackTrace();
			// Groups and contacts inserted before the bad frame stay on the device.
			reportProgress(6, Integer.valueOf(1));
		}
	}

	/**
	 * Writes the backup stream: device groups, deduplicated by title and diffed when incremental,
	 * then deletion records for groups; then contacts merged by name key, the merged placeholder
	 * record, and deletion records for contacts. groupRecordCount and recordCount are reset first
	 * and counted per frame, so after a full run they describe exactly what restore must read.
	 */
	@Override
	public final synchronized void backup(final OutputStream os) throws IOException {
		int indexReached = 0;
		recordCount = 0;
		groupRecordCount = 0;
		// Cleared so group names from an earlier run cannot label this run's memberships.
		idToName.clear();
		reportProgress(1, "contact.dat");
		if(cancelled) return;
		GroupHistoryDao groupDao = null;
		ContactHistoryStore cHistStore = null;
		if(incremental){
			groupDao = new GroupHistoryDao();
			cHistStore = new ContactHistoryStore();
		}
		Cursor cursor = queryGroups();
		Map columnIndexes = columnIndexMap(cursor);
		Map savedGroup = new HashMap();
		List groupsToSave = new ArrayList();
		HistoryAttachment config;
		int groupCount;
		int j;
		while((config = readGroup(cursor, columnIndexes, idToName)) != null && !cancelled){
			if(cancelled) {
				if(cursor != null) {
					cursor.close();
				}
				return;
			}
			// Deduplicates by title, ignoring case. When a later group matches a queued one, the
			// queued one is removed and re-added at the end: replaced by the newcomer if it brings
			// both a system id and notes the queued one lacks, copied with the one gained field if
			// it brings only one, else kept. Example: queued "Work" with notes plus "work" with a
			// system id gives "Work" with both.
			if(config.hasTitle() && !config.isDeleted()){
				String title = config.getTitle();
				boolean remove = false;
				HistoryAttachment existCon;
				boolean gainsSystemId, gainsNotes;
				for(Iterator iterator = groupsToSave.iterator(); iterator.hasNext();){
					existCon = (HistoryAttachment)iterator.next();
					if(!existCon.getTitle().equalsIgnoreCase(title)){
						continue;
					}
					remove = true;
					gainsSystemId = !existCon.hasSystemId() && config.hasSystemId();
					gainsNotes = !existCon.hasNotes() && config.hasNotes();
					// The list changes during iteration, but the break below stops the loop before
					// the iterator is used again.
					groupsToSave.remove(existCon);
					if(!gainsSystemId || !gainsNotes){
						if(gainsSystemId || gainsNotes){
							ConfigBuilder2 newCon = HistoryAttachment.newBuilder();
							if(existCon.hasTitle()){
								newCon.setTitle(existCon.getTitle());
							}
							if(existCon.hasNotes()){
								newCon.setNotes(existCon.getNotes());
							}
							if(existCon.hasSystemId()){
								newCon.setSystemId(existCon.getSystemId());
							}
							if(existCon.hasDeleted()){
								newCon.setDeleted(existCon.isDeleted());
							}
							if(existCon.hasShouldSync()){
								newCon.setShouldSync(existCon.getShouldSync());
							}
							if(gainsSystemId){
								newCon.setSystemId(config.getSystemId());
							}
							if(gainsNotes){
								newCon.setNotes(config.getNotes());
							}
							groupsToSave.add(newCon.b());
						}else{
							groupsToSave.add(existCon);
						}
					}else{
						groupsToSave.add(config);
					}
					break;
				}
				if(!remove){
					groupsToSave.add(config);
				}
			}
		}
		if(cursor != null) {
			cursor.close();
		}
		groupCount = groupsToSave.size();
		if(groupCount > 0){
			for(j = 0; j < groupCount; j++){
				config = (HistoryAttachment)groupsToSave.get(j);
				if(incremental){
					// In incremental mode, unchanged groups come back null and are not written or
					// counted.
					config = mergeGroup(groupDao, config, true);
				}
				if(config != null){
					byte configData[] = config.toByteArray();
					os.write(DeviceUtil.intToBytes(configData.length));
					os.write(configData);
					groupRecordCount++;
				}
				if(++indexReached % 5 == 0){
					reportProgress(2, Integer.valueOf(indexReached));
				}
			}
		}
		// Each deleted title becomes a frame holding only the title and deleted=true, counted in
		// groupRecordCount; purgeDeleted then runs on the store.
		if(incremental){
			String groupList[] = groupDao.getDeletedTitles();
			if(groupList != null && groupList.length > 0){
				j = groupList.length;
				for(int i = 0; i < j; i++){
					if(!TextUtils.isEmpty(groupList[i])){
						ConfigBuilder2 cb = HistoryAttachment.newBuilder();
						cb.setTitle(groupList[i]);
						cb.setDeleted(true);
						byte configData[] = cb.b().toByteArray();
						os.write(DeviceUtil.intToBytes(configData.length));
						os.write(configData);
						groupRecordCount++;
					}
				}
			}
			groupDao.purgeDeleted();
		}
		reportProgress(18, Integer.valueOf(100));
		// The contact phase relies on idToName from the group pass above, so groups must be read
		// before fillContact runs.
		int contactRecordsSize = reloadRecords(true);
		SafeBoxBuilder nullNameUserSelected = null;
		int recordsIndex;
		for(recordsIndex = 0; recordsIndex < contactRecordsSize; recordsIndex++) {
			if(cancelled) {
				return;
			}
			SafeBoxBuilder integrator = ContactInfo.newBuilder();
			fillContact(recordsIndex, integrator, idToName);
			String nameKey = integrator.getHost();
			// Same adjacent-key merge loop as in countChanges.
			do {
				if(recordsIndex >= contactRecordsSize - 1) break;
				if(!isSameNameAt(nameKey, ++recordsIndex) ) {
					recordsIndex--;
					break;
				}
				fillContact(recordsIndex, integrator, idToName);
			} while(true);
			// Same placeholder gathering as in countChanges; the merged record is written once,
			// after every named contact.
			if(nameKey.equals("<\0>")){
				if(nullNameUserSelected == null){
					nullNameUserSelected = ContactInfo.newBuilder();
					nullNameUserSelected.setTitle("<\0>");
				}
				if(integrator.hasScheme() && !nullNameUserSelected.hasScheme())
					nullNameUserSelected.setQuery(integrator.getScheme());
				if(integrator.hasTitle() && !nullNameUserSelected.hasTitle())
					nullNameUserSelected.setFragment(integrator.getTitle());
				if(integrator.hasSuffix() && !nullNameUserSelected.hasSuffix())
					nullNameUserSelected.setPassword(integrator.getSuffix());
				if(integrator.hasPrefix() && !nullNameUserSelected.hasPrefix())
					nullNameUserSelected.setUser(integrator.getPrefix());
				if(integrator.isReady() && !nullNameUserSelected.isReady())
					nullNameUserSelected.setMode(integrator.getMode());
				if(integrator.getCodeCount() > 0)
					nullNameUserSelected.addAllCodes(integrator.getCodes());
				if(integrator.getTagCount() > 0)
					nullNameUserSelected.addAllHeaders(integrator.getHeaderList());
				if(integrator.getNameCount() > 0)
					nullNameUserSelected.addAllTags(integrator.getTagList());
				if(integrator.getPathCount() > 0)
					nullNameUserSelected.addAllPaths(integrator.getNameList());
				if(integrator.getSizeCount() > 0)
					nullNameUserSelected.addAllItems(integrator.getPathList());
				if(integrator.getLabelCount() > 0)
					nullNameUserSelected.addAllLabels(integrator.getLabelList());
				if(integrator.getBodyCount() > 0)
					nullNameUserSelected.addAllEntries(integrator.getBodyList());
				if(integrator.getExtraCount() > 0)
					nullNameUserSelected.addAllChunks(integrator.getExtraList());
				if(integrator.getRecordCount() > 0)
					nullNameUserSelected.addAllRecords(integrator.getRecordList());
				if(integrator.getEntryCount() > 0)
					nullNameUserSelected.addAllExtras(integrator.getEntryList());
				if(integrator.getOptionCount() > 0 && nullNameUserSelected.getOptionCount() == 0)
					nullNameUserSelected.addAllOptions(integrator.getOptionList());
				Logger.logWarn((new StringBuilder("Null namekey apears ")).append(integrator.getScheme()).toString());
			}else{
				ContactInfo result = null;
				// commit is true here, so the store is updated and only the delta, or nothing, is
				// written.
				if(incremental && cHistStore != null){
					result = mergeContact(cHistStore, integrator, true);
				}else{
					// A full backup writes every merged contact whole.
					result = integrator.b();
				}
				if(result != null){
					recordCount++;
					writeContact(os, result);
				}
			}
			if(++indexReached % 5 == 0) {
				reportProgress(2, Integer.valueOf(indexReached));
			}
		}
		if(nullNameUserSelected != null && hasData(nullNameUserSelected)) {
			if(cancelled) {
				return;
			}
			ContactInfo result = null;
			if(incremental){
				result = mergeContact(cHistStore, nullNameUserSelected, true);
			}else{
				result = nullNameUserSelected.b();
			}
			if(result != null) {
				recordCount++;
				writeContact(os, result);
			}
		}
		if(incremental && cHistStore != null){
			if(cancelled) {
				return;
			}
			// Each deleted name key becomes a record holding only that key with setEnabled(true);
			// purgeDeleted runs on the store afterwards.
			String deletedList[] = cHistStore.getDeletedNameKeys();
			if(deletedList != null){
				for(int i = 0; i < deletedList.length; i++){
					String deletedString = deletedList[i];
					if(deletedString != null){
						SafeBoxBuilder integrator = ContactInfo.newBuilder();
						integrator.setTitle(deletedString);
						integrator.setEnabled(true);
						recordCount++;
						writeContact(os, integrator.b());
						indexReached++;
						if(indexReached % 5 == 0){
							reportProgress(2, Integer.valueOf(indexReached));
						}
					}
				}
				cHistStore.purgeDeleted();
			}
		}
		// Progress code 3 is reported only when not cancelled. A cancel leaves a partial stream
		// whose counters match the frames actually written.
		if(!cancelled){
			reportProgress(3, "contact.dat");
		}
	}

	/**
	 * True when the backup takes the contact with this id: every contact unless setIds limited it.
	 */
	private boolean isSelected(long id) {
		// A first entry of -1 selects every contact even if more ids follow; otherwise the id is
		// found by a linear scan.
		if(ids == null || ids.length == 0 || ids[0] == -1L) return true;
		for(int i = 0; i < ids.length; i++){
			if(ids[i] == id) return true;
		}
		return false;
	}

	/**
	 * Set before backup or restore; both read it at their start to decide whether to open history
	 * stores.
	 */
	public final void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	/**
	 * Returns the group count plus either the number of ids given or the full contact count. With
	 * explicit ids it counts the ids passed, not the contacts that match them.
	 */
	@Override
	public final int estimateRecordCount() {
		int cnt = countGroups();
		if(ids != null && ids.length > 0 && ids[0] != -1L){
			cnt += ids.length;
		}else{
			cnt += countPeople();
		}
		return cnt;
	}
}
