/*
 * Declares chat file storage per parent, with separate draft and sent lists; the update calls
 * bring stored files in line with a remote file list for a room and account.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.ChatFileEntity
import com.brivirix.hd3.domain.entity.ChatParent
import com.brivirix.hd3.domain.model.chat.ChatFileChange
import com.brivirix.hd3.domain.model.chat.ChatFileParent
import com.brivirix.hd3.domain.model.chat.ChatFileParentType
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile

interface ChatFileRepository {
    fun getChatDraftFiles(parent: ChatFileParent): List<ChatFileEntity>
    fun updateDraftFiles(parent: ChatFileParent, chatRoomId: Long, accountKey: Long, remoteFiles: List<ChatRemoteFile>)
    fun getChatFiles(parent: ChatFileParent): List<ChatFileEntity>
    fun updateFiles(parent: ChatFileParent, chatRoomId: Long, accountKey: Long, remoteFiles: List<ChatRemoteFile>)
    fun insertFiles(parent: ChatFileParent, files: List<ChatFileEntity>)
    /**
     * deleteFiles works by parent, the deleteOnly forms by file list or room, and each reports
     * success as a Boolean.
     */
    fun deleteFiles(parent: ChatFileParent): Boolean
    fun deleteOnlyFiles(files: List<ChatFileEntity>): Boolean
    fun deleteOnlyFilesByChatRoomId(chatRoomId: Long): Boolean
    suspend fun invalidFiles(chatParent: ChatParent, files: List<ChatFileChange>)
    /**
     * Groups a room's files into lists keyed by a Long.
     */
    fun getChatFilesMap(chatRoomId: Long, parentType: ChatFileParentType): Map<Long, List<ChatFileEntity>>
}
