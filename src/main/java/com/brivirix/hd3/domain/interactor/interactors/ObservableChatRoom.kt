package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes one chat room.
 */
interface ObservableChatRoom : ObservableReworkChat
