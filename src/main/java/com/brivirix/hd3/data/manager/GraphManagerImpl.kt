/*
 * Carries out Microsoft Graph work for an account: OneDrive share-link uploads, alias listing, API
 * and token checks, and creating, updating or deleting online meetings. Each builds a fresh Graph
 * operation with no alarm. Alias listing and token checking share acquireGraphAccessToken, which
 * parses the packed auth string in hostAuth.extra1 and, by its kind, refreshes a token through
 * RestTokenUpdater or asks the NFAL manager for one. aliasList puts that token on the host auth
 * before its operation runs.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.graph.exception.MSGraphCommonException
import com.brivirix.hd3.api.graph.ops.GraphAliasListOperation
import com.brivirix.hd3.api.graph.ops.GraphApiCheckOperation
import com.brivirix.hd3.api.graph.ops.GraphCreateLinkOperation
import com.brivirix.hd3.api.graph.ops.GraphOnlineMeetingOperation
import com.brivirix.hd3.data.network.oauth.RestTokenUpdater
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.GraphManager
import com.brivirix.hd3.domain.model.GraphToken
import com.brivirix.hd3.domain.model.OnlineMeetingArg
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.DriveUploadFile
import com.brivirix.hd3.domain.oauth.TokenData
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString
import com.brivirix.hd3.domain.oauth.schema.NFALPackedString
import com.brivirix.hd3.domain.oauth.schema.NxAuthPackedStringFactory
import com.brivirix.hd3.domain.oauth.schema.OAuthPackedString
import com.brivirix.hd3.domain.platform.cypher.SecureString
import kotlin.collections.emptyList

class GraphManagerImpl(
    val context: Context, val domainFactory: DomainFactory
) : GraphManager {

    private val accountRepository = domainFactory.accountRepository

    override fun uploadOneDrive(
        account: AccountEntity,
        items: List<DriveUploadFile>,
        shareOptions: AttachmentLinkShareOptions?
    ): List<CloudShareLink> {
        val operation = GraphCreateLinkOperation(
            context, account, CommandAlarm.NoAlarm(), domainFactory, shareOptions
        )

        val shareLinkList = arrayListOf<CloudShareLink>()

        // Items upload one at a time through the same operation. An MSGraphCommonException stops
        // the loop and is rethrown, so links already made are discarded. Any other exception only
        // skips that item: with three items where the second fails that way, two links come back.
        for (item in items) {
            try {
                val shareLink = operation.execute(item)
                shareLinkList.add(shareLink)
            } catch (e: MSGraphCommonException) {
                LogTimber.d("upload failed (${e.message})")
                throw e
            } catch(e: Exception) {
                LogTimber.wtf("upload failed (${item.displayName})", e)
            }
        }

        return shareLinkList
    }

    override fun aliasList(account: AccountEntity): List<String> {
        // The !! throws a NullPointerException if the repository gives back no receive host auth.
        val hostAuthRecv = accountRepository.getOrCreateHostAuthRecv(account)!!

        val nxAccessToken = acquireGraphAccessToken(account, hostAuthRecv)
        // A null or blank token gives an empty list rather than an error.
        if (nxAccessToken.isNullOrBlank()) {
            return emptyList()
        }

        // The new token is stored on the host auth, with -1L as the GraphToken's second argument,
        // before the alias operation is created and run.
        hostAuthRecv.graphToken = GraphToken(nxAccessToken, -1L)

        val operation = GraphAliasListOperation(
            context = context,
            account = account,
            commandAlarm = CommandAlarm.NoAlarm(),
            domainFactory = domainFactory
        )

        val aliasList = operation.execute()
        LogTimber.tag("Alias").i("alias results: %s", aliasList)
        return aliasList
    }

    override fun checkGraphApi(account: AccountEntity): Boolean {
        val operation = GraphApiCheckOperation(context, account, CommandAlarm.NoAlarm(), domainFactory)
        return operation.execute()
    }

    override fun checkAccessToken(account: AccountEntity, hostAuth: HostAuthEntity): Boolean {
        val nxAccessToken = acquireGraphAccessToken(account, hostAuth)
        // True only for a non-blank token; getting it still runs a token refresh or an NFAL
        // request.
        return nxAccessToken.isNullOrBlank() == false
    }

    private fun acquireGraphAccessToken(account: AccountEntity, hostAuth: HostAuthEntity): SecureString? {
        // Both extra1 (the packed auth string) and extra2 (the Graph auth string handed to the
        // updater) must be present, or no token is tried.
        val authStr = hostAuth.extra1 ?: return null
        val graphAuthString = hostAuth.extra2 ?: return null
        val loader = NxAuthPackedStringFactory()
        val authPackedString = loader.get(authStr)
        if (authPackedString != null) {
            if (authPackedString is ADALAuthPackedString) {
                // ADAL auth refreshes through RestTokenUpdater with the Graph scope built from an
                // empty list; a null result or a blank access token gives null.
                val tokenUpdater = RestTokenUpdater(
                    context,
                    domainFactory,
                    authPackedString,
                    graphAuthString,
                    hostAuth.id,
                    account.emailAddress,
                    TokenData.Graph(emptyList()).scope,
                    true
                )

                val result = tokenUpdater.update()
                if (result != null
                    && result.accessToken.isNullOrBlank().not()) {
                    return result.accessToken
                } else {
                    return null
                }

            } else if (authPackedString is NFALPackedString) {
                // NFAL needs both the account's nfal value and the host auth's nfal token. An
                // exception from the NFAL manager is logged and falls through to null, as does a
                // blank token.
                val tokenValue = account.nfalValue ?: return null
                val nfalToken = hostAuth.nfalToken ?: return null
                try {
                    val result = domainFactory.nfalManager.getGraphToken(tokenValue, nfalToken)
                    if (result.mAccessToken.isNullOrBlank().not()) {
                        return result.mAccessToken
                    }
                } catch (e: Exception) {
                    LogTimber.wtf(e)
                    e.printStackTrace()
                }

            } else if (authPackedString is OAuthPackedString) {
                // Plain OAuth packed strings give no Graph token, and so do unparseable strings
                // and other kinds.
                return null
            }
            return null
        }
        return null
    }

    override fun deleteOnlineMeeting(account: AccountEntity, meetingId: String): Boolean {
        // Each meeting call builds its own GraphOnlineMeetingOperation and returns its result
        // unchanged.
        val operation = GraphOnlineMeetingOperation(context, account, CommandAlarm.NoAlarm(), domainFactory)
        return operation.deleteMeeting(meetingId)
    }

    override fun createOnlineMeeting(account: AccountEntity, request: OnlineMeetingArg): OnlineMeetingResult? {
        val operation = GraphOnlineMeetingOperation(context, account, CommandAlarm.NoAlarm(), domainFactory)
        return operation.createMeeting(request)
    }

    override fun updateOnlineMeeting(account: AccountEntity, request: OnlineMeetingArg): OnlineMeetingResult? {
        val operation = GraphOnlineMeetingOperation(context, account, CommandAlarm.NoAlarm(), domainFactory)
        return operation.updateMeeting(request)
    }
}
