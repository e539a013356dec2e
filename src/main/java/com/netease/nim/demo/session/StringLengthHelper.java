/*
 * Measures and cuts strings by display width: a code point from 0 to 255 counts as 1, any other as
 * 2.
 */
package com.netease.nim.demo.session;

/**
 * 字符串长度计算工具类
 */

public class StringLengthHelper {

    /**
     * 得到一个字符串的长度,显示的长度,一个中文字算两个字符
     */


    public static int getWordCount(String str) {
        int result = 0;
        // The loop steps by char, not by code point, so a surrogate pair is visited twice and an
        // emoji adds 4; a null str throws.
        for (int i = 0; i < str.length(); i++) {
            int hex = Character.codePointAt(str, i);
            if (hex >= 0 && hex <= 255) {
                result += 1;
            } else {
                result++;
                result++;
            }
        }
        return result;
    }

    /**
     * 按显示长度截取字符串
     */
    public static String getLengthWord(int lenght, String ctxt) {
        int count = 0;
        for (int i = 0; i < ctxt.length(); i++) {
            int hex = Character.codePointAt(ctxt, i);
            if (hex >= 0 && hex <= 255) {
                count += 1;
            } else {
                count++;
                count++;
            }
            if (count >= lenght) {
                // A 2-wide char that overshoots the limit is dropped: with lenght 3, "ab中" reaches
                // count 4 at index 2 and yields "ab".
                ctxt = ctxt.substring(0, count > lenght ? i : i + 1);
                break;
            }
        }
        return ctxt;
    }


}
