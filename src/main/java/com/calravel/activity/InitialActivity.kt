package com.calravel.activity

import android.app.Activity

/**
 * The app's launcher activity.
 */
class InitialActivity : Activity()
