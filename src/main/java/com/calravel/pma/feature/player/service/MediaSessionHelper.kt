/*
 * Owns a single media session for the app, as a Hilt singleton, and answers media browser requests
 * from app resources. A browser service exposes the session through sessionToken.
 * requestMediaItems lists the media_items string array as playable children of the root, and
 * returns no children for any other parent.
 */
package com.calravel.pma.feature.player.service

import android.content.Context
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat

import com.calravel.R

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class MediaSessionHelper @Inject constructor(@ApplicationContext private val context: Context) {

    private val mediaSession = MediaSessionCompat(context, TAG)

    val sessionToken: MediaSessionCompat.Token
        get() = mediaSession.sessionToken

    /**
     * The root holds the app's playable items, each listed as "media id|title"; any other parent
     * has no children.
     */
    fun requestMediaItems(parentId: String, result: MediaBrowserServiceCompat.Result<List<MediaItem>>) {
        val items = if (parentId != ROOT_ID) emptyList() else
            context.resources.getStringArray(R.array.media_items).map {
                // The limit of 2 keeps any later '|' inside the title, so "id|A|B" has the title
                // "A|B"; an entry with no '|' yields one part, and the destructuring then throws
                // IndexOutOfBoundsException.
                val (mediaId, title) = it.split('|', limit = 2)
                val description = MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).build()
                MediaItem(description, MediaItem.FLAG_PLAYABLE)
            }
        // The list is sent before the method returns, so callers never need to detach the result.
        result.sendResult(items)
    }

    companion object {
        private const val TAG = "MediaSessionHelper"
        const val ROOT_ID = "pma://media.service/browser/root"
    }
}
