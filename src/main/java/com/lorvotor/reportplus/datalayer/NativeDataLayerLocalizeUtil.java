/*
 * Looks up localized strings through a replaceable static resolver and can fill MessageFormat
 * placeholders in them. Every public overload goes through getLocalizedMessage, which returns the
 * key itself when the resolver is null or yields null. The default resolver picks a resource
 * bundle per context class, caches it by canonical class name, and falls back to the bundle loaded
 * once in its static initializer.
 */
package com.lorvotor.reportplus.datalayer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class NativeDataLayerLocalizeUtil {
    
	/**
	 * Shared by all callers; setLocalizationResolver swaps it for every later lookup, and setting
	 * null makes each lookup return its key.
	 */
	private static ILocalizationResolver localizationResolver = 
			new DefaultLocalizationResolver();
	
	public static void setLocalizationResolver(ILocalizationResolver resolver)
	{
		localizationResolver = resolver;
	}
	
	public static class DefaultLocalizationResolver implements ILocalizationResolver
	{
		private static ResourceBundle defaultBundle;
		private Map<String,ResourceBundle> bundleMap;
		
		static {
			defaultBundle = 
					ResourceBundle.getBundle("LocalizableDataLayer");
		}
		
		public DefaultLocalizationResolver()
		{
			bundleMap = new HashMap<>();
		}
		
		@Override
		public String localize(String key, Class<?> context) {
			
			ResourceBundle bundle
				= defaultBundle;
			
			if(context != null)
			{
				String contextKey = context.getCanonicalName();
				// The lock makes the get-then-put on the HashMap atomic; anonymous and local
				// classes have a null canonical name and so share one entry.
				synchronized(bundleMap)
				{
					bundle = bundleMap.get(contextKey);
					if(bundle == null)
					{
						bundle = getBundleForClass(context);
						if(bundle == null)
							bundle = defaultBundle;
						
						bundleMap.put(contextKey, bundle);
					}					
				}
			}
			
			// A missing key makes getString throw, and null is returned instead so the caller
			// falls back to the key text.
			try{
				return bundle.getString(key);
			}catch(Exception ex)
			{
				return null;
			}
		}
		
		/**
		 * Tries "LocalizableConnectors", then "LocalizableDataLayer", both from the context
		 * class's loader; failures are printed and yield null, which localize replaces with the
		 * default bundle.
		 */
		private ResourceBundle getBundleForClass(Class<?> context)
		{
			ResourceBundle bundle = null;
			
			try{
				bundle =
						ResourceBundle.getBundle(
								"LocalizableConnectors", 
								Locale.getDefault(), 
								context.getClassLoader());
			}catch(Exception ex)
			{
				ex.printStackTrace(); 
			}
			
			if(bundle != null)
				return bundle;
			
			try{
				bundle =
						ResourceBundle.getBundle(
								"LocalizableDataLayer", 
								Locale.getDefault(), 
								context.getClassLoader());				
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return bundle;
		}
		
	}
	
	

	public static String localize(String key)
	{
		return getLocalizedMessage(key, null);
	}
	
	public static String localize(String key, String p1)
	{
		// Fills {0} with p1; for example "Loading {0}" with p1 "Sales" gives "Loading Sales".
		return MessageFormat.format(getLocalizedMessage(key, null), p1);
	}
	
	public static String localize(String key, String p1, String p2)
	{
		return MessageFormat.format(getLocalizedMessage(key, null), p1, p2);
	}
	
	public static String localizeWithContext(Object context, String key)
	{
		return getLocalizedMessage(key, context == null ? null : context.getClass());
	}
	
	public static String localizeWithContext(Object context, String key, String p1)
	{
		return MessageFormat.format(getLocalizedMessage(key, context == null ? null : context.getClass()), p1);
	}
	
	public static String localizeWithContext(Object context, String key, String p1, String p2)
	{
		return MessageFormat.format(getLocalizedMessage(key, context == null ? null : context.getClass()), p1, p2);
	}
	
	private static String getLocalizedMessage(String key, Class<?> context)
	{
		String result = null;

		if(localizationResolver != null)
			result = localizationResolver.localize(key, context);
		
		
		if(result != null)
			return result;
		else
			return key;
	}
}
