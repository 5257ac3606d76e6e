/*
 * Value-compared holder of four row fields, where propertyKey and propertyData may be null.
 */
package app.rendavan.desktop.schema

data class SignatureExt(val _id:Long,val signatureKey:String,val propertyKey:String?,val propertyData:String?)
