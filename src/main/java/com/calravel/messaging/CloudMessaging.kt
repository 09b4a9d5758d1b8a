package com.calravel.messaging

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CloudMessaging @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * This code holds no registration back end: it records that the device has a new FCM token
     * that is not registered yet.
     */
    fun onFcmNewToken() {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_NEW_TOKEN, true)
            .apply()
    }

    companion object {
        const val PREFERENCES = "cloud_messaging"
        const val KEY_NEW_TOKEN = "fcm_new_token"
    }
}
