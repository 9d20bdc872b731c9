/*
 * Gathers static string helpers: splitting, searching, number formatting, parsing with defaults,
 * URI encoding and percent-decoding, regex checks, URL and email parts, and StringBuilder
 * wrappers. Most are thin calls to String, Double or java.net.URL. Several of them catch malformed
 * input and return a default, an empty string or null instead of throwing. Email and URL
 * validation come from NativeStringUtilityBase.
 */
package com.lorvotor.controls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Provides helper functions for working with strings
 */
public class NativeStringUtility extends NativeStringUtilityBase {
    /**
     * Splits on a literal delimiter after escaping backslash, dot, brackets, pipe and question
     * mark. String.split drops trailing empty strings, so split("a,", ",") would give ["a"]; the
     * check below turns that into ["a", ""].
     */
    public static String[] split(String input, String delimiter)
    {
        String escapedDelimiter = delimiter.replace("\\", "\\\\").replace(".", "\\.").replace("[", "\\[").replace("]", "\\]").replace("|", "\\|").replace("?", "\\?");
        String[] result = input.split(escapedDelimiter);
        if (result != null && result.length == 1 && input.contains(delimiter)) {
            return new String[] { result[0], "" };
        }
        return result;
    }

    public static boolean contains(String input, String containedString)
    {
        return input.toLowerCase().contains(containedString.toLowerCase());
    }

    public static boolean startsWith(String str, String prefix)
    {
        return str.startsWith(prefix);
    }

    public static boolean endsWith(String str, String suffix) {
        return str.endsWith(suffix);
    }

    /**
     * Applies each entry in the map's iteration order, so a value that contains another key may be
     * replaced again by a later entry.
     */
    public static String format(String string, HashMap params)
    {
        String result = string;
        Iterator<HashMap.Entry<String, String>> entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            HashMap.Entry<String, String> entry = entries.next();
            String search = entry.getKey();
            String replace = entry.getValue();
            result = replace(result, search, replace);
        }

        return result;
    }
    /**
     * length is a count, not an end index: substring("hello", 1, 3) gives "ell".
     */
    public static String substring(String str, int startPos, int length)
    {
        return str.substring(startPos, startPos + length);
    }

    public static String substringToIndex(String str, int startPos, int endPos)
    {
        return str.substring(startPos, endPos);
    }

    /**
     * Returns the text between the first occurrence of before and the next occurrence of after. If
     * after is missing, the rest of the string is returned; if before is missing, the whole input
     * comes back. Example: find("a[x]b", "[", "]") gives "x".
     */
    public static String find(String input, String before, String after)
    {
        int idx1 = input.indexOf(before, 0);

        if (idx1 >= 0)
        {
            int beforeLength = before.length();
            idx1 += beforeLength;

            int idx2 = input.indexOf(after, idx1);

            if (idx2 == -1)
            {
                return input.substring(idx1, input.length());
            }
            else if (idx2 == idx1)
            {
                return "";
            }
            else
            {
                return input.substring(idx1, idx2);
            }
        }

        return input;
    }
    public static String replace(String input, String select, String with)
    {
        return input.replace(select, with);
    }

    /**
     * Cuts at the last slash: "a/b/c" gives "a/b", while "/a" and "abc" both give "". null is
     * passed through.
     */
    public static String removeLastPathComponent(String path)
    {
        if (path == null)
            return path;

        int index = path.lastIndexOf('/');
        if (index < 0)
            return "";

        return path.substring(0, index);
    }

    public static String toString(Object o)
    {
        if (o == null)
            return "";
        else
            return o.toString();
    }

    public static InputStream toNativeData(String str) {
        try {
            return new ByteArrayInputStream(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops a trailing ".0" so whole numbers print without decimals: 3.0 gives "3", and 2.5 stays
     * "2.5".
     */
    public static String convertNumberToString(double number)
    {
        String retval = Double.toString(number);
        if(retval.endsWith(".0"))
          retval = retval.substring(0, retval.length() - 2);
        return retval;
    }

    /**
     * Uses the default locale's decimal mark: 1.5 with 2 digits gives "1.50" or "1,50".
     */
    public static String convertNumberToStringWithFormat(double number, int digits)
    {
        String format = "%." + Integer.toString(digits) + "f";
        return String.format(format, number);
    }

    /**
     * Like convertNumberToStringWithFormat, with the locale's grouping separators when asked for:
     * (1234.5, 1, true) gives "1,234.5" in an English locale.
     */
    public static String convertNumberToStringWithFormatEx(double number, int digits, boolean includeGroupingSeparators)
    {
        String format = (includeGroupingSeparators ? "%,." : "%.") + Integer.toString(digits) + "f";
        return String.format(format, number);
    }

    public static double convertToDouble(String value)
    {
        return Double.parseDouble(value);
    }
    public static double convertToDouble(String value, double defaultVal)
    {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return defaultVal;
        }
    }

    /**
     * parseInt accepts neither decimals nor spaces, so "3.0" and " 3" give defaultVal; null does
     * too, because parseInt throws NumberFormatException for it.
     */
    public static int convertToInt(String value, int defaultVal) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ne) {
            return defaultVal;
        }
    }

    public static String generateUID()
    {
        UUID uid = UUID.randomUUID();
        return uid.toString();
    }

    public static String trim(String src)
    {
        return src.trim();
    }

    public static int indexOf(String str, String character)
    {
        return str.indexOf(character);
    }

    public static int indexOf(String str, String character, int pos)
    {
        return str.indexOf(character, pos);
    }

    public static int lastIndexOf(String str, String character)
    {
        return str.lastIndexOf(character);
    }

    /**
     * The three encoders differ only in the component type, which decides which characters stay
     * unescaped.
     */
    public static String encodeURIPath(String str) {
        return HierarchicalUriComponents.encodeUriComponent(str, HierarchicalUriComponents.Type.PATH);
    }

    public static String encodeURIPathSegment(String str) {
        return HierarchicalUriComponents.encodeUriComponent(str, HierarchicalUriComponents.Type.PATH_SEGMENT);
    }

    public static String encodeURIQueryParam(String str) {
        return HierarchicalUriComponents.encodeUriComponent(str, HierarchicalUriComponents.Type.QUERY_PARAM);
    }

    public static Object uRLDecodeString(String source)
    {
        return uriDecode(source);
    }

    /**
     * Percent-decodes into UTF-8 bytes: each %XX becomes one byte, and every other character is
     * written as its own UTF-8 bytes. This way %C3%A9 rebuilds a single é. Unlike URLDecoder, '+'
     * stays '+'. With no escapes, the original string is returned.
     */
    public static String uriDecode (String src) {
        int srclen = src.length();
        if(srclen == 0)
            return src;

        ByteArrayOutputStream dst = new ByteArrayOutputStream (src.length());

        int i = 0;

        boolean needToChange = false;

        while (i < srclen)
        {
            char c = src.charAt (i);

            if (c == '%')
            {
                int nch1, nch2, hex;
                int i1 = i + 1;

				/*
                 * Two hex digits must follow a %, otherwise the
				 * sequence is invalid and null is returned.
				 */
                if (i + 2 >= srclen)  // we need 2 chars
                {
                    // Reached when fewer than two characters follow the %: in "ab%4", i + 2 = 4 is
                    // not below the length 4.
                    System.err.println("Invalid encoded sequence \"" + src.substring(i) + "\"");
                    return null;
                }
                else
                {
                    char ch1, ch2;
                    ch1 = src.charAt (i1);
                    ch2 = src.charAt (i1 + 1);

                    nch1 = Character.digit (ch1, 16);
                    nch2 = Character.digit (ch2, 16);
                    if (nch1 == -1 || nch2 == -1)
                    {
                        System.err.println("Invalid encoded sequence \"" + src.substring(i) + "\"");
                        return null;
                    }
                    // High digit times 16 plus low digit: %4F gives 4 * 16 + 15 = 79, and write
                    // keeps that single byte.
                    hex = (nch1 << 4) + nch2;
                    dst.write( (char) hex );
                    needToChange = true;
                }

                i = i1 + 2;
            }
            else
            {
                // Works by code point, so a surrogate pair is encoded together and i advances by
                // two chars for it.
                int cp = src.codePointAt(i);
                byte[] bytes = new String(Character.toChars(cp)).getBytes(Charset.forName("UTF-8"));
                dst.write(bytes, 0, bytes.length);
                i += Character.charCount(cp);
            }
        }

        if (needToChange)
        {
            return new String (dst.toByteArray (), Charset.forName ("UTF-8"));
        }

        return src;
    }

    /**
     * The whole input must match, not just part of it, and the pattern is compiled again on every
     * call.
     */
    public static boolean regexMatch(String pattern, String input)
    {
        if (pattern == null)
            return false;

        if (input == null)
            return false;

        return Pattern.compile(pattern).matcher(input).matches();
    }


    /**
     * pattern is a regex and replacement can refer to groups with $, so a literal $ or backslash
     * in replacement needs escaping.
     */
    public static String regexReplace(String sourceString, String pattern, String replacement)
    {
        return sourceString.replaceAll(pattern, replacement);
    }

    public static char charAt(String str, int index) {
        return str.charAt(index);
    }

    public static char wideCharAt(String str, int index) {
        return str.charAt(index);
    }

    /**
     * Returns the whole character at index, one char long or two for a surrogate pair.
     */
    public static String getMultibyteCharForString(String str, int index) {
        return substring(str, index, Character.charCount(str.codePointAt(index)));
    }

    public static String charToString(char c) {
        return String.valueOf(c);
    }

    public static boolean contains(String str, char ch) {
        return str.indexOf(ch) >= 0;
    }

    public static String platformNewLine() {
        return System.lineSeparator();
    }

    /**
     * Retries with commas as decimal marks: "1,5" and "1,000" (read as 1.000) pass, but
     * "1,000,000" does not. null gives false because both attempts throw and are caught.
     */
    public static boolean isNumeric(String input) {
        try {
            Double.parseDouble(input);
            return true;
        }
        catch(Exception e){
            try {
                Double.parseDouble(input.replace(',','.'));
                return true;
            } catch (Exception ex){
                return false;
            }
        }
    }

    /**
     * Commas are not retried here, so "1,5" yields 0.0, as do null and unparseable text.
     */
    public static double parseNumber(String input) {
        try{
            return Double.parseDouble(input);
        }
        catch(Exception e) {
            return 0.0;
        }
    }

    public static String nativeErrorToString(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    /**
     * Returns null for malformed input or an unknown protocol.
     */
    public static String getUrlDomain(String rawUrl) {
        try {
            URL url = new URL(rawUrl);
            String host = url.getHost();
            return host;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getUrlScheme(String rawUrl) {
        try {
            URL url = new URL(rawUrl);
            String scheme = url.getProtocol();
            return scheme;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the text after the last @ when Patterns.EMAIL_ADDRESS accepts the whole address, and
     * null otherwise.
     */
    public static String getDomainFromAddress(String emailAddress) {
        if (isValidEmailAddress(emailAddress)) {
            int index = emailAddress.lastIndexOf("@");
            return emailAddress.substring(index + 1);
        }

        return null;
    }

    /**
     * Only checks that java.net.URL can parse the text, which needs a known protocol;
     * "example.com" with no scheme fails.
     */
    public static boolean strictUrlValidate(String rawUrl) {
        try {
            URL url = new URL(rawUrl);
            return true;
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    public static boolean isValidSimpleUrl(String url) {
        return isValidUrl(url);
    }

    public static StringBuilder createStringBuilder(int length) {
        return new StringBuilder(length);
    }

    public static StringBuilder createStringBuilder() {
        return new StringBuilder();
    }

    /**
     * count is a length: append(sb, "hello", 1, 3) adds "ell".
     */
    public static StringBuilder append(StringBuilder sb, String str, int index, int count) {
        sb.append(str, index, index + count);
        return sb;
    }

    public static String getStringFromBuilder(StringBuilder sb) {
        return sb.toString();
    }

    public static int getStringBuilderLength(StringBuilder sb) {
        return sb.length();
    }

    public static boolean isCultureInvariantNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        }
        catch(Exception e) {
            return false;
        }
    }

    public static double parseCultureInvariantNumber(String s) {
        try {
            return Double.parseDouble(s);
        }
        catch(Exception e) {
            return 0;
        }
    }

    public static String nativeErrorMessage(Exception e) {
        return e.getMessage();
    }

    /**
     * Same order as NativeStringSortComparer: null before any string, two nulls equal, and case
     * ignored otherwise.
     */
    public static int compare(String str1, String str2){
        int result;
        if(str1 == null) {
            if (str2 == null) {
                result = 0;
            } else {
                result = -1;
            }
        }
        else {
            if (str2 == null) {
                result = 1;
            } else {
                result = str1.compareToIgnoreCase(str2);
            }
        }
        return result;
    }


    public static boolean isWhiteSpace(char character) {
        return Character.isWhitespace(character);
    }

    /**
     * Locale.US avoids locale-specific lowering such as the Turkish dotless i.
     */
    public static String toLowerInvariant(String input) {
        return input != null ? input.toLowerCase(Locale.US) : null;
    }

    public static String toHex(int value) {
        return Integer.toHexString(value).toUpperCase(Locale.US);
    }

    /**
     * Empty input is handled first, so the do-while can read charAt(0) safely; " \t" gives true
     * and " a" gives false.
     */
    public static boolean isNullOrWhiteSpace(String input) {
        if (input == null || input.isEmpty()) {
            return true;
        }
        int length = input.length();
        int i = 0;
        do {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        } while (++i < length);

        return true;
    }

}
