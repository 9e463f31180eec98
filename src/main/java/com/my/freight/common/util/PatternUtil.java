package com.my.freight.common.util;

import java.util.regex.Pattern;

public class PatternUtil {

    // 8-20 letters and digits, with at least one upper-case letter, one lower-case letter and one digit.
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d]{8,20}$");

    /** Whether the password follows "密码应由大小字母数字组成，长度为8-20位". */
    public static boolean isPassWordRule(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
