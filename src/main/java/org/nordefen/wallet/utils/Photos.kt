/*
 * Helpers for the device media store: find the newest image's content URI, save a bitmap as a JPEG
 * into the shared image collection, and ask for file paths to be scanned so they show up in the
 * gallery. Every member is a static function on the companion, and no state is shared except the
 * JPEG MIME constant used by the single-file scan. Saving inserts a media row first, then writes
 * the bitmap through an output stream opened on the URI that the insert returned.
 */
package org.nordefen.wallet.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

class Photos {
    companion object {

        private const val IMAGE_MIME = "image/jpeg"

        /**
         * 查询最后一张图片的uri
         *
         * @param context context
         * @return photo uri
         */
        @JvmStatic
        fun queryLatelyPhotoFileUri(context: Context): Uri? {
            // Sorting by DATE_ADDED descending puts the newest image in the first row; the null
            // projection requests all columns.
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )
            // A null cursor skips this block and reaches the final return null; an empty result
            // closes the cursor and returns null.
            cursor?.let {
                if (!it.moveToFirst()) {
                    it.close()
                    return null
                }
                val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val id = it.getLong(idColumn)
                // The row ID is appended to the collection URI, e.g. ID 42 gives the external
                // images URI followed by /42.
                val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$id")
                it.close()
                return uri
            }
            return null
        }

        /**
         * 扫描单个图片文件，使其加入媒体库
         *
         * @param context  context
         */
        @JvmStatic
        fun scanSinglePhotoFile(context: Context, imagePath: String, callback: MediaScannerConnection.OnScanCompletedListener? = null) {
            // Runs inside the Files scope so its scanFile extension on Context can be called; the
            // single path is paired with the JPEG MIME type.
            Files.run {
                context.scanFile(arrayOf(imagePath), arrayOf(IMAGE_MIME), callback)
            }
        }


        /**
         * 将图片以JPEG格式保存到相册，失败时返回null
         */
        @JvmStatic
        fun saveSignImage(context: Context, preFileName: String,fileName: String, bitmap: Bitmap): Uri? {
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)

                // From Android Q the location is a relative path under DCIM/preFileName; older
                // versions set the absolute DATA path in the public Pictures directory, where
                // preFileName is not used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/" + preFileName)
                else {
                    val imagesDir =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    values.put(MediaStore.Images.ImageColumns.DATA, imagesDir.path + "/" + fileName)
                }
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/JPEG")

                // insert returns null when the row cannot be created, and that leads to the null
                // result at the end.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                if (uri != null) {
                    val stream = context.contentResolver.openOutputStream(uri)

                    if (stream != null) {
                        // JPEG quality 90 of 100; the URI is returned only after the stream has
                        // been flushed and closed.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)

                        stream.flush()

                        stream.close()
                        return uri
                    }
                }
            } catch (e: Exception) {
                // Any exception is printed and the method falls through to return null.
                e.printStackTrace()
            }
            return null
        }

        /**
         * 扫描多个图片文件，使其加入媒体库
         *
         * @param context context
         */
        @JvmStatic
        fun scanMultiPhotoFile(context: Context, imagePaths: Array<String>, mimeTypes: Array<String>, callback: MediaScannerConnection.OnScanCompletedListener?) {
            // Unlike the single-file variant, the caller supplies the MIME types alongside the
            // paths.
            Files.run {
                context.scanFile(imagePaths, mimeTypes, callback)
            }
        }

    }
}
