/*
 * The reasons a lookup by Internet message id can end Failed.
 */
package com.brivirix.hd3.domain.model.message

enum class FindMessageStatus { Failed, Invalid, NotFound }
