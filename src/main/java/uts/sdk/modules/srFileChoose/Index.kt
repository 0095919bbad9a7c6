/*
 * Lets a script pick one file through the Android system document picker, copy it into app-private
 * storage and receive the copy's path, size and name through callbacks. chooseFileFromModule
 * stores the options in currentOptions, opens the picker and registers a result listener. That
 * listener takes and clears the options, unregisters itself, then on a worker thread reads the
 * name and size with queryFileMeta and copies the content with copyUriToAppFile. Success and
 * complete are then posted to the UI thread, while every failure goes through failPick.
 */
package uts.sdk.modules.srFileChoose

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri

import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.plus
import io.dcloud.uts.replace
import io.dcloud.uts.toString

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

val UniErrorSubject = "uts-api"

val ChooseFileErrors = Map<Number, String>(
    _uA(
        _uA<Any>(
            9010001, "custom error mseeage1"
        ),
        _uA<Any>(
            9010002, "custom error mseeage2"
        )
    )
)

val REQUEST_CODE_PICK_FILE = 100
/**
 * Holds the options of the one pending pick; a new call overwrites it, and the result listener
 * reads and clears it.
 */
var currentOptions: ChooseFileOptions? = null

fun pickerLog(action: String, data: Any = _uO()) {
    console.log("[H7CHAT_FILE_PICKER_UTS]", action, data)
}

/**
 * The message is only logged; the error passed to fail and then complete carries just code
 * 9010001.
 */
fun failPick(options: ChooseFileOptions?, message: String) {
    pickerLog("android:fail", _uO("message" to message))

    val error = ChooseFileFailImpl(code = 9010001)

    options?.fail?.invoke(error)
    options?.complete?.invoke(error)
}

/**
 * After trimming, each of the characters \ / : * ? " < > | becomes an underscore, so "a/b?.txt"
 * turns into "a_b_.txt"; a blank name falls back to "file_" plus the current milliseconds.
 */
fun safeFileName(name: String): String {
    val cleaned = name
        .trim()
        .replace("\\", "_")
        .replace("/", "_")
        .replace(":", "_")
        .replace("*", "_")
        .replace("?", "_")
        .replace("\"", "_")
        .replace("<", "_")
        .replace(">", "_")
        .replace("|", "_")

    return if (cleaned.isEmpty()) {
        "file_" + Date.now().toString(10)
    } else {
        cleaned
    }
}

/**
 * The defaults stay unless the query returns a row and the column exists, and a null or empty
 * display name keeps the generated name.
 */
fun queryFileMeta(activity: Activity, uri: Uri): Map<String, Any> {
    val meta = Map<String, Any>()
    meta.set("name", "file_" + Date.now().toString(10))
    meta.set("size", 0)

    val queryResult = activity.getContentResolver().query(
        uri,
        _uA("_display_name", "_size").toTypedArray(),
        null,
        null,
        null
    )

    // use closes the cursor even if a read throws; a null query result leaves the defaults.
    queryResult?.use { cursor ->
        if (cursor.moveToFirst()) {
            val displayNameIndex = cursor.getColumnIndex("_display_name")
            val sizeIndex = cursor.getColumnIndex("_size")

            if (displayNameIndex >= 0) {
                val displayName = cursor.getString(displayNameIndex)
                if (displayName != null && displayName.isNotEmpty()) {
                    meta.set("name", displayName)
                }
            }

            if (sizeIndex >= 0) {
                meta.set("size", cursor.getLong(sizeIndex))
            }
        }
    }

    return meta
}

fun copyUriToAppFile(activity: Activity, uri: Uri, originalName: String): ChooseFileResult {
    val contentResolver: ContentResolver = activity.getContentResolver()

    val targetDir = File(activity.getFilesDir(), "h7chat_files")
    if (!targetDir.exists()) {
        targetDir.mkdirs()
    }

    // The millisecond and random UUID prefix keeps two picks of the same name apart, giving a name
    // like <millis>_<uuid>_report.pdf.
    val targetName = Date.now().toString(10) + "_" + UUID.randomUUID() + "_" + safeFileName(originalName)
    val targetFile = File(targetDir, targetName)

    var bytesCopied: Number = 0

    // A null stream throws here, and the exception reaches the caller's catch, which reports it
    // through failPick.
    contentResolver.openInputStream(uri).use { input ->
        if (input == null) {
            throw UTSError("openInputStream returned null")
        }

        FileOutputStream(targetFile).use { output ->
            val buffer = ByteArray(8192)

            while (true) {
                val count = input.read(buffer)
                if (count == -1) {
                    break
                }

                // read can return zero without reaching the end, so only positive counts are
                // written and added.
                if (count > 0) {
                    output.write(buffer, 0, count)
                    bytesCopied = bytesCopied + count
                }
            }

            output.flush()
        }
    }

    val absoluteLength = targetFile.length()

    pickerLog(
        "android:copy-end",
        _uO(
            "name" to originalName,
            "path" to targetFile.getAbsolutePath(),
            "bytesCopied" to bytesCopied,
            "absoluteLength" to absoluteLength
        )
    )

    // A source that yields no bytes is treated as a failure rather than returned as an empty file.
    if (bytesCopied <= 0 && absoluteLength <= 0) {
        throw UTSError("copied empty file")
    }

    // Fall back to the file length when no bytes were counted
    return ChooseFileResult(
        size = if (bytesCopied > 0) bytesCopied else absoluteLength,
        path = targetFile.getAbsolutePath(),
        name = originalName
    )
}

/**
 * Must run with a UI activity available, since the picker result arrives through its
 * activity-result callback.
 */
val chooseFileFromModule = { options: ChooseFileOptions ->
    val activity = UTSAndroid.getUniActivity() as Activity

    currentOptions = options

    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.setType("*/*")
    intent.addCategory(Intent.CATEGORY_OPENABLE)

    pickerLog("android:start")

    activity.startActivityForResult(intent, REQUEST_CODE_PICK_FILE)

    UTSAndroid.onAppActivityResult({ requestCode, resultCode, data ->
        if (requestCode != REQUEST_CODE_PICK_FILE) {
            return@onAppActivityResult
        }

        // Taking the options and unregistering before any outcome means each pick is answered
        // once.
        val waitingOptions = currentOptions
        currentOptions = null
        UTSAndroid.offAppActivityResult()

        // Covers both a cancelled picker and a result without an intent.
        if (resultCode != Activity.RESULT_OK || data == null) {
            failPick(waitingOptions, "chooseFile cancel")
            return@onAppActivityResult
        }

        val uri = data.getData()

        if (uri == null) {
            failPick(waitingOptions, "empty uri")
            return@onAppActivityResult
        }

        // The query and the copy can take long for a large or remote document, so they run off the
        // main thread, and the callbacks go back to it.
        Thread {
            try {
                pickerLog(
                    "android:uri",
                    _uO("uri" to uri.toString())
                )

                val meta = queryFileMeta(activity, uri)
                // The casts hold because queryFileMeta always sets a string name and a numeric
                // size.
                val name = meta.get("name") as String
                val size = meta.get("size") as Number

                pickerLog(
                    "android:meta-ok",
                    _uO(
                        "name" to name,
                        "size" to size
                    )
                )

                val result = copyUriToAppFile(activity, uri, name)

                pickerLog("android:success", result)

                activity.runOnUiThread {
                    waitingOptions?.success?.invoke(result)
                    waitingOptions?.complete?.invoke(result)
                }
            } catch (e: Throwable) {
                activity.runOnUiThread { failPick(waitingOptions, "chooseFile error: " + e) }
            }
        }.start()
    })
}

/**
 * Wraps the script-side options so each callback is forwarded unchanged to the script's own
 * optional handler.
 */
public fun chooseFileFromModuleByJs(options: ChooseFileOptionsJSONObject) {
    chooseFileFromModule(ChooseFileOptions(
        success = { result ->
            options.success?.invoke(result)
        },
        fail = { failResult ->
            options.fail?.invoke(failResult)
        },
        complete = { completeResult ->
            options.complete?.invoke(completeResult)
        }
    ))
}
