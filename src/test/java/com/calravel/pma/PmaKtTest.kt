/*
 * Robolectric tests of the Pma launch helpers. Intents aimed at the com.calravel.pra.wabe package
 * carry a Parcelable under the launch-args key, and activities and fragments read it back. Keys
 * builds action and extra names under that package.
 */
package com.calravel.pma

import android.graphics.Point
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.calravel.App
import com.calravel.activity.InitialActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PmaKtTest {

    @Test
    fun `the app starts InitialActivity and it reads its launch args back`() {
        // Point serves as the Parcelable launch argument because it has value equality, which lets
        // assertEquals compare it.
        val activity = Robolectric.buildActivity(InitialActivity::class.java, pmaIntent(InitialActivity::class, Point(1, 2))).setup().get()
        assertTrue(activity.application is App)
        assertEquals("com.calravel.pra.wabe", activity.intent.component!!.packageName)
        assertEquals(Point(1, 2), activity.getLaunchArgs<Point>())
        assertEquals(Point(1, 2), activity.requireLaunchArgs<Point>())
    }

    @Test(expected = IllegalStateException::class)
    fun `requireLaunchArgs throws without launch args`() {
        // The intent has no launch args, so getLaunchArgs returns null, and requireLaunchArgs
        // turns that null into the IllegalStateException the test expects.
        val activity = Robolectric.buildActivity(InitialActivity::class.java, pmaIntent(InitialActivity::class)).setup().get()
        assertNull(activity.getLaunchArgs<Point>())
        activity.requireLaunchArgs<Point>()
    }

    @Test
    fun `a bundle becomes an intent and a fragment keeps its launch args`() {
        val intent = bundleOf("a" to 1).toPmaIntent(InitialActivity::class)
        assertEquals("com.calravel.pra.wabe/${InitialActivity::class.java.name}", intent.component!!.flattenToString())
        assertEquals(1, intent.getIntExtra("a", 0))
        // The setter stores the value in a fresh arguments bundle, and the getter reads it back
        // from there.
        assertEquals(Point(3, 4), Fragment().apply { launchArgs = Point(3, 4) }.launchArgs)
    }

    @Test
    fun `keys name the app's actions and extras`() {
        assertEquals("com.calravel.pra.wabe.intent.action.play", Keys.action("play"))
        assertEquals("com.calravel.pra.wabe.intent.extra.id", Keys.extra("id"))
    }
}
