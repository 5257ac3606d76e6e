/*
 * Holds workspace session state. Most properties read and write straight through to
 * PreferenceRepository, while the workspace provision is also cached in memory behind a lock. User
 * and workspace images are fixed-name files in the app files directory: updatePhoto downloads one
 * over HTTP, and the getters return null when the file is absent. updateProvision stores the
 * provision, publishes a tab-change event when it differs, notifies the NFAL manager and may
 * switch the AI language. clearData resets the token, names, photos and provision together, and
 * clearIfInvalidate runs it once no accounts remain.
 */
package com.brivirix.hd3.data.repository

import cafe.adriel.broker.GlobalBroker

import com.brivirix.hd3.api.base.SharedOkHttpClient
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.locale.AiLanguage
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.nfal.NFALOTPExpiresIn
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.model.nfal.NFALWorkspaceProvision
import com.brivirix.hd3.domain.model.workspace.WorkspaceRole
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.repository.WorkspaceRepository

import java.io.File

import kotlinx.coroutines.launch

import okhttp3.Request

import org.apache.commons.io.IOUtils

class WorkspaceRepositoryImpl(
    private val preferenceRepository: PreferenceRepository,
    private val fileManager: FileManager,
    private val domainFactory: DomainFactory
) : WorkspaceRepository {
    /**
     * A null value means either not yet loaded or cleared, so getProvision reloads from
     * preferences whenever it is null.
     */
    private var cachedProvision: NFALWorkspaceProvision? = null
    /**
     * Guards the compare-and-store in updateProvision and the reload in getProvision.
     */
    private val lock = Any()

    /**
     * This value is not cached, so each read goes to preferences.
     */
    override var otpExpired: NFALOTPExpiresIn?
        get() = preferenceRepository.otpExpired
        set(value) {
            preferenceRepository.otpExpired = value
        }

    override fun updateOtpTimeout() {
        // With no stored value there is nothing to reset.
        val expired = otpExpired ?: return
        // Reset the second and third fields; the first and last keep their defaults
        otpExpired = expired.copy(expired.component1(), 0, 0)
    }

    override fun getUsePriorityInbox(): Boolean {
        // Vendor support is checked first, so an unsupported vendor returns false without loading
        // the provision; a missing provision also gives false.
        if (!domainFactory.vendor.supportFocusNotification) return false
        return getProvision()?.usePriorityInbox ?: false
    }

    override var primaryEmail: String?
        get() = preferenceRepository.primaryEmail
        set(value) {
            preferenceRepository.primaryEmail = value
        }

    override var workspaceName: String?
        get() = preferenceRepository.workspaceName
        set(value) {
            preferenceRepository.workspaceName = value
        }

    override var userDisplayName: String?
        get() = preferenceRepository.userDisplayName
        set(value) {
            preferenceRepository.userDisplayName = value
        }

    override val userPhotoFile: IFile?
        get() {
            // Returns null until an image has been downloaded under this name.
            val file = File(fileManager.getFilesDir(), "user-icon")
            return if (file.exists()) {
                fileManager.newMasterFile(file)
            } else {
                null
            }
        }

    override var userPhotoUrl: String?
        get() = preferenceRepository.userPhotoUrl
        set(value) {
            preferenceRepository.userPhotoUrl = value
        }

    override var workspaceRole: WorkspaceRole?
        get() = preferenceRepository.workspaceRole
        set(value) {
            preferenceRepository.workspaceRole = value
        }

    override var isShowFavorites: Boolean
        get() = preferenceRepository.isShowChatFavorites
        set(value) {
            preferenceRepository.isShowChatFavorites = value
        }

    override fun getWorkspaceId(): Int? {
        // Returns null when no token is stored or it has no workspace id; otherwise the id is
        // converted with toInt.
        val workspaceId = getNFALToken()?.workspaceId ?: return null
        return workspaceId.toInt()
    }

    override fun getWorkspacePhotoFile(): IFile? {
        val file = File(fileManager.getFilesDir(), "workspace-icon")
        return if (file.exists()) {
            fileManager.newMasterFile(file)
        } else {
            null
        }
    }

    override fun updateWorkspacePhoto(uri: String): IFile? {
        return updatePhoto(uri, "workspace-icon")
    }

    override fun updateUserPhoto(uri: String): IFile? {
        // A URL equal to the stored one skips the download and returns null, the same result as a
        // failed download. userPhotoUrl changes only after a successful write, so a failure keeps
        // the old URL and a later call retries.
        if (uri == userPhotoUrl) return null
        return updatePhoto(uri, "user-icon")?.also {
            userPhotoUrl = uri
        }
    }

    private fun updatePhoto(uri: String, name: String): IFile? {
        // A separate client is built from the shared one's settings. execute below is synchronous,
        // so this blocks the calling thread for the whole request and copy.
        val client = SharedOkHttpClient.client.newBuilder().build()
        val request = Request.Builder()
            .url(uri)
            .build()

        val response = client.newCall(request).execute()
        // A non-success status returns null and does not touch any existing file.
        if (response.isSuccessful) {
            val file = fileManager.newMasterFile(File(fileManager.getFilesDir(), name))
            // Both streams are closed by use, and output is flushed before it closes.
            response.body?.byteStream()?.use { input ->
                file.newBufferedOutputStream().use { output ->
                    IOUtils.copy(input, output)
                    output.flush()
                }
            }
            return file
        } else {
            return null
        }
    }

    override fun clearWorkspacePhoto() {
        // The delete goes through the same FileManager wrapper used to write the image.
        val file = fileManager.newMasterFile(File(fileManager.getFilesDir(), "workspace-icon"))
        file.delete()
    }

    override fun clearUserPhoto() {
        val file = fileManager.newMasterFile(File(fileManager.getFilesDir(), "user-icon"))
        file.delete()
    }


    override fun getNFALToken(): NFALToken? {
        return preferenceRepository.nfalToken
    }

    override fun updateNFALToken(token: NFALToken?) {
        // A null token is ignored, so this cannot clear the token; clearData clears it directly.
        if (token == null) return
        preferenceRepository.nfalToken = token
    }

    override fun clearData() {
        preferenceRepository.nfalToken = null
        preferenceRepository.organizationSyncKey = null
        primaryEmail = null
        workspaceName = null
        userDisplayName = null
        userPhotoUrl = null
        clearWorkspacePhoto()
        clearUserPhoto()
        // This runs last, so it publishes the tab event if a provision was cached, notifies the
        // NFAL manager with null and may reset the AI language.
        updateProvision(null)
    }

    override fun clearIfInvalidate() {
        val accountIds = domainFactory.accountRepository.getAccountIds()
        // Null and empty id lists are treated alike; with at least one account, nothing is
        // cleared.
        if (accountIds.isNullOrEmpty()) {
            clearData()
            preferenceRepository.clearLatestChatRoomInfo()
        }
    }

    override fun isInitWorkspace(): Boolean {
        // All three must hold: a non-empty name, a workspace image file on disk and a stored role.
        return !workspaceName.isNullOrEmpty() && getWorkspacePhotoFile() != null && workspaceRole != null
    }

    override fun updateProvision(provision: NFALWorkspaceProvision?) {
        // Comparing, assigning and persisting under one lock keeps two concurrent updates from
        // both detecting a change against the same old value. The event itself is published
        // outside the lock.
        val isChange = synchronized(lock) {
            val isChanged = cachedProvision != provision
            cachedProvision = provision
            preferenceRepository.updateWorkspaceProvision(cachedProvision)
            isChanged
        }

        if (isChange) {
            GlobalBroker.publish(EventNotification.AppMainTabChange)
        }

        // The NFAL manager is notified on every call, whether or not the provision changed.
        domainFactory.nfalManager.onUpdateWorkspaceProvision(provision)

        val stateManager = domainFactory.appStateManager
        // Unless the user chose an AI language, the provision's language is applied asynchronously
        // on the app scope. With a null provision, AiLanguage.of receives null.
        if (!preferenceRepository.isAiLanguageUserChanged) {
            stateManager.appScope.launch {
                val language = AiLanguage.of(provision?.aiLanguage)
                stateManager.changeToAiLanguage(language)
            }
        }
    }

    override fun getProvision(): NFALWorkspaceProvision? {
        // This fast path reads the cache without the lock; only a null cache takes the lock and
        // reloads.
        cachedProvision?.let {
            return cachedProvision
        }

        return synchronized(lock) {
            // A failure reading preferences is printed and swallowed. The cache keeps its previous
            // value, and that value is returned.
            try {
                cachedProvision = preferenceRepository.workspaceProvision
            } catch (e: Exception) {
                e.printStackTrace()
            }
            cachedProvision
        }
    }

    override fun isChatSupport(): Boolean {
        // With no provision, chat is reported unsupported.
        val provision = getProvision() ?: return false
        return provision.enableChat
    }
}
