package com.brivirix.hd3.domain.model.notification

/**
 * The do-not-disturb settings a chat room starts from when its stored settings leave them out.
 */
class DoNotDisturbDefault(
    val doNotDisturb: UiDoNotDisturb,
    val workSchedule: DoNotDisturbSchedule,
    val customSchedule: DoNotDisturbSchedule
)
