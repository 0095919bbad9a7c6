/*
 * Stand-in for the storage behind the system file picker: a content provider that serves files on
 * this machine, answering _display_name, _size and the bytes of a file for its content uri.
 */
package host

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File

class LocalDocumentsProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        val row = columns.map { column ->
            when (column) {
                OpenableColumns.DISPLAY_NAME -> uri.getQueryParameter("name")
                OpenableColumns.SIZE -> fileOf(uri).length()
                else -> null
            }
        }
        return MatrixCursor(columns).apply { addRow(row) }
    }

    /**
     * Ignores mode and always opens the file read-only. ContentProvider's own openFile throws
     * FileNotFoundException, since by default it serves no files.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String {
        return "application/octet-stream"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("read-only")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("read-only")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("read-only")
    }

    private fun fileOf(uri: Uri): File {
        return File(uri.getQueryParameter("path") ?: "")
    }

    companion object {
        const val AUTHORITY = "com.torrorio.Metaworld.documents"

        /** The uri under which the picker hands out the file, shown as displayName. */
        fun uriFor(file: File, displayName: String = file.name): Uri {
            return Uri.Builder().scheme("content").authority(AUTHORITY).path("document")
                .appendQueryParameter("path", file.absolutePath)
                .appendQueryParameter("name", displayName)
                .build()
        }
    }
}
