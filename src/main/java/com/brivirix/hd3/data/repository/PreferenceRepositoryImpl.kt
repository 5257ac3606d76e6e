/*
 * Stores app settings for mail, chat, cloud storage and AI extraction by extending AppPreference,
 * and exposes each one as a typed property over a string-backed preference delegate. Complex
 * values are turned into JSON. Login and token values also pass through NFMCypher, and its output
 * is the string that gets stored. Getters catch exceptions, print the stack trace and return null
 * or a default-built object, so an unreadable entry reads as missing instead of failing. AI
 * extraction changes are written first and then emitted as a freshly computed config on
 * showExtractionObserver. Instances come from create, which runs upgradeIfNeed before returning
 * the repository.
 */
package com.brivirix.hd3.data.repository

import android.content.Context

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.AiExtractionConfig
import com.brivirix.hd3.domain.model.ReadingPane
import com.brivirix.hd3.domain.model.chat.ChatReactionInput
import com.brivirix.hd3.domain.model.chat.ChatRoomMeta
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.DirectCloudPickerFolder
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.DirectCloudPickerFolderPath
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.DirectCloudToken
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.LoginRequest
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodLoginParameters
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodPickerFolder
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodPickerFolderPath
import com.brivirix.hd3.domain.model.officenote.OfficeNoteLogin
import com.brivirix.hd3.domain.model.officenote.OfficeNoteShareOptions
import com.brivirix.hd3.domain.manager.ExternalImageAlwaysChecker
import com.brivirix.hd3.domain.model.officenote.OfficeNoteToken
import com.brivirix.hd3.domain.model.smime.SMIMEModule
import com.brivirix.hd3.domain.preference.AppPreference
import com.brivirix.hd3.domain.preference.delegate.PreferenceClearStyle
import com.brivirix.hd3.domain.preference.settings.preference
import com.brivirix.hd3.domain.preference.settings.preferenceKey
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.nfm.NFMCypher

import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Implements both PreferenceRepository and ExternalImageAlwaysChecker on top of AppPreference's
 * storage. The constructor is private, so code outside the class can get an instance only through
 * create.
 */
internal class PreferenceRepositoryImpl private constructor(
    context: Context,
    private val factory: DomainFactory
): AppPreference(context), PreferenceRepository, ExternalImageAlwaysChecker {

    /**
     * The cypher is taken from the factory on first access, so constructing the repository never
     * touches it. Only the login and token properties use it.
     */
    private val cypher: NFMCypher by lazy { factory.getNFMCypher() }

    /**
     * Seeded once with the scale stored at construction time. Readers see it through scaleUiFlow
     * as a read-only StateFlow.
     */
    private val _scaleUiFlow = MutableStateFlow(getScaleUi())

    val scaleUiFlow: StateFlow<Float> = _scaleUiFlow.asStateFlow()

    /**
     * Holds the raw JSON of the picked DirectCloud folder path, or an empty string when none is
     * saved. It is read and written through directCloudStorageFolderList.
     */
    private var _directCloudStorageFolderList by preference.preference(
        keyName = preferenceKey<String>("directCloudStorageFolderList"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    private var _gigapodStorageFolderList by preference.preference(
        keyName = preferenceKey<String>("gigapodStorageFolderList"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    /**
     * Holds the cypher output for the login JSON, not the plain JSON. Assigning null to
     * gigapodLogin stores an empty string here.
     */
    private var _gigapodLogin by preference.preference(
        keyName = preferenceKey<String>("gigapodLogin"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    private var _directCloudLogin by preference.preference(
        keyName = preferenceKey<String>("directCloudLogin"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    private var _directCloudToken by preference.preference(
        keyName = preferenceKey<String>("directCloudToken"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    private var _directLinkShareOptions by preference.preference(
        keyName = preferenceKey<String>("directLinkShareOptions"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    private var _gigapodLinkShareOptions by preference.preference(
        keyName = preferenceKey<String>("gigapodLinkShareOptions"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    /**
     * Holds the JSON of the last ChatRoomMeta. It is emptied by clearLatestChatRoomInfo or by
     * assigning null to latestChatRoomInfo.
     */
    private var _latestChatRoomInfo by preference.preference(keyName = preferenceKey<String>("latestChatRoomInfo"), defaultValue = "", clearStyle = PreferenceClearStyle.Delete)

    private var _reactionItemsOrders by preference.preference(keyName = preferenceKey<String>("reactionItemsOrders"), defaultValue = "", clearStyle = PreferenceClearStyle.Delete)

    private var _officeNoteLogin by preference.preference(
        keyName = preferenceKey<String>("officeNoteLogin"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )
    private var _officeNoteToken by preference.preference(
        keyName = preferenceKey<String>("officeNoteToken"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    private var _officeNoteShareOptions by preference.preference(
        keyName = preferenceKey<String>("officeNoteShareOptions"),
        defaultValue = "",
        clearStyle = PreferenceClearStyle.Delete
    )

    /**
     * Has no replay and no buffer. emit suspends until every current collector takes the value,
     * and a value emitted with no collector is dropped, so subscribers only see changes made after
     * they start collecting.
     */
    private val _showExtractionObserver = MutableSharedFlow<AiExtractionConfig>()

    override val showExtractionObserver: SharedFlow<AiExtractionConfig> = _showExtractionObserver.asSharedFlow()

    /**
     * Writes the position first and then has the analytics manager report user info, in that
     * order.
     */
    override suspend fun changeReadingPanePosition(position: ReadingPane) {
        setReadingPanePosition(position)
        factory.getAnalyticsManager().reportUserInfo()
    }

    override var directCloudStorageFolderList: List<DirectCloudPickerFolder>
        get() = DirectCloudPickerFolderPath.fromJson(_directCloudStorageFolderList)
        set(value) {
            // An empty list is stored as an empty string instead of being serialized.
            if (value.isEmpty()) {
                _directCloudStorageFolderList = ""
            } else {
                val folderPathList = DirectCloudPickerFolderPath(value)
                _directCloudStorageFolderList = folderPathList.toJson()
            }
        }

    override var gigapodStorageFolderList: List<GigapodPickerFolder>
        get() = GigapodPickerFolderPath.fromJson(_gigapodStorageFolderList)
        set(value) {
            if (value.isEmpty()) {
                _gigapodStorageFolderList = ""
            } else {
                val folderPathList = GigapodPickerFolderPath(value)
                _gigapodStorageFolderList = folderPathList.toJson()
            }
        }

    /**
     * Kept in memory only, unlike the delegated properties. It starts as true on every new
     * instance and is never written to preferences.
     */
    override var useImapIdleLab: Boolean = true

    override var gigapodLogin: GigapodLoginParameters?
        get() {
            // Decryption and parsing share one try block. Any failure, whether a cypher error or
            // malformed JSON, is printed and reads as null.
            return try {
                val user = cypher.decrypt(_gigapodLogin).toString(Charsets.UTF_8)
                GigapodLoginParameters.fromJson(user)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        set(value) {
            try {
                // Null stores an empty string. Otherwise the JSON is encoded as UTF-8 and
                // encrypted. If encryption throws, the assignment never happens and the old stored
                // value stays.
                _gigapodLogin = value?.let {
                    val bytes = it.toJson().toByteArray(Charsets.UTF_8)
                    cypher.encrypt(bytes)
                } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override var directCloudLogin: LoginRequest?
        get() {
            return try {
                (_directCloudLogin.takeIf { it.isNotEmpty() })?.let {
                    val token = cypher.decrypt(it).toString(Charsets.UTF_8)
                    LoginRequest.fromJson(token)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        set(value) {
            try {
                _directCloudLogin = value?.let {
                    val bytes = it.toJson().toByteArray(Charsets.UTF_8)
                    cypher.encrypt(bytes)
                } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override var directToken: DirectCloudToken?
        get() {
             // Returns null for an empty entry before any decryption is attempted.
             if (_directCloudToken.isEmpty()) {
                 return null
             }

            return try {

                val directToken = cypher.decrypt(_directCloudToken).toString(Charsets.UTF_8)
                DirectCloudToken.fromJson(directToken)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        set(value) {
            try {
                _directCloudToken = value?.let {
                    val bytes = it.toJson().toByteArray(Charsets.UTF_8)
                    cypher.encrypt(bytes)
                } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override var directLinkShareOptions: AttachmentLinkShareOptions?
        get() {
            // Unlike the login getters, a parse failure here returns default
            // AttachmentLinkShareOptions instead of null. Share options are stored as plain JSON,
            // without the cypher.
            return try {
                AttachmentLinkShareOptions.fromJson(_directLinkShareOptions)

            } catch (e: Exception) {
                e.printStackTrace()
                AttachmentLinkShareOptions()
            }
        }
        set(value) {
            try {
                // Null clears the entry to an empty string.
                _directLinkShareOptions = value?.toJson() ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override var gigapodLinkShareOptions: AttachmentLinkShareOptions?
        get() {
            return try {
                // Uses the same fallback as directLinkShareOptions: a parse failure gives default
                // options.
                AttachmentLinkShareOptions.fromJson(_gigapodLinkShareOptions)
            } catch (e: Exception) {
                e.printStackTrace()
                AttachmentLinkShareOptions()
            }
        }
        set(value) {
            try {
                _gigapodLinkShareOptions = value?.toJson() ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override var officeNoteLogin: OfficeNoteLogin?
        get() {
            // Returns null for an empty entry before decryption, as directToken does.
            if (_officeNoteLogin.isEmpty()) {
                return null
            }

            return try {
                val json = cypher.decrypt(_officeNoteLogin).toString(Charsets.UTF_8)
                OfficeNoteLogin.fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        set(value) {
            try {
                _officeNoteLogin = value?.let {
                    val bytes = it.toJson().toByteArray(Charsets.UTF_8)
                    cypher.encrypt(bytes)
                } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override var officeNoteToken: OfficeNoteToken?
        get() {
            if (_officeNoteToken.isEmpty()) {
                return null
            }

            return try {
                val json = cypher.decrypt(_officeNoteToken).toString(Charsets.UTF_8)
                OfficeNoteToken.fromJson(json)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        set(value) {
            try {
                _officeNoteToken = value?.let {
                    val bytes = it.toJson().toByteArray(Charsets.UTF_8)
                    cypher.encrypt(bytes)
                } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override var officeNoteShareOptions: OfficeNoteShareOptions?
        get() {
            return try {
                // Stored as plain JSON, with a default-constructed object as the fallback, like
                // the attachment share options.
                OfficeNoteShareOptions.fromJson(_officeNoteShareOptions)
            } catch (e: Exception) {
                e.printStackTrace()
                OfficeNoteShareOptions()
            }
        }
        set(value) {
            try {
                _officeNoteShareOptions = value?.toJson() ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override fun getDeviceUID(): String {
        // Reuses a stored id when it is non-blank. A missing or blank id is replaced by a random
        // UUID, which is saved before it is returned. Example: the first call with nothing stored
        // generates and stores an id, and a second call returns that same id.
        return getDeviceUid().takeIf { !it.isNullOrBlank() }
            ?: UUID.randomUUID().toString().also {
                setDeviceUid(it)
            }
    }

    override fun getSMIMEModule(): SMIMEModule {
        // Always reports BouncyCastle, regardless of any stored setting.
        return SMIMEModule.BouncyCastle
    }

    override fun isDisplayImagesFromSender(email: String?): Boolean {
        // Null or blank addresses never match. Other addresses are lowercased with Locale.ROOT, so
        // the device locale does not affect the lookup.
        if (email.isNullOrBlank()) return false

        val emails = getDisplayImagesFromSender()
        return emails.contains(email.lowercase(Locale.ROOT))
    }

    override fun addDisplayImagesFromSender(email: String) {
        // Ignores only an empty address. A blank but non-empty address is passed on to storage.
        if (email.isEmpty()) return

        setDisplayImagesFromSender(email)
    }

    override fun clearImageFromSender() {
        clearDisplayImageFromSender()
    }

    /** Forgets the senders whose external images are always shown. */
    override fun clearCache() = clearImageFromSender()

    override fun getSMIMELoadRemoteImage(): Int {
        return 1
    }

    /**
     * Returns false for every sender and never reads the email.
     */
    override fun isSanitizeHtmlFromSender(email: String?): Boolean {
        return false
    }

    /**
     * Returns false for every sender and never reads the email.
     */
    override fun isActualSizeFromSender(email: String?): Boolean {
        return false
    }

    override var latestChatRoomInfo: ChatRoomMeta?
        get() {
            // Parsing of the raw stored string, including an empty one, is left entirely to
            // ChatRoomMeta.create.
            return ChatRoomMeta.create(_latestChatRoomInfo)
        }
        set(latestRooms) {
            _latestChatRoomInfo = latestRooms?.toJson() ?: ""
        }

    override fun clearLatestChatRoomInfo() {
        _latestChatRoomInfo = ""
    }

    override fun isAlwaysSanitizeContents(): Boolean {
        return false
    }

    override fun findReactionItemsWithOrder(): List<ChatReactionInput> {
        // The order comes from the stored serialized form. updateReactionItemsWithOrder replaces
        // that whole form in one write.
        return ChatReactionInput.toDeserialize(_reactionItemsOrders)
    }

    override fun updateReactionItemsWithOrder(reactions: List<ChatReactionInput>) {
        _reactionItemsOrders = ChatReactionInput.toSerialize(reactions)
    }

    override fun getAiExtractionConfig(): AiExtractionConfig {
        // Extraction is on only when the workspace provision enables it. In that case the user's
        // own choice wins, and the vendor default applies when the user never chose. Example: a
        // missing provision gives false even if the user turned extraction on, and an enabled
        // provision with no user choice gives vendor.isSupportAiExtraction().
        val vendor = factory.getVendor()
        val allowExtraction = getWorkspaceProvision()?.getEnableExtraction() ?: false
        val useAiExtraction = if (allowExtraction) {
            getUseAiExtraction() ?: vendor.isSupportAiExtraction()
        } else {
            false
        }
        // When the user has not set AI info, it defaults to on for non-release builds and off for
        // release builds. It does not depend on the workspace provision.
        val useAiInfo = getUseAiInfo() ?: !vendor.isReleaseBuild()
        val useAiExtractionTracking = getUseAiExtractionTracking()
        return AiExtractionConfig(useAiExtraction, useAiInfo, useAiExtractionTracking)
    }

    override suspend fun updateUseAiInfo(value: Boolean) {
        setUseAiInfo(value)
        // Emits after the write, so the config built by getAiExtractionConfig already contains the
        // new value. The call suspends until current collectors receive it.
        _showExtractionObserver.emit(getAiExtractionConfig())
    }

    override suspend fun updateUseAiExtraction(value: Boolean) {
        setUseAiExtraction(value)
        // Follows the same write-then-emit order. The emitted useAiExtraction can still be false
        // if the provision disallows extraction.
        _showExtractionObserver.emit(getAiExtractionConfig())
    }

    override suspend fun updateAiExtractionTracking(value: Boolean) {
        setUseAiExtractionTracking(value)
        // Follows the same write-then-emit order as the other AI setters.
        _showExtractionObserver.emit(getAiExtractionConfig())
    }

    companion object {
        fun create(context: Context, domainFactory: DomainFactory): PreferenceRepository {
            val preference = PreferenceRepositoryImpl(context, domainFactory)
            // Calls upgradeIfNeed before returning, so every instance handed out by create has
            // already run it.
            preference.upgradeIfNeed()
            return preference
        }
    }
}
