/*
 * Holds a delayed action for one of the program's own receivers. Receiver and action are fixed
 * when the intent is built, while data and extras can change later. Each intent owns one Bundle:
 * putExtra fills it, and getBundle hands out that same instance, so a change made through either
 * one shows in the other.
 */
package android.app;

import android.net.Uri;
import android.os.Bundle;

import java.util.Objects;

/**
 * This desktop program's PendingIntent: an action to be delivered later to one of its own receivers, with
 * data and extras. Two intents match (equals) when their receiver, action and data are equal; extras are
 * not compared, as Android's Intent.filterEquals leaves them out, so an alarm is cancelled with a new
 * intent built the same way.
 */
public class PendingIntent {
    private final PendingReceiver receiver;
    private final String action;
    /**
     * Part of equals and hashCode, so set it before the intent goes into a hash-based set or map,
     * because changing it afterwards changes the hash.
     */
    private Uri data;
    private final Bundle bundle = new Bundle();

    public PendingIntent(PendingReceiver receiver) {
        this(receiver, null);
    }

    public PendingIntent(PendingReceiver receiver, String action) {
        this.receiver = receiver;
        this.action = action;
    }

    public PendingReceiver getReceiver() {
        return receiver;
    }

    public String getAction() {
        return action;
    }

    public Uri getData() {
        return data;
    }

    public void setData(Uri data) {
        this.data = data;
    }

    /** The extras delivered with the intent. */
    public Bundle getBundle() {
        return bundle;
    }

    /** Adds every value of {@code extras} to the extras. */
    public PendingIntent putExtra(Bundle extras) {
        // Keys already present are overwritten by the values in extras, and returning this lets
        // calls be chained.
        bundle.putAll(extras);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PendingIntent)) return false;
        PendingIntent other = (PendingIntent) o;
        return receiver == other.receiver && Objects.equals(action, other.action) && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(receiver, action, data);
    }

    @Override
    public String toString() {
        return "PendingIntent{" + receiver + ", action=" + action + ", data=" + data + "}";
    }
}
