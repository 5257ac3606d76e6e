package com.brivirix.hd3.domain.model.smime

/**
 * A key pair of the device's external certificate store.
 */
class NineCertInfo
