package com.hy.universal.app;

public class HYPriceUtil {

    /**
     * Puts a comma every three digits of the integer part: "1234567" gives "1,234,567",
     * "-2000.0" gives "-2,000.0". Text that is not a number comes back unchanged.
     */
    public static String wrapPriceWithComma(String price) {
        if (price == null) {
            return "";
        }
        int dot = price.indexOf('.');
        String integer = dot < 0 ? price : price.substring(0, dot);
        String fraction = dot < 0 ? "" : price.substring(dot);
        String sign = integer.startsWith("-") ? "-" : "";
        String digits = integer.substring(sign.length());
        if (!digits.matches("\\d+")) {
            return price;
        }
        StringBuilder sb = new StringBuilder(digits);
        for (int i = digits.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ',');
        }
        return sign + sb + fraction;
    }
}
