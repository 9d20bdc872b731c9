/*
 * Abstract base for an editor that shows and edits one document field inside a table cell. It
 * keeps the context, document type and field identifiers. It also holds four callbacks, stored by
 * registerCallbacks, which it uses to fetch the schema and document and to push document and UI
 * updates. Each helper that runs a callback does nothing, or returns null, while that callback is
 * unset. Subclasses report a cell content type, and resolveDisplayView uses that type to pick the
 * button factory or the custom-view factory; the other hooks default to null, false or no-op until
 * overridden.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMDocumentFieldTableViewCellEditorProvider
{
    String _fieldId;
    String _docType;
    String _contextId;
    /**
     * Not set by the constructor, so it stays null until setProviderId is called; getProvider
     * passes whatever is stored here.
     */
    private String _providerId;
    /**
     * The four callback fields are assigned only by registerCallbacks and stay null before that
     * call.
     */
    ObjectExecutionBlock _getSchemaBlock;
    ObjectExecutionBlock _getDocumentBlock;
    ExecutionBlock _updateDocumentBlock;
    ExecutionBlock _updateUiBlock;
    
    public EMDocumentFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
    {
        _contextId = contextId;
        _fieldId = fieldId;
        _docType = docType;
    }
    
    public String getContextId()
    {
        return _contextId;
    }
    
    /**
     * Returns the assigned value so the call can be used inside an expression.
     */
    public String setProviderId(String value)
    {
        _providerId = value;
        return value;
    }
    
    public String getProviderId()
    {
        return _providerId;
    }
    
    /**
     * Resolves the provider again on every call from the stored provider id; nothing is cached on
     * this object.
     */
    public EMLinkedDocumentProvider getProvider()
    {
        return EMLinkedDocumentProvider.resolveProvider(getProviderId());
    }
    
    public CPTheme getCurrentTheme()
    {
        return ThemeManager.theme(getContextId());
    }
    
    protected String getFieldId()
    {
        return _fieldId;
    }
    
    /**
     * A null schema yields null without touching the schema; otherwise the schema picks the field
     * that supports this editor's field key.
     */
    protected EMDocumentField resolveField(EMDocumentSchema schema)
    {
        if (schema != null)
        {
            return schema.getFieldThatSupportsFieldKey(_fieldId);
        }
        
        return null;
    }
    
    protected String getDocType()
    {
        return _docType;
    }
    
    /**
     * Without a cell the width is 0; otherwise the cell's own content view decides the maximum
     * width.
     */
    public int resolveMaxWidthForCell(EMLinkedDocumentProviderCellBase cellBase)
    {
        if (cellBase != null)
        {
            return cellBase.resolveMaxWidthForContentView();
        }
        
        return 0;
    }
    
    /**
     * The new text box has its empty-value button enabled and text clipping on, and its empty
     * button shows the localized enter-text prompt.
     */
    public CPGridViewItemTextBoxCell createProviderTextBox(String identifier)
    {
        CPGridViewItemTextBoxCell textBox = new CPGridViewItemTextBoxCell(getContextId(), identifier, "x");
        textBox.setSupportsEmptyValueButton(true);
        textBox.getTextView().setTextClipping(true);
        textBox.setEmptyValueButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterTextPrompt));
        
        return textBox;
    }
    
    /**
     * Passing null for any block turns off the helper that uses it: triggerUpdate, updateDocument,
     * resolveSchema or resolveDocument.
     */
    public void registerCallbacks(ObjectExecutionBlock getSchema, ObjectExecutionBlock getDocument, ExecutionBlock updateDocument, ExecutionBlock updateUI)
    {
        _getSchemaBlock = getSchema;
        _getDocumentBlock = getDocument;
        _updateDocumentBlock = updateDocument;
        _updateUiBlock = updateUI;
    }
    
    protected void triggerUpdate()
    {
        if (_updateUiBlock != null)
        {
            _updateUiBlock.invoke();
        }
    }
    
    protected void updateDocument()
    {
        if (_updateDocumentBlock != null)
        {
            _updateDocumentBlock.invoke();
        }
    }
    
    /**
     * The cast expects the schema callback to return an EMDocumentSchema; any other type throws
     * ClassCastException here.
     */
    protected EMDocumentSchema resolveSchema()
    {
        if (_getSchemaBlock != null)
        {
            return (EMDocumentSchema)_getSchemaBlock.invoke();
        }
        
        return null;
    }
    
    public EMLinkedDocument resolveDocument()
    {
        if (_getDocumentBlock != null)
        {
            return (EMLinkedDocument)_getDocumentBlock.invoke();
        }
        
        return null;
    }
    
    /**
     * Clears the document, schema and document-update callbacks, so afterwards resolveDocument and
     * resolveSchema return null and updateDocument does nothing. The UI-update callback is left as
     * it was.
     */
    public void unload()
    {
        _getDocumentBlock = null;
        _getSchemaBlock = null;
        _updateDocumentBlock = null;
    }
    
    /**
     * Only the custom-button and custom content types produce a view. For example, a subclass
     * reporting CELL_CONTENT_TYPE_CUSTOM gets createProviderCellCustomView, while any other type
     * gets null.
     */
    public CPViewBase resolveDisplayView(String sizingGuide)
    {
        if (getProviderCellContentType() == EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON)
        {
            return createProviderCellButton(sizingGuide);
        }
        else if (getProviderCellContentType() == EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM)
        {
            return createProviderCellCustomView(sizingGuide);
        }
        
        return null;
    }
    
    /**
     * The factory and update hooks below default to null or no-op, so a subclass overrides only
     * those that match its content type.
     */
    public CPIconButton createAlternateProviderCellButton(String sizingGuide)
    {
        return null;
    }
    
    public CPIconButton createProviderCellButton(String sizingGuide)
    {
        return null;
    }
    
    public CPViewBase createProviderCellCustomView(String sizingGuide)
    {
        return null;
    }
    
    public void updateProviderCellContentButton(CPIconButton button, CPIconButton alternativeButton, EMLinkedDocument document, EMDocumentSchema schema, boolean isFilledIn)
    {
    }
    
    public void updateProviderCellCustomUI(CPViewBase customView, EMLinkedDocument document, EMDocumentSchema schema, boolean isFilledIn)
    {
    }
    
    public void updateProviderTextBoxUI(CPGridViewItemTextBoxCell cell, EMLinkedDocument document, EMDocumentSchema schema, boolean isFilledIn)
    {
    }
    
    public String handleProviderCellButtonClick(CPViewBase contentView, EMLinkedDocument document, EMDocumentSchema schema, ExecutionBlock undoBlock)
    {
        return null;
    }
    
    /**
     * The base reports false and leaves the document as it is.
     */
    public boolean updateDocumentFromTextBox(CPGridViewItemTextBoxCell cell, EMLinkedDocument document, EMDocumentSchema schema)
    {
        return false;
    }
    
    public void layoutProviderCellCustomView(CPViewBase view, CPViewBase contentView, int leftPadding, int rightPadding, int availWidth, int availHeight)
    {
    }
    
    public boolean getSupportsAutoResize()
    {
        return false;
    }
    
    public boolean shouldUseOffsetForProviderCellContentButtonLayout()
    {
        return false;
    }
    
    public boolean shouldLayoutProviderCellContentButtonFullWidth()
    {
        return false;
    }
    
    public boolean shouldCenterButton()
    {
        return false;
    }
    
    public boolean updateDisplayViewWithItemId(CPViewBase currentSubView, ArrayList itemsIdsInLayoutOrder, String providerView, String selectedId, boolean supportsRendering)
    {
        return false;
    }
    
    /**
     * Must return one of the EMLinkedDocumentProviderCellBase content type constants;
     * resolveDisplayView reads it on every call.
     */
    public abstract int getProviderCellContentType();
}
