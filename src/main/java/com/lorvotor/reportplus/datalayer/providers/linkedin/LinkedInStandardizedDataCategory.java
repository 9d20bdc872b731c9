/*
 * Wraps one StandardizedDataCategory value and maps it to its URN prefix, its REST resource path
 * and whether ids can be sent in one batch query. The constructor is private, so the static
 * instances are the only ones made outside this class.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

public class LinkedInStandardizedDataCategory
{
	//region Constructors
	private LinkedInStandardizedDataCategory( StandardizedDataCategory category ) {
		this._category = category;
	}
	//endregion
	
	//region Fields
	private StandardizedDataCategory _category = StandardizedDataCategory.__DEFAULT;
	
	//endregion
	
	//region Static Fields
	public static LinkedInStandardizedDataCategory functions = new LinkedInStandardizedDataCategory(StandardizedDataCategory.FUNCTIONS);
	public static LinkedInStandardizedDataCategory industries = new LinkedInStandardizedDataCategory(StandardizedDataCategory.INDUSTRIES);
	public static LinkedInStandardizedDataCategory geo = new LinkedInStandardizedDataCategory(StandardizedDataCategory.GEO);
	public static LinkedInStandardizedDataCategory seniorities = new LinkedInStandardizedDataCategory(StandardizedDataCategory.SENIORITIES);
	public static LinkedInStandardizedDataCategory titles = new LinkedInStandardizedDataCategory(StandardizedDataCategory.TITLES);
	public static LinkedInStandardizedDataCategory organizations = new LinkedInStandardizedDataCategory(StandardizedDataCategory.ORGANIZATIONS);
	public static LinkedInStandardizedDataCategory unknown = new LinkedInStandardizedDataCategory(StandardizedDataCategory.UNKNOWN);
	
	//endregion
	
	//region Instance Methods
	public boolean equals( LinkedInStandardizedDataCategory category ) {
		// Compares the wrapped values. This overload takes this type, so equals(Object) stays the
		// inherited one.
		return this._category  == category._category;
	}
	
	public String toPrefix() {
		// The fetcher adds this prefix back in front of ids taken from responses to form its cache
		// keys.
		switch(this._category) {
					case FUNCTIONS:
						return "urn:li:function:";
					case INDUSTRIES:
						return "urn:li:industry:";
					case GEO:
						return "urn:li:geo:";
					case SENIORITIES:
						return "urn:li:seniority:";
					case TITLES:
					return "urn:li:title:";
					case ORGANIZATIONS:
						return "urn:li:organization:";
		}
		// UNKNOWN, and any value not listed, has no prefix and gets null.
		return null;
	}
	
	/**
	 * FUNCTIONS, SENIORITIES and any other unlisted value return false, which makes
	 * LinkedInStandardizedDataFetcher request the whole resource list.
	 */
	public boolean allowsBatchQuery() {
		switch(this._category) {
			case INDUSTRIES:
			case GEO:
			case TITLES:
			case ORGANIZATIONS:
				return true;
		}
		return false;
	}
	
	public String toResourcePath() {
		switch(this._category) {
			case FUNCTIONS:
			return "functions";
			case INDUSTRIES:
			return "industryTaxonomyVersions/DEFAULT/industries";
			case GEO:
			return "geo";
			case SENIORITIES:
			return "seniorities";
			case TITLES:
			return "titles";
			case ORGANIZATIONS:
			return "organizationsLookup";
		}
		// As with toPrefix, an unlisted category yields null.
		return null;
	}
	//endregion
}
