package per.xjx.xand.utils;

import java.util.regex.Pattern;

/**
 * Regular-expression checks of user input.
 */
public class RegUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * @return true for an 11-digit mainland mobile number (1 followed by 3-9 and nine digits)
     */
    public static boolean isPhone(String text) {
        // Surrounding spaces are trimmed before matching; null gives false.
        return text != null && PHONE.matcher(text.trim()).matches();
    }
}
