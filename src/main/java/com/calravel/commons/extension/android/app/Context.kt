package com.calravel.commons.extension.android.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

// Each call gets its own request code, so a later intent with other extras neither overwrites nor
// cancels an earlier pending intent.
private var requestCode = 0

fun Context.getActivity(intent: Intent): PendingIntent =
    PendingIntent.getActivity(this, requestCode++, intent, PendingIntent.FLAG_IMMUTABLE)
