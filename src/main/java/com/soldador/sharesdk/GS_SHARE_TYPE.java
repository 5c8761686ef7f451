package com.soldador.sharesdk;

/** Where a share goes: a WeChat chat or the WeChat moments. */
public enum GS_SHARE_TYPE {
    WEIXIN_SESSION,
    WEIXIN_CIRCLE
}
