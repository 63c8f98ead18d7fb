/*
 * Serves an asset's bytes to the IJK media player as an IMediaDataSource by holding the whole file
 * in memory. getSize reads the descriptor's stream into cachedBytes on its first call, and readAt
 * copies from that array. So readAt must follow getSize, or the !! on the still-null array throws.
 * close releases the descriptor and drops the cached bytes.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.res.AssetFileDescriptor
import java.io.ByteArrayOutputStream
import java.io.InputStream
import tv.danmaku.ijk.media.player.misc.IMediaDataSource

class AssetMediaDataSource(descriptor: AssetFileDescriptor?) : IMediaDataSource {
    private var mDescriptor: AssetFileDescriptor? = descriptor
    private var cachedBytes: ByteArray? = null

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        // At or past the end of the cached data, -1 tells the player there is nothing more to
        // read.
        if (position >= cachedBytes!!.size) {
            return -1
        }
        var len = size
        // Shortens the copy to what is left: with 100 cached bytes, position 90 and size 20, 110
        // >= 100 gives remaining 10, so len is 10.
        if (position + size >= cachedBytes!!.size) {
            val remaining = (cachedBytes!!.size - position).toInt()
            len = if (remaining > buffer.size) buffer.size else remaining
        }
        System.arraycopy(cachedBytes!!, position.toInt(), buffer, offset, len)
        return len
    }

    override fun getSize(): Long {
        val length: Long = mDescriptor!!.length
        if (cachedBytes == null) {
            val stream = mDescriptor!!.createInputStream()
            cachedBytes = readStream(stream)
        }
        return length
    }

    override fun close() {
        mDescriptor?.close()
        mDescriptor = null
        cachedBytes = null
    }

    private fun readStream(stream: InputStream): ByteArray {
        val byteBuffer = ByteArrayOutputStream()
        val buf = ByteArray(1024)
        var n = 0
        while (stream.read(buf).also { n = it } != -1) {
            byteBuffer.write(buf, 0, n)
        }
        return byteBuffer.toByteArray()
    }
}
