/*
 * Holds only the Flags enum, which marks a bridged message as Normal or Deleted.
 */
package com.brivirix.hd3.domain.entity

interface MessageBridgeEntity {
    enum class Flags {
        Normal,
        Deleted
    }
}
