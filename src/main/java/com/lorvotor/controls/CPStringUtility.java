/*
 * Static string and URL helpers built mostly on NativeStringUtility: splitting, substrings,
 * query-string parsing, URL parts, version comparison, placeholder substitution and name
 * splitting. No state is kept. Several helpers build on others: getQueryParametersDictionary uses
 * getQueryString, and each updateStringWithParams overload extends the one before it.
 */
package com.lorvotor.controls;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;

public class CPStringUtility {
    
    /**
     * Folds every other separator into the first, then splits once; with separators {",", ";"},
     * "a;b,c" becomes "a,b,c" before the split.
     */
    public static String[] splitString(String s, String[] separators) {
        String sep = separators[0];
        for (int i = 1; i < separators.length; i++) {
            s = s.replace(separators[i], sep);
        }
        
        return NativeStringUtility.split(s, sep);
    }
    
    /**
     * Takes the rest of s from beginIndex, passing the remaining count s.length() - beginIndex as
     * the last argument.
     */
    public static String substring(String s, int beginIndex) {
        return NativeStringUtility.substring(s, beginIndex, s.length() - beginIndex);
    }
    
    public static String substring(String s, int beginIndex, int index) {
        return  NativeStringUtility.substring(s, beginIndex, index);
    }
    
    /**
     * The first letter in upper case, the rest as given; null stays null.
     */
    public static String capitalize(String s) {
        return StringUtils.capitalize(s);
    }

    public static String generateUniquieID() {
        return NativeStringUtility.generateUID();
    }
    
    /**
     * Keys and values are URL-decoded by default.
     */
    public static HashMap getQueryParametersDictionary(String urlString) {
        return CPStringUtility.getQueryParametersDictionary(urlString, true);
    }
    
    public static HashMap getQueryParametersDictionary(String urlString, boolean shouldURLDecodeStringForced) {
        HashMap queryDictionary = new HashMap<>();
        String queryString = CPStringUtility.getQueryString(urlString);
        
        if (queryString == null || queryString.length() == 0)
            return queryDictionary;
        String[] queryComponents = NativeStringUtility.split(queryString, "&");
        
        for (int i = 0; i < queryComponents.length; i++) {
            String comp = queryComponents[i];
            int firstEquals = NativeStringUtility.indexOf(comp, "=");
            Object key = firstEquals < 0 ? comp: NativeStringUtility.substringToIndex(comp, 0, firstEquals);
            Object value = firstEquals < 0 ? "" : NativeStringUtility.substringToIndex(comp, firstEquals + 1, comp.length());
            
            if (shouldURLDecodeStringForced) {
                key = NativeStringUtility.uRLDecodeString((String)key);
                value = NativeStringUtility.uRLDecodeString((String)value);
            }
            
            queryDictionary.put(key, value);
        }        
        
        return queryDictionary;
    }
    
    /**
     * Returns the text between the first '?' and the first '#' after it, or null without a '?';
     * "a?x=1#f" gives "x=1".
     */
    public static String getQueryString(String aURL) {
        if (aURL == null) return null;
        
        int startPos = NativeStringUtility.indexOf(aURL, "?");
        if(startPos < 0)
            return null;
        
        startPos += 1;
        
        String queryWithFragment = CPStringUtility.substring(aURL, startPos);
        
        int fragStartPos = NativeStringUtility.indexOf(queryWithFragment, "#");
        if(fragStartPos < 0)
            return queryWithFragment;
        return NativeStringUtility.substringToIndex(queryWithFragment, 0, fragStartPos);
    }
    
    public static String getURLAuthority(String urlString) {
        if (urlString == null)
            return null;
        
        int startLoc = NativeStringUtility.indexOf(urlString,"://");
        if(startLoc < 0)
            return null;
        
        startLoc += 3;

        int endAuthLoc = NativeStringUtility.indexOf(urlString, "/", startLoc);
        if(endAuthLoc < 0)
            return CPStringUtility.substring(urlString, startLoc);
        
        return NativeStringUtility.substringToIndex(urlString, startLoc, endAuthLoc);
    }
    
    /**
     * Returns everything from the first '/' after the authority, query and fragment included; null
     * without "://" or without such a '/'.
     */
    public static String getPathFromURI(String urlString) { // does not decode URL
        if (urlString == null)
            return null;
        
        int startLoc = NativeStringUtility.indexOf(urlString, "://");
        if(startLoc < 0)
            return null;
        
        startLoc += 3;

        int endAuthLoc = NativeStringUtility.indexOf(urlString, "/", startLoc);
        if(endAuthLoc < 0)
            return null; 
        
        return CPStringUtility.substring(urlString, endAuthLoc);
    }
    
    public static String getPathFromURL(String urlString) { //?-denotes beginning of query string
        // drop the scheme part
        String pathAndQuery = CPStringUtility.substring(urlString, 8);
        final int firstSlashIndex = NativeStringUtility.indexOf(pathAndQuery, "/");
        if(firstSlashIndex < 0)
            return "";
        
        // remove the query string by truncating at the first "?" character
        final int firstQuestionIndex = NativeStringUtility.indexOf(pathAndQuery, "?");
        if(firstQuestionIndex < 0)
            return CPStringUtility.substring(pathAndQuery, firstSlashIndex);
        
        return NativeStringUtility.substringToIndex(pathAndQuery, firstSlashIndex, firstQuestionIndex);
    }
    
    public static String uRLByRemovingPath(String aString) {
        if (aString == null)
            return null;
        
        String fileSystemRepresentation = CPStringUtility.substring(aString, 8);
        int startIdx = NativeStringUtility.indexOf(fileSystemRepresentation, "/");
        if(startIdx < 0)
            return aString;
        else
            return NativeStringUtility.substring(aString, 0, startIdx + 8);
    }
    
    public static boolean isNumeric(String inputData) {
        return NativeStringUtility.isNumeric(inputData);
    }
    
    /**
     * A zero or negative count gives the empty string.
     */
    public static String repeat(String s, int repeatCount) {
        String outString = "";
        
        for (int i = 0; i < repeatCount; i++) {
            outString += s;
        }
        
        return outString;
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }
    
    /**
     * Blank means null, or nothing left once trim has run.
     */
    public static boolean isBlank(String string) {
        return string == null || NativeStringUtility.trim(string).length() == 0;
    }
    
    public static String ensureSchemeForWWWUrl(String url) {
        if (CPStringUtility.isWWWUrlWithNoScheme(url))
            url = "http://" + url;
            
        return url;
    }  
    
    public static boolean isWWWUrlWithNoScheme(String url) {
        if (CPStringUtility.isNullOrEmpty(url))
            return false;
        
        // if the string begins with www. but has no scheme
        if (NativeStringUtility.startsWith(url.toLowerCase(), "www.")) 
            return true;
        
        return false;
    }
    
    public static boolean isValidEmailAddress(String emailString) {
        // Null, empty or a leading '@' fails before the native check runs.
        if(CPStringUtility.isNullOrEmpty(emailString) || NativeStringUtility.startsWith(emailString, "@"))
            return false;

        return NativeStringUtility.isValidEmailAddress(emailString);
    }
    
    /**
     * Compares dot-separated parts numerically from the left and returns -1, 0 or 1. Trailing
     * parts matter only when non-zero, so "1.2" equals "1.2.0" and is below "1.2.1", and "1.10" is
     * above "1.9".
     */
    public static int compareVersionString(String lvString, String rvString) {
        String[] lvSubStrings = NativeStringUtility.split(lvString, ".");
        String[] rvSubStrings = NativeStringUtility.split(rvString, ".");
        String[] longerString;
        
        int v1Count = lvSubStrings.length;
        int v2Count = rvSubStrings.length;

        int minCount = v1Count < v2Count ? v1Count : v2Count;
        for (int i = 0; i < minCount; i++) {
            int vValue1 = NativeStringUtility.convertToInt(lvSubStrings[i], 0);
            int vValue2 = NativeStringUtility.convertToInt(rvSubStrings[i], 0);

            if (vValue1 < vValue2)
                return -1;
            if (vValue1 > vValue2)
                return 1;
        }

        // With equal part counts rvSubStrings is chosen, but the loop then has nothing to check.
        longerString = (lvSubStrings.length > rvSubStrings.length) ? lvSubStrings : rvSubStrings;
        for (int i = minCount; i < longerString.length; i++) {
            if (NativeStringUtility.convertToInt(longerString[i], 0) != 0) {
                return longerString == rvSubStrings ? -1 : 1;
            }
        }

        return 0;
    }
    
    /**
     * As areStringsEqual, but null and the empty string count as the same value.
     */
    public static boolean areStringsEqualTreatNullsAndEmptyAsEquals(String firstString, String secondString) {
        return areStringsEqual(isNullOrEmpty(firstString) ? null : firstString, isNullOrEmpty(secondString) ? null : secondString);
    }

    /**
     * Two nulls are equal; null against any string is not.
     */
    public static boolean areStringsEqual(String firstString, String secondString) {
        if (firstString == null) {
            return secondString == null ? true : false; //If both are nil they are equal
        }
        
        return secondString == null ? false : firstString.equals(secondString);
    }
    
    /**
     * Each overload fills lower placeholders first, so text from an earlier parameter that
     * contains a later placeholder such as "%2" is replaced too.
     */
    public static String updateStringWithParams(String str, String param1) {
        return NativeStringUtility.replace(str, "%1", param1);
    }        
    
    public static String updateStringWithParams(String str, String param1, String param2) {
        String updated = CPStringUtility.updateStringWithParams(str, param1);
                
        return  NativeStringUtility.replace(updated, "%2", param2);
    }  
    
    public static String updateStringWithParams(String str, String param1, String param2, String param3) {
        String updated = CPStringUtility.updateStringWithParams(str, param1, param2);
                
        return  NativeStringUtility.replace(updated, "%3", param3);
    }  
    
    public static String updateStringWithParams(String str, String param1, String param2, String param3, String param4) {
        String updated = CPStringUtility.updateStringWithParams(str, param1, param2, param3);
                
        return  NativeStringUtility.replace(updated, "%4", param4);
    }
    
    /**
     * A longer string is cut to MaxLength - 3 characters, so adding "..." brings it to MaxLength:
     * "abcdefghijkl" with 10 becomes "abcdefg...". Dots and quotes are added whether or not it was
     * cut, and null or empty input is returned unchanged.
     */
    public static String truncate(String str, int MaxLength, boolean addDots, boolean addQuotes) {
        if (CPStringUtility.isNullOrEmpty(str)) 
            return str;
        
        if (str.length() > MaxLength) {
            int maxLengthLessElipses = MaxLength - 3;
            str = CPStringUtility.substring(str, 0, maxLengthLessElipses);
        }
        
        if (addDots) {
            str = str + "...";
        }
        
        if (addQuotes) {
            str = "\"" + str + "\"";
        }
        
        return str;
    }
    
    // util to do what is not in strings...
    public static String updateCharacterAtIndex(String string, int indexToUpdate, char replacementChar) {
        // Rebuilds the string around one replaced character: "abcd", index 1 and 'X' give "a" +
        // "X" + "cd" = "aXcd". At the last index nothing follows the new character.
        String beforeStrObj = indexToUpdate > 0 ? NativeStringUtility.substring(string, 0, indexToUpdate) : "";
        String beforeString = beforeStrObj;
        String afterString = NativeStringUtility.charToString(replacementChar);
        String newString = beforeString + afterString;
        
        int oldStringLen = string.length();
        if (indexToUpdate < oldStringLen - 1) {
            String restOfString = NativeStringUtility.substring(string, indexToUpdate + 1, oldStringLen - indexToUpdate - 1);
            newString = newString + restOfString;
        }
        
        return newString;
    }
        
    /**
     * Runs only when a '\n' is present. "\r\n" is replaced before "\n", so each CRLF becomes one
     * space instead of leaving a '\r'; a lone '\r' is kept.
     */
    public static String stripNewLines(String str) {
        if (str != null && NativeStringUtility.contains(str, "\n")) {
            str = NativeStringUtility.replace(str, "\r\n", " ");
            str = NativeStringUtility.replace(str, "\n", " ");
        }
        
        return str;
    }
    
    /**
     * Returns the first space-separated part, or null for null input.
     */
    public static String resolveFirstName(String fullName) {
        if (fullName != null) {
            String[] nameComponents = NativeStringUtility.split(fullName, " ");
            if (nameComponents.length > 0) {
                return nameComponents[0];
            }
        }
        
        return null;
    }
    
    /**
     * Decodes base64url text (the JWT alphabet: '-' and '_', padding optional) to its bytes.
     */
    public static byte[] base64UrlDecode(String value) {
        return android.util.Base64.decode(value, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }

    /**
     * Needs at least two space-separated parts and returns the last; a single word gives null.
     */
    public static String resolveLastName(String fullName) {
        if (fullName != null) {
            String[] nameComponents = NativeStringUtility.split(fullName, " ");
            if (nameComponents.length > 1) {
                return nameComponents[nameComponents.length - 1];
            }
        }
        
        return null;
    }
}
