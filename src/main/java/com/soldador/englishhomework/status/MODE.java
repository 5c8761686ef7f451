package com.soldador.englishhomework.status;

/**
 * 常量模式参数
 */
public class MODE {
    /**
     * 练习模式
     */
    public static final int PRACTICE_MODE = 1;

    /**
     * 复习模式
     */
    public static final int REVISING_MODE = 1 << 1;

    /**
     * 开放复习模式
     */
    public static final int OPEN_REVISING_MODE = 1 << 2;
}
