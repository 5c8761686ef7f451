/*
 * Integer grade codes, from best (0) down to 3, plus a no-result code and an unset value of -1.
 */
package com.soldador.englishrecite.status;

/**
 result
 */
public class RESULT {
    // 优
    public static final int PERFECT = 0;
    // 良
    public static final int GOOD = 1;
    // 合格
    public static final int QUALIFIED = 2;
    // 再加把劲
    public static final int BAD = 3;
    // 没结果
    public static final int UN_RESULR = 4;
    public static final int NONE = -1;
}
