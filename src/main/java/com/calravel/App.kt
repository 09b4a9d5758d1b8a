/*
 * Sets up the Hilt application and, on create, hands the app_name string to AppStrings for
 * placeholder formatting.
 */
package com.calravel

import android.app.Application

import com.calravel.pra.common.AppStrings

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        AppStrings.appName = getString(R.string.app_name)
    }
}
