/*
 * Serves a media session to browser clients: onCreate publishes the helper's session token, every
 * client receives the same root, and child loading goes to the helper along with the pending
 * result.
 */
package com.calravel.pma.feature.player.service

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(MediaBrowserServiceCompat::class)
class MediaService : Hilt_MediaService() {

    @Inject
    internal lateinit var mediaSessionHelper: MediaSessionHelper

    override fun onCreate() {
        super.onCreate()

        // Hilt injects fields inside super.onCreate(), so the helper is only usable after that
        // call.
        sessionToken = mediaSessionHelper.sessionToken
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        return BrowserRoot(MediaSessionHelper.ROOT_ID, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) =
        mediaSessionHelper.requestMediaItems(parentId, result)

    companion object {
        private const val TAG = "MediaService"
    }
}
