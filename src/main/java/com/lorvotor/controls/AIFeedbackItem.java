package com.lorvotor.controls;

import java.util.HashMap;

/**
 * JSON-backed feedback entry. The key names are public so that other code reads and writes the
 * same fields.
 */
class AIFeedbackItem extends CPJSONObject
{
	/**
	 * These fields are not final, so reassigning one changes the key used by every instance.
	 */
	public static String typeKey = "type";
	public static String textKey = "text";
	public static String ratingKey = "rating";
	public static String feedbackTextKey = "feedbackText";

	// region AIFeedbackItem()
	public AIFeedbackItem()
	{
		super();
	}
	// endregion
	
	// region AIFeedbackItem(dict)
	public AIFeedbackItem(HashMap dict)
	{
		super(dict);
	}
	// endregion
	
	// region AIFeedbackItem(json)
	public AIFeedbackItem(CPJSONObject json)
	{
		// A null json leaves the item empty.
		if (json != null)
			setJSON(json.getJSONObject());
	}
	// endregion
	
	// region getType()
	public String getType()
	{
		return resolveStringForKey(typeKey);
	}
	// endregion
	
	// region setType(type)
	public String setType(String type)
	{
		setValueForKey(typeKey, type);
		
		return type;
	}
	// endregion
	
	// region getText()
	public String getText()
	{
		return resolveStringForKey(textKey);
	}
	// endregion
	
	// region setText(text)
	public String setText(String text)
	{
		setValueForKey(textKey, text);
		
		return text;
	}
	// endregion
	
	// region getRating()
	public long getRating()
	{
		// Stored as a long; AIFeedbackItemCell casts it to int for its 5-star control.
		return resolveLongForKey(ratingKey);
	}
	// endregion
	
	// region setRating(rating)
	public long setRating(long rating)
	{
		setValueForKey(ratingKey, rating);
		
		return rating;
	}
	// endregion
	
	// region getFeedbackText()
	public String getFeedbackText()
	{
		return resolveStringForKey(feedbackTextKey);
	}
	// endregion
	
	// region setFeedbackText(feedbackText)
	public String setFeedbackText(String feedbackText)
	{
		setValueForKey(feedbackTextKey, feedbackText);
		
		return feedbackText;
	}
	// endregion
}
