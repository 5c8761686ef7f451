// Stand-in for Android-skin-support's SkinCompatManager (skin.support:skin-support, not served). The app
// only loads the default skin (its own resources), which needs no skin package; the settings are kept.
package skin.support;

import android.app.Application;

public class SkinCompatManager {
    private static volatile SkinCompatManager instance;
    private final Application application;
    private boolean skinAllActivityEnable = true;

    private SkinCompatManager(Application application) {
        this.application = application;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager(application);
                }
            }
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    /** Loads the default skin: the app's own resources stay in use. */
    public void loadSkin() {
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        skinAllActivityEnable = enable;
        return this;
    }
}
