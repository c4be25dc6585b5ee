/*
 * Checks an 18-character ID number in three steps and returns either the number itself or the
 * message of the first failing step, which lets callers test for success by equality with their
 * own input.
 */
package zty.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号校验：格式、出生日期、校验位
 */
public class IDCardValidate {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 有效时返回号码本身，否则返回要提示给用户的错误信息
     */
    public static String validate_effective(String idCard) {
        // Accepts 17 digits followed by a digit or an X in either case; any other length or
        // character stops here.
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return "身份证号码应为18位数字（最后一位可为X）";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Strict parsing rejects impossible dates, such as month 13 or day 31 of a 30-day
            // month, instead of rolling them over.
            format.setLenient(false);
            Date birthday = format.parse(idCard.substring(6, 14));
            // Birthdays after the current moment or before the start of 1900 are refused.
            if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) {
                return "身份证出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Only the first 17 chars are weighted, and the regex has already proven them to be
            // digits.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 23 gives 23 % 11 = 1, so the last char must be
        // CHECK_CODES.charAt(1), which is '0'; toUpperCase lets a lowercase x match.
        if (CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return "身份证号码校验位错误，不是合法的身份证号码";
        }
        return idCard;
    }
}
