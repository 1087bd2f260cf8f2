package uc.ucsafebox.core;

/**
 * Holds a contact id together with the ContactBackup that owns it.
 */
final class TimestampKey {
  private ContactBackup owner;
  long                  contactId;

  TimestampKey(ContactBackup owner, long contactId) {
    this.owner = owner;
    this.contactId = contactId;
  }
  
}
