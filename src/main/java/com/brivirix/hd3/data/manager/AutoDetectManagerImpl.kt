/*
 * Detects server settings for an email address by asking a chain of auto-detect handlers in list
 * order and returning the first non-null result. The companion factories fix that order: every
 * chain tries ReworkAutoDetectHandler first, and the default and IMAP chains then fall back to
 * ImapAutoDetectHandler.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.autodetect.handler.ImapAutoDetectHandler
import com.brivirix.hd3.data.autodetect.handler.ReworkAutoDetectHandler
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AutoDetectManager
import com.brivirix.hd3.domain.manager.AutoDetectResult
import com.brivirix.hd3.domain.manager.BaseAutoDetectHandler

class AutoDetectManagerImpl(private val handlers: List<BaseAutoDetectHandler>) : AutoDetectManager {
    override fun findServer(email: String): AutoDetectResult? {
        // A handler returning null passes the address on to the next one; with an empty list, or
        // when every handler returns null, the result is null.
        for (handler in handlers) {
            val result = handler.autoDetect(email)
            if (result != null) {
                return result
            }
        }
        return null
    }

    companion object {
        @JvmStatic
        fun createDefault(domainFactory: DomainFactory) : AutoDetectManager {
            val handlers = mutableListOf<BaseAutoDetectHandler>()
            handlers += ReworkAutoDetectHandler(domainFactory)
            handlers += ImapAutoDetectHandler(domainFactory)
            return AutoDetectManagerImpl(handlers)
        }

        @JvmStatic
        fun createImap(domainFactory: DomainFactory) : AutoDetectManager {
            val handlers = mutableListOf<BaseAutoDetectHandler>()
            handlers += ReworkAutoDetectHandler(domainFactory)
            handlers += ImapAutoDetectHandler(domainFactory)
            return AutoDetectManagerImpl(handlers)
        }

        @JvmStatic
        fun createEas(domainFactory: DomainFactory) : AutoDetectManager {
            // The EAS chain holds only the Rework handler, so it has no IMAP fallback.
            val handlers = mutableListOf<BaseAutoDetectHandler>()
            handlers += ReworkAutoDetectHandler(domainFactory)
            return AutoDetectManagerImpl(handlers)
        }
    }
}
