/*
 * Colours each brace-delimited span inside a word with the theme's text-only accent colour. The
 * styles are added straight onto the tracked word rather than handed back to the caller.
 */
package com.lorvotor.controls;

public class CPTextCurlyBraceDetector extends CPTextDetectorBase {
	
	public static String typeName = "CurlyBrace";
	
    
    public String getDetectorType() {
		return typeName;
	}
	
    /**
     * Matches when both brace characters appear anywhere in the text, in either order, so "}{"
     * also matches.
     */
    public boolean isMatch(CPTextTrackerWord word, String displayedWordText) {
    
    	if (NativeStringUtility.contains(displayedWordText, "{") &&
    		NativeStringUtility.contains(displayedWordText, "}"))
    		return true;
		
		return false;
	}

    
    public CPRichTextStylingBlock createStyle(CPTextTrackerWord word, String displayedWordText) {
    	
    	// styles every {...} span directly on the word; no single style is returned
    	int startIndex = NativeStringUtility.indexOf(displayedWordText, "{");

		if (startIndex >= 0) {
			int braceStartIndex = startIndex;
			boolean braceStarted = false;
			
			// Scanning starts at the first '{'. A later '{' restarts the span, so in "x{a{b}}"
			// only "{b}" at [3,6) is styled and the last '}' is skipped because no span is open.
			while (startIndex < displayedWordText.length()) {
				
				char c = NativeStringUtility.charAt(displayedWordText, startIndex);
				if (c == '{') {
					braceStarted = true;
					braceStartIndex = startIndex;
				}
				if (c == '}' && braceStarted) {
					CPRichTextStylingBlock braceStyle = new CPRichTextStylingBlock();
                    braceStyle.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getColor());
                    // The end offset is one past the closing brace so the brace itself is
                    // coloured.
                    word.addStyle(braceStyle, braceStartIndex, startIndex + 1);
					braceStarted = false;
                }
				startIndex++;
            }
        }
        return null;
    }
}
