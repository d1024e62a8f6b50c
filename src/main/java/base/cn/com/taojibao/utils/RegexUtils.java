/*
 * Format checks for phone numbers; String.matches needs the whole string to fit, so surrounding
 * spaces fail.
 */
package base.cn.com.taojibao.utils;

public class RegexUtils {

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public static boolean checkMobile(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 固定电话：可带区号，如 021-12345678
     */
    public static boolean checkPhone(String phone) {
        return phone.matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}");
    }
}
