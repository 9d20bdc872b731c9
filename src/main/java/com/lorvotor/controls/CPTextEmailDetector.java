/*
 * Turns any word that passes the email-address check into an accent-coloured mailto link.
 */
package com.lorvotor.controls;

public class CPTextEmailDetector extends CPTextDetectorBase {
	
    
    public static String typeName = "Message";
    
    
    public String getDetectorType() {
    	return typeName;
	}
	
    public boolean isMatch(CPTextTrackerWord word, String displayedWordText) {
    	
    	return CPStringUtility.isValidEmailAddress(displayedWordText);
	}

    /**
     * The link target and the tap action are built from the same "mailto:" plus word text. The
     * parameter is final so the anonymous action can capture it.
     */
    public CPRichTextStylingBlock createStyle(CPTextTrackerWord word, final String displayedWordText) {
    	
        CPRichTextStylingBlock emailStyle = new CPRichTextStylingBlock();
        
        emailStyle.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getColor());
		
        emailStyle.setHREFVal("mailto:" + displayedWordText);
		
        emailStyle.setAction(new ExecutionBlock() { public void invoke() {
    		
			NativeUIUtility.utility().openUrl("mailto:" + displayedWordText);
		}});
        
        return emailStyle;
    }


}
