/*
 * Copies a file's bytes to a new path in 1024-byte chunks and reports success as a boolean instead
 * of throwing.
 */
package com.lanvifen.worklib.utils

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class FileUtils2 {

    companion object {

        fun copyFile(oldPath: String?, newPath: String?): Boolean {
            return try {
                var byteread = 0
                val inStream: InputStream = FileInputStream(oldPath)
                // use closes both streams even when reading or writing throws; the exception then
                // lands in the catch, and the result is false.
                inStream.use {
                    val fs: OutputStream = FileOutputStream(newPath)
                    fs.use {
                        val buffer = ByteArray(1024)
                        while (inStream.read(buffer).also { byteread = it } > 0) {
                            fs.write(buffer, 0, byteread)
                        }
                    }
                }
                true
            } catch (e: Exception) {
                false
            }
        }

    }

}
