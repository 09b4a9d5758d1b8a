package com.calravel.pra.common

object AppStrings {

    /** The app's name, handed over by App at start. */
    var appName = ""

    /**
     * Fills the app-wide placeholders of a resource text with their values.
     */
    fun format(text: String) = text.replace("{app_name}", appName)
}
