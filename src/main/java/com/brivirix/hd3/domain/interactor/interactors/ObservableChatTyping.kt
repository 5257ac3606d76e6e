package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes who is typing in one chat room.
 */
interface ObservableChatTyping : ObservableReworkChat
