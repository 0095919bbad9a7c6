package uts.sdk.modules

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Runs the paused main looper, as the host's main thread would, until done() holds or ten seconds
 * pass.
 */
fun idleMainLooperUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("timed out waiting for a callback on the main looper", done())
}
