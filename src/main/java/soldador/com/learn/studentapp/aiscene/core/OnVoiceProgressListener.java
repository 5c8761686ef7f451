/*
 * Callback that takes a float level reading on each progress update, plus a separate stop notice.
 */
package soldador.com.learn.studentapp.aiscene.core;

public interface OnVoiceProgressListener {

    public void onProgress(float db);

    void onStop();
}
