/*
 * Provides two vendor lookups: a device-bound digest for IMAP ID values, and OAuth provider
 * settings read from a bundled XML resource. The digest joins the user name with the device UID
 * kept in the preference repository. The provider lookup opens the resource, hands a pull parser
 * to the overload that scans it, and closes the stream when the scan returns.
 */
package com.brivirix.hd3.data.manager

import android.text.TextUtils

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.manager.VendorPolicyManager
import com.brivirix.hd3.domain.model.OAuthProvider
import com.brivirix.hd3.domain.repository.PreferenceRepository

import java.io.InputStreamReader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import net.fortuna.ical4j.util.ResourceLoader

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class VendorPolicyManagerImpl constructor(
    private val preferenceRepository: PreferenceRepository
) : VendorPolicyManager {

    /**
     * @return a SHA-256 digest of the user name and the device UID, or null if the
     * digest algorithm is unavailable.
     */
    override fun generateImapIdValues(userName: String, host: String?, capabilities: String?): ByteArray? {
        try {
            val uid = preferenceRepository.getDeviceUID()

            // The bytes of the user name are fed first and the UID second with no separator, so
            // for a given pair the 32-byte result is stable across calls.
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(userName.toByteArray())
            messageDigest.update(uid.toByteArray())

            return messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            LogTimber.tag("Vendor").d("couldn't obtain SHA-1 hash for device UID")
        }

        return null
    }

    override fun findOAuthProvider(providerId: String): OAuthProvider? {
        // A missing resource is treated as a programming error and throws, rather than returning
        // null.
        val inputProvider = ResourceLoader.getResourceAsStream("files/auth/oauth.xml")
            ?: throw NPDebug.shouldNotBeHere()

        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()

        // use closes the reader, and with it the resource stream, even though the block returns
        // from inside.
        InputStreamReader(inputProvider).use { spf ->
            parser.setInput(spf)
            return findOAuthProvider(parser, providerId)
        }
    }

    /**
     * Walks the document event by event and returns the first provider element whose id equals
     * targetProviderId, or null when none matches or parsing fails.
     */
    fun findOAuthProvider(xml: XmlPullParser, targetProviderId: String): OAuthProvider? {
        var lastSetting: OAuthProvider? = null

        try {
            var xmlEventType: Int
            // also stores each event type so the body can test it after the END_DOCUMENT check.
            while (xml.next().also { xmlEventType = it } != XmlPullParser.END_DOCUMENT) {
                if (xmlEventType == XmlPullParser.START_TAG) {
                    val name = xml.name

                    if ("provider" == name) {
                        val providerId = xml.getAttributeValue(null, "id")
                        try {
                            // An element without an id gives null here, and TextUtils.equals never
                            // matches null against the non-null target, so such entries are
                            // skipped.
                            if (TextUtils.equals(targetProviderId, providerId)) {
                                // Any attribute missing from the element leaves its field null.
                                lastSetting = OAuthProvider()
                                lastSetting.id = targetProviderId
                                lastSetting.label = xml.getAttributeValue(null, "label")
                                lastSetting.authEndpoint = xml.getAttributeValue(null, "auth_endpoint")
                                lastSetting.tokenEndpoint = xml.getAttributeValue(null, "token_endpoint")
                                lastSetting.refreshEndpoint = xml.getAttributeValue(null, "refresh_endpoint")
                                lastSetting.responseType = xml.getAttributeValue(null, "response_type")
                                lastSetting.redirectUri = xml.getAttributeValue(null, "redirect_uri")
                                lastSetting.scope = xml.getAttributeValue(null, "scope")
                                lastSetting.state = xml.getAttributeValue(null, "state")
                                lastSetting.clientId = xml.getAttributeValue(null, "client_id")
                                lastSetting.clientSecret = xml.getAttributeValue(null, "client_secret")
                                // Leaves the while loop, so a later provider with the same id is
                                // never read.
                                break
                            }
                        } catch (e: IllegalArgumentException) {
                            // Only this element is abandoned; scanning goes on with the next tag.
                            LogTimber.v("providers line: ${xml.lineNumber}; Domain contains multiple globals")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogTimber.v("Error while trying to load provider settings.", e)
            // Any other failure, such as malformed XML or a read error, drops a partial result and
            // returns null.
            return null
        }

        return lastSetting
    }
}
