package com.tmc.tplayer_core.util

/** A nullable value, or its type's default when it is null. */
fun Boolean?.toDefaultValue(): Boolean = this ?: false

fun Int?.toDefaultValue(): Int = this ?: 0

fun Long?.toDefaultValue(): Long = this ?: 0L

fun String?.toDefaultValue(defaultValue: String): String = this ?: defaultValue
