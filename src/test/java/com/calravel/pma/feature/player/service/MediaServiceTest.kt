/*
 * Robolectric tests of MediaService. Its session token must match the one held by its
 * MediaSessionHelper. Browsing from the root it reports returns the playable items, while an
 * unknown parent returns an empty list.
 */
package com.calravel.pma.feature.player.service

import android.support.v4.media.MediaBrowserCompat.MediaItem
import androidx.media.ResultRecorder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaServiceTest {

    private val service = Robolectric.buildService(MediaService::class.java).create().get()

    @Test
    fun `the service holds the app's media session token`() {
        assertEquals(service.mediaSessionHelper.sessionToken, service.sessionToken)
    }

    @Test
    fun `clients browse the root's playable items`() {
        val root = service.onGetRoot("some.client", 1000, null).rootId
        assertEquals("pma://media.service/browser/root", root)

        // ResultRecorder captures what onLoadChildren sends. sent is read right after the call, so
        // the test expects the list before the call returns.
        val children = ResultRecorder<List<MediaItem>>().also { service.onLoadChildren(root, it) }.sent!!
        assertEquals(listOf("pma://media.service/item/live", "pma://media.service/item/news"), children.map { it.mediaId })
        assertEquals(listOf("Live stream", "News"), children.map { it.description.title.toString() })
        assertTrue(children.all { it.isPlayable })

        // Any parent other than the root id gets an empty list rather than null, so sent is
        // non-null here too.
        val unknown = ResultRecorder<List<MediaItem>>().also { service.onLoadChildren("unknown", it) }.sent!!
        assertTrue(unknown.isEmpty())
    }
}
