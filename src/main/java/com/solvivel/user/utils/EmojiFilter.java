/*
 * Detects and strips emoji-like characters in UTF-16 strings. containsEmoji walks the chars, joins
 * each high surrogate with the next char into a code point and tests it against a range, and tests
 * other chars against fixed ranges and values. filterEmoji instead keeps only the chars that
 * isEmojiCharacter accepts, which drops every surrogate half and most control characters.
 */
package com.solvivel.user.utils;

import android.text.TextUtils;

/**
 * 过滤 emoji 表情
 */

public class EmojiFilter {

    /**
     * 检测是否有emoji字符
     * @param source
     * @return true 有包含emoji字符
     */
    public static boolean containsEmoji(String source) {
        // source must be non-null, because length() is called on it directly.
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (codePoint >= 0xD800 && codePoint <= 0xDBFF) {
                // A high surrogate at the last index has no partner and is skipped. For a pair,
                // U+D83D U+DE00 gives 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600, which lies inside
                // the tested range.
                if (source.length() > 1 && i < source.length() - 1) {
                    char ls = source.charAt(i + 1);
                    int uc = (codePoint - 0xd800) * 0x400 + (ls - 0xdc00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                if (0x2100 <= codePoint && codePoint <= 0x27ff && codePoint != 0x263b) {
                    return true;
                } else if (0x2B05 <= codePoint && codePoint <= 0x2b07) {
                    return true;
                } else if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                } else if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                } else if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                        || codePoint == 0x2b55 || codePoint == 0x2b1c
                        || codePoint == 0x2b1b || codePoint == 0x2b50 || codePoint == 0x231a) {
                    return true;
                } else if (source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == 0x20e3) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断是否是可保留的普通字符（非emoji）
     * @param codePoint 比较的单个字符
     * @return true 为可保留的字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for chars to keep: NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD;
        // surrogate halves, other control chars and 0xFFFE/0xFFFF are dropped.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public static String filterEmoji(String source) {//只保留普通字符
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        // The builder is allocated only when the first kept char appears.
        StringBuilder buf = null;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            }
        }
        if (buf == null) {
            return source;
        } else {
            // Equal lengths mean no char was dropped, so the original instance is returned instead
            // of a copy.
            if (buf.length() == len) {
                return source;
            } else {
                return buf.toString();
            }
        }
    }
}
