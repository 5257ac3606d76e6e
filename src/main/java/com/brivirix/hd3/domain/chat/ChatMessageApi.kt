/*
 * Marker interface with no members, exposed by ChatAppManager as messageApi.
 */
package com.brivirix.hd3.domain.chat

interface ChatMessageApi
