package com.brivirix.hd3.domain.model.cloudstorage.gigapod

/**
 * A request or response of the GIGAPOD storage service, which this build has no client for (see
 * NoGigapoadManager).
 */
class GigapodCloudFolderAndFile
