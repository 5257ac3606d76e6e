package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes the read marks of one chat room.
 */
interface ObservableChatRead : ObservableReworkChat
