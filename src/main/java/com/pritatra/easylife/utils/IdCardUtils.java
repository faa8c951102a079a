/*
 * Validates 15- and 18-character identity numbers. Both forms need an accepted two-digit area
 * prefix and a birth date that survives a parse-and-format round trip, and the 18-character form
 * also needs a weighted mod-11 check character. isValidIdCard picks the form by length, and each
 * private helper runs its tests in turn, returning false at the first one that fails.
 */
package com.pritatra.easylife.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class IdCardUtils
{
    /**
     * Holds one weight per position of the first 17 digits; weightedSum pairs them by index.
     */
    static private int[] weights = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };  
    /**
     * Lists the only two-digit prefixes the area check accepts, compared by exact string equality.
     */
    static private String[] areaCodes = { "11", "12", "13", "14", "15", "21", "22",  
            "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43",  
            "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63",  
            "64", "65", "71", "81", "82", "91" };  
  
    /**
     * The inner loop adds only when j equals i, so each digit is multiplied by the weight at its
     * own position. A list whose length differs from the 17 weights gives 0.
     */
    static private int weightedSum(int[] digitList){  
        int weightedSum = 0;  
        if (weights.length == digitList.length) {  
            for (int i = 0; i < digitList.length; ++i) {  
                for (int j = 0; j < weights.length; ++j) {  
                    if (i == j) {  
                        weightedSum += digitList[i] * weights[j];  
                    }  
                }  
            }  
            return weightedSum;  
        }  
        return weightedSum;  
    }  
  
    static public boolean isValidIdCard(String idCard){  
        if(null ==idCard || "".equals(idCard)) return false;  
        // Any length other than 15, such as 17 or 19, goes to the 18-character check, which
        // rejects it.
        if(idCard.length() == 15){  
            return isValid15Digit(idCard);  
        } else {  
            return isValid18Digit(idCard);  
        }    
    }  
  
  
    /**
     * Each character is parsed on its own, so a non-digit throws NumberFormatException. Callers
     * pass only strings already matched against the digit pattern.
     */
    static private int[] toIntArray(char[] src) throws NumberFormatException {  
        int[] dest = new int[src.length];  
        for (int i = 0, len = src.length; i < len; i++) {  
            dest[i] = Integer.parseInt(String.valueOf(src[i]));  
        }  
        return dest;  
    }  
  
    /** 
     * 18位身份编号验证 
     * @param idCard 18位身份编号 
     * @return 有效： true 无效： false 
     */  
    private static boolean isValid18Digit(String idCard) {   
        if (idCard == null || idCard.length() != 18) {  
            return false;  
        }  
        String sIDCardPre17 = idCard.substring(0, 17);  
        // Only the first 17 characters must be digits; the last one is compared with the computed
        // check character later.
        if (!sIDCardPre17.matches("^[0-9]*$") ){  
            return false;  
        }  
        String sArea = idCard.substring(0, 2);  
        if (!isValidAreaCode(sArea)) {  
            return false;  
        }  
        // 时间判断  
        String sBirth = idCard.substring(6, 14);  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");  
        try {  
            // Formatting the parsed date must give back the same eight characters. A month of 13
            // rolls over during lenient parsing and formats differently, so it is rejected.
            String sTime = sdf.format(sdf.parse(sBirth));             
            if (!sTime.equals(sBirth)) {  
                return false;  
            }  
        } catch (ParseException e) {  
            return false;  
        }  
  
        String sVerifyCode = idCard.substring(17, 18);  
        int[] idCardList = toIntArray(sIDCardPre17.toCharArray());  
        int weightedSum = weightedSum(idCardList);  
  
        String sVerify = null;  
        // The remainder is always between 0 and 10, and each value maps to one check character: a
        // weighted sum of 123 leaves 2, which needs "X".
        switch(weightedSum % 11) {  
        case 0:  
            sVerify = "1";  
            break;  
        case 1:  
            sVerify = "0";  
            break;  
        case 2:  
            sVerify = "X";  
            break;  
        case 3:  
            sVerify = "9";  
            break;  
        case 4:  
            sVerify = "8";  
            break;  
        case 5:  
            sVerify = "7";  
            break;  
        case 6:  
            sVerify = "6";  
            break;  
        case 7:  
            sVerify = "5";  
            break;  
        case 8:  
            sVerify = "4";  
            break;  
        case 9:  
            sVerify = "3";  
            break;  
        case 10:  
            sVerify = "2";  
        }  
  
        if (sVerify != null) {  
            // The comparison ignores case, so a lowercase "x" is accepted.
            return sVerifyCode.equalsIgnoreCase(sVerify);  
        }  
        return false;  
    }  
  
    /** 
     * 15位身份编号验证 
     * @param idCard 15位身份编号 
     * @return 有效： true 无效： false 
     */  
    private static boolean isValid15Digit(String idCard) {   
        if (idCard == null || idCard.length() != 15) {  
            return false;  
        }  
  
        // The 15-character form must be all digits and carries no check character, so after the
        // area test the birth date alone decides the result.
        if (!idCard.matches("^[0-9]*$") ) {  
            return false;  
        }  
          
        // 地区判断  
        String sArea = idCard.substring(0, 2);  
        if (!isValidAreaCode(sArea)) {  
            return false;  
        }  
  
        // 时间判断  
        String sBirth = idCard.substring(6, 12);  
        // Six characters are parsed as year, month and day and formatted back with a two-digit
        // year, so the round trip compares like for like.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");  
        try {  
            String sTime = sdf.format(sdf.parse(sBirth));             
            if (sTime.equals(sBirth)) {  
                return true;  
            } else {  
                return false;  
            }  
        } catch (ParseException e) {  
            return false;  
        }  
    }  
  
    /** 
     * 检查是否为有效地区码 
     * @param code 地区码 
     * @return 有效： true 无效： false 
     */  
    private static boolean isValidAreaCode(String code) {  
        boolean bValid = false;  
        for (String sAreaCode : areaCodes) {  
            if (sAreaCode.equals(code)) {  
                bValid = true;  
                break;  
            }  
        }  
        return bValid;  
    } 
}
