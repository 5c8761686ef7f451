/*
 * Validates bank card numbers with the Luhn check digit: checkBankCard strips the last digit,
 * recomputes it from the rest and compares the two.
 */
package com.soldador.indentshopping.utils;

public class VerifyTextUtils {

    /*
     * 校验银行卡卡号
     */
    public static boolean checkBankCard(String bankCard) {
        int bankCardLength= bankCard.length();
        // A prefix that is not all digits yields 'N', which never equals a digit, so the card is
        // rejected.
        char bit= getBankCardCheckCode(bankCard.substring(0, bankCardLength - 1));
        if(bit=='N'){
            return false;
        }
        return bankCard.charAt(bankCard.length() - 1) == bit;
    }

    /*
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId){
        if(nonCheckCodeCardId == null
                || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数据返回 N
            return 'N';
        }

        //获取卡号的字符数组
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        //从卡号最后一位算起，将每一个隔一个数字乘2加到总和中，对于乘2之后不小于10的数，减去9
        for(int i = chs.length - 1, j = 0; i >= 0; i--,j++) {
            int k = chs[i] - '0';
            if(j % 2 == 0) {
                k *= 2;
                // Doubling starts at the prefix's last digit (j = 0); k / 10 + k % 10 turns 16
                // into 7, the same as subtracting 9.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // For prefix "12": 2 doubles to 4, plus 1 gives 5, so the check digit is 10 - 5 = 5.
        char checkCode = luhmSum % 10 == 0 ? '0' : (char)((10 - luhmSum % 10) + '0');
        return checkCode;

    }
}
