package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes the parent message of a comment thread.
 */
interface ObservableChatParentMessage : ObservableReworkChat
