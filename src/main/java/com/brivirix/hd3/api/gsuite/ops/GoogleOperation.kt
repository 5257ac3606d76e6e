/*
 * Each subclass calls gmail(), calendar(), drive() or people() to reach a client that is built on
 * first use and kept for the life of the operation. All four share one HTTP transport and one
 * request initializer. The initializer reads the account's token as each request is built, so a
 * token replaced in between is used by the next request. writeRaw and readMessage are shared Gmail
 * reads, and failureOf turns a failure into one of three caller codes.
 */
package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport
import com.google.api.client.http.HttpHeaders
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.http.HttpResponseException
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.calendar.Calendar
import com.google.api.services.drive.Drive
import com.google.api.services.gmail.Gmail
import com.google.api.services.people.v1.PeopleService
import so.rework.app.desktop.BuildConfig
import java.io.IOException

/**
 * A call to Google's APIs for one account, through Google's API clients (Gmail, Calendar, Drive, People).
 * The OAuth access token is the receive host auth's password, set on each request; the root address of the
 * Gmail, Calendar and Drive APIs is the `rendavan.google.url` setting.
 */
abstract class GoogleOperation(
    protected val context: Context,
    protected val account: AccountEntity,
    protected val commandAlarm: CommandAlarm?,
    protected val domainFactory: DomainFactory,
) {
    /** The OAuth access token, or null when the account has none. */
    private fun accessToken(): String? =
        domainFactory.accountRepository.getOrCreateHostAuthRecv(account)?.password?.toInsecureString()

    /** Sets the account's bearer token on each request; without one the request fails as unauthorised (401). */
    private val credentials = HttpRequestInitializer { request ->
        val token = accessToken() ?: throw HttpResponseException.Builder(401, "no access token", HttpHeaders()).build()
        // A missing token throws a 401 before the request is sent, which failureOf then reports as
        // the auth code.
        request.headers.authorization = "Bearer $token"
    }

    /**
     * rootUrl is read when the client is first built, so a later change to baseUrl reaches only
     * clients not built yet.
     */
    private val gmailClient by lazy {
        Gmail.Builder(transport, GsonFactory.getDefaultInstance(), credentials).setRootUrl(rootUrl()).setApplicationName(APPLICATION).build()
    }
    private val calendarClient by lazy {
        Calendar.Builder(transport, GsonFactory.getDefaultInstance(), credentials).setRootUrl(rootUrl()).setApplicationName(APPLICATION).build()
    }
    private val driveClient by lazy {
        Drive.Builder(transport, GsonFactory.getDefaultInstance(), credentials).setRootUrl(rootUrl()).setApplicationName(APPLICATION).build()
    }
    /**
     * The People client keeps the library's default root address.
     */
    private val peopleClient by lazy {
        PeopleService.Builder(transport, GsonFactory.getDefaultInstance(), credentials).setApplicationName(APPLICATION).build()
    }

    /** The Gmail API of the account; its calls name the signed-in user [ME]. */
    protected fun gmail(): Gmail = gmailClient

    /** The Google Calendar API of the account. */
    protected fun calendar(): Calendar = calendarClient

    /** The Google Drive API of the account. */
    protected fun drive(): Drive = driveClient

    /** The People API of the account (directory search). */
    protected fun people(): PeopleService = peopleClient

    /** Writes a Gmail message's MIME source, as the server gives it, to [file]. */
    protected fun writeRaw(serverId: String?, file: IFile) {
        val raw = gmail().users().messages().get(ME, serverId).setFormat("raw").execute()
        // decodeRaw decodes the base64url raw field, and use closes the stream even when the write
        // fails.
        file.newBufferedOutputStream().use { it.write(raw.decodeRaw()) }
    }

    /** A Gmail message's envelope, read from its metadata, as a message row of [mailbox] (not saved yet) whose body is still to load. */
    protected fun readMessage(serverId: String, mailbox: MailboxEntity): MessageEntity {
        // The metadata format returns headers, labels and date without the body.
        val item = gmail().users().messages().get(ME, serverId).setFormat("metadata").execute()
        val headers = item.payload?.headers.orEmpty()
        // The first header of that name wins, matched without regard to case; a missing header
        // gives null.
        fun header(name: String): String? = headers.firstOrNull { it.name.equals(name, ignoreCase = true) }?.value
        return domainFactory.initSyncRepository.createEmptyMessage().apply {
            accountKey = account.id
            mailboxKey = mailbox.id
            this.serverId = serverId
            messageId = header("Message-ID")
            subject = header("Subject")
            from = header("From")
            to = header("To")
            cc = header("Cc")
            // internalDate is in milliseconds since the epoch; a missing date gives 0.
            timeStamp = item.internalDate ?: 0L
            // A message is read unless it carries UNREAD, and having no label list at all also
            // counts as read.
            flagRead = item.labelIds?.contains(UNREAD) != true
            flagLoaded = PARTIAL
        }
    }

    companion object {
        /** The user id by which Gmail calls name the signed-in user. */
        const val ME = "me"
        /**
         * The Gmail system label for unread messages, read by readMessage and by the label sync.
         */
        const val UNREAD = "UNREAD"
        private const val APPLICATION = BuildConfig.PACKAGE_NAME

        /** The load state of a message row with its envelope only, which the mail lists show and the body fetch completes. */
        private const val PARTIAL = 2

        /**
         * JvmStatic so Java callers can set it; the system property only gives the starting value.
         */
        @JvmStatic
        var baseUrl: String = System.getProperty("rendavan.google.url", "https://www.googleapis.com")

        private fun rootUrl() = baseUrl.trimEnd('/') + "/"

        /** The HTTP transport all Google clients share. */
        private val transport by lazy { GoogleNetHttpTransport.newTrustedTransport() }

        /** The HTTP status of a failed Google call, or null when it failed before an answer came. */
        @JvmStatic
        fun statusOf(e: Throwable): Int? = (e as? HttpResponseException)?.statusCode

        /** The caller's code for failure [e]: [auth] when the sign-in was refused (401), [network] when no answer came, else [other]. */
        @JvmStatic
        fun failureOf(e: Throwable, auth: Int, network: Int, other: Int): Int = when {
            statusOf(e) == 401 -> auth
            // HttpResponseException is itself an IOException, so the status check keeps answered
            // errors out of network: a timeout gives network, and a 503 gives other.
            e is IOException && statusOf(e) == null -> network
            else -> other
        }
    }
}
