/*
 * Drives the three modules in one run, in the order a host page would. It opens the picker and
 * answers it with a file that LocalDocumentsProvider serves. It then hashes the copy that the pick
 * returns and uploads that copy in consecutive ranges. Each step calls a ByJs entry whose
 * UTSCallbacks print their first argument as JSON and set a flag. idleMainLooperUntil pumps the
 * main looper until that flag is set, so no step begins before the previous one has reported. The
 * copy's path, not the original file, feeds both later steps.
 */
package example

import android.app.Activity
import android.content.Intent
import host.HostActivity
import host.LocalDocumentsProvider
import host.UploadServer
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.h7NativeStreamUpload.NativeHashOptionsJSONObject
import uts.sdk.modules.h7NativeStreamUpload.NativeUploadOptionsJSONObject
import uts.sdk.modules.h7NativeStreamUpload.hashFileByJs
import uts.sdk.modules.h7NativeStreamUpload.uploadRangeByJs
import uts.sdk.modules.idleMainLooperUntil
import uts.sdk.modules.srFileChoose.ChooseFileOptionsJSONObject
import uts.sdk.modules.srFileChoose.ChooseFileResult
import uts.sdk.modules.srFileChoose.chooseFileFromModuleByJs

/**
 * The project's start: plays the host for one pick of a file, its hash and its upload in ranges.
 *
 *     mvn -q test -Dtest=PickHashUploadExample -Dexample.file=PATH -Dexample.chunk=BYTES [-Dexample.url=URL]
 *
 * Without example.url the ranges go to the upload server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class PickHashUploadExample {
    /**
     * Prints only the first argument the callback receives, then passes that same argument to
     * then, whose default does nothing.
     */
    private fun callback(label: String, then: (Any?) -> Unit = {}): UTSCallback {
        return UTSCallback { args ->
            println(label + ": " + JSON.stringify(args[0]))
            then(args[0])
        }
    }

    @Test
    fun run() {
        val file = File(System.getProperty("example.file", ""))
        // The chunk size is in bytes and is 65536 when example.chunk is not given; a value that is
        // not a number makes toLong throw.
        val chunk = System.getProperty("example.chunk", "65536").toLong()
        // The provider is registered before anything is picked, so the content uri handed back to
        // the module resolves when the module queries and opens it.
        Robolectric.setupContentProvider(LocalDocumentsProvider::class.java, LocalDocumentsProvider.AUTHORITY)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        var copy: ChooseFileResult? = null
        var picked = false
        chooseFileFromModuleByJs(ChooseFileOptionsJSONObject().apply {
            success = callback("pick success") { copy = it as ChooseFileResult }
            fail = callback("pick fail")
            complete = callback("pick complete") { picked = true }
        })
        // No real picker runs. The example takes the intent the module started and answers it with
        // RESULT_OK and a uri for the file. HostActivity passes that answer on to the module's
        // result listener.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        val answer = Intent().setData(LocalDocumentsProvider.uriFor(file.absoluteFile))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, answer)
        idleMainLooperUntil { picked }
        // If the pick failed, success never set copy, so the run ends here without hashing or
        // uploading.
        val path = copy?.path ?: return

        var hashed = false
        hashFileByJs(NativeHashOptionsJSONObject().apply {
            filePath = path
            // Success and fail both end the wait, so a failed hash still leads on to the upload.
            success = callback("hash success") { hashed = true }
            fail = callback("hash fail") { hashed = true }
        })
        idleMainLooperUntil { hashed }

        val givenUrl: String? = System.getProperty("example.url")
        // A local UploadServer is started only when no url was given; server?.close() at the end
        // closes only that one.
        val server = if (givenUrl == null) UploadServer() else null
        val size = File(path).length()
        var offset = 0L
        var index = 0
        while (offset < size) {
            // The last range is the remainder. For example, a 150000-byte copy with 65536-byte
            // chunks gives ranges of 65536, 65536 and 18928 bytes at offsets 0, 65536 and 131072.
            val length = minOf(chunk, size - offset)
            var lastProgress: Any? = null
            var finished = false
            uploadRangeByJs(NativeUploadOptionsJSONObject().apply {
                filePath = path
                uploadId = "example"
                chunkIndex = index
                this.offset = offset
                this.length = length
                url = givenUrl ?: server!!.url
                headers = _uO("X-Upload-Id" to "example")
                // Only the latest progress report is kept, and it is printed once the range has
                // finished.
                progress = UTSCallback { args -> lastProgress = args[0] }
                success = callback("range $index success") { finished = true }
                // A failed range also sets finished, so the loop goes on to the next range instead
                // of stopping.
                fail = callback("range $index fail") { finished = true }
            })
            idleMainLooperUntil { finished }
            println("range $index last progress: " + JSON.stringify(lastProgress))
            offset += length
            index++
        }
        server?.close()
    }
}
