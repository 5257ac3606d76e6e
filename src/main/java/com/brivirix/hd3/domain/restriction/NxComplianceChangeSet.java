/*
 * Compares two compliance profiles once, in the constructor, and keeps the result as a status per
 * kind of data plus a flag for any other difference. Sync statuses come from getAllowSyncOption on
 * each side. The overall flag comes from comparing the two profiles' whole JSON text.
 * collectDisableItem and collectEnableItem let callers gather the affected item types from those
 * statuses.
 */
package com.brivirix.hd3.domain.restriction;

import java.util.List;

/**
 * The change from an old compliance to a new one. No compliance restricts nothing, so it allows
 * every kind of data.
 */
public class NxComplianceChangeSet implements IComplianceChangeSet {
    public static final int STATUS_NOT_CHANGED = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 2;

    private final int email;
    private final int contacts;
    private final int calendar;
    private final int tasks;
    private final int notes;
    private final boolean changed;

    public NxComplianceChangeSet(NxCompliance oldInstance, NxCompliance newInstance) {
        // A null side counts as all allowed, so going from null to a profile that forbids calendar
        // gives calendar STATUS_DISABLED (2).
        AllowSyncOption before = NxCompliance.getAllowSyncOption(oldInstance);
        AllowSyncOption after = NxCompliance.getAllowSyncOption(newInstance);
        email = status(before.getEmail(), after.getEmail());
        contacts = status(before.getContacts(), after.getContacts());
        calendar = status(before.getCalendar(), after.getCalendar());
        tasks = status(before.getTasks(), after.getTasks());
        notes = status(before.getNotes(), after.getNotes());
        String oldJson = oldInstance == null ? null : oldInstance.toJson();
        String newJson = newInstance == null ? null : newInstance.toJson();
        // Null to null gives false, null to a profile gives true, and a profile to null gives true
        // because equals(null) is false. Any field difference counts, including password, branding
        // or device id.
        changed = oldJson == null ? newJson != null : !oldJson.equals(newJson);
    }

    private static int status(boolean before, boolean after) {
        if (before == after) {
            return STATUS_NOT_CHANGED;
        }
        // For example, allowed before and forbidden after gives STATUS_DISABLED; forbidden before
        // and allowed after gives STATUS_ENABLED.
        return after ? STATUS_ENABLED : STATUS_DISABLED;
    }

    /** Adds itemType to list when its status is disabled. */
    public static void collectDisableItem(List<Integer> list, int status, int itemType) {
        // The list is not checked for duplicates, so calling this twice with the same itemType
        // adds it twice.
        if (status == STATUS_DISABLED) {
            list.add(itemType);
        }
    }

    /** Adds itemType to list when its status is enabled. */
    public static void collectEnableItem(List<Integer> list, int status, int itemType) {
        if (status == STATUS_ENABLED) {
            list.add(itemType);
        }
    }

    @Override
    public int getEmail() {
        return email;
    }

    @Override
    public int getContacts() {
        return contacts;
    }

    @Override
    public int getCalendar() {
        return calendar;
    }

    @Override
    public int getTasks() {
        return tasks;
    }

    @Override
    public int getNotes() {
        return notes;
    }

    @Override
    public boolean isChanged() {
        return changed || isSyncChanged();
    }

    @Override
    public boolean isSyncChanged() {
        return email != STATUS_NOT_CHANGED || contacts != STATUS_NOT_CHANGED || calendar != STATUS_NOT_CHANGED
                || tasks != STATUS_NOT_CHANGED || notes != STATUS_NOT_CHANGED;
    }

    @Override
    public String toString() {
        return "NxComplianceChangeSet[email=" + email + ", contacts=" + contacts + ", calendar=" + calendar
                + ", tasks=" + tasks + ", notes=" + notes + ", changed=" + changed + "]";
    }
}
