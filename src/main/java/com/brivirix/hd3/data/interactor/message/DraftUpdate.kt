package com.brivirix.hd3.data.interactor.message

class DraftUpdate(
    /** The flags to use for the draft update. */
    var draftModifiedFlags: Int
) {
    /**
     * Only grows; repeated calls append, keeping any duplicates.
     */
    private val attachmentDeletesList: ArrayList<String> = ArrayList()

    val attachmentDeletes: List<String> get() = attachmentDeletesList

    fun setDeleteAttachments(deletedDraftAttachments: List<String>) {
        attachmentDeletesList.addAll(deletedDraftAttachments)
    }
}
