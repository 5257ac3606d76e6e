/*
 * Speaks WebDAV/CalDAV over one OkHttpClient. Every request goes through request(), which adds the
 * lazily built Authorization header, and execute(), which reads the whole body and maps a 401 to
 * AUTHENTICATION_FAILED and transport errors to IOERROR. Queries and multigets send REPORT bodies
 * to a collection, and list() sends PROPFIND. All of them parse the Multi-Status reply with
 * parseMultistatus() into Response records, which the public methods turn into DavEvent or
 * DavEventMetadata. Relative hrefs and mailbox server ids pass through resolve() before use as
 * URLs.
 */
package com.brivirix.hd3.api.imap.handler

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.MessagingException
import okhttp3.Credentials
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * A CalDAV (RFC 4791) client on okhttp for an account's calendars: calendar queries and multigets
 * by REPORT, and GET, PUT and DELETE of event resources. The account's connected CalDAV address is
 * the base that calendar server ids (collection paths) resolve against (or [baseUrl], such as the
 * CardDAV address for an address book); the incoming server's login signs the requests.
 */
class CalDavClient(
    private val domainFactory: DomainFactory,
    private val account: AccountEntity,
    private val baseUrl: String? = account.connectedDavInfo?.calDavUrl,
) {
    /** A calendar collection on the server and the mailbox that stands for it. */
    data class DavFolder(val mailBoxId: Long, val url: String)

    /** An event resource: its href as server id, ETag, CalDAV schedule tag and iCalendar data. */
    data class DavEvent(val serverId: String, val eTag: String, val scheduleTag: String?, val data: String, val davFolder: DavFolder)

    /** An event resource without its data, as a time-range query lists it. */
    data class DavEventMetadata(val serverId: String, val url: String, val eTag: String)

    /**
     * One response element of a multistatus reply; data is null when absent or blank, and cTag is
     * only asked for by list().
     */
    private class Response(val href: String, val eTag: String?, val scheduleTag: String?, val data: String?, val cTag: String? = null)

    /**
     * Shared by every request of this client: 30 s to connect, 60 s per read.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Built on first use and then kept for this client. OAuth accounts send the access token as
     * Bearer; others use Basic with the login id, else the email address, and an empty password
     * when none is stored. Null means requests go without Authorization.
     */
    private val authorization: String? by lazy {
        val hostAuth = domainFactory.accountRepository.getOrCreateHostAuthRecv(account) ?: return@lazy null
        if (hostAuth.isOAuthType) {
            hostAuth.credential?.accessToken?.toInsecureString()?.let { "Bearer $it" }
        } else {
            val login = hostAuth.loginId ?: account.emailAddress ?: return@lazy null
            Credentials.basic(login, hostAuth.password?.toInsecureString() ?: "", Charsets.UTF_8)
        }
    }

    /** The calendar collection of a mailbox. */
    fun folder(mailboxId: Long): DavFolder {
        val mailbox = domainFactory.mailboxRepository.getMailbox(mailboxId)
            ?: throw MessagingException("No calendar mailbox $mailboxId")
        // A mailbox without a server id resolves "" against the base, which gives the base address
        // itself.
        return DavFolder(mailboxId, resolve(mailbox.serverId ?: ""))
    }

    /** An href or path as an absolute URL against the account's CalDAV address. */
    fun resolve(href: String): String {
        if (href.startsWith("http://") || href.startsWith("https://")) return href
        val base = baseUrl ?: throw MessagingException("No CalDAV address for the account")
        return base.toHttpUrl().resolve(href)?.toString() ?: throw MessagingException("Bad CalDAV href $href")
    }

    private fun request(url: String): Request.Builder {
        val builder = Request.Builder().url(url)
        authorization?.let { builder.header("Authorization", it) }
        return builder
    }

    private fun execute(request: Request): Triple<Int, String, okhttp3.Headers> {
        try {
            // The body is read inside use, so the response is closed before returning; status
            // codes other than 401 are left to the caller.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string() ?: ""
                if (response.code == 401) throw MessagingException(MessagingException.AUTHENTICATION_FAILED, "CalDAV login refused")
                return Triple(response.code, body, response.headers)
            }
        } catch (e: MessagingException) {
            // Rethrown unchanged so the 401 above keeps its AUTHENTICATION_FAILED type instead of
            // becoming IOERROR.
            throw e
        } catch (e: Exception) {
            throw MessagingException(MessagingException.IOERROR, e.message, e)
        }
    }

    private fun report(folder: DavFolder, body: String): List<Response> {
        // Depth 1 makes the REPORT cover the collection's members.
        val request = request(folder.url)
            .header("Depth", "1")
            .method("REPORT", body.toRequestBody(XML))
            .build()
        val (code, text, _) = execute(request)
        if (code != 207 && code !in 200..299) throw MessagingException(MessagingException.IOERROR, "CalDAV REPORT failed: $code")
        return parseMultistatus(text)
    }

    private fun timeRange(start: Long, end: Long): String =
        "<C:time-range start=\"${utc(start)}\" end=\"${utc(end)}\"/>"

    private fun utc(millis: Long): String {
        // A new formatter on each call; e.g. millis 0 gives "19700101T000000Z".
        val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(millis))
    }

    /**
     * Without withData only ETags and schedule tags are asked for, as queryMetadata needs.
     */
    private fun query(folder: DavFolder, withData: Boolean, filter: String): List<Response> = report(
        folder,
        "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<C:calendar-query xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">" +
            "<D:prop><D:getetag/><C:schedule-tag/>" + (if (withData) "<C:calendar-data/>" else "") + "</D:prop>" +
            "<C:filter><C:comp-filter name=\"VCALENDAR\"><C:comp-filter name=\"VEVENT\">" + filter +
            "</C:comp-filter></C:comp-filter></C:filter></C:calendar-query>",
    )

    /**
     * Responses without calendar data are dropped, and a missing ETag becomes "".
     */
    private fun toEvents(folder: DavFolder, responses: List<Response>): List<DavEvent> =
        responses.filter { it.data != null }.map { DavEvent(it.href, it.eTag ?: "", it.scheduleTag, it.data!!, folder) }

    /** Events that have an instance between start and end, with their data. */
    fun queryEvents(folder: DavFolder, start: Long, end: Long): List<DavEvent> =
        toEvents(folder, query(folder, true, timeRange(start, end)))

    /** Events that have an instance between start and end, without their data. */
    fun queryMetadata(folder: DavFolder, start: Long, end: Long): List<DavEventMetadata> =
        query(folder, false, timeRange(start, end)).map { DavEventMetadata(it.href, resolve(it.href), it.eTag ?: "") }

    /** Events whose summary, description or location holds the keyword, optionally in a time range. */
    fun searchEvents(folder: DavFolder, keyword: String, start: Long?, end: Long?): List<DavEvent> {
        // A range is added when either bound is given; a missing start becomes 0 and a missing end
        // the constant shown.
        val range = if (start != null || end != null) timeRange(start ?: 0L, end ?: 4102444800000L) else ""
        // & is escaped first so that the entities added after it are not escaped again.
        val text = keyword.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val result = LinkedHashMap<String, DavEvent>()
        // Sibling prop-filters in a CalDAV filter must all match, so each property gets its own
        // query. Results are merged by href, keeping the first one found, in order.
        for (property in listOf("SUMMARY", "DESCRIPTION", "LOCATION")) {
            val filter = range + "<C:prop-filter name=\"$property\"><C:text-match collation=\"i;unicode-casemap\">$text</C:text-match></C:prop-filter>"
            toEvents(folder, query(folder, true, filter)).forEach { result.putIfAbsent(it.serverId, it) }
        }
        return result.values.toList()
    }

    /** The events of those hrefs, in one calendar-multiget. */
    fun multiget(folder: DavFolder, hrefs: List<String>): List<DavEvent> {
        // An empty list sends no request.
        if (hrefs.isEmpty()) return emptyList()
        // Only & is escaped in each href.
        val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<C:calendar-multiget xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">" +
            "<D:prop><D:getetag/><C:schedule-tag/><C:calendar-data/></D:prop>" +
            hrefs.joinToString("") { "<D:href>" + it.replace("&", "&amp;") + "</D:href>" } +
            "</C:calendar-multiget>"
        return toEvents(folder, report(folder, body))
    }

    /**
     * The collection's version (its CTag, else its ETag; null when the server gives neither) and its
     * members with their ETags, by one PROPFIND.
     */
    fun list(url: String): Pair<String?, List<DavEventMetadata>> {
        val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\" xmlns:CS=\"http://calendarserver.org/ns/\">" +
            "<D:prop><D:getetag/><CS:getctag/></D:prop></D:propfind>"
        val (code, text, _) = execute(request(url).header("Depth", "1").method("PROPFIND", body.toRequestBody(XML)).build())
        // Only 207 is accepted here, unlike REPORT, which takes any 2xx.
        if (code != 207) throw MessagingException(MessagingException.IOERROR, "DAV PROPFIND failed: $code")
        val path = url.toHttpUrl().encodedPath.trimEnd('/')
        val (own, members) = parseMultistatus(text).partition { resolve(it.href).toHttpUrl().encodedPath.trimEnd('/') == path }
        // An empty CTag or ETag counts as no version.
        return own.firstOrNull()?.let { it.cTag ?: it.eTag }?.ifEmpty { null } to members.map { DavEventMetadata(it.href, resolve(it.href), it.eTag ?: "") }
    }

    /** The data and ETag of a resource, or null when it is not there. */
    fun get(url: String): Pair<String, String?>? {
        val (code, body, headers) = execute(request(url).get().build())
        // A 404 means no resource and gives null; other non-2xx replies throw.
        if (code == 404) return null
        if (code !in 200..299) throw MessagingException(MessagingException.IOERROR, "CalDAV GET failed: $code")
        return body to headers["ETag"]
    }

    /**
     * Stores iCalendar data at url: with ifMatch only over that version, without it only where no
     * resource is. Returns the new ETag, or null when the server gives none.
     */
    fun put(url: String, data: String, ifMatch: String?): String? {
        val builder = request(url).put(data.toRequestBody(CALENDAR))
        // If-None-Match: * makes the server refuse the PUT when a resource already exists, and
        // If-Match refuses it when the version differs; either refusal throws as IOERROR.
        if (ifMatch != null) builder.header("If-Match", ifMatch) else builder.header("If-None-Match", "*")
        val (code, _, headers) = execute(builder.build())
        if (code !in 200..299) throw MessagingException(MessagingException.IOERROR, "CalDAV PUT failed: $code")
        return headers["ETag"]
    }

    fun delete(url: String) {
        val (code, _, _) = execute(request(url).delete().build())
        // A 404 counts as already deleted and is not an error.
        if (code != 404 && code !in 200..299) throw MessagingException(MessagingException.IOERROR, "CalDAV DELETE failed: $code")
    }

    private fun parseMultistatus(xml: String): List<Response> {
        // Namespace-aware, so tags are matched by local name whatever prefix the server uses.
        val parser = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }.newPullParser()
        parser.setInput(StringReader(xml))
        val result = ArrayList<Response>()
        var href: String? = null
        var eTag: String? = null
        var scheduleTag: String? = null
        var cTag: String? = null
        var data: String? = null
        var okStatus = true
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // Every field is reset at a response's start tag, and only the first href inside a
                // response is kept. A 404 status marks the response as not found only while no
                // data or ETag has been read.
                when (parser.name) {
                    "response" -> { href = null; eTag = null; scheduleTag = null; cTag = null; data = null; okStatus = true }
                    "href" -> if (href == null) href = parser.nextText().trim()
                    "getetag" -> eTag = parser.nextText().trim()
                    "schedule-tag" -> scheduleTag = parser.nextText().trim().ifEmpty { null }
                    "getctag" -> cTag = parser.nextText().trim().ifEmpty { null }
                    "calendar-data" -> data = parser.nextText()
                    "status" -> if (data == null && eTag == null && parser.nextText().contains(" 404")) okStatus = false
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "response") {
                val h = href
                // A response is kept when it has an href and either no 404 status or an ETag;
                // blank calendar data is kept as null.
                if (h != null && (okStatus || eTag != null)) result.add(Response(h, eTag, scheduleTag, data?.takeIf { it.isNotBlank() }, cTag))
            }
            event = parser.next()
        }
        return result
    }

    companion object {
        private val XML = "application/xml; charset=utf-8".toMediaType()
        private val CALENDAR = "text/calendar; charset=utf-8".toMediaType()
    }
}
