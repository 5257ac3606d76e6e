package com.brivirix.hd3.domain.repository

/**
 * The chat service's stored rooms and messages.
 */
interface ChatAppRepository
