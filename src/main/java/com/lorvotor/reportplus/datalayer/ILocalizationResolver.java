/*
 * Looks up localized text for a key, with a Class passed in as context.
 */
package com.lorvotor.reportplus.datalayer;

public interface ILocalizationResolver
{
	String localize(String key, Class<?> context);
}
