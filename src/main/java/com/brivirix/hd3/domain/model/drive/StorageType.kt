/*
 * Lists the cloud storages that a shared file link can point to.
 */
package com.brivirix.hd3.domain.model.drive

/**
 * Where a shared file is kept.
 */
enum class StorageType {
    OneDrive,
    GoogleDrive,
    DirectCloud,
    GIGAPOD,
    RendaVanStorage,
}
