/*
 * Builds a filter condition that matches documents by a single label id on a labels field.
 * showEditor finds the labels field in the first schema name that provides one and shows a radial
 * popup list of its items, with the not-set id as the first row. Picking a row goes through
 * valuePicked, which stores the id and passes this item to the block saved in _updatedBlock.
 * createBuilder turns the stored id into an array query, negated for the doesn't-contain operator.
 * updateDisplayCell and addToDescription look the same id up across the schema names to render
 * label views; the cell's view is cached in _labelView until resetCachedContent clears it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMFilterLabelItem extends EMFilterItemBase
{
    /**
     * View shown in the display cell. It is built once, with a click handler that forwards to the
     * cell, and reused on later updates until resetCachedContent sets it back to null.
     */
    EMDocumentLabelView _labelView;

    /**
     * Block from the most recent showEditor call; valuePicked invokes it with this item after
     * storing the picked id.
     */
    ObjectBlock _updatedBlock;

	public EMFilterLabelItem(String contextId, String docType, String internalType)
	{
		super(contextId, docType);
		setFieldType(internalType);
	}

	public EMFilterLabelItem(String contextId, String docType, String internalType, CPJSONObject data)
	{
		super(contextId, docType, data);
		// When loaded data already carries a field type equal to internalType, that type is kept;
		// with no data or a different type, internalType overwrites it.
		if (data == null || !CPStringUtility.areStringsEqual(internalType, getFieldType()))
		{
			setFieldType(internalType);
        }
	}

    /**
     * Returns its argument unchanged so the caller can use the stored value directly.
     */
    public String setValue(String value)
    {
        setValueForKey("value", value);
        return value;
    }

	public String getValue()
	{
		return resolveStringForKey("value");
	}

    /**
     * The schema names are ignored because the stored id alone identifies the chosen label.
     */
    public String uniqueValue(ArrayList<String> fieldSchemaNames) {
        return getValue();
    }

	@Override public String getDefaultOperator()
	{
		return EMFilter.filterOperator_Contains;
	}

	/**
	 * Offers only contains and doesn't-contain; each row carries its operator constant and the
	 * shared updated block.
	 */
	@Override public ArrayList<CPPopupListItem> getOperatorList(final CancellableObjectBlock updated)
	{
		getFieldType();

		ArrayList<CPPopupListItem> list = new ArrayList<CPPopupListItem>();

		list.add(new CPPopupListItem(getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains), EMFilter.filterOperator_Contains, updated));
		list.add(new CPPopupListItem(getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notContains), EMFilter.filterOperator_DoesntContain, updated));

		return list;
	}

    /**
     * Null means no label has been picked; the not-set id still counts as a value.
     */
    @Override public boolean getHasValue()
	{
        return getValue() != null;
	}

	@Override public String showEditor(CPViewBase parentViewController, CPView parentView, String editorName, ArrayList<String> ls, ObjectBlock block)
	{
        // Saved before any lookup, so it is replaced even when no field is found and null is
        // returned below.
        _updatedBlock = block;

        EMDocumentSchema schema;
        EMDocumentLabelsField field = null;
        for (int j = 0; j < ls.size(); j++) {
            // Schema names are tried in order, and the first schema that resolves and has a field
            // supporting this field type wins. The cast assumes that field is a labels field.
            schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getDocType(), ls.get(j));
            if (schema == null) {
                continue;
            }
            field = (EMDocumentLabelsField) schema.getFieldThatSupportsFieldKey(getFieldType());
            if (field != null) {
                break;
            }
        }

        CancellableObjectBlock updated = new CancellableObjectBlock()
        {
            @Override public boolean invoke(Object value)
            {
                valuePicked((String)value);
                return true;
            }
        };

        // Without a matching field no popup is shown and null is returned.
        if (field == null) {
            return null;
        }

        ArrayList<CPPopupListItemBase> items = new ArrayList<CPPopupListItemBase>();
        ArrayList<String> ids = ArrayUtility.copyCPList(field.getOrderedItemIds());
        // The not-set id becomes the first row, e.g. item ids [a, b] become [notSet, a, b].
        ids.add(0, EMDocumentLabelsField.notSetItemId);
        for (int j = 0; j < ids.size(); j++) {
            String id = ids.get(j);
            EMDocumentLabelsFieldItem fieldItem = field.resolveItemById(id,true);
            EMDocumentLabelView view = new EMDocumentLabelView(this.getContextId(), ThemeManager.theme(this.getContextId()).getPopupListSizingGuide().getName());
            view.updateDocumentItem(fieldItem);

            CPPopupListButtonItem li = new CPPopupListButtonItem(view, id, updated);
           // The row whose id equals the stored value starts out selected.
           if (CPStringUtility.areStringsEqual(getValue(), id)) {
                li.setIsSelected(true);
            }
            // Radial, single-selection rows with the indicator always shown, so the list behaves
            // as a pick-one choice.
            li.selectionMode = CPPopupListItemSelectionMode.RADIAL;
            li.setSizePillToContent(true);
            li.allowMultipleSelection = false;
            li.alwaysShowRadialSelectionIndicator = true;

            items.add(li);
        }

        return CPPopupManager.showList(parentViewController, parentViewController, items,CPPopupPosition.BELOW, null, null);
    }

    private void valuePicked(String itemId)
    {
        setValue(itemId);

        // Read into a local before the null check, so the check and the call use the same block.
        ObjectBlock h = _updatedBlock;
        if (h != null)  {
            h.invoke(this);
        }
    }

	@Override public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList<String> fieldSchemaNames)
	{
        ArrayQueryOperator arrayOp;
        arrayOp = new ArrayQueryOperator();

        // The not-set id asks for an empty label array instead of a match on the id itself.
        if (CPStringUtility.areStringsEqual(getValue(), EMDocumentLabelsField.notSetItemId)) {
            arrayOp.setEmpty(true);
        }
        else {
            // One string-equality condition placed as the any-item test, so a document matches
            // when any label in its array equals the stored id.
            ArrayList items = new ArrayList();
            StringQueryOperator op = new StringQueryOperator();
            op.setEqual(getValue());
            items.add(op.getJSONObject());
            arrayOp.setAnyItem(items);
        }

        LinkedDocumentFilterQueryBuilder top = createTypedBuilder();

        // For doesn't-contain, the array condition goes into a separate builder attached to top
        // through setNot, e.g. value x gives not(field has any item equal to x); otherwise the
        // condition sits directly on top.
        if (getOperator().equals(EMFilter.filterOperator_DoesntContain)) {
            LinkedDocumentFilterQueryBuilder notBuilder = createTypedBuilder();
            notBuilder.setQueryOperatorValueForKey(getFieldType(), arrayOp);
            top.setNot(notBuilder);
        }
        else {
            top.setQueryOperatorValueForKey(getFieldType(), arrayOp);
        }

        return top;
	}

	@Override public void updateDisplayCell(EMFilterDropDownCell cell, ArrayList<String> fieldSchemaNames)
	{
		// With no value picked the cell is left unchanged.
		if (getValue() == null)
		{
            return;
        }


        if (_labelView == null)
        {
            _labelView = new EMDocumentLabelView(getContextId(), cell.getSizingGuide().getButtonStyleName());
            _labelView.addClickHandler(new PointExecutionBlock()
                                       {
                public void invoke(int x, int y)
                {
                    cell.triggerClick();
                }
            });

            _labelView.setCursor(CPCursors.CLICKABLE);
        }

        //find correct list
        for (int j = 0; j < fieldSchemaNames.size(); j++) {
            // The first schema whose field resolves the stored id updates the view. If none does,
            // the view keeps whatever item it showed before.
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getDocType(),fieldSchemaNames.get(j));
            if (schema != null) {
                EMDocumentLabelsField field = (EMDocumentLabelsField)schema.getFieldThatSupportsFieldKey(getFieldType());
                if (field != null) {
                    EMDocumentLabelsFieldItem fieldItem = field.resolveItemById(getValue(), true);
                    if (fieldItem != null) {
                        _labelView.updateDocumentItem(fieldItem);
                        break;
                    }
                }
            }
        }

        // The cached view is set as the cell content even when no item resolved on this call.
        cell.setCustomContent(_labelView);
	}

	@Override public void resetCachedContent()
	{
		_labelView = null;
	}

	@Override protected String resolveType()
	{
		return getFieldType();
	}

	@Override public void addToDescription(int level, CPButtonLayoutGuide guide, ArrayList views, ArrayList<String> fieldSchemaNames)
	{
		// The description is the type label, then a not marker for doesn't-contain, then one label
		// view for each distinct resolved item.
		views.add(createLabelTypeDescription(guide));

		//If not is selected then we need to put that into the description.
		if (getOperator().equals(EMFilter.filterOperator_DoesntContain))
		{
			views.add(createNotDescriptionView(guide));
		}

		if (fieldSchemaNames != null)
		{
            // Keys are item unique ids. When several schemas resolve the stored id to items
            // sharing one unique id, only the first adds a view.
            HashMap<String, Object> uniqueIDs = new HashMap<String, Object>();

            for (int j = 0; j < fieldSchemaNames.size(); j++) {
                EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getDocType(),fieldSchemaNames.get(j));
                if (schema != null) {
                    EMDocumentLabelsField field = (EMDocumentLabelsField)schema.getFieldThatSupportsFieldKey(getFieldType());
                    if (field != null) {
                        EMDocumentLabelsFieldItem fieldItem = field.resolveItemById(getValue(), true);
                        if (fieldItem != null) {
                            String uniqueId = fieldItem.getUniqueId();
                            if (!NativeDictionaryUtility.containsKey(uniqueIDs, uniqueId)) {
                                uniqueIDs.put(uniqueId, "");
                                EMDocumentLabelView labelView = new EMDocumentLabelView(getContextId(), guide.getName());
                                labelView.updateDocumentItem(fieldItem);
                                views.add(labelView);
                            }
                        }
                    }
                }
            }
        }

	}

	public boolean getBasicSupportsMultipleItemsOfTheSameType()
	{
		return true;
	}
}
