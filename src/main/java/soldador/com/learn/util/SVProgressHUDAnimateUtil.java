/*
 * Maps a HUD gravity to its enter or exit animation resource: fade for CENTER, slide for TOP and
 * BOTTOM.
 */
package soldador.com.learn.util;

import android.view.Gravity;

import soldador.com.learn.R;

public class SVProgressHUDAnimateUtil {

    private static final int INVALID = -1;

    /**
     * The gravity must match exactly, so a combined value such as TOP | CENTER_HORIZONTAL falls to
     * default and returns INVALID (-1).
     */
    static int getAnimationResource(int gravity, boolean in) {
        int attrResId = INVALID;

        switch (gravity) {
            case Gravity.CENTER:
                attrResId = in ? R.anim.svfade_in_center : R.anim.svfade_out_center;
                break;
            case Gravity.TOP:
                attrResId = in ? R.anim.svslide_in_top : R.anim.svslide_out_top;
                break;
            case Gravity.BOTTOM:
                attrResId = in ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
                break;
            default:
                break;
        }
        return attrResId;
    }
}
