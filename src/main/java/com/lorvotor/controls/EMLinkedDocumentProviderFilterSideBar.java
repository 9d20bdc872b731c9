/*
 * Builds a "refine by" filter panel for a linked-document provider, which it looks up by key. The
 * panel has a title label, an optional close button, a field-descriptor filter view, and
 * Clear/Apply buttons pinned to the bottom. loadFilter reads the provider's filter fields and
 * current filter and hands one descriptor per field to the filter view. Edits come back through
 * updateButtonState, and applyFilter saves the view, writes its filter onto the provider and then
 * calls the update block. The provider key and title field must be set before loadFilter, and the
 * static show method does this in order before opening a modal dialog.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentProviderFilterSideBar extends CPView implements CPPopupViewDelegate {

    private String _popupId;
    private String _providerKey;
    private String _titleFilterFieldName;
    /**
     * When null, the close button is hidden and close() does nothing; show always passes null
     * here.
     */
    ExecutionBlock _closeBlock;
    ExecutionBlock _updateFilterBlock;
    /**
     * Dialog mode changes the title font and wrapping, the background colours, the header height,
     * the filter view's side padding and the preferred width. It also decides whether Apply can be
     * enabled when the view has nothing to clear.
     */
    boolean _dialogMode;
    CPLabel _titleLabel;
    CPIconButton _closeButton;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _clearButton;
    CPIconLabelButton _applyButton;
    EMBasicFilterSideBarView _basicFilterView;
    /**
     * When true, a successful apply also calls close().
     */
    private boolean _isInSlideOverMode;

    public EMLinkedDocumentProviderFilterSideBar(final ExecutionBlock closeBlock, final ExecutionBlock updateFilterBlock, boolean dialogMode) {
        _closeBlock = closeBlock;
        _updateFilterBlock = updateFilterBlock;
        _dialogMode = dialogMode;

        // In dialog mode this background is replaced a few lines below by the main background
        // colour.
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        ThemeManager.theme().applyContainerShadow(this);

        _titleLabel = new CPLabel();
        _titleLabel.setTextClipping(true);
        _titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.refineByHeader));
        if (dialogMode) {
            _titleLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getBoldFont());
            _titleLabel.setTextWrapping(true);
            setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        } else {
            _titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getBoldFont());
            _titleLabel.setTextColor(ThemeManager.theme().getForegroundColorWithAlpha(ThemeManager.theme().getDisabledOpacity()).getNative());
        }
        addView(_titleLabel);

        _closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton.setIcon(EMIcons.icons().getCloseIcon());
        _closeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close();
            }
        });
        _closeButton.setIsHidden(_closeBlock == null);
        addView(_closeButton);

        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);

        _clearButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                clearFilter();
            }
        }, CPIconButtonStyle.BORDERED);
        // Both buttons start disabled and stay that way until the filter view reports its state
        // through updateButtonState.
        _clearButton.disable();

        _applyButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                applyFilter();
            }
        }, CPIconButtonStyle.ACCENT);
        _applyButton.disable();

        _basicFilterView = new EMBasicFilterSideBarView();
        if (dialogMode) {
            _basicFilterView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        }
        // The filter view pushes dirtiness changes here, and its own apply request takes the same
        // path as the Apply button.
        _basicFilterView.registerUpdateButtonStateBlock(new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean dirty) {
                updateButtonState(dirty);
            }
        });
        _basicFilterView.registerApplyFilterBlock(new ExecutionBlock() {
            @Override
            public void invoke() {
                applyFilter();
            }
        });
        addView(_basicFilterView);
        // Default title field; loadFilter moves this field to the front of the field list whenever
        // the provider lists it.
        setTitleFilterFieldName("Title");
    }

    /**
     * The setters return the value they were given.
     */
    public String setProviderKey(String providerKey){
        _providerKey = providerKey;
        return providerKey;
    }

    public String getProviderKey(){
        return _providerKey;
    }

    public String setTitleFilterFieldName(String titleFilterFieldName){
        _titleFilterFieldName = titleFilterFieldName;
        return titleFilterFieldName;
    }

    public String getTitleFilterFieldName(){
        return _titleFilterFieldName;
    }

    public void setHeaderText(String headerText){
        _titleLabel.setText(headerText);
    }
    
    /**
     * Builds the panel in dialog mode with no close block, so its close button stays hidden. Key,
     * title field and header are set before loadFilter because loadFilter reads them. Returns the
     * id from the popup manager.
     */
    public static String show(CPViewBase parentView, ExecutionBlock updateFilterBlock, String providerKey, String titleFilterFieldName, String headerText) {
        EMLinkedDocumentProviderFilterSideBar sidebar = new EMLinkedDocumentProviderFilterSideBar(null, updateFilterBlock, true);

        sidebar.setTitleFilterFieldName(titleFilterFieldName);
        sidebar.setProviderKey(providerKey);
        sidebar.setHeaderText(headerText);

        sidebar.loadFilter();

        String popupId = CPPopupManager.showModalDialogWithView(parentView, sidebar, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter), EMIcons.icons().getFilterOutlineIcon(), false);
        return popupId;
    }
    
    /**
     * Does nothing until a provider key is set.
     */
    public void loadFilter() {
        if (getProviderKey() == null) {
            return;
        }

        ExecutionBlock fieldUpdatedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                fieldUpdated();
            }
        };

        _basicFilterView.setTitleSectionKey(getTitleFilterFieldName());

        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(getProviderKey());
        ArrayList<String> keyPaths = provider.getFilterFieldList();
        if (keyPaths == null) {
            keyPaths = new ArrayList<String>();
        }

        // Moves the title field to the front, so ["Status","Title","Owner"] becomes
        // ["Title","Status","Owner"].
        if (keyPaths.contains(getTitleFilterFieldName())) {
            keyPaths.remove(getTitleFilterFieldName());
            keyPaths.add(0, getTitleFilterFieldName());
        }
        
        int cnt = keyPaths.size();

        ArrayList<EMBasicFilterDescriptor> descriptors = new ArrayList<EMBasicFilterDescriptor>();

        EMFilter filter = provider.getFilter();
        // Without a stored filter, descriptors are seeded from an empty one so that every field
        // starts blank.
        if (filter == null) {
            filter = provider.createEmptyFilter();
        }

        for (int i = 0; i < cnt; i++) {
            String keyPath = keyPaths.get(i);

            // Fields the provider cannot describe are skipped. Each kept descriptor is filled from
            // the current filter before the view receives it.
            EMBasicFilterDescriptor ds = provider.createBasicFilterDescriptorForField(keyPath, fieldUpdatedBlock);
            if (ds == null) {
                continue;
            }
            ds.updateFilter(filter);
            descriptors.add(ds);
        }

        // Field labels are resolved lazily through the provider each time the view asks for one.
        _basicFilterView.loadFieldDescriptors(filter, descriptors, new StringForObjectBlock() {
            @Override
            public String invoke(Object key) {
                String s = getFilterFieldDisplayString((String) key);
                return s;
            }
        });
    }

    /**
     * Returns null when the key no longer resolves to a provider.
     */
    private String getFilterFieldDisplayString(String fieldName) {
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(getProviderKey());
        if (provider != null) {
            return provider.getFilterFieldDisplayString(fieldName);
        }

        return null;
    }

    /**
     * Any descriptor edit forces the filter view to recompute the button state as dirty.
     */
    private void fieldUpdated() {
        _basicFilterView.ensureButtonState(true);
    }

    private void clearFilter() {
        _basicFilterView.clear();
    }

    public boolean setIsInSlideOverMode(boolean isInSlideOverMode){
        _isInSlideOverMode = isInSlideOverMode;
        return isInSlideOverMode;
    }

    public boolean getIsInSlideOverMode(){
        return _isInSlideOverMode;
    }

    /**
     * Saves the view's edits and then replaces the provider's filter. Apply stays disabled until
     * the view reports another change.
     */
    private void applyFilter() {
        _basicFilterView.save();
        EMLinkedDocumentProvider.resolveProvider(getProviderKey()).setFilter(_basicFilterView.getFilter());

        if (_updateFilterBlock != null) {
            _updateFilterBlock.invoke();
        }

        _applyButton.disable();

        if (getIsInSlideOverMode()) {
            close();
        }
    }

    /**
     * Clear follows the view's own dirty flag. Apply needs the reported dirty flag and, in dialog
     * mode, the view's flag as well. For example, dirty=true with canClear=false disables Apply in
     * a dialog but enables it in the side bar.
     */
    private void updateButtonState(boolean dirty) {
        boolean canClear = _basicFilterView.getIsDirty();

        if (canClear) {
            _clearButton.enable();
        } else {
            _clearButton.disable();
        }

        if (!dirty || (!canClear && _dialogMode)) {
            _applyButton.disable();
        } else {
            _applyButton.enable();
        }
    }

    private void close() {
        if (_closeBlock != null) {
            _closeBlock.invoke();
        }
    }

    /**
     * Lays out a header strip at the top, the button area at the bottom and the filter view in
     * between. The header starts at the theme's small hit size. In dialog mode it becomes the
     * title height plus twice padding15, so a title 40 high with padding 15 gives a 70-high header
     * and a title top of 70/2 − 40/2 = 15.
     */
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        int fixedHeight = ThemeManager.theme().getSmallHitSize();
        int padding = 0;
        int sidePadding = ThemeManager.theme().getPadding10();

        _closeButton.calculateSizeToFit();
        int buttonSize = _closeButton.getCalculatedHeight();

        // The close button is square at the right edge and centred vertically on the default
        // header height.
        measureView(_closeButton, newWidth - buttonSize, padding + fixedHeight / 2 - buttonSize / 2, buttonSize, buttonSize, 1.0);
        _titleLabel.calculateSizeToFit(newWidth - buttonSize);

        if (_dialogMode) {
            fixedHeight = ThemeManager.theme().getPadding15() * 2 + _titleLabel.getCalculatedHeight();
        }

        measureView(_titleLabel, sidePadding, padding + fixedHeight / 2 - _titleLabel.getCalculatedHeight() / 2, _titleLabel.getCalculatedWidth(), _titleLabel.getCalculatedHeight());

        // From here on, padding marks the top of the filter view.
        padding += fixedHeight;

        int height = _buttonArea.getCalculatedHeight(newWidth);
        int top = newHeight - height;
        measureView(_buttonArea, 0, top, newWidth, height, 1.0);

        // The filter view fills exactly the gap between the header and the button area.
        int finalHeight = top - padding;

        if (_dialogMode) {
            sidePadding = 0;
        }
        measureView(_basicFilterView, sidePadding, padding, newWidth - sidePadding * 2, finalHeight);

    }

    /**
     * Preferred width in density-independent units: 400 for the dialog, 300 for the side bar.
     */
    public int getCalculatedWidth() {
        if (_dialogMode) {
            return NativeUIUtility.utility().densify(400);
        } else {
            return NativeUIUtility.utility().densify(300);
        }
    }

    public int getCalculatedHeight() {
        return ThemeManager.theme().getMediumDialogHeight();
    }

    public String setPopupId(String popupId){
        _popupId = popupId;
        return popupId;
    }

    public String getPopupId(){
        return _popupId;
    }

    /**
     * Popup delegate callbacks need no handling here.
     */
    public void cleanupAfterPopupCloses(){}

    public void popupFinishedShowing(){}

    public void popupClosing(){}
}
