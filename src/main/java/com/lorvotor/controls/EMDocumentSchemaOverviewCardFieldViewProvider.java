package com.lorvotor.controls;

/// <summary>
/// Base class for providers that create, lay out and update the view displaying a field in an <see cref="EMDocumentSchemaOverviewCard"/>.
/// </summary>
abstract class EMDocumentSchemaOverviewCardFieldViewProvider {

    private boolean _canEdit;
    ExecutionBlock _clickAction;
    String _providerId;
    /**
     * Updates go through two separate blocks. triggerUpdate fires only the UI block and
     * updateDocument fires only the document block. Either block may be null, and then its call
     * does nothing.
     */
    ExecutionBlock _udpateDocumentBlock;
    ExecutionBlock _updateUiBlock;

    /// <summary>
    /// The context id for the field in the overview card.
    /// </summary>
    String _contextId;

    /// <summary>
    /// The location for the field in the overview card.
    /// </summary>
    String _location;

    public String getLocation() {
        return _location;
    }

    /**
     * Stored as given, with no null check. The context id is also the key that getCurrentTheme
     * uses to look up the theme.
     */
    public EMDocumentSchemaOverviewCardFieldViewProvider(String contextId, String location) {
        this._contextId = contextId;
        this._location = location;
    }

    /// <summary>
    /// Sets the action invoked when the display view is clicked.
    /// </summary>
    public void setClickAction(ExecutionBlock value) {
        _clickAction = value;
    }

    /// <summary>
    /// The blocks to call to send an update to the card.
    /// </summary>
    /// <param name="updateDocumentBlock">The block that is used to update the document.</param>
    /// <param name="updateUiBlock">The block that is used to update the UI.</param>
    public void setUpdateBlock(ExecutionBlock updateDocumentBlock, ExecutionBlock updateUiBlock) {
        _udpateDocumentBlock = updateDocumentBlock;
        _updateUiBlock = updateUiBlock;
    }

    /// <summary>
    /// Trigger the update block to send an update from UI to the card.
    /// </summary>
    protected void triggerUpdate() {
        // Only the UI block runs here. The document block is reached through updateDocument alone.
        if (_updateUiBlock != null) {
            _updateUiBlock.invoke();
        }
    }

    /// <summary>
    /// Calls into the block that updates the document, if one is set.
    /// </summary>
    public void updateDocument() {
        // Subclasses can hand this to their views, as the time-tracking provider does, so edits in
        // the view reach the document.
        if (_udpateDocumentBlock != null) {
            _udpateDocumentBlock.invoke();
        }
    }

    /// <summary>
    /// Invokes the click action, if one is set.
    /// </summary>
    protected void invokeClickAction() {
        if (_clickAction != null) {
            _clickAction.invoke();
        }
    }

    /// <summary>
    /// Creates the view to be displayed in the card.
    /// </summary>
    /// <param name="sizingGuideName">The name of the sizing guide to be applied to the view.</param>
    /// <returns>The view to be added to the card.</returns>
    public abstract CPViewBase createDisplayView(String sizingGuideName);

    /// <summary>
    /// Layouts the view provided based on the content and frame calculation of the card.
    /// </summary>
    /// <param name="ownerView">The view that measures the display view.</param>
    /// <param name="displayView">The view to layout.</param>
    /// <param name="startX">The start x of the frame.</param>
    /// <param name="startY">The start Y of the frame.</param>
    /// <param name="width">The width of the frame.</param>
    /// <param name="height">The height of the frame.</param>
    public abstract void layoutDisplayView(CPViewBase ownerView, CPViewBase displayView, int startX, int startY, int width,
            int height);

    /// <summary>
    /// Calculate the height that the given view should have within the card's layout.
    /// </summary>
    /// <param name="view">The view to measure.</param>
    /// <param name="width">The available width.</param>
    /// <returns>The height of the view.</returns>
    public abstract int calculateHeight(CPViewBase view, int width);

    /// <summary>
    /// Calculate the width that the given view should have within the card's layout.
    /// </summary>
    /// <param name="view">The view to calculate the width of.</param>
    /// <returns>The width the card calculated for the given view.</returns>
    public int calculateWidth(CPViewBase view) {
        // Returns 0 unless a subclass measures its view. Providers that the card sizes by width
        // override this.
        return 0;
    }

    /// <summary>
    /// Updates the given view with the given information.
    /// </summary>
    /// <param name="view">The view to update.</param>
    /// <param name="field">The field being displayed.</param>
    /// <param name="schema">The schema being used.</param>
    /// <param name="document">The document being used.</param>
    public abstract void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document);

    /// <summary>
    /// Called to unload the provider.
    /// </summary>
    public void unload() {
    }

    /// <summary>
    /// Returns the context id for the field in the overview card.
    /// </summary>
    public String getContextId() {
        return _contextId;
    }

    /// <summary>
    /// The current theme.
    /// </summary>
    public CPTheme getCurrentTheme() {
        // ThemeManager is queried on every call, so nothing about the theme is cached in the
        // provider.
        return ThemeManager.theme(getContextId());
    }

    /// <summary>
    /// Whether or not this provider supports editing.
    /// </summary>
    public boolean setCanEdit(boolean value) {
        // Returns the value just assigned, as a Java assignment expression does.
        return (_canEdit = value);
    }

    public boolean getCanEdit() {
        return _canEdit;
    }

    /// <summary>
    /// Sets the provider id for the given view.
    /// </summary>
    public void setProviderId(String value) {
        _providerId = value;
    }

    /// <summary>
    /// The provider id for the given view.
    /// </summary>
    public String getProviderId() {
        return _providerId;
    }

    /// <summary>
    /// Resolve the provider for the overview card view.
    /// </summary>
    public EMLinkedDocumentProvider getProvider() {
        // The provider is resolved by id on every call. If setProviderId was never called, null is
        // passed to resolveProvider.
        return EMLinkedDocumentProvider.resolveProvider(_providerId);
    }

    /// <summary>
    /// If a view should be rendered at all.
    /// </summary>
    public boolean hasValueToDisplay(CPViewBase view) {
        // By default the field is always rendered. Subclasses return false to hide a field that
        // has nothing to show.
        return true;
    }

    /// <summary>
    /// Use a custom icon.
    /// </summary>
    public PathIcon getIconToDisplay() {
        // Null means no custom icon.
        return (null);
    }

    /// <summary>
    /// The number of items.
    /// </summary>
    public int getNumberOfItems() {
        // Zero unless a subclass reports a count.
        return (0);
    }
}
