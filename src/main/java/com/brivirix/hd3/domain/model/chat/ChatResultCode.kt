/*
 * Declares an interface with no members, usable only as a type.
 */
package com.brivirix.hd3.domain.model.chat

interface ChatResultCode
