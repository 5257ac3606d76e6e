/*
 * Keeps an MSAL token cache in a file. Before each cache access, the file's text, if the file
 * exists, is read and deserialized into the cache. After each access, the cache is serialized back
 * into the file. Any exception in either step is logged and the file is deleted, so the next run
 * starts with no saved tokens.
 */
package com.brivirix.hd3.data.network.msal

import com.microsoft.aad.msal4j.ITokenCacheAccessAspect
import com.microsoft.aad.msal4j.ITokenCacheAccessContext
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import org.apache.commons.io.IOUtils
import org.apache.commons.io.output.ByteArrayOutputStream
import java.io.ByteArrayInputStream

class TokenPersistence(private val tokenFile: IFile) : ITokenCacheAccessAspect {

    /**
     * If the file is missing, the cache is left untouched.
     */
    override fun beforeCacheAccess(iTokenCacheAccessContext: ITokenCacheAccessContext) {
        try {
           if (tokenFile.exists()) {
               val output = ByteArrayOutputStream()
               tokenFile.newBufferedInputStream().use { fis ->
                   IOUtils.copy(fis, output)
                   output.flush()
                   // The bytes are decoded as UTF-8, which matches the UTF-8 encoding used when
                   // afterCacheAccess writes them.
                   iTokenCacheAccessContext.tokenCache().deserialize(String(output.toByteArray()))
               }
           }
        } catch (ex: Exception) {
            LogTimber.wtf(ex)
            // If error occurs, just remove saved content, re-authenticate instead
            tokenFile.delete()
        }
    }

    override fun afterCacheAccess(iTokenCacheAccessContext: ITokenCacheAccessContext) {
        try {
            val json = iTokenCacheAccessContext.tokenCache().serialize()
            // A null serialization deletes the file instead of writing it, so the next
            // beforeCacheAccess finds nothing to load.
            if (json == null) {
                tokenFile.delete()
            } else {
                val input = ByteArrayInputStream(json.toByteArray())
                tokenFile.newBufferedOutputStream().use { fos ->
                    IOUtils.copy(input, fos)
                    fos.flush()
                }
            }
        } catch (ex: Exception) {
            LogTimber.wtf(ex)
            // If error occurs, just remove saved content, re-authenticate instead
            tokenFile.delete()
        }
    }

}
