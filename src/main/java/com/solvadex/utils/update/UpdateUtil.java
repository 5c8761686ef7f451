package com.solvadex.utils.update;

import android.content.Context;

import com.solvadex.update.UpdateResUtil;

/**
 * 旧的更新入口，检查更新交给 UpdateResUtil。
 */
public class UpdateUtil {

    private static final UpdateUtil INSTANCE = new UpdateUtil();

    private UpdateUtil() {
    }

    public static UpdateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 更新弹框使用当前 Activity（ActivityCollector），context 不再需要保存。
     */
    public UpdateUtil inject(Context context) {
        return this;
    }

    public void startCheckUpdate() {
        UpdateResUtil.Companion.getInstance().updateNetResource();
    }
}
