/*
 * Converts signatures in both directions between the domain SignatureEntity and the schema
 * Signature row. toEntity writes booleans and flags as Long columns, turns a null uid or title
 * into an empty string and always writes orderId as -1. signatureMapper fills a new SignatureProxy
 * from the column values and narrows them back, taking orderId without storing it.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Signature
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.SignatureProxy
import com.brivirix.hd3.domain.entity.SignatureEntity
import com.brivirix.hd3.domain.model.signature.SignatureServerId

fun SignatureEntity.toEntity(): Signature = Signature(
    _id = id,
    uid = uid.orEmpty(),
    signatureTitle = signatureTitle.orEmpty(),
    signatureData = signatureData,
    snippet = snippet,
    timestamp = timeStamp,
    orderId = -1L,
    email = email,
    flags = flags.toLong(),
    serverId = signatureServerId?.id,
    defaultFlag = defaultFlag.toLong(),
    deleteFlag = deleteFlag.toLong(),
    dirty = dirty.toLong(),
    images = images
)

fun signatureMapper(
    _id : Long,
    uid : String,
    signatureTitle : String,
    signatureData : String?,
    snippet : String?,
    email : String?,
    timestamp : Long,
    orderId : Long,
    flags : Long,
    serverId : String?,
    defaultFlag : Long,
    deleteFlag : Long,
    dirty : Long,
    images : String?
) : SignatureProxy = SignatureProxy().also { signatureProxy ->
    signatureProxy.id = _id
    signatureProxy.uid = uid
    signatureProxy.signatureTitle = signatureTitle
    signatureProxy.signatureData = signatureData
    signatureProxy.snippet = snippet
    signatureProxy.email = email
    signatureProxy.timeStamp = timestamp
    // Narrowing with toInt keeps only the low 32 bits of the stored Long.
    signatureProxy.flags = flags.toInt()
    signatureProxy.dirty = dirty.toBoolean()
    signatureProxy.defaultFlag = defaultFlag.toBoolean()
    signatureProxy.deleteFlag = deleteFlag.toBoolean()
    // A null server id stays null instead of being wrapped, and toEntity writes that null back.
    signatureProxy.signatureServerId = serverId?.let {
        SignatureServerId(it)
    }
    signatureProxy.images = images
}
