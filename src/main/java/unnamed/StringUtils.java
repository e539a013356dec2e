package unnamed;

import java.nio.charset.Charset;

public class StringUtils {

    private static final String FILE_NAME_FORBIDDEN = "\\/:*?\"<>|";
    private static final String URL_KEPT = "-_.~!$&'()*+,;=:@/%";

    /** True for null or "". */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True for null, "" or whitespace only. */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True for null, "" or the text "null". */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    /** 6 to 16 characters, at least one letter and one digit, no whitespace. */
    public static boolean isPasswordFormatValid(String password) {
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*\\d)\\S{6,16}$");
    }

    /** Not blank, at most 255 characters, not "." or "..", none of \ / : * ? " < > | or control characters. */
    public static boolean isValidFileName(String name) {
        if (isBlank(name) || name.length() > 255 || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || FILE_NAME_FORBIDDEN.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether a name sorts into the "#" index group: empty, or not starting with a Latin letter or a Chinese character. */
    public static boolean belongsToHashGroup(String name) {
        if (isBlank(name)) {
            return true;
        }
        char c = name.trim().charAt(0);
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return false;
        }
        return Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN;
    }

    /**
     * Percent-encodes (UTF-8, upper-case hex) every character a URL can't carry as it is, and keeps
     * letters, digits, '/', ':', '%' and the other URL delimiters. The result encodes to itself, and
     * the part after the last '/' of an encoded URL equals the encoded file name, so a picked
     * file's pref key is the same whichever of encode/convertPath/toPrefKey makes it.
     */
    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        Charset utf8 = Charset.forName("UTF-8");
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp < 0x80 && (Character.isLetterOrDigit(cp) || URL_KEPT.indexOf(cp) >= 0)) {
                sb.append((char) cp);
            } else {
                for (byte b : str.substring(i, i + len).getBytes(utf8)) {
                    sb.append('%').append(String.format("%02X", b & 0xFF));
                }
            }
            i += len;
        }
        return sb.toString();
    }

    /** Same as encode. */
    public static String convertPath(String path) {
        return encode(path);
    }

    /** Same as encode. */
    public static String toPrefKey(String path) {
        return encode(path);
    }
}
