/*
 * Builds namespaced intent action and extra names, for example action("x") returns INTENT_ACTION
 * followed by ".x".
 */
package com.calravel.pma

object Keys {
    const val INTENT_ACTION = "com.calravel.pra.wabe.intent.action"
    const val INTENT_EXTRA = "com.calravel.pra.wabe.intent.extra"

    fun action(name: String) = "${INTENT_ACTION}.$name"
    fun extra(name: String) = "${INTENT_EXTRA}.$name"
}
