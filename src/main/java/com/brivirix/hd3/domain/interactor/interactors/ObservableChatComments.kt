package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes the comments of one chat message.
 */
interface ObservableChatComments : ObservableReworkChat
