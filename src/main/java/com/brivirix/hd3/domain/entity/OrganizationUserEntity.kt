package com.brivirix.hd3.domain.entity


interface OrganizationUserEntity {
    var rawId: Long
    var accountKey: Long
    var userId: String
    var displayName: String
    var aliases: List<String>
    var account: String
    var code: String?
    var jobPosition: String?
    var rawEmails: String?
}
