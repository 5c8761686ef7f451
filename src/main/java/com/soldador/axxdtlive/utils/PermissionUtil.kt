/*
 * Permission checks for camera and microphone. Below Android M, or for an empty list, everything
 * passes. Otherwise the EasyPermissions result is backed up by actually opening the camera and
 * starting a recording. requestPermissions hands off to EasyPermissions with a rationale and
 * request code.
 */
package com.soldador.axxdtlive.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import pub.devrel.easypermissions.EasyPermissions

object PermissionUtil {

    fun hasPermissions(activity: Activity, vararg perms: String): Boolean {
        if (perms.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasPermissions = EasyPermissions.hasPermissions(activity, *perms);
            if (!hasPermissions) {
                return false;
            }

            // These probes run whatever perms were passed, so any list fails if the camera or
            // microphone probe fails.
            if (!isHasCameraPermission()) {
                return  false;
            }

            if (!isHasRecordPermission()) {
                return false;
            }
            return true;
        }
        return true;
    }

    fun requestPermissions(activity: Activity,rationale :String, requestCode: Int,vararg perms: String) {
        if (perms.isEmpty()) {
            return;
        }
        // An empty list returns before reaching EasyPermissions.
        EasyPermissions.requestPermissions(activity, rationale, requestCode, *perms);
    }

    fun isCameraCanUse(activity: Activity): Boolean {
        return activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    fun isHasCameraPermission() :Boolean {
        try {
            val camera = Camera.open()
            try {
                val cls = camera.javaClass
                val permissionField = cls.getDeclaredField("mHasPermission")
                permissionField.isAccessible = true
                // Reads a private Camera field by reflection, and the finally block releases the
                // camera on every path.
                return permissionField.get(camera) as Boolean
            } finally {
                camera.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure to open the camera or read the field is logged and counts as granted.
        return true
    }

    fun isHasRecordPermission() :Boolean {
        // Probes with 44100 Hz stereo 16-bit PCM at the minimum buffer size.
        val bufferSizeInBytes = AudioRecord.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT
        )
        val audioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes
        )
        try {
            audioRecord.startRecording()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        // If recording did not actually start, the probe counts as a denial, and the recorder is
        // released on both paths.
        if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release()
            return false
        }
        audioRecord.stop()
        audioRecord.release()
        return true
    }
}
