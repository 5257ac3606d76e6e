package com.brivirix.hd3.domain.interactor.interactors

/**
 * Observes the chat channel rooms.
 */
interface ObservableChannels : ObservableReworkChat
