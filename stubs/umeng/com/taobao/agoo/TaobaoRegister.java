// Stand-in for the Agoo push registration (com.taobao.agoo, shipped with Umeng push): which ACCS config it uses.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    private static String sAccsConfigTag;

    public static void setAccsConfigTag(Context context, String tag) {
        sAccsConfigTag = tag;
    }
}
