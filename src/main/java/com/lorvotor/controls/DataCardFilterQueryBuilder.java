/*
 * Typed accessors for a card filter query. Each setter stores a query operator under a card field
 * key through the base builder and returns that same operator rather than the builder. Each getter
 * resolves the operator stored under that key. The keys come from several card classes, so one
 * filter can combine type, linked document, URL, cloud file type, recents and name conditions.
 */
package com.lorvotor.controls;

class DataCardFilterQueryBuilder extends BaseFilterQueryBuilder
{
	/**
	 * Starts with no filter object by passing null to the base builder.
	 */
	public DataCardFilterQueryBuilder()
	{
		super(null);
	}
	
	/**
	 * Builds on an existing JSON filter object.
	 */
	public DataCardFilterQueryBuilder(CPJSONObject filterObj)
	{
		super(filterObj);
	}
	
	public StringQueryOperator setType(StringQueryOperator value)
	{
		setQueryOperatorValueForKey(EMDataCard.typeKey, value);
		return value;
	}

	public StringQueryOperator getType()
	{
		return resolveStringQueryOperator(EMDataCard.typeKey);
	}

	public StringQueryOperator setLinkedDocumentType(StringQueryOperator value)
	{
		setQueryOperatorValueForKey(EMDocumentCard.documentTypeKey, value);
		return value;
	}

	public StringQueryOperator getLinkedDocumentType()
	{
		return resolveStringQueryOperator(EMDocumentCard.documentTypeKey);
	}

	public StringQueryOperator setLinkedDocumentId(StringQueryOperator value)
	{
		setQueryOperatorValueForKey(EMDocumentCard.fileIdKey, value);
		return value;
	}

	public StringQueryOperator getLinkedDocumentId()
	{
		return resolveStringQueryOperator(EMDocumentCard.fileIdKey);
	}

	public StringQueryOperator setUrl(StringQueryOperator value)
	{
		setQueryOperatorValueForKey(EMUrlCard.urlKey, value);
		return value;
	}

	public StringQueryOperator getUrl()
	{
		return resolveStringQueryOperator(EMUrlCard.urlKey);
	}

	/**
	 * Exclude-from-recents is the only key with a boolean operator.
	 */
	public BooleanQueryOperator setExcludeFromRecents(BooleanQueryOperator value)
	{
		setQueryOperatorValueForKey(EMDataCard.excludeFromRecentsKey, value);
		return value;
	}

	public BooleanQueryOperator getExcludeFromRecents()
	{
		return resolveBooleanQueryOperator(EMDataCard.excludeFromRecentsKey);
	}

	public StringQueryOperator setCloudFileType(StringQueryOperator value)
	{
		setQueryOperatorValueForKey(EMCloudFileCard.cloudFileTypeKey, value);
		return value;
	}

	public StringQueryOperator getCloudFileType()
	{
		return resolveStringQueryOperator(EMCloudFileCard.cloudFileTypeKey);
	}

	/**
	 * Title, group type and group use literal keys, so a getter must keep the same literal as its
	 * setter to find the value.
	 */
	public StringQueryOperator setTitle(StringQueryOperator value)
	{
		setQueryOperatorValueForKey("t", value);
		return value;
	}

	public StringQueryOperator getTitle()
	{
		return resolveStringQueryOperator("t");
	}

	public StringQueryOperator setName(StringQueryOperator value)
	{
		setQueryOperatorValueForKey(ActivityTrackingBackingStore.defaultNameKey, value);
		return value;
	}

	public StringQueryOperator getName()
	{
		return resolveStringQueryOperator(ActivityTrackingBackingStore.defaultNameKey);
	}

	public StringQueryOperator setGroupType(StringQueryOperator value)
	{
		setQueryOperatorValueForKey("gt", value);
		return value;
	}

	public StringQueryOperator getGroupType()
	{
		return resolveStringQueryOperator("gt");
	}

	/**
	 * Group holds an array operator, unlike the string and boolean keys above.
	 */
	public ArrayQueryOperator setGroup(ArrayQueryOperator value)
	{
		setQueryOperatorValueForKey("group", value);
		return value;
	}

	public ArrayQueryOperator getGroup()
	{
		return resolveArrayQueryOperator("group");
	}
};
