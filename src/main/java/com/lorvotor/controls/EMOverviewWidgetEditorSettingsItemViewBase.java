/*
 * Abstract base for the rows of the widget settings editor: an optional title label above a
 * content area that subclasses fill through layoutContent. A row looks up the editor provider and
 * the widget through blocks given at construction, invoking them on each use. setItem binds the
 * settings item, refreshes the title and calls the itemSet hook. updateUI and reset are left to
 * each subclass.
 */
package com.lorvotor.controls;

public abstract class EMOverviewWidgetEditorSettingsItemViewBase extends CPViewBase
{
    public EMOverviewWidgetEditorSettingsItemViewBase(String contextId, ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        super(contextId);

        // getSupportsTitleLabel is called during construction, before a subclass's own fields are
        // set, so an override must not depend on them.
        if(getSupportsTitleLabel())
        {
            _titleLabel = new CPLabel(getContextId());
            _titleLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
            addView(_titleLabel);
        }

        _resolveEditorProviderBlock = resolveEditorProviderBlock;
        _resolveWidgetBlock = resolveWidgetBlock;
    }

    ObjectExecutionBlock _resolveEditorProviderBlock;
    ObjectExecutionBlock _resolveWidgetBlock;

    CPLabel _titleLabel;
    CPScrollView _scrollView;
    
    protected boolean getSupportsTitleLabel()
    {
        return false;
    }

    public void hideTitleLabel()
    {
        if (_titleLabel != null) _titleLabel.setIsHidden(true);
    }

    public void showTitleLabel()
    {
        if (_titleLabel != null) _titleLabel.setIsHidden(false);
    }

    protected EMOverviewWidgetEditorProvider resolveEditorProvider()
    {
        // Returns null when no block was given, as for separator rows.
        if(_resolveEditorProviderBlock != null)
        {
            return (EMOverviewWidgetEditorProvider)_resolveEditorProviderBlock.invoke();
        }

        return null;
    }

    protected EMOverviewWidget resolveWidget()
    {
        if(_resolveWidgetBlock != null)
        {
            return (EMOverviewWidget)_resolveWidgetBlock.invoke();
        }

        return null;
    }

    protected void notifyWidgetUpdated()
    {
        EMOverviewWidgetEditorProvider provider = resolveEditorProvider();
        // Nothing is notified when no provider resolves.
        if(provider != null)
        {
            provider.notifyWidgetUpdated(true, true);
        }
    }

    protected CPScrollView getScrollView()
    {
        return _scrollView;
    }

    public void registerScrollView(CPScrollView scrollView)
    {
        _scrollView = scrollView;
    }

    EMOverviewWidgetSettingsItemBase _item;
    public EMOverviewWidgetSettingsItemBase setItem(EMOverviewWidgetSettingsItemBase item)
    {
        _item = item;

        // The title is refreshed only when this row has a title label.
        if(_titleLabel != null)
        {
            updateTitleLabelUI();
        }

        itemSet();

        return item;
    }

    public EMOverviewWidgetSettingsItemBase getItem()
    {
        return _item;
    }
    
    /**
     * Title label height cached by updateTitleLabelUI. It stays 0 until a non-null display name
     * arrives, and keeps its last value if a later name is null.
     */
    int _tlh;
    
    public int getCalculatedHeight()
    {
        int titleLabelHeight = 0;
        if(_titleLabel != null && !_titleLabel.getIsHidden())
        {
            // A visible title adds its height plus padding5. Rows without a visible title report 0
            // here.
            titleLabelHeight = _tlh + getCurrentTheme().getPadding5();
        }

        return titleLabelHeight;
    }

    protected void itemSet()
    {
    }

    protected String getDisplayName()
    {
        String displayName = null;

        EMOverviewWidgetSettingsItemBase item = getItem();
        if(item != null)
        {
            displayName = item.getDisplayName();
        }

        return displayName;
    }
    
    protected void updateTitleLabelUI()
    {
        String displayName = getDisplayName();
        // A null display name leaves both the label text and the cached height unchanged.
        if(displayName != null)
        {
            _titleLabel.setText(displayName);

            _titleLabel.calculateSizeToFit();
            _tlh = _titleLabel.getCalculatedHeight();
        }
    }

    protected void layoutContent(int x, int y, int width, int height)
    {
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int y = 0;

        // The title takes the top band, and layoutContent receives what remains. With a height of
        // 80, a title height of 20 and padding 5, the content starts at y = 25 with a height of
        // 55.
        if(_titleLabel != null && !_titleLabel.getIsHidden())
        {
            measureView(_titleLabel, 0, y, width, _tlh, 1);
            y += _tlh + getCurrentTheme().getPadding5();
        }

        layoutContent(0, y, width, height - y);
    }

    public abstract void updateUI(EMOverviewWidgetEditorProvider provider, EMOverviewWidget widget);
    public abstract void reset();
}
