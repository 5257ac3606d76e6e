package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.repository.SignatureRepositoryImpl
import com.brivirix.hd3.domain.model.signature.SignatureUiStatus
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

/** Local signatures are made, renamed, rewritten and deleted; the local default stands for the account's. */
class SignatureInteractorTest : ProgramTest() {
    @Test
    fun `a local signature goes through create, rename, new body and delete, beside the one local default`() = runBlocking {
        val factory = started.domainFactory
        val signatures = factory.signatureRepository
        // The default an account's first setup makes; the app configuration rewrites its body.
        val local = signatures.getOrCreateDefaultSignature("<p>Sent from my desktop</p>")
        assertEquals(local, signatures.getOrCreateDefaultSignature("<p>Other</p>"))
        signatures.updateDefaultSignature("<p>Best, Ann</p>")
        assertEquals("Best, Ann", signatures.restoreSignatureWithId(local)!!.snippet)
        assertEquals(local, factory.accountRepository.defaultSignatureId)

        val created = CreateSignatureInteractor(factory)(CreateSignatureInteractor.Param("Work", "<p>Regards</p>", emptyList()))
        assertEquals(SignatureUiStatus.None, created)
        val work = (signatures as SignatureRepositoryImpl).getSignatureItems().single { it.title == "Work" }.id
        assertEquals(SignatureUiStatus.None, RenameSignatureInteractor(factory)(work, "Office"))
        val body = UpdateSignatureBodyInteractor.Param(work, "<p>Thanks</p>", emptyList())
        assertEquals(SignatureUiStatus.None, UpdateSignatureBodyInteractor(factory)(body))
        val stored = signatures.restoreSignatureWithId(work)!!
        assertEquals(listOf("Office", "<p>Thanks</p>", "Thanks"), listOf(stored.signatureTitle, stored.signatureData, stored.snippet))

        // With no signature server, the default flag can't be set on a local signature.
        assertEquals(SignatureUiStatus.ValidFailed, SetAsDefaultSignatureInteractor(factory)(work, true))
        assertEquals(SignatureUiStatus.None, DeleteSignatureInteractor(factory)(work))
        assertFalse(signatures.hasSignature(work))
        assertEquals(SignatureUiStatus.ValidFailed, DeleteSignatureInteractor(factory)(work))
    }
}
