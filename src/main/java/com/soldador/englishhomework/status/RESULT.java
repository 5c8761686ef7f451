package com.soldador.englishhomework.status;

/**
 * 常量评测结果
 */
public class RESULT {
    /**
     * 完美
     */
    public static final int PERFECT = 0;
    /**
     * 很棒
     */
    public static final int GOOD = 1;
    /**
     * 良好
     */
    public static final int QUALIFIED = 2;

    /**
     * 不及格
     */
    public static final int BAD = 3;

    /**
     * 未测评
     */
    public static final int UN_RESULR = 4;

    /**
     * None
     */
    public static final int NONE = -1;

}
