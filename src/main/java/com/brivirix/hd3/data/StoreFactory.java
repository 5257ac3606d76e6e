/*
 * Builds mail Store objects for an account and caches them in one static map, keyed by the
 * account's receive host auth and a protocol string. Both getInstance methods get the host auth
 * from the account repository and first look for a cached store. On a miss, they create a store
 * chosen by protocol and cache it. closeAll closes every cached store and empties the map. Every
 * method that reads or writes the map is reached only through the class-synchronized public
 * methods, so callers share one lock.
 */
package com.brivirix.hd3.data;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.imap.store.ImapStore;
import com.brivirix.hd3.api.imap.store.Pop3Store;
import com.brivirix.hd3.data.service.ServiceStore;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.platform.Store;

import java.util.HashMap;
import java.util.Set;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Factory class for the available Store subclasses.
 */
public class StoreFactory {
    /**
     * Cached stores keyed by host auth and protocol; only used inside the synchronized methods.
     */
    static final HashMap<Pair<HostAuthEntity, String>, Store> sStores
            = new HashMap<Pair<HostAuthEntity, String>, Store>();

    /**
     * The given protocol becomes the cache key's protocol, so one host auth can have separate
     * stores per protocol. Creation receives appContext.getApplicationContext(), so a cached store
     * holds the application context, not the caller's.
     */
    public static synchronized Store getInstance(DomainFactory factory, AccountEntity account, String protocol, Context appContext)
            throws MessagingException {
        // See if we have a cached instance of Store for this account
        HostAuthEntity hostAuth = factory.getAccountRepository().getOrCreateHostAuthRecv(account);
        // With no receive host auth, nothing is looked up or cached and the caller gets null.
        if (hostAuth == null) {
            return null;
        }

        Store store = getStore(hostAuth, protocol);
        if (store == null) {
            store = getStore(factory, account, protocol, hostAuth, appContext.getApplicationContext());
        }
        return store;
    }

    /**
     * Uses the host auth's own protocol for both the cache lookup and the store type.
     */
    public static synchronized Store getInstance(DomainFactory factory, AccountEntity account
            , Context appContext) throws MessagingException {
        // See if we have a cached instance of Store for this account
        HostAuthEntity hostAuth = factory.getAccountRepository().getOrCreateHostAuthRecv(account);
        if (hostAuth == null) {
            return null;
        }

        Store store = getStore(hostAuth, hostAuth.getProtocol());
        if (store == null) {
            Context applicationContext = appContext.getApplicationContext();
            store = getStore(factory, account, hostAuth.getProtocol(), hostAuth, applicationContext);
        }
        return store;
    }

    /** Closes the connections of every cached store and forgets them, as the program closes. */
    public static synchronized void closeAll() {
        for (Store store : sStores.values()) {
            store.close();
        }
        // Clearing after closing means the next getInstance builds a fresh store instead of
        // returning a closed one.
        sStores.clear();
    }

    @Nullable
    private static Store getStore(HostAuthEntity hostAuth, String protocol) {
        Store store = null;
        Set<Pair<HostAuthEntity, String>> keys = sStores.keySet();
        for (Pair<HostAuthEntity, String> key : keys) {
            HostAuthEntity keyHostAuth = key.getFirst();
            // By precedence this is (same id and same protocol) or (same object). An identical
            // host auth object matches whatever protocol it was cached with. Scanning stops at the
            // first match in HashMap order.
            if (keyHostAuth.getId() == hostAuth.getId() &&
                    TextUtils.equals(key.getSecond(), protocol)
                    ||
                    keyHostAuth == hostAuth) {
                store = sStores.get(key);
                break;
            }
        }

        return store;
    }

    @NotNull
    private static Store getStore(DomainFactory factory, AccountEntity account, String protocol
            , HostAuthEntity hostAuth, Context appContext) throws MessagingException {
        Store store;

        try {
            // Matching ignores case, so "IMAP" and "imap" both give an ImapStore. Any other
            // protocol, null included, falls through to ServiceStore.
            if ("imap".equalsIgnoreCase(protocol)) {
                store = ImapStore.newInstance(factory, account, appContext);
            } else if ("pop3".equalsIgnoreCase(protocol)) {
                store = Pop3Store.newInstance(factory, account, appContext);
            } else {
                store = ServiceStore.newInstance(factory, account, appContext);
            }
        } catch (Exception e) {
            // Any creation failure is logged and rethrown as MessagingException naming the
            // account. Nothing is cached in that case.
            e.printStackTrace();
            LogTimber.v(String.format("exception %s invoking method %s#newInstance(AccountEntity, Context) for %s", e.toString(), protocol, account.getDisplayName()));
            throw new MessagingException("Can't instantiate Store for " + account.getDisplayName());
        }

        // Only host auths that exist (id != -1) are cached
        if (hostAuth.getId() != -1L) {
            // Because unsaved host auths are skipped, every call for one creates a new store. The
            // key holds the host auth object itself.
            sStores.put(new Pair<HostAuthEntity, String>(hostAuth, protocol),
                    store);
        }

        return store;
    }

}
