/*
 * Detects mainland-style mobile numbers (11 digits starting with 1) and masks their middle four
 * digits for display, either writing into a TextView or returning a string; setUserName and
 * hidePhoneNumber2 both gate masking on isPhoneNumber.
 */
package com.lanvevio.base.util;

import android.widget.TextView;

public class PhoneNumberUtils {

    /**
     * 设置用户名显示
     */
    public static void setUserName(String userName,TextView textView){
        if(isPhoneNumber(userName)){
            textView.setText(hidePhoneNumber(userName));
        }else {
            textView.setText(userName);
        }
    }


    /**
     * 判断是否是手机号
     */
    public static boolean isPhoneNumber(String val) {
        if( val == null || val.equals("")) {
            return false;
        }
        // matches must cover the whole string, so 11 digits starting with 1 pass while 10 or 12
        // digits, spaces or a "+" prefix fail.
        return val.matches("[1]\\d{10}");
    }

    /**
     * 隐藏手机号中间四位数字
     */
    public static String hidePhoneNumber(String phoneNumber) {
        // Keeps indexes 0-2 and 7 onward, starring 3-6; input shorter than 7 characters throws
        // StringIndexOutOfBoundsException.
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    /**
     * 是手机号时隐藏中间四位数字，否则原样返回
     */
    public static String hidePhoneNumber2(String phoneNumber) {
        if(isPhoneNumber(phoneNumber)){
            return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
        }
        return phoneNumber;
    }

}
