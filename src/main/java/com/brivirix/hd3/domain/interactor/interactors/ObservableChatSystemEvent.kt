package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes the chat service's system events.
 */
interface ObservableChatSystemEvent : ObservableReworkChat
