package uc.ucsafebox.core;

/**
 * One contact listed by a ContactBackup, sorted by RecordComparator: number holds its name key,
 * timestamp its id, contactName its name, and duration, type and contactId its display name,
 * phonetic name and notes. String fields start null, and timestamp starts at 0.
 */
final class CallRecord {
  private ContactBackup owner;
  String                number;
  String                contactName;
  String                duration;
  String                type;
  long                  timestamp;
  String                contactId;
  
  CallRecord(ContactBackup owner) {
    this.owner = owner;
    this.number = null;
    this.contactName = null;
    this.duration = null;
    this.type = null;
    this.contactId = null;
  }
}
