/*
 * Models one entry of a document filter. Its type, operator, logical operator and group id are
 * kept as keys in a backing JSON store. Other state lives only in memory: a temp id, temp group
 * id, display icon, override name and an update callback. Subclasses supply resolveType,
 * getHasValue and resetCachedContent, and the base turns the stored operator and field type into
 * localized text, popup lists and labels for a description row. Query builders come either from an
 * optional override block or from the manager found for the item's doc type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMFilterItemBase extends BackingStoreObjectBase
{
    // region Static Properties
    public static String typeField = "type";
    // endregion

    // region Private Properties
    
    private ObjectExecutionBlock _overrideTypedBuilder;
    /**
     * Held only in this field, unlike the group id, which setGroupId writes to the backing store
     * under "gid".
     */
    private String _tempGroupId;
    
    /**
     * Doc type used by createTypedBuilder and getDisplayName to look up the manager; it is set
     * only by the constructors.
     */
    String _docType;

    // endregion

    // region Constructor
    public EMFilterItemBase(String dct, CPJSONObject bs)
    {
    	// bs may be null, which marks a new item whose type is written below; a given store keeps
    	// whatever type it already holds.
    	super(bs);
        
        // Assigned before resolveType runs, so an override of resolveType can read getDocType.
        // Subclass fields are not yet initialised at this point, so resolveType must not rely on
        // them.
        this._docType = dct;
        
        if (bs == null)
        {
            this.setValueForKey(EMFilterItemBase.typeField, this.resolveType());
        }
    }

    public EMFilterItemBase(String contextId, String dct, CPJSONObject bs)
    {
        // contextId is dropped; the item behaves as if built with doc type and store alone.
        this(dct, bs);
    }
    
    public EMFilterItemBase(String dct)
    {
    	// No store is passed, so the superclass no-argument constructor runs implicitly, and the
    	// type is always written here.
    	this._docType = dct;
    	
        this.setValueForKey(EMFilterItemBase.typeField, this.resolveType());
    }

    public EMFilterItemBase(String contextId, String dct)
    {
        // contextId is ignored here as well.
        this(dct);
    }

    // endregion
    
    // region Public Properties
    
    public String setGroupId(String newValue)
    {
        // Like the other setters here, this returns the value it was given.
        this.setValueForKey("gid", newValue);
        
		return newValue;
    }

    public String getGroupId()
    {
        return this.resolveStringForKey("gid");
    }
    
    public String setTempGroupId(String newValue)
    {
        this._tempGroupId = newValue;
        
		return newValue;
    }

    public String getTempGroupId()
    {
        return this._tempGroupId;
    }
    
    public String setFieldType(String newValue)
    {
        this.setValueForKey(EMFilterItemBase.typeField, newValue);
        
		return newValue;
    }

    public String getFieldType()
    {
        return this.resolveStringForKey(EMFilterItemBase.typeField);
    }

    public String getDocType()
    {
        return this._docType;
    }

    public String setOperator(String newValue)
    {
        this.setValueForKey("op", newValue);
        
		return newValue;
    }

    public String getOperator()
    {
        String op = this.resolveStringForKey("op");
        // A missing "op" key falls back to getDefaultOperator, so a subclass can change the
        // default without storing it. After resetOperator stores null, this yields the default
        // again.
        return (op == null) ? this.getDefaultOperator() : op;
    }

    /**
     * The base default is Equals; an override changes what getOperator and
     * getOperatorDisplayString report for items with no stored operator.
     */
    protected String getDefaultOperator()
    {
        return EMFilter.filterOperator_Equals;
    }

    public String setLogicalOperator(String newValue)
    {
        this.setValueForKey("lop", newValue);
        
		return newValue;
    }

    public String getLogicalOperator()
    {
        String op = this.resolveStringForKey("lop");
        // A missing "lop" key reads as AND.
        return (op == null) ? EMFilter.logicalOperator_AND : op;
    }

    public boolean  getIsStringField()
    {
        return false;
    }

    public boolean getOperatorRequiresValue()
    {
        return false;
    }

    public boolean getResetOperatorOnValueChanged()
    {
        return false;
    }

    public abstract boolean getHasValue();

    public ObjectExecutionBlock setOverrideTypedBuilder(ObjectExecutionBlock newValue)
    {
        this._overrideTypedBuilder = newValue;
        
		return newValue;
    }

    public ObjectExecutionBlock getOverrideTypedBuilder()
    {
        return this._overrideTypedBuilder;
    }

    // endregion

    // region Builders
    protected abstract String resolveType();

    /**
     * Uses the override builder when one is set, otherwise the query builder of the doc type's manager.
     */
    public LinkedDocumentFilterQueryBuilder createTypedBuilder()
    {
        if (this.getOverrideTypedBuilder() != null)
        {
            // The block's result is cast, so the block must return a
            // LinkedDocumentFilterQueryBuilder or the cast throws ClassCastException.
            return (LinkedDocumentFilterQueryBuilder)this.getOverrideTypedBuilder().invoke();
        }

        return EMManager.managerForDocType(this._docType).createQueryBuilder();

    }

    // endregion

    // region Public Methods
    
    // Items are written in one of two forms: without or with fieldSchemaNames, the schemas whose
    // fields the item reads (null: the item's own field). Each form of createBuilder and
    // showEditor hands on to the other, so a subclass writes one of them.
    public LinkedDocumentFilterQueryBuilder createBuilder()
    {
        return createBuilder((ArrayList<String>) null);
    }

    public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList<String> fieldSchemaNames)
    {
        return createBuilder();
    }
    
	public PathIcon getIcon()
	{
		return null;
	}
	
	public void updateDisplayCell(EMFilterDropDownCell cell)
	{
		// Uses getIcon, not getDisplayIcon, and the text from resolveDisplayValue, which is null
		// in the base.
		cell.setIcon(this.getIcon());
		cell.setText(this.resolveDisplayValue(), false);
	}
	
	public abstract void resetCachedContent();
	
	public void resetOperator()
	{
		this.setOperator(null);
	}
	
	public String showEditor(CPViewBase ws, CPView supportingView, String filterValuesLabelTitle, final ExecutionBlock resetPanelOffset)
	{
		// The reset block is wrapped as an ObjectBlock that ignores its argument; a null block
		// stays null instead of being wrapped.
		return showEditor(ws, supportingView, filterValuesLabelTitle, null, resetPanelOffset == null ? null : new ObjectBlock() {
			public void invoke(Object item) { resetPanelOffset.invoke(); }
		});
	}

	public String showEditor(CPViewBase ws, CPView supportingView, String groupId, ArrayList<String> fieldSchemaNames, final ObjectBlock updated)
	{
		// The wrapper passes this item to updated when invoked; fieldSchemaNames is not passed on.
		return showEditor(ws, supportingView, groupId, updated == null ? null : new ExecutionBlock() {
			public void invoke() { updated.invoke(EMFilterItemBase.this); }
		});
	}

	public void updateDisplayCell(EMFilterDropDownCell cell, ArrayList<String> fieldSchemaNames)
	{
		// The schema list is not used by this base form, nor by the resolveDisplayValue and
		// addToDescription forms below, which all forward to their list-free versions.
		updateDisplayCell(cell);
	}

	public String resolveDisplayValue(ArrayList<String> fieldSchemaNames)
	{
		return resolveDisplayValue();
	}

	public void addToDescription(int currentCount, CPButtonLayoutGuide currGuide, ArrayList mutableArray, ArrayList<String> fieldSchemaNames)
	{
		addToDescription(currentCount, currGuide, mutableArray);
	}

	/**
	 * The field of the first of the schemas that holds this item's field type; null without schemas.
	 */
	protected EMDocumentField resolveField(ArrayList schemaIds)
	{
		return schemaIds == null ? null : EMDocumentField.resolveField(getContextId(), getFieldType(), schemaIds);
	}

	public PathIcon getDisplayIcon()
	{
		// Falls back to getIcon, which is null in the base, when no display icon was set.
		return _displayIcon != null ? _displayIcon : getIcon();
	}

	private PathIcon _displayIcon;
	private String _overrideName;

	public PathIcon setDisplayIcon(PathIcon value)
	{
		_displayIcon = value;
		return value;
	}

	/**
	 * A name that replaces the one the doc type's manager gives the field.
	 */
	public String setOverrideName(String value)
	{
		_overrideName = value;
		return value;
	}

	private String _tempId;
	private ObjectBlock _itemUpdated;

	/**
	 * Kept in memory only: tells the item apart while its cells are recycled.
	 */
	public String getTempId()
	{
		if (_tempId == null)
		{
			// Created on the first call and kept, so every later call on the same item returns the
			// same id; it is never written to the backing store.
			_tempId = NativeStringUtility.generateUID();
		}
		return _tempId;
	}

	/**
	 * Only one block is kept; a later registration replaces it.
	 */
	public void registerItemUpdated(ObjectBlock block)
	{
		_itemUpdated = block;
	}

	protected void notifyItemUpdated()
	{
		if (_itemUpdated != null)
		{
			// The registered block receives this item.
			_itemUpdated.invoke(this);
		}
	}
	
	public String resolveDisplayValue()
	{
	    return null;
	}
	
	
	public String getEmptyValueDisplayText()
	{
	    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.choose);
	}
	
	public CPOverflowLabel createLabelForGuide(CPButtonLayoutGuide blg, String value)
	{
	    CPOverflowLabel label = new CPOverflowLabel();
	    label.setPreserveWhitespace(true);
	    label.setText(value);
	    label.setFont(blg.getFontSize(), ThemeManager.theme().getRegularFont());
	    return label;
	}

	public CPOverflowLabel createBoldLabelForGuide(CPButtonLayoutGuide blg, String value)
	{
	    CPOverflowLabel label = new CPOverflowLabel();
	    label.setPreserveWhitespace(true);
	    label.setText(value);
	    label.setFont(blg.getFontSize(), ThemeManager.theme().getMediumFont());
	    return label;
	}

	public CPOverflowLabel createLargeBoldLabelForGuide(CPButtonLayoutGuide blg, String value)
	{
	    CPOverflowLabel label = new CPOverflowLabel();
	    label.setPreserveWhitespace(true);
	    label.setText(value);
	    // Three points larger than the guide's size, so 14 becomes 17; the brackets and
	    // parentheses below use this size.
	    label.setFont(blg.getFontSize() + 3, ThemeManager.theme().getMediumFont());
	    return label;
	}

	public CPOverflowLabel createBoldLightLabelForGuide(CPButtonLayoutGuide blg, String value)
	{
	    CPOverflowLabel label = new CPOverflowLabel();
	    label.setPreserveWhitespace(true);
	    label.setText(value);
	    label.setFont(blg.getFontSize(), ThemeManager.theme().getMediumFont());
	    // Alpha is the rest opacity scaled to 0–255 and truncated: an opacity of 0.5 gives
	    // (int)(0.5 * 255) = 127. It is applied to the theme foreground color.
	    label.setTextColor(ColorUtility.applyAlphaToNativeColor((int) (ThemeManager.theme().getRestOpacity() * 0xFF), ThemeManager.theme().getForegroundColor().getNative()));
	    return label;
	}
	
	public static void setPropsOnButtonsForDescritpion(CPIconLabelButton button)
	{
	    button.setOverrideIconEdgePadding(0);
	    button.setOverrideLabelEdgePadding(0);
	    button.setOverrideIconLabelPadding(ThemeManager.theme().getPadding3());
	    // The button is disabled, yet the next two calls keep it from looking dimmed: disabled
	    // opacity is ignored and rest opacity is 1.0.
	    button.disable();
	    button.setIgnoreDisabledOpacity(true);
	    button.setRestOpacity(1.0);
	}
	
	public String getDisplayName()
	{
	    // An override name wins. Otherwise the manager for the doc type maps the stored field type
	    // to its display string.
	    if (_overrideName != null)
	    {
	        return _overrideName;
	    }
	    EMLinkedDocumentManager mgr = EMManager.managerForDocType(this._docType);
	    String value = mgr.getFilterFieldDisplayString(this.getFieldType());
	    return value;
	}
	
	public CPOverflowLabel createLabelTypeDescription(CPButtonLayoutGuide currGuide)
	{
	    // The name is followed by a colon and space, for example "Status: ", in the light bold
	    // style.
	    return this.createBoldLightLabelForGuide(currGuide, this.getDisplayName() + ": ");
	}
	
	public CPViewBase createNotDescriptionView(CPButtonLayoutGuide currGuide)
	{
	    // A trailing space keeps the localized word apart from the label that follows it.
	    return this.createLabelForGuide(currGuide, NativeEMLocalizeUtil.localize(EMLocalizationKeys.not) + " ");
	}
	
	public CPViewBase createLessThanDescriptionView(CPButtonLayoutGuide currGuide)
	{
	    // The spaces on both sides separate the symbol from its neighbouring labels; the other
	    // comparison views below follow the same pattern.
	    return this.createLabelForGuide(currGuide, " < ");
	}
	
	public CPViewBase createLessThanEqualDescriptionView(CPButtonLayoutGuide currGuide)
	{
	    return this.createLabelForGuide(currGuide, " <= ");
	}
	
	public CPViewBase createGreaterThanDescriptionView(CPButtonLayoutGuide currGuide)
	{
	    return this.createLabelForGuide(currGuide, " > ");
	}
	
	public CPViewBase createGreaterThanEqualDescriptionView(CPButtonLayoutGuide currGuide)
	{
	    return this.createLabelForGuide(currGuide, " >= ");
	}
	
	/**
	 * The base adds nothing; the list overload above forwards here.
	 */
	public void addToDescription(int currentCount, CPButtonLayoutGuide currGuide, ArrayList mutableArray)
	{
	    //nop
	}
	
	public void addOpenContainerDescriptionView(int currentCount, CPButtonLayoutGuide currGuide, ArrayList mutableArray)
	{
	    // With currentCount 0 nothing is added, and any count of 1 or more appends "[". The three
	    // methods below follow the same rule for "]", "(" and ")".
	    if (currentCount > 0)
	    {
	        mutableArray.add(this.createLargeBoldLabelForGuide(currGuide, "["));
	    }
	}
	
	public void addCloseContainerDescriptionView(int currentCount, CPButtonLayoutGuide currGuide, ArrayList mutableArray)
	{
	    if (currentCount > 0)
	    {
	        mutableArray.add(this.createLargeBoldLabelForGuide(currGuide, "]"));
	    }   
	}
	
	public void addOpenGroupingDescriptionView(int currentCount, CPButtonLayoutGuide currGuide, ArrayList mutableArray)
	{
	    if (currentCount > 0)
	    {
	        mutableArray.add(this.createLargeBoldLabelForGuide(currGuide, "("));
	    }
	}
	
	public void addCloseGroupingDescriptionView(int currentCount, CPButtonLayoutGuide currGuide, ArrayList mutableArray)
	{
	    if (currentCount > 0)
	    {
	        mutableArray.add(this.createLargeBoldLabelForGuide(currGuide, ")"));
	    }
	}
	
	// endregion

	// region Static Methods
	/**
	 * The field types of the provider's child documents, in the provider's filter scope.
	 */
	public static ArrayList getFieldTypeList(String contextId, String providerKey, CancellableObjectBlock block)
	{
		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerKey);
		// Field types come from the provider's child doc type and filter scope, with showNullEmpty
		// false.
		return getFieldTypeList(provider.getChildDocType(), provider.getFilterScope(), false, block);
	}

	public static ArrayList getFieldTypeList(String dct, EMFilterScope fts, boolean showNullEmpty, CancellableObjectBlock block)
	{
	    EMLinkedDocumentManager mgr = EMManager.managerForDocType(dct);
	    // The manager's list sets the order of the popup items.
	    ArrayList<String> values = mgr.getFilterFieldList(fts, showNullEmpty);
	
	    ArrayList ar = new ArrayList();
	    for(String value : values)
	    {
	    	String text = mgr.getFilterFieldDisplayString(value);
	        // Each item shows the display string and carries the raw field type as its value; all
	        // items share the same block.
	        ar.add(new CPPopupListItem(null, text, value, block));
	    }
	    
	    return ar;
	}
	
	public static ArrayList getLogicalOperatorValueList()
	{
	    ArrayList list = new ArrayList();
	    // Unlike getLogicalOperatorList, these are the raw operator constants, not localized text.
	    list.add(EMFilter.logicalOperator_AND);
	    list.add(EMFilter.logicalOperator_OR);
	    return list;
	}
	
	public static ArrayList getLogicalOperatorList(CancellableObjectBlock block)
	{
		ArrayList ops = new ArrayList();
	    ops.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.and), EMFilter.logicalOperator_AND, block));
	    ops.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.or), EMFilter.logicalOperator_OR, block));
	    return ops;
	}

	public static ArrayList getLogicalOperatorList(String contextId, CancellableObjectBlock block) { return getLogicalOperatorList(block); }
	
	public static String getLogicalOperatorDisplayString(String op)
	{
	    // Only OR is told apart; any other value, including an unknown one, shows as the localized
	    // "and".
	    return (op.equals(EMFilter.logicalOperator_OR)) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.or) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.and);
	}
	
	public static ArrayList getOperatorValueList()
	{
	    ArrayList list = new ArrayList();
	    // These are twelve localized labels only, with no operator constants attached.
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.include));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.exclude));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.is));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isIn));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNotIn));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isOn));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isOnOrAfter));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isOnOrBefore));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isInRange));
	    list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNotInRange));
	            
	    return list;
	}
	
	public ArrayList getOperatorList(CancellableObjectBlock block)
	{
	    this.getFieldType();
	    ArrayList list = new ArrayList();
	
	    // String fields offer only Contains, and all others offer Equals and NotEqual. Each item
	    // carries localized text as its label and the operator constant as its value.
	    if (this.getIsStringField())
	    {
	        list.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains), EMFilter.filterOperator_Contains, block));
	    }
	    else
	    {
	        list.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.is), EMFilter.filterOperator_Equals, block));
	        list.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot), EMFilter.filterOperator_NotEqual, block));
	    }
	
	    return list;
	}
	
	public String getLogicalOperatorDisplayString()
	{
	    String lop = this.getLogicalOperator();
	    lop = EMFilterItemBase.getLogicalOperatorDisplayString(lop);
	    return lop;
	}
	
	public String getOperatorDisplayString(String op)
	{
	    if (op.equals(EMFilter.filterOperator_Contains))
	    {
	        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains);
	    }
	
	    if (op.equals(EMFilter.filterOperator_DoesntContain))
	    {
	        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notContains);
	    }
	
	    if (op.equals(EMFilter.filterOperator_Equals))
	    {
	        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.is);
	    }
	
	    if (op.equals(EMFilter.filterOperator_NotEqual))
	    {
	        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot);
	    }
	
	    // Any operator other than these four gives null here unless a subclass overrides this
	    // method.
	    return null;
	}
	
	public String getOperatorDisplayString()
	{
	    // getOperator already substitutes the default when no operator is stored.
	    String op = this.getOperator();
	    op = this.getOperatorDisplayString(op);
	    return op;
	}

	// endregion
}
