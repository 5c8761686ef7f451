package com.soldador.englishrecite.inter;

/**
 * EnglishReciteProgressView reports progress as elapsed seconds, from 0 up to its total.
 */
public interface OnVoiceProgressListener {

	/**
	 * 进度的回调
	 *
	 * @param progress 进度数值
	 */
	void onProgress(float progress);

	/**
	 * 停止
	 *
	 * @param isAuto 是否是自然停止的
	 */
	void onStop(boolean isAuto);
}
