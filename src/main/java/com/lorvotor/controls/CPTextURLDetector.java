/*
 * Matches words that look like URLs and styles them as accent-coloured links. Acting on a link
 * opens its address, with a scheme added to bare www addresses.
 */
package com.lorvotor.controls;

public class CPTextURLDetector extends CPTextDetectorBase {

    @Override
    public String getDetectorType() {
        return typeName;
    }

    @Override
    public boolean isMatch(CPTextTrackerWord word, String str) {
        // A candidate needs at least five characters and a dot, then must pass the URL check or be
        // a www address without a scheme.
        boolean match = !CPStringUtility.isNullOrEmpty(str) && (str).length() >= 5 && NativeStringUtility.indexOf(str, ".") != -1 && (isValidUrl(str) ||  CPStringUtility.isWWWUrlWithNoScheme(str));
        return match;
    }

    @Override
    public CPRichTextStylingBlock createStyle(CPTextTrackerWord word, String str) {
        CPRichTextStylingBlock shared = new CPRichTextStylingBlock();
        shared.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getColor());
        String url = str;

        url = CPStringUtility.ensureSchemeForWWWUrl(url);

        // A trailing dot is dropped from the link target, so a full stop after a URL is not part
        // of the address opened.
        if(NativeStringUtility.endsWith(url, ".") == true)
        {
            url = NativeStringUtility.substring(url, 0, url.length() - 1);
        }

        shared.setHREFVal(url);
        final String fUrl = url;

        shared.setAction(
        new ExecutionBlock()
        {

            @Override
            public void invoke() {
                UIUtility.openUrl(fUrl);
            }
        });
        return shared;
    }

    private static boolean isValidUrl(String url){
        return NativeStringUtility.isValidUrl(url);
    }

    public static String typeName = "URL";
}
