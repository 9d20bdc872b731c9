/*
 * Defines a rating field whose document value is a long from 0 up to a per-field scale, and the
 * scale is read with a default of 5. Group-by uses one bucket per whole rating from 0 to the
 * scale, and a bucket's string id is parsed back into the stored value when a document is moved
 * into it. The class also checks picked items against the scale, records an edit activity on every
 * set, builds filter and popup items from numeric strings, and returns rating-specific editors,
 * cell providers and overview views.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;

class EMDocumentRatingField extends EMDocumentField
{
	public static String defaultFieldKey = "rating";
	public static int defaultFieldWidth = 200;
	/**
	 * Used as the scale when none is stored.
	 */
	public static int maxScaleRating = 5;
	public static int minScaleRating = 3;
	public static String scaleRatingProperty = "srp";

	public EMDocumentRatingField(String contextId, CPJSONObject backingStoreObject)
	{
		super(contextId, backingStoreObject);
	}

	public String getOverviewLocation()
	{
		return EMDocumentSchemaOverviewCard.fieldLocationMiddle;
	}

	protected String getGALabel()
	{
		return "Rating";
	}

	protected String getFallbackFieldType(){ return EMDocumentField.fieldTypeRating; }

	public PathIcon getFieldIcon()
	{
		return EMIcons.icons().getStarIcon();
	}

	public String getFieldPropertyType()
	{
		return EMDocumentField.propertyTypeLong;
	}

	public String getFieldTypeDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.rating);
	}

	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.rating;
	}

	public int setScaleRating(int scaleRating)
	{
		// Returns the requested scale exactly as passed, not a value read back after storing.
		this.setIntProperty(EMDocumentRatingField.scaleRatingProperty, scaleRating, null, EMDocumentRatingField.maxScaleRating);
		return scaleRating;
	}

	public int getScaleRating()
	{
		return this.resolveIntegerForKey(EMDocumentRatingField.scaleRatingProperty, EMDocumentRatingField.maxScaleRating);
	}

	public boolean getShouldHideFieldWhenGroupedBySameField()
	{
		return false;
	}

	public boolean getSupportsDefaultValue()
	{
		return false;
	}

	public boolean getSupportsRequired()
	{
		return false;
	}

	public EMDocumentTemplateSupport getSupportsTemplating()
	{
		return EMDocumentTemplateSupport.SUPPORTED;
	}

	protected String getSortAndGroupFieldKey()
	{
		return this.getFieldKey();
	}

	protected String getSortAndGroupPropertyType()
	{
		return EMDocumentField.propertyTypeLong;
	}

	protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo info)
	{
		// Without view info the base class decides; with it, the view's supportsGroupByRating flag
		// decides.
		return info == null ? super.resolveGroupable(info) : info.supportsGroupByRating;
	}

	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo info)
	{
		return true;
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStoreObject)
	{
		return new EMDocumentRatingField(this.getContextId(), backingStoreObject);
	}

	/**
	 * The new field gets the new id and this field's doc type.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newStoreId)
	{
		EMDocumentField field = new EMDocumentRatingField(this.getContextId(), null);
		field.setIdentifier(newStoreId);
		field.setFieldDocType(this.getFieldDocType());
		return (EMDocumentRatingField)field;
	}

	protected BackingStoreActivity buildActivity(EMLinkedDocument document, long rating)
	{
		String locKey  = EMLocalizationKeys.fieldSetToValue;
		boolean clear = false;
		// A rating of 0 is logged as a clear, with no value parameter; any other rating, such as
		// 4, is logged as set-to-value with "4" as its parameter.
		if (rating == 0)
		{
			locKey = EMLocalizationKeys.fieldCleared;
			clear = true;
		}

		BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, locKey);
		activity.overrideUserId = document.getOverrideActivityUserId();
		this.addNameToActivity(activity);
		if (!clear)
		{
			activity.localizationParams.add(Long.toString(rating));
		}

		return activity;
	}

	/**
	 * A missing value reads as 0, the same as an explicit rating of 0.
	 */
	public long getFieldValue(EMLinkedDocument document)
	{
		Number number =  this.getLongValueForDocument(document);
		long value;
		if (NativeNullableUtility.isNullLong(number))
		{
			value = 0;
		}
		else
		{
			value = NativeNullableUtility.unwrapLong(number);
		}
		return value;
	}

	public void setFieldValue(EMLinkedDocument document, long rating)
	{
		Number number;
		if (NativeNullableUtility.isNull(Long.valueOf(rating)))
		{
			number = null;
		}
		else
		{
			number = NativeNullableUtility.wrapLong(rating);
		}
		// The activity is built from the same rating, so setting 0 records a clear.
		this.setLongValueForDocument(document, number, this.buildActivity(document, rating));
	}

	public boolean isValidItem(ArrayList pickOrder, String item)
	{
		// Unparsable text becomes -1 and is rejected, and so is any value above the scale. With a
		// scale of 5, "3" goes on to the base check while "7" and "abc" return false. Fractions
		// such as "2.5" pass this check.
		double value = NativeStringUtility.convertToDouble(item, -1);
		if (value != -1 && !(value > this.getScaleRating()))
		{
			return super.isValidItem(pickOrder, item);
		}
		return false;
	}

	public void setValueFromGroupId(String groupId, EMLinkedDocument document)
	{
		super.setValueFromGroupId(groupId, document);
		// The group id is parsed as a double and truncated, so "4" stores 4 and an unparsable id
		// stores -1.
		this.setFieldValue(document, (long)NativeStringUtility.convertToDouble(groupId, -1));
	}

	public String getValueForGroupId(String groupId, EMLinkedDocument document)
	{
		// groupId is not read; the id comes from the stored rating, so a document with no value
		// maps to bucket "0".
		long rating = this.getFieldValue(document);
		return Long.toString(rating);
	}

	public boolean supportsGroupByValue(EMDocumentSchema groupBySchema, String groupByKey, String value)
	{
		// Only groupByKey is checked against the bucket ids and value is not consulted: with a
		// scale of 5, "3" is supported and "6" is not.
		ArrayList validItems = this.resolveOrderedGroupByIds(groupBySchema, null, null);
		if (validItems.contains(groupByKey))
		{
			return true;
		}

		return false;
	}

	public ArrayList resolveOrderedGroupByIds(EMDocumentSchema groupBySchema, EMSearchGroupingInfo info, EMLinkedDocumentProvider overrideFieldsOnlyProvider)
	{
		ArrayList histogramBuckets = new ArrayList();
		// The bound is inclusive, so a scale of 5 gives the six ids "0" to "5", and "0" collects
		// documents with no rating.
		for (int i = 0; i <= this.getScaleRating(); i++)
		{
			histogramBuckets.add(Integer.toString(i));
		}

		return histogramBuckets;
	}

	public String resolveDisplayNameForGroupByItem(ArrayList orderedGroupByIds, String identifier, boolean detailSection)
	{
		return identifier;
	}

	public boolean styleGroupByHeaderCell(ArrayList orderedGroupByIds, String sectionIdentifier, EMLinkedDocumentProviderGroupBySectionHeaderCell sectionHeaderCell)
	{
		CPView headerView = sectionHeaderCell.getHeaderView();
		// An existing rating header view is reused; if there is no view or a different kind, a new
		// disabled rating view takes its place.
		if (headerView == null || !(headerView instanceof CPRating))
		{
			headerView = EMDocumentRatingView.createRatingView(this.getContextId(), null, sectionHeaderCell.getSizingGuide().getButtonStyleName());
			headerView.disable();
			sectionHeaderCell.createHeaderView(headerView);
		}

		sectionHeaderCell.resetHeaderView();
		CPRating ratingView = (CPRating)headerView;
		ratingView.setRatingCursor(sectionHeaderCell.getGetHeaderCursor());
		// A section id that cannot be parsed is passed as -1.
		ratingView.updateRating(this.getScaleRating(), NativeStringUtility.convertToInt(sectionIdentifier, -1));
		return super.styleGroupByHeaderCell(orderedGroupByIds, sectionIdentifier, sectionHeaderCell);
	}

	public boolean getSupportsShowingAllItemsInAggregates()
	{
		return true;
	}

	public ArrayList checkForRemovedOptions(ArrayList schemaIds, String fieldKey, ArrayList currentOptions)
	{
		EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(this.getContextId());
		ArrayList removedStrings = super.checkForRemovedOptions(schemaIds, fieldKey, currentOptions);
		HashMap uniqueStrings = new HashMap();

		// Schemas that fail to resolve, or that have no field for fieldKey, are skipped. For every
		// other schema, each current option is tested with this field's isValidItem, and
		// uniqueStrings stops an option from being added again for a later schema.
		for (int i = 0; i < schemaIds.size(); i++)
		{
			String schemaId = (String)schemaIds.get(i);
			EMDocumentSchema schema = schemaManager.resolveSchema(this.getFieldDocType(), schemaId);
			if (schema == null)
			{
				continue;
			}
			else
			{
				EMDocumentRatingField field = (EMDocumentRatingField)schema.getFieldThatSupportsFieldKey(fieldKey);
				if (field == null)
				{
					continue;
				}
			}

			for (int j = 0; j < currentOptions.size(); j++)
			{
				String option = (String)currentOptions.get(j);
				if (this.isValidItem(schemaIds, option))
				{
					continue;
				}

				if (!NativeDictionaryUtility.containsKey(uniqueStrings, option))
				{
					removedStrings.add(option);
					uniqueStrings.put(option, "");
				}
			}
		}

		return removedStrings;
	}

	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo info)
	{
		// A fixed width of 200, scaled by densify, whatever the view info.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(EMDocumentRatingField.defaultFieldWidth));
	}

	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		return new EMDocumentRatingFieldEditorProvider(this.getContextId(), schema, docType, this.getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}

	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		return new EMDocumentRatingFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
	}

	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock updateDocumentBlock)
	{
		return new EMDocumentRatingFieldEditor(this.getContextId(), this, viewMode, updateDocumentBlock);
	}

	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
	{
		return new EMDocumentSchemaOverviewCardRatingViewProvider(this.getContextId(), location);
	}

	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider provider, EMDocumentSchema schema)
	{
		super.registerFilterDescriptors(provider, schema);
		final String docType = provider.getDocType();
		provider.getSchemaIds();
		this.registerFilterDescriptor(provider, schema, new CreateFilterItemBlock() {
			public EMFilterItemBase invoke(CPJSONObject jsonObject) {
				return new EMFilterRatingItem(EMDocumentRatingField.this.getContextId(), docType, EMDocumentRatingField.this.getFieldKey(), jsonObject);
			}
		}, null, null);
	}

	public CPPopupListItemBase createPopupItem(EMLinkedDocumentProvider provider, String identifier, boolean selected, final CancellableObjectBlock selectionBlock)
	{
		// The parsed number is truncated, so "3" gives rating 3; the rating the user picks goes
		// back to selectionBlock as a string.
		int rating = (int)NativeStringUtility.parseNumber(identifier);
		return new EMRatingsPopupItem(this.getContextId(), rating, this.getScaleRating(), selected, new LongBlock() {
			public void invoke(long longValue) {
				selectionBlock.invoke(Long.toString(longValue));
			}
		});
	}

	public EMFilterItemBase createFilterItem(String tag, String value)
	{
		EMFilterRatingItem item = new EMFilterRatingItem(this.getContextId(), this.getFieldDocType(), this.getFieldKey());
		// An unparsable value filters for a rating of 0 with the equals operator.
		item.setRating(NativeStringUtility.convertToInt(value, 0));
		item.setOperator(EMFilter.filterOperator_Equals);
		return item;
	}

	public boolean drawCustomSectionTitle(EMDocumentThumbnailInstructions documentInstructions, EMDocumentThumbnailView hostView, Canvas canvas, float x, float y, float width, float height, int rating, float starSize, float iconXPad)
	{
		EMIcons icons = EMIcons.icons();
		// Five stars are drawn whatever the field's scale: for a rating of 3, three filled and
		// then two empty. Each star is centred vertically within height, and x moves on by
		// starSize plus half of iconXPad.
		for (int i = 0; i < 5; i++)
		{
			PathIcon icon = i < rating ? icons.getStarRestFilledIcon() : icons.getStarRestEmptyIcon();
			hostView.drawIcon(canvas, icon, 0, x, y + (height / 2 - starSize / 2), starSize, starSize, false, 0, 0);
			x += starSize + iconXPad / 2;
		}

		return true;
	}
}
