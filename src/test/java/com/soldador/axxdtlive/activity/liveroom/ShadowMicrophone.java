package com.soldador.axxdtlive.activity.liveroom;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A microphone for the room's permission probe (PermissionUtil.isHasRecordPermission opens it in stereo): Robolectric's
 * own audio record leaves the channel count out of the minimum buffer, which a stereo recorder then refuses. A quarter
 * second of whole frames, as a device answers; recording starts and stops as the framework's stubs do.
 */
@Implements(AudioRecord.class)
public class ShadowMicrophone {

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        return 2 * channelCount * (sampleRateInHz / 4);
    }
}
