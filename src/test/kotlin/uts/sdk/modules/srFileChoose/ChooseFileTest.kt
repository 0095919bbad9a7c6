/*
 * Tests chooseFileFromModuleByJs end to end. setUp registers LocalDocumentsProvider and creates
 * HostActivity, which hands itself to the runtime and forwards activity results. choose() calls
 * the module and checks that it started an ACTION_GET_CONTENT picker with request code 100. Each
 * test then answers that intent through the shadow activity, as the system picker would. It reads
 * the success, fail and complete events the module delivered on the main looper.
 */
package uts.sdk.modules.srFileChoose

import android.app.Activity
import android.content.Intent
import host.HostActivity
import host.LocalDocumentsProvider
import io.dcloud.uts.UTSCallback
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.idleMainLooperUntil

@RunWith(RobolectricTestRunner::class)
class ChooseFileTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: HostActivity
    private val events = mutableListOf<Pair<String, Any?>>()

    @Before
    fun setUp() {
        // Without this registration, the content uris that picked() builds would not resolve when
        // the module queries them.
        Robolectric.setupContentProvider(LocalDocumentsProvider::class.java, LocalDocumentsProvider.AUTHORITY)
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    /** Calls the module as the page does and returns the picker intent that it started. */
    private fun choose(): Intent {
        chooseFileFromModuleByJs(ChooseFileOptionsJSONObject().apply {
            success = UTSCallback { args -> events.add("success" to args[0]) }
            fail = UTSCallback { args -> events.add("fail" to args[0]) }
            complete = UTSCallback { args -> events.add("complete" to args[0]) }
        })
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // resultForAnotherRequestIsIgnored relies on this code: results that carry any other code
        // are expected to be dropped.
        assertEquals(100, started.requestCode)
        return started.intent
    }

    private fun answer(picker: Intent, resultCode: Int, data: Intent?) {
        shadowOf(activity).receiveResult(picker, resultCode, data)
        // Each test that uses this expects complete to be the last event, after success or fail.
        idleMainLooperUntil { events.any { it.first == "complete" } }
    }

    private fun picked(file: File, name: String = file.name): Intent {
        return Intent().setData(LocalDocumentsProvider.uriFor(file, name))
    }

    @Test
    fun copiesThePickedDocumentUnderASafeName() {
        val bytes = ByteArray(20_000) { it.toByte() }
        val file = folder.newFile("picked.bin").apply { writeBytes(bytes) }

        val picker = choose()
        // The display name contains /, : and ?. The test expects the copy's file name to end in
        // _a_b_c_.txt, with each of those characters replaced by an underscore, while result.name
        // keeps the name unchanged.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked(file, "a/b:c?.txt"))
        // The copy runs off the main thread, so the result handler returns before it is reported.
        assertEquals(emptyList<Any>(), events)
        idleMainLooperUntil { events.any { it.first == "complete" } }

        assertEquals(listOf("success", "complete"), events.map { it.first })
        val result = events[0].second as ChooseFileResult
        val copy = File(result.path)
        // The copy is expected directly inside filesDir/h7chat_files.
        assertEquals(File(activity.filesDir, "h7chat_files"), copy.parentFile)
        assertTrue(copy.name, copy.name.endsWith("_a_b_c_.txt"))
        assertArrayEquals(bytes, copy.readBytes())
        assertEquals("a/b:c?.txt", result.name)
        // size is a Number, so it is compared as a Long.
        assertEquals(20_000L, result.size.toLong())
    }

    @Test
    fun cancelFailsWithTheModulesErrorCode() {
        answer(choose(), Activity.RESULT_CANCELED, null)

        assertEquals(listOf("fail", "complete"), events.map { it.first })
        val error = events[0].second as ChooseFileFailImpl
        // ChooseFileFailImpl looks up errMsg in ChooseFileErrors for this code and takes
        // errSubject from UniErrorSubject; the test pins all three values.
        assertEquals(9010001, error.errCode)
        assertEquals("custom error mseeage1", error.errMsg)
        assertEquals("uts-api", error.errSubject)
    }

    @Test
    fun emptyDocumentFails() {
        // A zero-byte document is expected to fail rather than give a copy of size 0.
        answer(choose(), Activity.RESULT_OK, picked(folder.newFile("empty.txt")))

        assertEquals(listOf("fail", "complete"), events.map { it.first })
    }

    @Test
    fun resultForAnotherRequestIsIgnored() {
        val picker = choose()
        // An unrelated request with code 7 on the same activity, so its result passes through the
        // same listener.
        activity.startActivityForResult(Intent("other.ACTION"), 7)
        val other = shadowOf(activity).nextStartedActivityForResult.intent
        val file = folder.newFile("picked.txt").apply { writeText("hello") }

        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, picked(file))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), events)

        answer(picker, Activity.RESULT_OK, picked(file))
        // A second answer to the same picker, given after complete, is expected to add no events.
        // The list stays at one success and one complete.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked(file))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("success", "complete"), events.map { it.first })
    }
}
