package com.brivirix.hd3.domain.interactor.interactors

/**
 * An observed piece of the chat service that its manager hands out and later removes.
 */
interface ObservableReworkChat
