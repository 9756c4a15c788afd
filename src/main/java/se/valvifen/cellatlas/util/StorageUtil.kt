package se.valvifen.cellatlas.util

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * This is just a helper class that could be used not only in this project.
 */
object StorageUtil {

    @JvmStatic
    fun getSaveFilePath(context: Context, filename: String): File {

        // Files go to app-private cache storage, and the caller gets a path there without creating
        // the file itself.
        val cacheDir = File(context.cacheDir.absolutePath)
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return File(cacheDir, filename)
    }

    /**
     * Implemented static access so Java is able to view without Companion object
     */
    @JvmStatic
    fun saveImage(bitmap: Bitmap, filePath: String) {
        try {
            // PNG is lossless, so the quality value of 100 is ignored. The stream is closed even
            // if compress throws. Only IOException is caught, and it is just logged.
            FileOutputStream(filePath).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
        } catch (e: IOException) {
            Log.d("StorageUtils", "Error accessing file: " + e.message)
        }
    }
}
