/*
 * Side panel that shows the editor settings for the current widget. At the top is a header with
 * the provider's icon and widget type name, then an optional include drop-down, a divider and a
 * scrolling list of settings item views. Each widgetUpdated has the provider ensure its settings
 * items, rebuilds the recycle-key-to-item map, and reuses a single include view. List views are
 * fetched from the recycle utility by item unique id, and views whose ids no longer appear are
 * recycled and reset. calculateLayout does both jobs: it positions the views when measuring and
 * sums the height when only sizing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMOverviewWidgetEditorSettingsAreaView extends EMOverviewWidgetEditorBaseView
{
    @Override
    protected void widgetUpdated()
    {
        super.widgetUpdated();

        EMOverviewWidgetEditorProvider provider = this.getEditorProvider();
        EMOverviewWidget widget = this.getWidget();

        // The provider's item list is read below, so the items must be built first.
        provider.ensureSettingsItems(widget);

        _headerIcon.setIcon(provider.getIcon());
        _headerLabel.setText(provider.getWidgetTypeName());

        _views = new ArrayList();
        // The map is rebuilt on every update and must be filled before any view is created,
        // because createView looks up the recycle key in it to know which item builds the view.
        _itemsByKey = new HashMap();

        EMOverviewWidgetSettingsDropDownItem includeItem = provider.getIncludeItem();
        if (includeItem != null)
        {
            _itemsByKey.put(includeItem.getRecycleKey(), includeItem);

            // The include view is created once and kept. Later updates only hand it the current
            // item and refresh it.
            if (_includeDropDownView == null)
            {
                _includeDropDownView = this.createView(includeItem.getRecycleKey());
                this.addView(_includeDropDownView);
            }

            _includeDropDownView.setItem(includeItem);
            _includeDropDownView.updateUI(provider, widget);
        }
        else if (_includeDropDownView != null)
        {
            // When the provider no longer has an include item, the view is taken out of the
            // hierarchy and unloaded.
            this.removeView(_includeDropDownView);
            _includeDropDownView.unload();
            _includeDropDownView = null;
        }

        ArrayList ids = _recycleUtil.resolveListOfVisibleItemIds(); // ids still left after the loop get recycled

        ArrayList items = provider.getItems();
        if (items != null && items.size() > 0)
        {
            for (int i = 0; i < items.size(); i++)
            {
                EMOverviewWidgetSettingsItemBase item = (EMOverviewWidgetSettingsItemBase)items.get(i);
                // The map is keyed by recycle key, so when two items share a key the last one
                // wins. That only decides which item builds a new view; setItem then gives the
                // view its own item.
                _itemsByKey.put(item.getRecycleKey(), item);

                // Returns the view already tied to this unique id, or gets one for the recycle key
                // through createView, inside _contentView.
                EMOverviewWidgetEditorSettingsItemViewBase view = (EMOverviewWidgetEditorSettingsItemViewBase)_recycleUtil.getViewForItemId(item.getUniqueId(), item.getRecycleKey(), _contentView, null);
                view.setItem(item);
                // Removing the id marks its view as still in use for this update.
                ids.remove(item.getUniqueId());
                view.updateUI(provider, widget);
                _views.add(view);
            }
        }

        // Ids that no current item claimed are recycled here, which runs cleanupView on their
        // views.
        for (int i = 0; i < ids.size(); i++)
        {
            String id = (String)ids.get(i);
            _recycleUtil.recycleView(id);
        }

        this.triggerSizeChanged();
    }

    private EMOverviewWidgetEditorSettingsItemViewBase createView(String key)
    {
        // Returns null when the key has no registered item or the map has not been built yet.
        if (_itemsByKey != null && NativeDictionaryUtility.containsKey(_itemsByKey, key) == true)
        {
            EMOverviewWidgetSettingsItemBase settingsItem = (EMOverviewWidgetSettingsItemBase)_itemsByKey.get(key);
            // The blocks look up the provider and widget each time they run, so a reused view
            // always works against this area's current provider and widget instead of the ones
            // present when it was built.
            EMOverviewWidgetEditorSettingsItemViewBase view = settingsItem.createView(new ObjectExecutionBlock()
                    {
                        public Object invoke()
                        {
                            return resolveEditorProvider();
                        }
                    }, new ObjectExecutionBlock()
                    {
                        public Object invoke()
                        {
                            return resolveWidget();
                        }
                    });

            view.registerScrollView(_scrollView);

            return view;
        }

        return null;
    }

    private void cleanupView(EMOverviewWidgetEditorSettingsItemViewBase view)
    {
        // Called when a view is recycled, so it can clear its state before being reused for
        // another item of the same key.
        view.reset();
    }

    private EMOverviewWidgetEditorProvider resolveEditorProvider()
    {
        return this.getEditorProvider();
    }

    private EMOverviewWidget resolveWidget()
    {
        return this.getWidget();
    }

    /////////////////////////////////////////////////////////////////////////////////
    ////// view hierarchy:

    // header:
    PathIconView _headerIcon;
    CPLabel _headerLabel;
    CPViewBase _sepView;

    // content
    CPScrollView _scrollView;
    CPViewBase _contentView;
	EMOverviewWidgetEditorSettingsItemViewBase _includeDropDownView;

    /////////////////////////////////////////////////////////////////////////////////

    public EMOverviewWidgetEditorSettingsAreaView(String contextId)
    {
        super(contextId);

        /////////////////////////////////////////////////////////////////////////////////
        ////// view hierarchy:

        // header:
        _headerIcon = new PathIconView(this.getContextId());
        _headerIcon.outlineOnly = false;
        this.addView(_headerIcon);

        _headerLabel = new CPLabel(this.getContextId());
        _headerLabel.setFont(this.getCurrentTheme().getFontSizeH3(), this.getCurrentTheme().getBoldFont());
        this.addView(_headerLabel);

        _sepView = new CPViewBase(this.getContextId());
        _sepView.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
        this.addView(_sepView);

        // content
        _scrollView = new CPScrollView(this.getContextId());
        _scrollView.setPinchGestureEnabled(false);
        this.addView(_scrollView);

        _contentView = new CPViewBase(this.getContextId());
        _contentView.setBackgroundColor(CPTheme.clearColor().getNative());
        _scrollView.addView(_contentView);


        /////////////////////////////////////////////////////////////////////////////////

        _recycleUtil = new CPRecycleViewUtility(this.getContextId(),
                                                new ViewForIdBlock()
                                                {
                                                    public CPViewBase invoke(String keyString)
                                                    {
                                                        return EMOverviewWidgetEditorSettingsAreaView.this.createView(keyString);
                                                    }
                                                },
                                                new StringViewBlock()
                                                {
                                                    public void invoke(String str, CPViewBase view)
                                                    {
                                                        EMOverviewWidgetEditorSettingsAreaView.this.cleanupView((EMOverviewWidgetEditorSettingsItemViewBase)view);
                                                    }
                                                });
    }



    CPRecycleViewUtility _recycleUtil;
    HashMap _itemsByKey;
    /**
     * Views for the current items in provider order; calculateLayout stacks them in this order.
     */
    ArrayList _views;

    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        // Lays out for real at the new size.
        this.calculateLayout(w, h, true);
    }

    public int getCalculatedHeight()
    {
        // A sizing-only pass at width and height 0: nothing is positioned, and the summed height
        // is returned.
        int h = this.calculateLayout(0, 0, false);
        return h;
    }

    public static int resolveItemSpacing(String contextId) { return ThemeManager.theme(contextId).getPadding15(); }
    /**
     * With gap and item spacing 15, icon 42, include view 40, separator 1 and two visible views of
     * 30 and 50, the steps give currentY = 15+15+42 = 72, then +40+15 = 127, then +1 = 128.
     * contentY is 15+30+15+50+15 = 125, so the result is 253.
     */
    private int calculateLayout(int w, int h, boolean doMeasure)
    {
        int gap = this.getCurrentTheme().getPadding15();

        int iconSize = NativeUIUtility.utility().densify(42);
        _headerLabel.calculateSizeToFit();
        int labelSize = _headerLabel.getCalculatedHeight();

        if (doMeasure == true)
        {
            this.measureView(_headerIcon, gap, gap, iconSize, iconSize, 1.00);
            int labelX = gap + (iconSize + this.getCurrentTheme().getPadding5());
            // Centres the label on the icon vertically. For example, with gap 15, icon 42 and
            // label 20, y = 15+21-10 = 26.
            this.measureView(_headerLabel, labelX, gap + (iconSize / 2) - (labelSize / 2), w - (labelX + gap), labelSize, 1.00);
        }

        // Space above the icon, the icon itself, and one more gap below it.
        int currentY = gap + (gap + iconSize);
        int itemSpacing = EMOverviewWidgetEditorSettingsAreaView.resolveItemSpacing(this.getContextId());
        int viewWidth = w - (itemSpacing * 2);

        if (_includeDropDownView != null)
        {
            int height = _includeDropDownView.getCalculatedHeight();
            if (doMeasure == true)
            {
                this.measureView(_includeDropDownView, itemSpacing, currentY, viewWidth, height, 1.00);
            }

            currentY += height + itemSpacing;
        }

        int separatorHeight = this.getCurrentTheme().getBorderWidth1();
        this.measureView(_sepView, 0, currentY, w, separatorHeight, 1.00);
        currentY += separatorHeight;

        int scrollViewStartY = currentY;
        // Content positions are relative to the content view inside the scroll view and start one
        // spacing down.
        int contentY = itemSpacing;

        if (_views != null && _views.size() > 0)
        {
            for (int i = 0; i < _views.size(); i++)
            {
                EMOverviewWidgetEditorSettingsItemViewBase view = (EMOverviewWidgetEditorSettingsItemViewBase)_views.get(i);
                // Hidden views add neither height nor spacing.
                if (view.getIsHidden() == false)
                {
                    int height = view.getCalculatedHeight();
                    if (height > 0) // only visible items - may have initialized, but got removed...
                    {
                        if (doMeasure == true)
                        {
                            _contentView.measureView(view, itemSpacing, contentY, viewWidth, height, 1.00);
                        }
                        contentY += height + itemSpacing;
                    }
                }

            }
        }

        if (doMeasure == true)
        {
            this.measureView(_scrollView, 0, scrollViewStartY, w, h - scrollViewStartY, 1.00);
            // The content is at least as tall as the visible scroll area, and taller when the
            // stacked items need it.
            _scrollView.setContentSize(w, Math.max(h - scrollViewStartY, contentY));
        }

        return currentY + contentY;

    }

    public void unload()
    {
        super.unload();

        // The recycle utility owns the list views; the include view sits outside it and is
        // unloaded separately.
        _recycleUtil.unload();

        if (_includeDropDownView != null)
        {
            _includeDropDownView.unload();
            _includeDropDownView = null;
        }
    }
}
