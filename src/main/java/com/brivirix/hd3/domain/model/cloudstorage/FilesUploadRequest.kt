package com.brivirix.hd3.domain.model.cloudstorage

/**
 * Cloud-storage request and response types of the vendor's storage services, which this build has
 * no client for (see NoDirectCloudManager and NoGigapoadManager).
 */
class FilesUploadRequest
