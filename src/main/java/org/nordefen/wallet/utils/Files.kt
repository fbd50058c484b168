package org.nordefen.wallet.utils

import android.content.Context
import android.media.MediaScannerConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object Files {

    /**
     * A file name no earlier call gave, such as IMG_20261217_120000_1a2b3c4d.jpg.
     */
    @JvmStatic
    fun createNewFileName(suffix: String): String {
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return "IMG_" + time + "_" + UUID.randomUUID().toString().replace("-", "") + suffix
    }

    /**
     * Adds the files to the media library.
     */
    fun Context.scanFile(paths: Array<String>, mimeTypes: Array<String>, callback: MediaScannerConnection.OnScanCompletedListener?) {
        MediaScannerConnection.scanFile(this, paths, mimeTypes, callback)
    }
}
