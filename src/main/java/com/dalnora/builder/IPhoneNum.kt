/*
 * Supplies the phone number string that Builder.setPhoneNum stores in LogParams.phoneNum.
 */
package com.dalnora.builder

interface IPhoneNum {
    /**
     * @return 电话号码
     */
    fun getPhoneNum(): String
}
