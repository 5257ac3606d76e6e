package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes the messages of one chat room.
 */
interface ObservableChatMessages : ObservableReworkChat
