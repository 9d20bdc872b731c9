/*
 * Keeps one text per locale key in a JSON-backed store. Reads and writes use the current supported
 * locale unless one is given, and a missing locale falls back to the "en" entry, which may itself
 * be null.
 */
package com.lorvotor.controls;

@SuppressWarnings("rawtypes")
public class CPJSONLocalizedText extends BackingStoreObjectBase {
	
	public CPJSONLocalizedText(){
		super();
	}
	public CPJSONLocalizedText(CPJSONObject json){
		super(json);
	}
	
	public String getLocalizedText(){
		return getLocalizedText(EMLocalizationHelper.getCurrentSupportedLocale());
	}
	public String getLocalizedText(String locale){
		String retVal = null;
		// A key that is present but holds JSON null gives null here, not the "en" fallback.
		if(this.containsKey(locale)){
			retVal = this.resolveStringForKey(locale);
		}
		else {
			retVal = getResolveDefault();
		}
		return retVal;
	}
	public void setLocalizedText(String value){
		setLocalizedText(value, EMLocalizationHelper.getCurrentSupportedLocale());
	}
	public void setLocalizedText(String value, String locale){
		this.setValueForKey(locale, value);
	}
	public String getResolveDefault(){
		return this.resolveStringForKey("en");
	}
}
