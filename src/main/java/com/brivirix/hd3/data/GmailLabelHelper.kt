/*
 * Wraps one MessageEntity and declares no further members.
 */
package com.brivirix.hd3.data

import com.brivirix.hd3.domain.entity.MessageEntity

class GmailLabelHelper(val msg: MessageEntity)
