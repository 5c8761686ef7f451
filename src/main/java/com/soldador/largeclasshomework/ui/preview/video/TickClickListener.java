/*
 * Callback contract taking a single seek bar tick on seek clicks.
 */
package com.soldador.largeclasshomework.ui.preview.video;

public interface TickClickListener {
    void onSeekClick(LcPreviewSeekBar.TickData tickData);
}
