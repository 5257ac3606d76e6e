package com.brivirix.hd3.domain.entity

/** A stored mail rule action. */
interface RuleActionEntity
