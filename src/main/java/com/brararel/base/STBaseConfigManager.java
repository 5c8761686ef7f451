package com.brararel.base;

import com.solvadex.base.GSBaseConfigManager;

/**
 * The student app's environment settings (InitBaseLib.getInstance().configManager).
 */
public class STBaseConfigManager extends GSBaseConfigManager {

    /** Interactive homework loads from getHomeworkUrl() instead of the packaged page. */
    public boolean useOnlineHomework;

    @Override
    public void init() {
        BASE_DEFAULT_TYPE = "release";
    }
}
