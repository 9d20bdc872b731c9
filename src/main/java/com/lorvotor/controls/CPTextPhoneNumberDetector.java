/*
 * Turns any word that passes the phone-number check into an accent-coloured tel link.
 */
package com.lorvotor.controls;

public class CPTextPhoneNumberDetector extends CPTextDetectorBase {
			
    
    public static String typeName = "Phone";
	
	public String getDetectorType() {
		return typeName;	
	}

    
    public boolean isMatch(CPTextTrackerWord word, String displayedWordText) {
    	
    	return NativeStringUtility.isValidPhoneNumber(displayedWordText);
	}
    

    
    
    /**
     * The link target and the tap action both use "tel:" plus the word text. The parameter is
     * final so the anonymous action can capture it.
     */
    public CPRichTextStylingBlock createStyle(CPTextTrackerWord word, final String displayedWordText) {
    	
        CPRichTextStylingBlock phoneStyle = new CPRichTextStylingBlock();
        
        phoneStyle.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getColor());
	
        phoneStyle.setHREFVal("tel:" + displayedWordText);
		
        phoneStyle.setAction(new ExecutionBlock() { public void invoke() {
    		
			NativeUIUtility.utility().openUrl("tel:" + displayedWordText);
		}});
        
        return phoneStyle;
    }


}
