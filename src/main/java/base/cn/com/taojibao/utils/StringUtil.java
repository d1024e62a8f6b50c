package base.cn.com.taojibao.utils;

import java.text.DecimalFormat;

public class StringUtil {

    /**
     * At most two decimals and no trailing zeros: 12.5 gives "12.5", 12.0 gives "12".
     */
    public static String formatNumber(float number) {
        return new DecimalFormat("0.##").format(number);
    }
}
