/*
 * A read-only view of a compliance change, with one status per kind of data. NxComplianceChangeSet
 * computes all of them once, in its constructor.
 */
package com.brivirix.hd3.domain.restriction;

/**
 * What a new compliance changes against the old one: per kind of data, whether syncing it is newly
 * enabled, disabled or not changed (NxComplianceChangeSet's STATUS_ values).
 */
public interface IComplianceChangeSet {
    int getEmail();

    int getContacts();

    int getCalendar();

    int getTasks();

    int getNotes();

    /** Whether anything in the compliance changed. */
    boolean isChanged();

    /** Whether syncing any kind of data changed. */
    boolean isSyncChanged();
}
