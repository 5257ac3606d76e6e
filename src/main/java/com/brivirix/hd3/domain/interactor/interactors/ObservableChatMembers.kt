package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes the members of one chat room.
 */
interface ObservableChatMembers : ObservableReworkChat
