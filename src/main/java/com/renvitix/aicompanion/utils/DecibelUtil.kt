package com.renvitix.aicompanion.utils

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlin.math.log10

/**
 * Listens to the microphone while the student reads along and keeps the loudest level heard, in decibels
 * (0 when nothing was heard or the microphone could not be opened).
 */
class DecibelUtil {
    private val sampleRate = 8000
    private val bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)

    @Volatile
    private var listening = false

    @Volatile
    private var volume = 0.0

    @Volatile
    private var generation = 0

    /** Starts listening on a thread of its own; the level heard so far is cleared. */
    fun getNoiseLevel() {
        if (listening) {
            return
        }
        volume = 0.0
        listening = true
        val current = ++generation
        Thread {
            val record = try {
                AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, maxOf(bufferSize, 320))
            } catch (e: Exception) {
                listening = false
                return@Thread
            }
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                record.release()
                listening = false
                return@Thread
            }
            val buffer = ShortArray(maxOf(bufferSize, 320))
            record.startRecording()
            while (listening && generation == current) {
                val read = record.read(buffer, 0, buffer.size)
                if (read <= 0) {
                    Thread.sleep(100)
                    continue
                }
                var sum = 0.0
                for (i in 0 until read) {
                    sum += buffer[i].toDouble() * buffer[i]
                }
                val mean = sum / read
                if (mean > 0) {
                    volume = maxOf(volume, 10 * log10(mean))
                }
                Thread.sleep(100)
            }
            record.stop()
            record.release()
        }.start()
    }

    fun stop() {
        listening = false
    }

    /** The loudest level heard, in decibels. */
    fun getVolume(): Double = volume
}
