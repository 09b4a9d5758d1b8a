/*
 * Passes one Parcelable of launch arguments under a single bundle key to activities and fragments.
 * It builds explicit intents for a fixed package and reads the value back with getParcelable calls
 * that depend on the API level.
 */
package com.calravel.pma

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.calravel.commons.extension.android.os.toIntent

import kotlin.reflect.KClass

const val BUNDLE_KEY_LAUNCH_ARGS = "com.calravel.pra.wabe.LAUNCH_ARGS"

fun Bundle.toPmaIntent(componentClass: KClass<out Activity>): Intent =
    toIntent("com.calravel.pra.wabe", componentClass.java.name)

fun pmaIntent(componentClass: KClass<out Activity>, launchArgs: Parcelable? = null): Intent {
    val intent = Intent().setClassName("com.calravel.pra.wabe", componentClass.java.name)
    // When launchArgs is null, no extra is added, and getLaunchArgs later returns null.
    if (launchArgs != null) {
        intent.putExtra(BUNDLE_KEY_LAUNCH_ARGS, launchArgs)
    }
    return intent
}

inline fun <reified T : Parcelable> Activity.getLaunchArgs(): T? =
    intent.extras?.getParcelableCompat<T?>(BUNDLE_KEY_LAUNCH_ARGS)

/**
 * Throws IllegalStateException when the intent has no extras or the key is missing.
 */
inline fun <reified T : Parcelable> Activity.requireLaunchArgs(): T =
    intent.extras?.getParcelableCompat<T?>(BUNDLE_KEY_LAUNCH_ARGS)
        ?: error("Activity doesn't have any launching arguments")

@Suppress("UNCHECKED_CAST")
inline fun <reified T> Bundle.getParcelableCompat(key: String): T {
    // API 33 adds the typed overload; older versions use the deprecated untyped call and cast the
    // result.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java) as T
    } else {
        @Suppress("DEPRECATION")
        getParcelable<Parcelable>(key) as T
    }
}

var Fragment.launchArgs: Parcelable?
    get() = arguments?.getParcelableCompat<Parcelable?>(BUNDLE_KEY_LAUNCH_ARGS)
    set(data) {
        // The whole arguments bundle is replaced, so any other keys already set on the fragment
        // are lost.
        arguments = bundleOfLaunchArgs(data)
    }

fun bundleOfLaunchArgs(data: Parcelable?): Bundle = bundleOf(BUNDLE_KEY_LAUNCH_ARGS to data)
