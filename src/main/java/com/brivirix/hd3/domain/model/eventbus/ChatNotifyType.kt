/*
 * The kind of chat activity a ChatItemChange notification reports.
 */
package com.brivirix.hd3.domain.model.eventbus

enum class ChatNotifyType { Comment, Mention }
