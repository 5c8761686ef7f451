package com.soldador.englishrecite.status

/**
 * REVISING covers challenges not on the current day; OPEN_REVISING covers current-day ones.
 */
enum class Mode {
    /** 练习模式 */
    PRACTICE,
    /** 非当天闯关*/
    REVISING,
    /**当天闯关*/
    OPEN_REVISING
}
