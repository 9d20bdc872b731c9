/*
 * Shows a provider's child documents as items on a calendar control, with a header bar, a color
 * legend and a side bar that lists undated items. Each setting lives in the provider's calendar
 * specs: a setter switches the provider to custom, writes the spec, then calls the matching init
 * method to push the value into the controls. setProviderKey installs a query decorator so every
 * provider load is narrowed to the widened in-view date window, and processGroupByIds turns the
 * loaded ids into calendar items through the adapter. A reusable aggregate request counts
 * documents and finds the nearest activity dates outside the view. Scroll changes are debounced by
 * a timer before the window is pushed again, and drags update dates, schedule side-bar cards or
 * clear dates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.Action__2;
import com.lorvotor.mobile.controls.Action__3;

/**
 * A calendar view that shows the linked documents of a provider as calendar items.
 */
public class SPEvoTasksCalendarView
    extends EMLinkedDocumentProviderViewTypeBase
    implements CPScrollViewDelegate, CPDroppableViewDelegate, EMApplicationReloadDelegate {
    /**
     * The delay before the in view dates are pushed after they change.
     */
    private static final double DatesInViewDelay = 0.5;

    /**
     * Identifies this view as the calendar type; getSpecs uses the same constant to pick the
     * calendar specs from the provider.
     */
    @Override
    public String getViewType() {
        return SPEvoTasksViewUserState.VIEWTYPE_CALENDAR;
    }

    /**
     * Field initializers such as _calendarHeaderBackground run after super(contextId) returns, so
     * getContextId is already valid for them and for everything below. Each callback only forwards
     * to a private handler and runs later, so blocks that read _itemFactory or
     * _viewSettingsForCards are safe to register before those fields are assigned further down.
     */
    public SPEvoTasksCalendarView(String contextId)
    {
        super(contextId);

        _calendarHeaderBackground.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        addView(_calendarHeaderBackground);

        _calendarBarView = new CPCalendarBarView(getContextId());
        // The previous/next buttons are hidden when the primary input is touch; sizeChanged then
        // uses the wider left padding for the bar.
        _calendarBarView.setAreButtonsHidden(PlatformInfo.getIsPrimaryInputTouch());
        // Day requests from the bar go through bringDayIntoView, which may record a pending date
        // for onScrollComplete.
        _calendarBarView.registerBringDayIntoView(new DateBlock() {
            @Override
            public void invoke(Calendar date) {
                bringDayIntoView(date);
            }
        });
        addView(_calendarBarView);

        _legendView = new SPEvoLinkedDocumentLegendView(getContextId());
        _legendView.setAlignment(3);
        // Starts hidden; initLegendView later sets visibility from the specs.
        _legendView.setIsHidden(true);
        addView(_legendView);
    
        _calendarView = new CPCalendarView(getContextId());
        // Scroll bars are turned off and scroll callbacks come to this object, where the
        // end-of-scroll callbacks all lead to onScrollComplete.
        _calendarView.setScrollBarVisiblitity(false, false);
        _calendarView.setScrollDelegate(this);
        _calendarView.setShowIcons(false);
        // Fires on every change of the visible range; onDatesInViewChanged either pushes the
        // window at once or debounces it.
        _calendarView.registerOnDatesInViewChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                onDatesInViewChanged();
            }
        });
        // onAddButtonClickImpl returns true on every path, including when there is no provider.
        _calendarView.registerClickAddButtonHandler(new Func__3<CPDateTime, XPlatRect, Boolean>() {
            @Override
            public Boolean invoke(CPDateTime time, XPlatRect rect) {
                return onAddButtonClickImpl(time, rect);
            }
        });
        // The Boolean from the calendar is passed on as the open-in-new-window flag.
        _calendarView.registerClickCalendarItemHandler(new Func__3<CalendarItem, Boolean, Boolean>() {
            @Override
            public Boolean invoke(CalendarItem item, Boolean b) {
                return onItemClickedImpl(item.getKey(), b);
            }
        });
        _calendarView.registerOnDragComplete(new Action__3<CalendarItem, Calendar, Calendar>() {
            @Override
            public void invoke(CalendarItem item, Calendar start, Calendar end) {
                onItemDraggedImpl(item, start, end);
            }
        });
        // Tracks whether the drop point is valid so the floating drag card can be hidden over
        // valid targets.
        _calendarView.registerOnDragIsValidChanged(new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean valid) {
                onItemDragIsValidChanged(valid);
            }
        });
        // Items can be dragged only when their document resolves and the user may edit it.
        _calendarView.registerCanDragCallback(new Func__2<CalendarItem, Boolean>() {
            @Override
            public Boolean invoke(CalendarItem item) {
                return canEditItem(item);
            }
        });
        // The Boolean selects the minimum (true) or maximum bound the factory allows for the item.
        _calendarView.registerGetMinMaxDate(new Func__3<CalendarItem, Boolean, Object>() {
            @Override
            public Object invoke(CalendarItem item, Boolean b) {
                return getMinMaxItemDate(item, b);
            }
        });
        // Lets aggregates for the target range start loading before the scroll finishes.
        _calendarView.registerOnBeforeScroll(new Action__2<CPDateTime, CPDateTime>() {
            @Override
            public void invoke(CPDateTime min, CPDateTime max) {
                onBeforeScrollToDates(min, max);
            }
        });
        // Tooltips are built on demand per hovered item by createItemToolTip.
        _calendarView.registerCreateTooltipBlock(new Func__2<CalendarItem, CPViewBase>() {
            @Override
            public CPViewBase invoke(CalendarItem item) {
                return createItemToolTip(item);
            }
        });
        // The first block builds the card shown under the finger or pointer while dragging, using
        // the same settings and factory as the side-bar cards; the last block cancels a drag on
        // the given scrollable control.
        _calendarView.setDragHelper(new SPEvoCalendarDragHelper(
            new Func__2<CalendarItem, CPGridViewCellBase>() {
                @Override
                public CPGridViewCellBase invoke(CalendarItem item) {
                    SPEvoTasksCalendarOverviewCard view = new SPEvoTasksCalendarOverviewCard(getContextId(), CPTheme.itemGuideStyleMedium, item.getKey(), _viewSettingsForCards, _itemFactory);
                    view.setProviderId(getProviderKey(), null);
                    view.setData(item.getKey());
                    return view;
                }
            }
            , this,
            new CPViewBaseBlock() {
                @Override
                public void invoke(CPViewBase view) {
                    ((CPScrollableMVPControlBase)view).cancelDrag();
                }
            })
        );
        addView(_calendarView);

        // setup makes the same call again, since the bar must keep pointing at this calendar
        // control.
        _calendarBarView.setCalendarView(_calendarView);

        // No provider exists yet, so this applies the status field and, because getShowLegend
        // returns false without specs, keeps the legend hidden.
        initLegendView();

        // The factory maps documents to calendar items; the adapter caches those items and calls
        // refreshCalendarItems whenever its contents change.
        _itemFactory = new LinkedDocumentCalendarItemFactory(getContextId());
        _itemAdapter = new LinkedDocumentCalendarAdapter(_itemFactory);
        _itemAdapter.registerForUpdates(new ExecutionBlock() {
            @Override
            public void invoke() {
                refreshCalendarItems();
            }
        });

        // A copy of the calendar's item settings with zero horizontal activity margin, shared by
        // the drag-preview cards and the side-bar cards.
        _viewSettingsForCards = _calendarView.copyViewSetings();
        _viewSettingsForCards.setActivityMarginX(0);

        // The side bar's close control routes to closeItemSideBar, which hides it with animation.
        _itemSideBar = new CPCalendarItemListViewSideBar(contextId, new ExecutionBlock() {
            @Override
            public void invoke() {
                closeItemSideBar();
            }
        });
        // Side-bar cards use the same card class and settings as the drag preview, so a card looks
        // the same in the list and while dragged.
        _itemSideBar.getTaskView().setOverrideCreateCardBlock(new CreateProviderCardBlock() {
            @Override
            public EMLinkedDocumentProviderCellBase invoke(boolean asSectionCard, String docType, String docId) {
                return createCalendarCell(asSectionCard, docType, docId);
            }
        });
        addView(_itemSideBar);

        // Cards dropped on the side bar have their dates cleared in unscheduledCards;
        // isVisibleUnscheduledDropTarget decides whether the side bar offers itself as a target
        // for a given card.
        _cardsDropHandler = new EMCardsDropHandler(_itemSideBar.getTaskView(), new ListBlock() {
            @Override
            public void invoke(ArrayList list) {
                unscheduledCards(list);
            }
        }, new CancellableStringObjectBlock() {
            @Override
            public boolean invoke(String dragType, Object card) {
                return isVisibleUnscheduledDropTarget(dragType, (EMDataCard)card);
            }
        }, null);

        // Registers this view as reload delegate under the "CalendarView" key, so the visible date
        // and side-bar state survive an application reload.
        EMApplication.registrReload(getContextId(), AppStateType, this);
    }

    /**
     * Latest activity date before the visible range, set by processAggregates; null when none was
     * found.
     */
    private CPDateTime _previousActivityDate;
    private CPDateTime setPreviousActivityDate(CPDateTime value)
    {
        _previousActivityDate = value;
        return value;
    }
    private CPDateTime getPreviousActivityDate() { return _previousActivityDate; }

    /**
     * Earliest activity date at or after the end of the visible range, set by processAggregates;
     * null when none was found.
     */
    private CPDateTime _nextActivityDate;
    private CPDateTime setNextActivityDate(CPDateTime value)
    {
        _nextActivityDate = value;
        return value;
    }
    private CPDateTime getNextActivityDate() { return _nextActivityDate; }

    /**
     * Gets or sets the current view type
     */
    private CPCalendarViewType setCalendarViewType(CPCalendarViewType value)
    {
        // Nothing changes when the value equals the current type or there is no provider; the
        // value is returned either way. The size is recalculated because the header layout depends
        // on the view type.
        if (value != getCalendarViewType())
        {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null)
            {
                provider.switchToCustom();
                getSpecs().setCalendarViewType(value);
                initCalendarViewTypeUI();
                // Switching view types can affect the size of the header.
                sizeChanged(getCurrentWidth(), getCurrentHeight());
            }
        }

        return value;
    }
    /**
     * Without a provider or specs this falls back to DAY, so controls have a type before any
     * provider is set.
     */
    private CPCalendarViewType getCalendarViewType()
    {
        SPEvoTasksCalendarSpecs specs = getSpecs();
        if (specs != null)
        {
            return specs.getCalendarViewType();
        }
    
        // Default
        return CPCalendarViewType.DAY;
    }
    /**
     * Pushes the stored type into the calendar control only; specs are not written here.
     */
    private void initCalendarViewTypeUI()
    {
        CPCalendarViewType type = getCalendarViewType();
        _calendarView.setViewType(type);
    }

    /**
     * Gets or sets the field being used to color code items.
     */
    @Override
    protected String setColorField(String value)
    {
        // value must be non-null because equals is called on it. After the spec changes, the
        // factory colors, the legend content and the header size are all brought in line, in that
        // order, because the legend's width feeds the layout.
        if (!value.equals(getColorField()))
        {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null)
            {
                provider.switchToCustom();
                getSpecs().setColorKey(value);
                initColorFieldUI();
                // Changing the color field changes the content of the legend
                initLegendView();
                // Changing the color field can affect the size of the header (it changes the size of the legend)
                sizeChanged(getCurrentWidth(), getCurrentHeight());
            }
        }

        return value;
    }
    /**
     * A missing or empty stored key falls back to the task status field.
     */
    @Override
    protected String getColorField() {
        SPEvoTasksCalendarSpecs specs = getSpecs();
        String key = specs != null ? specs.getColorKey() : null;
        if (!CPStringUtility.isNullOrEmpty(key))
        {
            return key;
        }

        return EMTask.statusKey;
    }
    private void initColorFieldUI()
    {
        EMLinkedDocumentProvider provider = getProvider();
        String key = getColorField();
        // Compares against the factory's current field so repeated calls from updateUI or
        // setProviderKey do not reload anything. The factory is updated first so the refreshed
        // cached documents are rebuilt with the new colors.
        if (!CPStringUtility.areStringsEqual(key, _itemFactory.getColorField()))
        {
            _itemFactory.setColorField(key);
            // Changing the color field requires all the calendar items be reloaded
            _itemAdapter.refreshCachedDocuments();
            _calendarView.refresh();
    
            // Update the color on the side bar too
            _itemSideBar.getTaskView().refresh();
        }
    }

    /**
     * Gets or sets the fields in the document which are used to place items in the calendar.
     */
    @Override
    protected String setDateField(String value)
    {
        // value must be non-null. initDateFieldUI runs before initAggregateInfo because the
        // aggregate filters read the factory's start and end fields; refresh(true) then reloads
        // with the calendar filter built from the new fields.
        if (!value.equals(getDateField()))
        {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null)
            {
                provider.switchToCustom();
                getSpecs().setDateKey(value);
                initDateFieldUI();
                initAggregateInfo(provider);
                refresh(true);
                // Changing the date field can affect the size of the header
                sizeChanged(getCurrentWidth(), getCurrentHeight());
            }
        }

        return value;
    }
    @Override
    protected String getDateField()
    {
        // A missing or empty stored key falls back to the combined start and due date key.
        SPEvoTasksCalendarSpecs specs = getSpecs();
        String key = specs != null ? specs.getDateKey() : null;
        if (!CPStringUtility.isNullOrEmpty(key))
        {
            return key;
        }
    
        // Default to the start and due date fields
        return EMLinkedDocumentProviderViewTypeSpecs.getDateFieldKey(EMTask.startDateKey, EMTask.dueDateKey);
    }
    private void initDateFieldUI()
    {
        String key = getDateField();

        // Separate the start and end date fields if 2 were provided
        String startDateField = key;
        String endDateField = key;
        // A key holding two fields is split at the separator; with no separator both fields are
        // the same key. The end field starts one character after the separator index, so the
        // separator is taken as a single character: for a key whose first field has 9 characters,
        // index is 9, the start field is characters 0 to 8 and the end field begins at 10.
        int index = NativeStringUtility.indexOf(key, EMLinkedDocumentProviderViewTypeSpecs.dateFieldSeparator);
        if (index != -1)
        {
            startDateField = CPStringUtility.substring(key, 0, index);
            endDateField = CPStringUtility.substring(key, index + 1);
        }

        // Only reloads when either field differs from the factory's. copyFilter(true) is forced
        // because the side bar's unscheduled filter is built from these same fields.
        if (!CPStringUtility.areStringsEqual(startDateField, _itemFactory.getStartDateField()) || !CPStringUtility.areStringsEqual(endDateField, _itemFactory.getEndDateField()))
        {
            _itemFactory.setDateField(startDateField, endDateField);
            // Changing the date field requires all the calendar items be reloaded
            _itemAdapter.refreshCachedDocuments();
            _calendarView.refresh();

            // The unscheduled items filter of the side bar depends on the date fields.
            copyFilter(true);
        }
    }

    /**
     * Gets or sets whether the calendar view hides weekends or not.
     */
    private boolean setHideWeekends(boolean value)
    {
        // Nothing is written without a provider or when the value is unchanged.
        if (value != getHideWeekends())
        {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null)
            {
                provider.switchToCustom();
                getSpecs().setHideWeekends(value);
                initHideWeekendsUI();
            }
        }
        return value;
    }
    private boolean getHideWeekends()
    {
        SPEvoTasksCalendarSpecs specs = getSpecs();
        // Weekends are shown by default when no specs exist.
        return specs != null ? specs.getHideWeekends() : false;
    }
    private void initHideWeekendsUI()
    {
        boolean isHidden = getHideWeekends();
        _calendarView.setHideWeekends(isHidden);
    }
    private void toggleShowWeekends(CPPopupListViewCell sender)
    {
        // The popup's check icon is set from the state read after the change, so it shows whatever
        // the setter actually stored.
        setHideWeekends(!getHideWeekends());
        updatePopupSelectedItem(sender, !getHideWeekends());
    }

    /**
     * Gets or sets whether the legend is shown.
     */
    private boolean setShowLegend(boolean value)
    {
        // The specs store the inverse flag, hideLegend. The size is marked dirty and recalculated
        // through triggerSizeChanged because the legend can move the header onto two lines.
        if (value != getShowLegend())
        {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null)
            {
                provider.switchToCustom();
                getSpecs().setHideLegend(!value);
                initLegendView();
                // Showing/Hiding the legend changes the size of the header
                markSizeDirty();
                triggerSizeChanged();
            }
        }
        return value;
    }
    private boolean getShowLegend()
    {
        SPEvoTasksCalendarSpecs specs = getSpecs();
        // Without specs the legend counts as hidden, matching the hidden state set in the
        // constructor.
        return specs != null ? !specs.getHideLegend() : false;
    }
    private void toggleShowLegend(CPPopupListViewCell sender)
    {
        setShowLegend(!getShowLegend());
        updatePopupSelectedItem(sender, getShowLegend());
    }

    /**
     * Gets or sets whether the unscheduled items side bar is shown.
     */
    private boolean setShowUnscheduledItems(boolean value)
    {
        // Unlike the other settings this one is not stored in the specs; it lives in
        // _showUnscheduledItems and is kept only through the application reload state.
        setShowUnscheduledItems(value, false);
        return value;
    }
    private boolean getShowUnscheduledItems()
    {
        return _showUnscheduledItems;
    }
    /**
     * Shows or hides the unscheduled items side bar, optionally animated.
     */
    public void setShowUnscheduledItems(boolean item, boolean animate)
    {
        // The field is updated before any animation so that sizeChanged, run during the animation,
        // already lays out for the new state.
        if (item != getShowUnscheduledItems())
        {
            _showUnscheduledItems = item;
            if (animate)
            {
                if (item)
                {
                    animateShowUnscheduledItems();
                }
                else
                {
                    animateHideUnscheduledItems();
                }
            }
            else
            {
                initShowUnscheduledItemsUI();
            }
        }
    }
    private void animateShowUnscheduledItems()
    {
        // The side bar is unhidden first; sizeChanged moves it from just beyond the right edge to
        // its place, so it slides in while the animation runs.
        _itemSideBar.setIsHidden(false);
        markSizeDirty();
        animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, null);
    }
    private void animateHideUnscheduledItems()
    {
        // While the animation runs, sizeChanged places the side bar at the right edge, so it
        // slides out and is hidden only in the completion block, whatever the finished flag says.
        markSizeDirty();
        animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean finished) {
                _itemSideBar.setIsHidden(true);
            }
        });
    }
    /**
     * Applies the flag without animation; the layout position comes from the next sizeChanged.
     */
    private void initShowUnscheduledItemsUI()
    {
        boolean show = getShowUnscheduledItems();
        _itemSideBar.setIsHidden(!show);
    }

    /**
     * Gets or sets whether week numbers are shown.
     */
    private boolean setShowWeekNumbers(boolean value)
    {
        // Same pattern as the other stored settings: no provider or no change means no write.
        if (value != getShowWeekNumbers())
        {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null)
            {
                provider.switchToCustom();
                getSpecs().setShowWeekNumbers(value);
                initShowWeekNumberssUI();
            }
        }
        return value;
    }
    private boolean getShowWeekNumbers()
    {
        SPEvoTasksCalendarSpecs specs = getSpecs();
        return specs != null ? specs.getShowWeekNumbers() : false;
    }
    private void initShowWeekNumberssUI()
    {
        boolean show = getShowWeekNumbers();
        _calendarView.setShowWeekNumbers(show);
    }
    /**
     * The new state is computed once and used for both the animated change and the popup check.
     */
    private void toggleUnscheduedSelected(CPPopupListViewCell sender)
    {
        boolean show = !getShowUnscheduledItems();
        setShowUnscheduledItems(show, true);
        updatePopupSelectedItem(sender, show);
    }
    private void toggleShowWeekNumbers(CPPopupListViewCell sender)
    {
        setShowWeekNumbers(!getShowWeekNumbers());
        updatePopupSelectedItem(sender, getShowWeekNumbers());
    }

    /**
     * Returns null when there is no provider; every getter that reads specs handles that case with
     * a default.
     */
    private SPEvoTasksCalendarSpecs getSpecs()
    {
        EMLinkedDocumentProvider provider = getProvider();
        return provider != null ? (SPEvoTasksCalendarSpecs)provider.viewTypeSpecsForViewType(SPEvoTasksViewUserState.VIEWTYPE_CALENDAR) : null;
    }

    @Override
    public void addViewNavBarItems(ArrayList items)
    {
        // The zoom button's title is the caption of the current view type, so triggerUpdateUI
        // after a change rebuilds it with the new caption.
        String title = SPEvoTasksCalendarSpecs.getCalendarViewTypeCaption(getCalendarViewType());
        EMPrimaryNavigationViewNavBarItem item =
            new EMPrimaryNavigationViewNavBarItem(getContextId(), UIPathIcons.icons().getZoomIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom), title, null, true, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom), title, CPIconButtonStyle.STANDARD, new ObjectBlock() {
            @Override
            public void invoke(Object view) {
                zoomButtonClicked((CPViewBase)view);
            }
        });
        // Groups the zoom button with the view settings when the nav bar overflows.
        item.setCustomOverflowGroupingKey(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
        items.add(item);
        super.addViewNavBarItems(items);
    }
    @Override
    public boolean addViewSettingsPopupItems(ArrayList items)
    {
        // getProvider is used here without a null check, so these items are built only once
        // setProviderKey has set a provider.
        String fieldName = getProvider().resolveNameForField(getColorField());
        items.add(new CPPopupListDrillItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.color), EMIcons.icons().getPaintbucketIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.color), fieldName, false, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object view) {
                colorButtonClicked((CPViewBase)view);
                return false;
            }
        }).withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey));

        // Shows the current date field's caption as the drill item's value.
        String caption = getProvider().getCurrentDateNavItemCaption(getDateField());
        items.add(new CPPopupListDrillItem(
            getContextId(),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.date),
            EMIcons.icons().getCalendarIcon(),
            0,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.date),
            caption, false, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object view) {
                dateButtonClicked((CPViewBase)view);
                return false;
            }
        })
            .withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey));

        {
            final CPPopupListItem toggleItem = new CPPopupListItem(
                getContextId(),
                getPopupCheckIcon(getShowLegend()),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.showLegend),
                null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object view) {
                    toggleShowLegend((CPPopupListViewCell)view);
                    return false;
                }
            })
                .withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
            toggleItem.setNeverShowSelectedView(true);
            // The callback then receives the popup cell, which the toggle handler casts to
            // CPPopupListViewCell to update its check icon.
            toggleItem.returnCellInCallback = true;
            items.add(toggleItem);
        }
    
        {
            final CPPopupListItem toggleItem = new CPPopupListItem(
                getContextId(),
                getPopupCheckIcon(!getHideWeekends()),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekends),
                null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object view) {
                    toggleShowWeekends((CPPopupListViewCell)view);
                    return false;
                }
            })
        
                .withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
            toggleItem.setNeverShowSelectedView(true);
            toggleItem.returnCellInCallback = true;
            items.add(toggleItem);
        }
    
        {
            final CPPopupListItem toggleItem = new CPPopupListItem(
                getContextId(),
                getPopupCheckIcon(getShowWeekNumbers()),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekNumbers),
                null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object view) {
                    toggleShowWeekNumbers((CPPopupListViewCell)view);
                    return false;
                }
            })
        
                .withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
            toggleItem.setNeverShowSelectedView(true);
            toggleItem.returnCellInCallback = true;
            items.add(toggleItem);
        }

        {
            // The side-bar toggle animates its change, unlike the stored settings above.
            final CPPopupListItem toggleItem = new CPPopupListItem(
                getContextId(),
                getPopupCheckIcon(getShowUnscheduledItems()),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.showUnscheduledItems),
                null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object view) {
                    toggleUnscheduedSelected((CPPopupListViewCell)view);
                    return false;
                }
            })
        
                .withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
            toggleItem.returnCellInCallback = true;
            items.add(toggleItem);
        }
    
        // Re-applies the side bar's hidden state from _showUnscheduledItems before the popup is
        // shown.
        initShowUnscheduledItemsUI();

        super.addViewSettingsPopupItems(items);
        return true;
    }

    private void zoomButtonClicked(CPViewBase view)
    {
        // Builds a radio list of the three view types; the selected row is found by comparing
        // captions.
        ArrayList items = new ArrayList();

        // Add each view type to the menu
        String selectedValue = SPEvoTasksCalendarSpecs.getCalendarViewTypeCaption(getCalendarViewType());

        items.add(createCalendarViewMenuItem(view, CPCalendarViewType.DAY, selectedValue));
        items.add(createCalendarViewMenuItem(view, CPCalendarViewType.WEEK, selectedValue));
        items.add(createCalendarViewMenuItem(view, CPCalendarViewType.MONTH, selectedValue));
    
        CPPopupManager.showList(view, items, null);
    }

    /**
     * Reload state is nested by key, then by parent document id:
     * state[AppStateCalendarDate][parentDocId] holds date ticks and
     * state[AppStateUnscheduledItems][parentDocId] holds the side-bar flag, so each parent
     * document keeps its own entries.
     */
    private static final String AppStateType = "CalendarView";
    private static final String AppStateCalendarDate = "CalendarViewDate";
    private static final String AppStateUnscheduledItems = "CalendarViewShowUnscheduled";
    /**
     * Creates the child nodes when they are missing; without a provider nothing is saved. Always
     * returns null.
     */
    public ObjectBlock applicationWillReload(CPJSONObject state)
    {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            String parentDocId = provider.getParentDocumentId();

            // Save the calendar view date
            CPJSONObject calendarViewDateState = getAppState(state, AppStateCalendarDate, true);
            calendarViewDateState.setValueForKey(parentDocId, GanttDateUtilities.ticksFromLocalDate(_calendarView.getCalendarDate()));
    
            // Save the visibility of the unscheduled items
            CPJSONObject unscheduledItemsState = getAppState(state, AppStateUnscheduledItems, true);
            unscheduledItemsState.setValueForKey(parentDocId, _showUnscheduledItems);
        }
        return null;
    }
    /**
     * Child nodes are looked up without creating them, so a state that lacks either node or this
     * document's id leaves the current values in place.
     */
    public void applicationFinishedReloading(CPJSONObject state)
    {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            // Resolve the calendar view date
            CPJSONObject calendarViewDateState = getAppState(state, AppStateCalendarDate, false);
            String parentDocId = provider.getParentDocumentId();
            if (calendarViewDateState != null && calendarViewDateState.containsKey(parentDocId))
            {
                // The saved ticks are read back as a UTC date and converted to local time before
                // they are set on the calendar.
                Calendar utcDate = GanttDateUtilities.utcDateFromTicks(calendarViewDateState.resolveLongForKey(parentDocId));
                _calendarView.setCalendarDate(GanttDateUtilities.convertUtcToLocal(utcDate));
            }

            // Resolve if the unscheduled items should be visible
            CPJSONObject unscheduledItemsState = getAppState(state, AppStateUnscheduledItems, false);
            if (unscheduledItemsState != null && unscheduledItemsState.containsKey(parentDocId))
            {
                // Restored without animation, since the layout will be computed fresh.
                setShowUnscheduledItems(unscheduledItemsState.resolveBoolForKey(parentDocId), false);
            }
        }
    }

    private void bringDayIntoView(Calendar date)
    {

        _calendarView.bringDayIntoView(date);
        // When the calendar's date does not yet match the requested day, the scroll is still in
        // progress; the day is kept in _pendingScrollToDate and applied by onScrollComplete once
        // scrolling ends.
        if (!GanttDateUtilities.areLocalDatesEqual(_calendarView.getCalendarDate(), date))
        {
            _pendingScrollToDate = CPDateTime.createFromDateTime(date, false, true);
        }
    }

    private boolean canEditItem(CalendarItem item)
    {
        // Returns false when the document cannot be resolved from the factory's manager.
        LinkedDocument document = _itemFactory.getManager().resolveDocumentById(item.getKey());
        return document != null && EMUserFileManager.canEdit(document);
    }

    @Override
    protected void checkIfDataHasGroups(ArrayList groups)
    {
        // The groups argument is not used; the answer comes only from the aggregate count, and
        // only once both the request exists and its count has arrived.
        if (_aggregateInfo == null)
        {
            // We haven't started loading yet
            return;
        }
        // _totalTaskCount is -1 until processAggregates has stored a count.
        if (_totalTaskCount < 0)
        {
            // We haven't finished counting the tasks in the calendar date range yet
            return;
        }
        if (getNotifyHasGroupsBlock() != null)
        {
            getNotifyHasGroupsBlock().invoke(_totalTaskCount > 0);
        }
    }

    /**
     * Hides the unscheduled items side bar.
     */
    private void closeItemSideBar()
    {
        // Hides the side bar with animation, then asks for one more layout pass.
        setShowUnscheduledItems(false, true);

        // Resize the view on next pass
        markSizeDirty();
        triggerSizeChanged();
    }

    /**
     * Applies the filter used to show unscheduled items
     * @param builder The current filter we are building.
     * @return The new builder value.
     */
    private LinkedDocumentFilterQueryBuilder applyUnscheduledItemFilter(LinkedDocumentFilterQueryBuilder builder)
    {
        // Bridges the instance state into the static helper, passing this view's provider as the
        // calendar side and the side bar's tasks provider.
        EMLinkedDocumentProvider provider = getProvider();
        SPEvoTasksProvider sidebarProvider = _itemSideBar.getTaskView().getTasksProvider();
        return SPEvoTasksCalendarView.applyUnscheduledItemFilterHelper(builder, _itemFactory, provider, sidebarProvider);
    }

    /**
     * Applies the filter used to show unscheduled items
     * @param builder The current filter we are building.
     * @return The new builder value.
     */
    private static LinkedDocumentFilterQueryBuilder applyUnscheduledItemFilterHelper(LinkedDocumentFilterQueryBuilder builder, LinkedDocumentCalendarItemFactory itemFactory, EMLinkedDocumentProvider calendarView, EMLinkedDocumentProvider sidebarView)
    {
        // Returns the input builder unchanged until both providers exist and report ready. The
        // result is builder AND (schemas without date fields OR empty-date filter). For example,
        // with schemas A (has the start field) and B (has neither), schemasMissingDateFields is
        // [B] and the unscheduled part is (schema B) OR (date filter).
        if (calendarView != null && sidebarView != null && calendarView.getIsReady() && sidebarView.getIsReady())
        {
            // Create a filter to filter out unscheduled items based on the date field
            EMFilterItemDateBase startDateFilter = createDateFilterForProperty(itemFactory.getStartDateField(), sidebarView);
            // The start field filter uses no time frame with the Equals operator; in two-field
            // mode the end filter is built the same way and both are combined with AND.
            EMFilterItemBase dateFilter = startDateFilter;
            startDateFilter.setDateType(EMFilterItemDateBase.dateTimeFrame_None);
            startDateFilter.setOperator(SPEvoTaskFilter.filterOperator_Equals);

            if (!itemFactory.getIsSingleDateField())
            {
                ArrayList dateFilters = new ArrayList();
                dateFilters.add(dateFilter);
    
                EMFilterItemDateBase endDateFilter = createDateFilterForProperty(itemFactory.getEndDateField(), sidebarView);
                endDateFilter.setDateType(EMFilterItemDateBase.dateTimeFrame_None);
                endDateFilter.setOperator(SPEvoTaskFilter.filterOperator_Equals);
    
                dateFilters.add(endDateFilter);
                dateFilter = new EMFilterItemGrouping(sidebarView.getContextId(), sidebarView.getChildDocType(), dateFilters, EMFilter.logicalOperator_AND);
            }
    
            // Filter for schemas which don't contain the date properties
            LinkedDocumentFilterQueryBuilder schemaFilter = null;
            // A null schema list skips the schema check entirely, leaving only the date filter.
            ArrayList schemas = calendarView.getSchemaIds();
            if (schemas != null)
            {
                ArrayList schemasMissingDateFields = new ArrayList();
                {
                    EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(calendarView.getContextId());
                    for (int i = 0; i < schemas.size(); i++)
                    {
                        String schemaId = (String)schemas.get(i);
                        EMDocumentSchema schema = mgr.resolveSchema(calendarView.getChildDocType(), schemaId);
                        EMDocumentField field = null;
                        if (schema != null)
                        {
                            // The end field is tried only when the start field is not supported; a
                            // schema that does not resolve is treated as missing both fields.
                            field = schema.getFieldThatSupportsFieldKey(itemFactory.getStartDateField());
                            if (field == null)
                            {
                                field = schema.getFieldThatSupportsFieldKey(itemFactory.getEndDateField());
                            }
                        }
                        if (field == null)
                        {
                            schemasMissingDateFields.add(schemaId);
                        }
                    }
                }
    
                if (schemasMissingDateFields.size() > 0)
                {
                    schemaFilter = sidebarView.getChildManager().createQueryBuilderForSchemaIds(schemasMissingDateFields);
                }
            }
    
            LinkedDocumentFilterQueryBuilder unscheduledFilter = null;
            if (schemaFilter != null)
            {
                unscheduledFilter = sidebarView.getChildManager().createQueryBuilder();
                ArrayList conditions = new ArrayList();
                conditions.add(schemaFilter.getJSONObject());
                conditions.add(dateFilter.createBuilder(schemas).getJSONObject());
                unscheduledFilter.setOr(conditions);
            }
            else
            {
                unscheduledFilter = dateFilter.createBuilder(schemas);
            }
    
            // Move the unscheduledFilter into the full query.
            LinkedDocumentFilterQueryBuilder fullFilter = null;
            // When a builder was passed, its JSON becomes the first AND condition of a fresh
            // builder; otherwise the side bar provider's empty filter query is the base.
            if (builder != null)
            {
                fullFilter = sidebarView.getChildManager().createQueryBuilder();
            }
            else
            {
                fullFilter = sidebarView.createEmptyFilter().buildQuery();
            }

            ArrayList conditions = new ArrayList();
            if (builder != null)
            {
                conditions.add(builder.getJSONObject());
            }
            conditions.add(unscheduledFilter.getJSONObject());
            fullFilter.setAnd(conditions);
            return fullFilter;
        }
    
        // Reached when either provider is missing or not ready.
        return builder;
    }

    /**
     * The provider filter version last copied to the side bar; processGroupByIds compares against
     * it to decide whether aggregates must be rebuilt.
     */
    private int _sourceFilterVersion;
    private void copyFilter(boolean forceUpdate)
    {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider == null)
        {
            return;
        }

        // Only copy the filter if the provider's filter changed or an update is forced.
        if (provider.getFilterVersion() != _sourceFilterVersion || forceUpdate)
        {
            // Returning here leaves _sourceFilterVersion untouched, so the next call tries the
            // copy again.
            SPEvoTasksProvider taskProvider = _itemSideBar.getTaskView().getTasksProvider();
            if (taskProvider == null)
            {
                // The side bar's provider isn't initialized yet.
                return;
            }

            // The version is recorded only once the copy is sure to happen.
            _sourceFilterVersion = provider.getFilterVersion();
            EMFilter filter = provider.getFilter();

            // re-initialize our filter from the provider's state
            if (filter != null)
            {
                // The side bar filter is loaded from the calendar provider's filter JSON, or is an
                // empty filter when the provider has none, so both views show the same filtered
                // set apart from the date rule.
                filter = taskProvider.loadFilter(filter.cloneJSON());
            }
            else
            {
                filter = taskProvider.createEmptyFilter();
            }
            filter.setDisableResetOnSchemaIdChanged(true);
            _itemSideBar.getTaskView().setFilter((SPEvoTaskFilter)filter);
        }
    }

    /**
     * asSectionCard is not used; every side-bar card is an overview card built with the shared
     * settings and factory.
     */
    private EMLinkedDocumentProviderCellBase createCalendarCell(boolean asSectionCard, String docType, String docId)
    {
        return new SPEvoTasksCalendarOverviewCard(getContextId(), docType, docId, _viewSettingsForCards, _itemFactory);
    }

    private CPViewBase createItemToolTip(CalendarItem item)
    {
        // Measured before returning so the caller receives a sized tooltip.
        SPEvoTasksTimelineTooltip view = new SPEvoTasksTimelineTooltip(getContextId(), CPTheme.itemGuideStyleLarge, null);
        view.setProviderId(getProviderKey(), null);
        view.setData(item.getKey());
        view.calculateSizeToFit();
        return view;
    }

    /**
     * Creates a calendar item for a LinkedDocument
     */
    private CalendarItem createUnscheduledCalendarItem(String docId)
    {
        // Returns null when the factory has no manager or the document cannot be resolved.
        EMLinkedDocumentManager itemManager = _itemFactory.getManager();
        if (itemManager != null)
        {
            LinkedDocument doc = itemManager.resolveDocumentById(docId);
            if (doc != null)
            {
                // Create a new item and populate it
                CalendarItem item = new CalendarItem(docId);
                _itemFactory.updateItem(doc, item, true);
                return item;
            }
        }
        return null;
    }

    private CPPopupListItem createCalendarViewMenuItem(CPViewBase sender, final CPCalendarViewType viewType, String selectedValue)
    {
        // parentCell is the sender when it is a popup list cell, otherwise null;
        // updatePopupCellAndParent uses it to update the parent row's caption.
        CPPopupListViewCell cell = Caster.dynamicCast(sender, CPPopupListViewCell.class) instanceof CPPopupListViewCell ? (CPPopupListViewCell)sender : null;
        String title = SPEvoTasksCalendarSpecs.getCalendarViewTypeCaption(viewType);
        final CPPopupListViewCell parentCell = cell;
        CPPopupListItem item = new CPPopupListItem(getContextId(), null, title, null, new CancellableObjectBlock() {
            public boolean invoke(Object view) {
                updateCalendarViewType((CPPopupListViewCell)view, viewType, parentCell);
                return true;
            }
        });
        item.returnCellInCallback = true;
        // The selected row is chosen by comparing captions, not view type values.
        item.setIsSelected(CPStringUtility.areStringsEqual(title, selectedValue));
        item.selectionMode = CPPopupListItemSelectionMode.RADIAL;
        item.alwaysShowRadialSelectionIndicator = true;
        return item;
    }
    private void updateCalendarViewType(CPPopupListViewCell sender, CPCalendarViewType viewType, CPPopupListViewCell parentCell)
    {
        // Writes the spec and updates the control before the popup cells are refreshed with the
        // new caption.
        setCalendarViewType(viewType);
        updatePopupCellAndParent(sender, parentCell, SPEvoTasksCalendarSpecs.getCalendarViewTypeCaption(viewType));

        // Ask the Navigation view to update
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            provider.triggerUpdateUI();
        }
    }

    /**
     * Gets a child node, optionally creating it if it doesn't exist
     */
    private CPJSONObject getAppState(CPJSONObject root, String key, boolean createIfMissing)
    {
        // Example: with createIfMissing true and no "CalendarViewDate" key, an empty object is
        // stored under that key and returned; with createIfMissing false the result is null.
        CPJSONObject calendarViewState = null;
        if (root.containsKey(key))
        {
            calendarViewState = root.resolveJSONForKey(key);
        }
        else if (createIfMissing)
        {
            calendarViewState = new CPJSONObject();
            root.setJSONForKey(key, calendarViewState);
        }

        return calendarViewState;
    }

    private Calendar getMinMaxItemDate(CalendarItem item, boolean isMin)
    {
        // Returns null when the document does not resolve or is not an EMLinkedDocument; otherwise
        // the factory picks the bound selected by isMin.
        LinkedDocument doc = _itemFactory.getManager().resolveDocumentById(item.getKey());
        if (Caster.dynamicCast(doc, EMLinkedDocument.class) != null)
        {
            EMLinkedDocument item2 = (EMLinkedDocument)doc;
            Calendar date = _itemFactory.getMinMaxDate(item2, isMin);
            return date;
        }
        return null;
    }

    private void initAggregateInfo(EMLinkedDocumentProvider provider)
    {
        // Uses the calendar's resolved visible range, unlike pushDatesInView, which uses the
        // widened in-view window.
        CPDateTime min = _calendarView.getResolvedDateInView(true);
        CPDateTime max = _calendarView.getResolvedDateInView(false);
        initAggregateInfoImpl(provider, min, max);
    }
    /**
     * Creates and initializes an _aggregateInfo object to start collecting aggregates
     * @param min The start of the duration to start searching in.
     * @param max The end of the duration to start searching in.
     */
    private void initAggregateInfoImpl(EMLinkedDocumentProvider provider, CPDateTime min, CPDateTime max)
    {
        // Guards against timer or scroll callbacks that arrive after unload.
        if (getIsUnloaded())
        {
            return;
        }

        if (provider != null)
        {
            // The grouping info is created once and then reused: later calls clear its aggregates
            // and cancel the outstanding request so results for an older range are not processed.
            if (_aggregateInfo == null)
            {
                _aggregateInfo = new EMSearchGroupingInfo(getContextId(), provider.getChildDocType());
                _aggregateInfo.registerForUpdates(new ExecutionBlock() {
                    public void invoke() {
                        processAggregates();
                    }
                });
            }
            else
            {
                _aggregateInfo.clearAggregates();
                _aggregateInfo.cancelCurrentRequest();
            }
            // Without both bounds only the document count is requested, and processAggregates
            // finds no date keys.
            if (min != null && max != null)
            {
                // Example: view from S to E in seconds. maxDate takes the largest end date below S
                // (the latest activity before the view) and minDate takes the smallest end date at
                // or above E (the earliest activity after it).
                long startTime = min.getTimeInSeconds();
                long endTime = max.getTimeInSeconds();
                {
                    String startKey = _itemFactory.getStartDateField();
                    String endKey = _itemFactory.getEndDateField();
                    EMDocumentField startField = EMDocumentField.getFirstField(getContextId(), provider.getChildDocType(), provider.getSchemaIds(), startKey, null);
                    EMDocumentField endField = EMDocumentField.getFirstField(getContextId(), provider.getChildDocType(), provider.getSchemaIds(), endKey, null);
                    String documentType = DocumentLink.documentTypeTask;
                    // The end-date aggregates are added only when the end field is a date field.
                    if (Caster.dynamicCast(endField, EMDocumentDateFieldBase.class) != null)
                    {
                        EMDocumentDateFieldBase dateField = (EMDocumentDateFieldBase)endField;
                        EMFilterDateRangeItem filter_before = new EMFilterDateRangeItem(getContextId(), documentType, dateField.resolveActualFieldIdForAlternate(endKey), dateField.resolveAltFieldIdForField(endKey));
                        filter_before.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
                        filter_before.setFrom(startTime);
                        filter_before.setOperator(SPEvoTaskFilter.filterOperator_LessThan);
                        EMFilterDateRangeItem filter_after = new EMFilterDateRangeItem(getContextId(), documentType, dateField.resolveActualFieldIdForAlternate(_itemFactory.getEndDateField()), dateField.resolveAltFieldIdForField(endKey));
                        filter_after.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
                        filter_after.setFrom(endTime);
                        filter_after.setOperator(SPEvoTaskFilter.filterOperator_GreaterThanOrEqualTo);
                        // Keys begin with "minDate" or "maxDate", which processAggregates matches
                        // by prefix; the suffix only keeps the start and end aggregates apart.
                        _aggregateInfo.addAggregate("minDate" + EMTask.dueDateKey, EMSearchGroupingInfo.AGGREGATE_MIN, filter_after.createBuilder(provider.getSchemaIds()));
                        _aggregateInfo.addAggregate("maxDate" + EMTask.dueDateKey, EMSearchGroupingInfo.AGGREGATE_MAX, filter_before.createBuilder(provider.getSchemaIds()));
                    }
                    // Start-date aggregates are added only in two-field mode; in single-field mode
                    // the start and end keys are the same, so the block above already covers them.
                    if (startField != null && !_itemFactory.getIsSingleDateField())
                    {
                        EMDocumentDateFieldBase dateField = (EMDocumentDateFieldBase)startField;
                        EMFilterDateRangeItem filter_before = new EMFilterDateRangeItem(getContextId(), documentType, dateField.resolveActualFieldIdForAlternate(startKey), dateField.resolveAltFieldIdForField(startKey));
                        filter_before.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
                        filter_before.setFrom(startTime);
                        filter_before.setOperator(SPEvoTaskFilter.filterOperator_LessThan);
                        EMFilterDateRangeItem filter_after = new EMFilterDateRangeItem(getContextId(), documentType, dateField.resolveActualFieldIdForAlternate(startKey), dateField.resolveAltFieldIdForField(startKey));
                        filter_after.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
                        filter_after.setFrom(endTime);
                        filter_after.setOperator(SPEvoTaskFilter.filterOperator_GreaterThanOrEqualTo);
                        _aggregateInfo.addAggregate("minDate" + EMTask.startDateKey, EMSearchGroupingInfo.AGGREGATE_MIN, filter_after.createBuilder(provider.getSchemaIds()));
                        _aggregateInfo.addAggregate("maxDate" + EMTask.startDateKey, EMSearchGroupingInfo.AGGREGATE_MAX, filter_before.createBuilder(provider.getSchemaIds()));
                    }
                }
            }
            // The count is grouped over the parent document only, under the provider's current
            // filter and fallback sort keys.
            ArrayList fallbackSortKeys = new ArrayList();
            provider.addFallbackSortKeysToList(fallbackSortKeys);
            ArrayList docIds = new ArrayList();
            docIds.add(provider.getParentDocumentId());

            LinkedDocumentFilterQueryBuilder filterQuery = provider.getFilter() != null ? provider.getFilter().buildQuery() : null;
            _aggregateInfo.addAggregate("docCount", EMSearchGroupingInfo.AGGREGATE_COUNT, null);
            _aggregateInfo.prepare(DocumentLink.documentTypeKey, "string", null, true, fallbackSortKeys, filterQuery, provider.getParentDocumentType(), docIds, provider.getSearchParentDocumentOnly(), null, null);
            // Archived items are included in the request only when the provider allows them.
            if (provider.getCanShowArchivedItems())
            {
                _aggregateInfo.setCanShowArchivedItems(true);
                _aggregateInfo.ensureArchiveFilter((LinkedDocumentFilterQueryBuilder)_aggregateInfo.getQuery());
            }

            // Starts the request; results come back through the update block registered above,
            // which calls processAggregates.
            provider.getChildManager().groupBy(_aggregateInfo, null);
        }
    }

    /**
     * Applies the color field and the visibility setting to the legend.
     */
    private void initLegendView()
    {
        // Both values fall back when there are no specs: the status field and hidden.
        _legendView.setFieldKey(getColorField());
        _legendView.setIsHidden(!getShowLegend());
    }

    /**
     * Session state for the side bar, saved only in the reload state.
     */
    private boolean _showUnscheduledItems;

    /**
     * Returns true if the given card can be dropped on the unscheduled items sidebar.
     * @param card The card that is being dragged.
     * @return Returns true if the user is allowed to perform this drop operation, else returns false.
     */
    private boolean isVisibleUnscheduledDropTarget(String dragType, EMDataCard card)
    {
        // Accepts a card only while the side bar is shown, the document is a task that has a date
        // according to the factory, and the user may edit it; a card with no date is not accepted.
        if (getProvider() != null && _showUnscheduledItems)
        {
            LinkedDocument doc = _itemFactory.getManager().resolveDocumentById(card.getDocumentIdentifier());
            if (Caster.dynamicCast(doc, EMTask.class) != null && _itemFactory.hasDate((EMTask)doc))
            {
                return EMUserFileManager.canEdit(doc);
            }
        }
        return false;
    }

    /**
     * Handles a click on the add button of the calendar.
     */
    private boolean onAddButtonClickImpl(final CPDateTime date, final XPlatRect frame)
    {
        EMLinkedDocumentProvider provider = getProvider();
        // Returns true with no action when there is no provider.
        if (provider == null)
        {
            return true;
        }

        // Resolve which doc types/schemas could be created in this view.
        ArrayList schemas = provider.resolveSchemaIdsThatSupportField(provider.getSchemasSuggestionHelper().resolveDocIdsToShow(provider.resolveParentWorkspaceGroupId()), _itemFactory.getStartDateField(), null, false, true);
        // Picks from the schemas that support the start date field among the documents to show. No
        // match falls back to the default schema, one match opens the dialog directly, and more
        // than one shows a popup that lets the user choose.
        if (schemas == null || schemas.size() == 0)
        {
            // Fall back to the default schema
            showAddTaskDialog(date, frame, EMDocumentSchema.defaultSchemaId);
        }
        else if (schemas.size() == 1)
        {
            showAddTaskDialog(date, frame, (String)schemas.get(0));
        }
        else
        {
            ArrayList popupItems = provider.getSchemasSuggestionHelper().buildPopupItemsList(schemas, false, new StringBlock() {
                public void invoke(String docSchema) {
                    showAddTaskDialog(date, frame, docSchema);
                }
            });
            // Show the popup
            _calendarView.getPanel().showCustomPopup(frame, 0, new StringForObjectBlock() {
                public String invoke(Object view) {
                    return CPPopupManager.showList((CPView)view, popupItems, null);
                }
            });
        }

        return true;
    }
    private void showAddTaskDialog(final CPDateTime date, final XPlatRect frame, final String schemaId)
    {
        EMLinkedDocumentProvider provider = getProvider();
        // Providers that are not SPEvoTasksProvider get no dialog.
        if (Caster.dynamicCast(provider, SPEvoTasksProvider.class) instanceof SPEvoTasksProvider)
        {
            final SPEvoTasksProvider tasksProvider = (SPEvoTasksProvider)provider;
            _calendarView.getPanel().showCustomPopup(frame, 0, new StringForObjectBlock() {
                public String invoke(Object o) {
                    // Create the task using the suggested path
                    EMTaskPath path = new EMTaskPath();
                    // The new task is created under the provider's suggested workspace and list.
                    path.update(tasksProvider.getSuggestedPath().workspaceId, tasksProvider.getSuggestedPath().listId, null, null);
                    EMTask task = SPEvoTaskDialogCreateNewView.taskForPath(provider.getContextId(), schemaId, path);

                    // Place the new task on the clicked date
                    _itemFactory.setDate(task, date.getRawDate(), date.getRawDate());
                    // The new task's start and end are both set to the clicked date before the
                    // dialog opens; the dialog's returned string becomes the popup's result.
                    return EMTaskManager.manager(provider.getContextId()).showCreateTaskDialog(path, null, schemaId, task, false, null);
                }
            });
        }
    }

    private void onBeforeScrollToDates(CPDateTime min, CPDateTime max)
    {
        EMLinkedDocumentProvider provider = getProvider();
        // Aggregates for the target range start loading at once, and the timer then pushes the
        // widened window once scrolling settles.
        if (Caster.dynamicCast(provider, SPEvoTasksProvider.class) instanceof SPEvoTasksProvider)
        {
            initAggregateInfoImpl(provider, min, max);
            startDatesInViewTimer();
        }
    }

    /**
     * Called when the dates in view of the calendar change.
     */
    private void onDatesInViewChanged()
    {
        // The first change, before any window was pushed, is applied at once so the initial load
        // is not delayed; later changes refresh with the current window and wait for the timer.
        if (getProvider() != null && getInViewCalendarStart() == null && getInViewCalendarEnd() == null)
        {
            // No dates were pushed yet, so push them right away
            pushDatesInView();
        }
        else
        {
            // Refresh
            refresh(false);
    
            // Wait for the timer to fire before reloading aggregates with an updated date filter
            startDatesInViewTimer();
        }
    }

    /**
     * Opens the item that was clicked on
     */
    private boolean onItemClickedImpl(String itemKey, boolean openInNewWindow)
    {
        // Open the doc that was clicked on
        EMTaskManager taskMgr = EMTaskManager.manager(getContextId());
        // Opens in a new window only when asked and when the task manager allows it for this item;
        // otherwise the task dialog is shown. Returns true either way.
        if (openInNewWindow && taskMgr.canOpenDocInNewWindow(itemKey))
        {
            taskMgr.openInNewWindow(itemKey);
            return true;
        }
        else
        {
            taskMgr.showTaskDialog(itemKey);
        }

        return true;
    }

    /**
     * Called when the validity of the item being dragged changes.
     * @param isDragValid If the drag was still valid or not.
     */
    private void onItemDragIsValidChanged(boolean isDragValid)
    {
        // If the drag is valid, then hide the dragging card showing.
        _isDraggingViewHidden = isDragValid;
    
        // The flag is also stored so dragIsOverView applies it to the next drag view it receives.
        if (draggingView != null)
        {
            draggingView.setIsHidden(isDragValid);
        }
    }

    /**
     * Update the object in the database after the user dragged it to a different date.
     */
    private void onItemDraggedImpl(CalendarItem item, Calendar localFrom, Calendar localTo)
    {
        EMLinkedDocumentManager itemManager = _itemFactory.getManager();
        if (itemManager != null)
        {
            LinkedDocument doc = itemManager.resolveDocumentById(item.getKey());
            if (Caster.dynamicCast(doc, EMLinkedDocument.class) instanceof EMLinkedDocument)
            {
                EMLinkedDocument item2 = (EMLinkedDocument)doc;
                // The drag reports an end one day past the last covered day, so a day is
                // subtracted to store an inclusive end: an item dropped over Monday to Wednesday
                // arrives with an end on Thursday and is saved with a Wednesday end. Both ends are
                // then rebuilt as UTC dates from their local time parts.
                Calendar localEnd2 = GanttDateUtilities.addLocalDays(localTo, -1);
                Calendar utcEnd = GanttDateUtilities.createUtcDateUsingLocalTime(localEnd2);
                Calendar utcStart = GanttDateUtilities.createUtcDateUsingLocalTime(localFrom);
                _itemFactory.setDate(item2, utcStart, utcEnd);
    
                // The document is saved as an EMTask with no completion or error callbacks.
                EMTaskManager.manager(getContextId()).updateTask((EMTask)doc, null, null);
            }
        }
    }

    /**
     * The provider filter version for which _itemAdapter's cache is valid, kept apart from
     * _sourceFilterVersion, which belongs to the aggregates and side-bar copy.
     */
    private int _filterVersion;
    /**
     * The last drag view seen in dragIsOverView, shown again in dragHasLeftView.
     */
    private CPViewBase draggingView;
    /**
     * Whether the floating drag view should be hidden; reset when a drag leaves or finishes.
     */
    private boolean _isDraggingViewHidden = false;

    /**
     * Called when an aggregate request has completed; updates the adjacent activity dates and the total count.
     */
    private void processAggregates()
    {
        // totalTasks stays -1 when there are no values, and setTotalTaskCount then skips the
        // notification.
        long totalTasks = -1;
        ArrayList values = _aggregateInfo.getAggregateValues();
        if (values != null)
        {
            // Set the total activity count
            long count = 0;
            for (int k = 0; k < values.size(); k++)
            {
                CPJSONObject document = CPJSONObject.createFromJSONObject(values.get(k));
                // count is overwritten on each row, so the stored total is the docCount of the
                // last row returned.
                count = document.resolveLongForKey("docCount");

                // Loop through all the properties on the document looking for any minDate or maxDate properties
                {
                    ArrayList keys = document.getKeys();
                    long testBeforeTime = 0;
                    long testAfterTime = Long.MAX_VALUE;
                    // Scans all keys by prefix: minDate keeps the smallest positive value, maxDate
                    // the largest. Example: minDate values 500 and 300 and maxDate values 100 and
                    // 0 give a next date of 300 seconds and a previous date of 100.
                    for (int l = 0; l < keys.size(); l++)
                    {
                        String key = (String)keys.get(l);
                        if (NativeStringUtility.startsWith(key,"minDate"))
                        {
                            // Keep the earliest date after the view
                            long date = document.resolveLongForKey(key);
                            if (date > 0 && date < testAfterTime)
                            {
                                testAfterTime = date;
                            }
                        }
                        else if (NativeStringUtility.startsWith(key,"maxDate"))
                        {
                            // Keep the latest date before the view
                            long date = document.resolveLongForKey(key);
                            if (date > testBeforeTime)
                            {
                                testBeforeTime = date;
                            }
                        }
                    }

                    // Long.MAX_VALUE left unchanged means no positive minDate was found, so there
                    // is no next activity.
                    if (testAfterTime < Long.MAX_VALUE)
                    {
                        setNextActivityDate(CPDateTime.createFromDateTime(NativeDateUtility.convertTimeInSecondsToUTCDate(testAfterTime), true, true));
                    }
                    else
                    {
                        setNextActivityDate(null);
                    }
                    // testBeforeTime starts at 0, so non-positive maxDate values count as no
                    // previous activity.
                    if (testBeforeTime > 0)
                    {
                        setPreviousActivityDate(CPDateTime.createFromDateTime(NativeDateUtility.convertTimeInSecondsToUTCDate(testBeforeTime), true, true));
                    }
                    else
                    {
                        setPreviousActivityDate(null);
                    }

                    // The bar receives null for a side that has no activity.
                    _calendarBarView.setAdjacentActivityDates(getPreviousActivityDate(), getNextActivityDate());
                }
            }

            totalTasks = count;
        }

        setTotalTaskCount(totalTasks);
    }

    @Override
    protected void processGroupByIds(ArrayList keys)
    {
        // The version check runs before copyFilter(false), because copyFilter stores the new
        // version and would hide the change.
        EMLinkedDocumentProvider provider = getProvider();

        // Create grouping info for the current date range
        boolean needsReload = _aggregateInfo == null || (provider != null && provider.getFilterVersion() != _sourceFilterVersion);
        if (needsReload)
        {
            initAggregateInfo(provider);
        }

        // Grab the latest filter on the unscheduled side panel section
        copyFilter(false);

        // Grab the min and max date to filter against
        if (_calendarView.getDateInViewStart() == null && _calendarView.getDateInViewEnd() == null)
        {
            // Date range isnt available yet
            return;
        }
        // Seconds of the visible range; they become the tick range passed to the adapter unless a
        // case below replaces them.
        long maxTicks = _calendarView.getDateInViewEnd().getTimeInSeconds();
        long minTicks = _calendarView.getDateInViewStart().getTimeInSeconds();

        // Resolve the items of the first group
        ArrayList groupItemIds = null;
        {
            // Only the first group key is read, since the calendar shows one flat set of
            // documents.
            if (provider != null && keys != null && keys.size() > 0)
            {
                String groupKey = (String)keys.get(0);

                // Get all the item ids in the group
                groupItemIds = provider.documentIdsForGroup(groupKey, null);

                // Load the next page if there are more pages
                if (provider.isPagerLoading(groupKey) || !provider.hasMorePages(groupKey))
                {
                    // Use the in view dates when they are available
                    if (provider != null && getInViewCalendarStart() != null && getInViewCalendarEnd() != null)
                    {
                        // Once loading is finished or under way, the widened in-view window
                        // replaces the visible range for the tick range.
                        minTicks = getInViewCalendarStart().getTimeInSeconds();
                        maxTicks = getInViewCalendarEnd().getTimeInSeconds();
                    }
                }
                else
                {
                    // Refresh again once the next page has loaded
                    provider.loadNextPage(groupKey, new ExecutionBlock() {
                        public void invoke() {
                            performRefresh(false);
                        }
                    }, new CloudErrorBlock() {
                        public void invoke(CloudError error) {
                        }
                    });

                    // No tick range while more pages are loading
                    minTicks = 0;
                    maxTicks = 0;
                }
            }
        }

        // Without a provider the version is 0.
        int newVersion = (provider != null) ? provider.getFilterVersion() : 0;
        if (newVersion != _filterVersion)
        {
            // When the filter changes, we need to clear our cache of items.
            _filterVersion = newVersion;
            // A new filter can drop documents, so cached items from the old filter are discarded.
            _itemAdapter.clearCache();
        }

        // Request all cached items
        XPlatTickRange range = tickRangeFromTimeInSeconds(minTicks, maxTicks);
        // A range of 0 seconds on either side makes the tick range null, which is the case while
        // further pages are loading. The range is released once getItems returns.
        CalendarItemManager items = _itemAdapter.getItems(groupItemIds, _calendarView.getDateInViewStart(), _calendarView.getDateInViewEnd(), range);
        XPlatTickRange.release(range);
        // If an item is being dragged, make sure it exists in the item collection too.
        if (_calendarView.getIsInDrag())
        {
            // The dragged item is added back from the adapter's cache when the current page or
            // range no longer holds it, so it does not vanish mid-drag.
            CalendarItem draggingItem = _calendarView.getItemBeingDragged();
            if (items.getItem(draggingItem.getKey()) == null)
            {
                // Fall back to the cached item
                draggingItem = _itemAdapter.getCachedItem(draggingItem.getKey());
                if (draggingItem != null)
                {
                    items.addItem(draggingItem);
                }
            }
        }
        // The item manager is set before the list popup refresh and before the base class handles
        // the keys.
        _calendarView.setItemManager(items);
        _calendarView.refreshCurrentItemListPopup();
        super.processGroupByIds(keys);
    }

    /**
     * Pushes any changes in the dates in view to the control.
     */
    private void pushDatesInView()
    {
        // Timer callbacks can arrive after unload; this returns early in that case.
        if (getIsUnloaded())
        {
            return;
        }

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            // Initialize this view with aggregate info
            initAggregateInfo(provider);

            // Determine the in view dates to filter by
            CPDateTime start = _calendarView.getDateInViewStart();
            // Clones keep the calendar's own dates unchanged when the window is widened below.
            CPDateTime end = _calendarView.getDateInViewEnd();
            if (start != null)
            {
                // Clone the date so that when we mutate the start + end dates manually,
                // we dont accidentally re-set the date on the calendar view control.
                start = start.clone();

                // Widen the range by a week on each side
                start.addDays(-7, false);
            }
            if (end != null)
            {
                end = end.clone();
                // Example: a visible week from the 10th to the 17th becomes a window from the 3rd
                // to the 24th, so nearby items load before the user scrolls to them.
                end.addDays(7, false);
            }

            setInViewCalendarStart(start);
            setInViewCalendarEnd(end);
            // refresh(false) reloads the provider, and the decorator builds its date filter from
            // the new window.
            refresh(false);
        }
    }

    /**
     * Widened window start, read by applyCalendarFilter and processGroupByIds; null until the
     * first push.
     */
    private CPDateTime _inViewCalendarStart;
    public CPDateTime setInViewCalendarStart(CPDateTime value)
    {
        _inViewCalendarStart = value;
        return value;
    }
    public CPDateTime getInViewCalendarStart() { return _inViewCalendarStart; }

    /**
     * Widened window end; null until the first push.
     */
    private CPDateTime _inViewCalendarEnd;
    public CPDateTime setInViewCalendarEnd(CPDateTime value)
    {
        _inViewCalendarEnd = value;
        return value;
    }
    public CPDateTime getInViewCalendarEnd() { return _inViewCalendarEnd; }

    /**
     * Refreshes the calendar items.
     */
    private void refreshCalendarItems()
    {
        // Invoked through the adapter's update registration.
        refresh(true);
    }

    /**
     * Adds the appropriate calendar dates filter.
     */
    private void addCalendarViewDateFilters(ArrayList conditions)
    {
        // The caller ensures at least one bound is non-null, which createDateFilter needs.
        CPDateTime dateInViewStart = getInViewCalendarStart();
        CPDateTime dateInViewEnd = getInViewCalendarEnd();

        // Single-field mode needs one filter; two-field mode adds start in window, end in window
        // and, with both bounds, items spanning the window, and the caller combines them with OR.
        if (_itemFactory.getIsSingleDateField())
        {
            // UI needs to filter ALL of the items that occur within this view range
            conditions.add(createDateFilter(_itemFactory.getStartDateField(), dateInViewStart, dateInViewEnd));
        }
        else
        {
            if (dateInViewStart != null || dateInViewEnd != null)
            {
                conditions.add(createDateFilter(_itemFactory.getStartDateField(), dateInViewStart, dateInViewEnd));
                conditions.add(createDateFilter(_itemFactory.getEndDateField(), dateInViewStart, dateInViewEnd));
            }
            // Also capture the items whose range spans the whole view
            if (dateInViewStart != null && dateInViewEnd != null)
            {
                // Example: window 10 to 20, item 5 to 25: neither end lies in the window, but 5 <
                // 20 and 25 > 10, so the span filter catches it.
                conditions.add(createDateRangeFilter(_itemFactory.getStartDateField(), _itemFactory.getEndDateField(), dateInViewStart, dateInViewEnd));
            }
        }
    }

    private static EMFilterItemDateBase createDateFilterForProperty(String field, EMLinkedDocumentProvider provider)
    {
        // Uses the first schema, in provider order, that has a field supporting the key and takes
        // its actual and alternate field ids; when none does, the key is used for both.
        String docType = provider.getChildDocType();
        ArrayList schemaIds = provider.getSchemaIds();
        // A null schema list is treated as the default schema alone.
        if (schemaIds == null)
        {
            // If no schemas are available, use the default schema.
            schemaIds = new ArrayList();
            schemaIds.add(EMDocumentSchema.defaultSchemaId);
        }
        for (int i = 0; i < schemaIds.size(); i++)
        {
            String docSchema = (String)schemaIds.get(i);
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(provider.getContextId()).resolveSchema(docType, docSchema);
            if (schema != null)
            {
                EMDocumentDateFieldBase field2 = (EMDocumentDateFieldBase)schema.getFieldThatSupportsFieldKey(field);
                if (field2 != null)
                {
                    EMFilterDateRangeItem filterDate = new EMFilterDateRangeItem(provider.getContextId(), docType, field2.resolveActualFieldIdForAlternate(field), field2.resolveAltFieldIdForField(field));
                    return filterDate;
                }
            }
        }
    
        EMFilterDateRangeItem filterDate = new EMFilterDateRangeItem(provider.getContextId(), docType, field, field);
        return filterDate;
    }

    /**
     * Creates a date filter on the given field for the calendar view dates.
     */
    private EMFilterItemDateBase createDateFilter(String field, CPDateTime dateInViewStart, CPDateTime dateInViewEnd)
    {
        // Create a filter.
        boolean hasDates = dateInViewStart != null && dateInViewEnd != null;
        // Both bounds give a Contains range; only a start gives on-or-after; otherwise the filter
        // is before the end, so the end must be non-null.
        EMFilterItemDateBase filter = createDateFilterForProperty(field, getProvider());
        filter.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
        if (hasDates)
        {
            // If we have a from and a to, we have a range to capture
            filter.setFrom(dateInViewStart.getTimeInSeconds());
            filter.setTo(dateInViewEnd.getTimeInSeconds());
            filter.setOperator(SPEvoTaskFilter.filterOperator_Contains);
        }
        else if (dateInViewStart != null)
        {
            // Get all items after dateInViewStart
            filter.setFrom(dateInViewStart.getTimeInSeconds());
            filter.setOperator(SPEvoTaskFilter.filterOperator_GreaterThanOrEqualTo);
        }
        else
        {
            // Get all items before dateInViewEnd
            filter.setFrom(dateInViewEnd.getTimeInSeconds());
            filter.setOperator(SPEvoTaskFilter.filterOperator_LessThan);
        }
        return filter;
    }

    private EMFilterItemBase createDateRangeFilter(String startKey, String endKey, CPDateTime dateInViewStart, CPDateTime dateInViewEnd)
    {
        // Matches items that start before the window ends and end after it starts; both bounds
        // must be non-null.
        EMFilterItemDateBase startDateFrom = createDateFilterForProperty(startKey, getProvider());
        startDateFrom.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
        startDateFrom.setFrom(dateInViewEnd.getTimeInSeconds());
        startDateFrom.setOperator(SPEvoTaskFilter.filterOperator_LessThan);

        EMFilterItemDateBase endDateFrom = createDateFilterForProperty(endKey, getProvider());
        endDateFrom.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
        endDateFrom.setFrom(dateInViewStart.getTimeInSeconds());
        endDateFrom.setOperator(SPEvoTaskFilter.filterOperator_GreaterThan);

        ArrayList rangeFilters = new ArrayList();
        rangeFilters.add(startDateFrom);
        rangeFilters.add(endDateFrom);

        EMFilterItemGrouping rangeFilter = new EMFilterItemGrouping(getContextId(), getProvider().getChildDocType(), rangeFilters, EMFilter.logicalOperator_AND);
        return rangeFilter;
    }

    /**
     * Adds a filter to the provider's query so that only items within the calendar view dates, from schemas
     * that support the date fields of the calendar view, are loaded.
     * @param builder The current filter we are building.
     * @return The new builder value.
     */
    private LinkedDocumentFilterQueryBuilder applyCalendarFilter(LinkedDocumentFilterQueryBuilder builder)
    {
        EMLinkedDocumentProvider provider = getProvider();
        // Installed as the provider's builder decorator, so it runs on each provider load; until
        // the provider is ready or a window was pushed, the builder passes through unchanged.
        if (provider != null && provider.getIsReady())
        {
            if (getInViewCalendarStart() != null || getInViewCalendarEnd() != null)
            {
                // Get all Calendar filters.
                ArrayList dateFilters = new ArrayList();
                addCalendarViewDateFilters(dateFilters);

                // The result is builder AND ((date filters OR'ed) AND schemas that support the
                // date fields).
                if (dateFilters.size() > 0)
                {
                    // Combine all filters with "or".
                    int j;
                    LinkedDocumentFilterQueryBuilder dateFilterBuilder = provider.getChildManager().createQueryBuilder();

                    ArrayList dateQueries = new ArrayList();
                    for (j = 0; j < dateFilters.size(); j++)
                    {
                        EMFilterItemBase filter = (EMFilterItemBase)dateFilters.get(j);
                        dateQueries.add(filter.createBuilder(provider.getSchemaIds()).getJSONObject());
                    }
                    dateFilterBuilder.setOr(dateQueries);

                    // Only include schemas that support the date fields.
                    ArrayList fieldsWeFilterFor = new ArrayList();
                    fieldsWeFilterFor.add(_itemFactory.getStartDateField());
                    if (!_itemFactory.getIsSingleDateField())
                    {
                        fieldsWeFilterFor.add(_itemFactory.getEndDateField());
                    }

                    // Schemas lacking the date fields are excluded here; the side bar's filter is
                    // what picks them up.
                    ArrayList schemas = provider.resolveSchemaIdsThatSupportFields(fieldsWeFilterFor);
                    LinkedDocumentFilterQueryBuilder schemaIdBuilder = provider.getChildManager().createQueryBuilderForSchemaIds(schemas);

                    // Now, apply the dateFilterBuilder and the schemaFilterBuilder.
                    LinkedDocumentFilterQueryBuilder calendarFilter = null;
                    // With an incoming builder the calendar part is wrapped in a fresh builder;
                    // with none, the provider's empty filter query is the base.
                    if (builder != null)
                    {
                        calendarFilter = provider.getChildManager().createQueryBuilder();
                    }
                    else
                    {
                        calendarFilter = provider.createEmptyFilter().buildQuery();
                    }

                    ArrayList rootDateQueries = new ArrayList();
                    rootDateQueries.add(dateFilterBuilder.getJSONObject());
                    rootDateQueries.add(schemaIdBuilder.getJSONObject());
                    calendarFilter.setAnd(rootDateQueries);

                    // Now, apply the calendar filter onto our base task docs filter
                    if (builder != null)
                    {
                        LinkedDocumentFilterQueryBuilder calendarAndTaskDocsFilter = provider.getChildManager().createQueryBuilder();
                        ArrayList calendarAndTaskDocQueries = new ArrayList();
                        calendarAndTaskDocQueries.add(builder.getJSONObject());
                        calendarAndTaskDocQueries.add(calendarFilter.getJSONObject());
                        calendarAndTaskDocsFilter.setAnd(calendarAndTaskDocQueries);
                        builder = calendarAndTaskDocsFilter;
                    }
                    else
                    {
                        builder = calendarFilter;
                    }
                }
            }
        }
        return builder;
    }

    @Override
    public void setProviderKey(String providerId)
    {
        // Decorators are removed from the old provider and its side-bar provider before switching,
        // because a reused provider would otherwise keep calling into this view.
        if (getProvider() != null)
        {
            // Restore the builder in case the provider was reused.
            getProvider().resolveBuilderDecoratorBlock = null;
            if (_itemSideBar.getTaskView().getTasksProvider() != null)
            {
                _itemSideBar.getTaskView().getTasksProvider().resolveBuilderDecoratorBlock = null;
            }
        }
        // The base class changes the provider first; the decorator and all settings below then
        // apply to the new one.
        super.setProviderKey(providerId);
        if (getProvider() != null)
        {
            // Add an output block so any refreshes of the provider will automatically apply
            // this filter.
            getProvider().resolveBuilderDecoratorBlock = new ObjectForObjectBlock() {
                public Object invoke(Object input) {
                    return applyCalendarFilter((LinkedDocumentFilterQueryBuilder)input);
                }
            };
        }
        _legendView.setProviderKey(providerId);

        // Any earlier drop registration is removed before registering again under "Calendar_" plus
        // the new parent document id.
        unregisterDrop();

        // The add button follows the provider's rule for adding in a section, and is hidden when
        // there is no provider.
        _calendarView.setShowAddButton(getProvider() != null && getProvider().supportsAddingForSection(null));
        if (getProvider() != null)
        {
            _itemFactory.setDocType(getProvider().getChildDocType());
            _registeredDropType = "Calendar_" + getProvider().getParentDocumentId();
            _registeredDropId = CPDroppableViewManager.register(getContextId(), (CPDroppableViewDelegate)this, _registeredDropType);
            _calendarView.setShowIcons(shouldShowIcons());
            initCalendarViewTypeUI();
            initHideWeekendsUI();
            initShowWeekNumberssUI();
            initColorFieldUI();
            initDateFieldUI();
            initShowUnscheduledItemsUI();
            initLegendView();

            // Assumes the provider is an SPEvoTasksProvider; the side bar is set up on the same
            // workspace and parent document.
            SPEvoTasksProvider tasksProvider = (SPEvoTasksProvider)getProvider();
            _itemSideBar.getTaskView().setAlwaysUseFallbackViewState(true);
            _itemSideBar.getTaskView().setup(tasksProvider.getSuggestedPath().workspaceId, tasksProvider.getParentDocumentType(), tasksProvider.getParentDocumentId());
            // Adding is turned off in the side bar, and its decorator keeps only unscheduled
            // items.
            _itemSideBar.getTaskView().getTasksProvider().getViewInfo().disableAdding = true;
            // Only show the unscheduled items in the side bar.
            _itemSideBar.getTaskView().getTasksProvider().resolveBuilderDecoratorBlock = new ObjectForObjectBlock() {
                public Object invoke(Object input) {
                    return applyUnscheduledItemFilter((LinkedDocumentFilterQueryBuilder)input);
                }
            };
            // Forced so the side bar gets the filter even if the version number matches an earlier
            // provider's.
            copyFilter(true);
        }
        // Runs with or without a provider so the layout reflects the new state.
        sizeChanged(getCurrentWidth(), getCurrentHeight());
    }

    /**
     * Null until initAggregateInfoImpl runs with a provider; checkIfDataHasGroups reads null as
     * loading not yet started.
     */
    private EMSearchGroupingInfo _aggregateInfo;

    /**
     * Gets or sets the total number of tasks in the current calendar view start/end ranges.
     */
    private long _totalTaskCount = -1;
    /**
     * -1 means unknown. The notify block is called only on a change to a non-negative value, with
     * true when the count is above zero.
     */
    private void setTotalTaskCount(long value)
    {
        if (value != _totalTaskCount)
        {
            _totalTaskCount = value;
            if (value >= 0 && getNotifyHasGroupsBlock() != null)
            {
                getNotifyHasGroupsBlock().invoke(value > 0);
            }
        }
    }

    @Override
    public void setup()
    {
        // Relinks the bar to the calendar after the base setup.
        super.setup();
        if (_calendarBarView != null) {
            // Set the calendarview
            _calendarBarView.setCalendarView(_calendarView);
        }
    }

    /**
     * Starts a timer to fire when the aggregate values need to be updated again.
     */
    private void startDatesInViewTimer()
    {
        // Restarting the timer gives a debounce: changes 0.3 apart with a 0.5 delay lead to one
        // push, 0.5 after the second change.
        if (_datesInViewTimer != null && _datesInViewTimer.getIsActive())
        {
            _datesInViewTimer.stop();
        }

        // The timer is created lazily and then reused.
        if (_datesInViewTimer == null)
        {
            _datesInViewTimer = new CPTimer(getContextId());
        }

        _datesInViewTimer.startAndFireOnce(DatesInViewDelay, new ExecutionBlock() {
            public void invoke() {
                pushDatesInView();
            }
        });
    }

    /**
     * Recomputed on every layout; when true the side bar is drawn over the calendar instead of
     * beside it.
     */
    private boolean _doesSideBarOverlapCalendar;

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        // Keep clear of the bottom inset of the screen
        int inset = NativeUIUtility.utility().getScreenBottomInset();
        // Content stops above the screen's bottom inset, never below zero height.
        int bottomSafeHeight = Math.max(0, newHeight - inset);
        int sidebarWidth = Math.min(newWidth, getCurrentTheme().getSideBarSize());

        int viewWidth = newWidth - sidebarWidth;

        // Example: width 1000 and side bar 300 leave 700, so the calendar shrinks to 700 with the
        // side bar beside it; width 600 leaves 300, under 400, so the side bar overlaps a calendar
        // that keeps all 600.
        _doesSideBarOverlapCalendar = (viewWidth < 400);

        // If we're in an external drag, hide the sidebar because the calendar becomes the drop region.
        double sidebarOpacity = _calendarView.getIsInExternalDrag() && _doesSideBarOverlapCalendar ? 0.0 : 1.0;
        // During an external drag with overlap the side bar is fully transparent so the calendar
        // beneath can take the drop.
        if (_showUnscheduledItems)
        {
            measureView(_itemSideBar, viewWidth, 0, sidebarWidth, bottomSafeHeight, sidebarOpacity);

            // Only adjust the calendar content width if we have room to display the side
            if (!_doesSideBarOverlapCalendar)
            {
                newWidth = viewWidth;
            }
        }
        else
        {
            // Place the side bar just beyond the right edge
            measureView(_itemSideBar, newWidth, 0, sidebarWidth, bottomSafeHeight, sidebarOpacity);
        }

        // Size the calendar header first
        int calendarBarLeft = _calendarBarView.getAreButtonsHidden() ? getCurrentTheme().getPadding15() : getCurrentTheme().getPadding3();
        // Vertical padding above and below the header.
        int calendarHeaderPadding = getCurrentTheme().getPadding5();

        // Measure the first line of the header (calendar bar buttons)
        _calendarBarView.calculateSizeToFit();
        // The bar is measured at its natural width, then clamped to the space right of its left
        // padding.
        int calendarBarWidthMax = _calendarBarView.getCalculatedWidth();
        int calendarBarWidth = Math.min(newWidth - calendarBarLeft, calendarBarWidthMax);

        // Measure the legend next.
        boolean showLegendView = !_legendView.getIsHidden();
        _legendView.calculateSizeToFit();
        int legendWidth = showLegendView ? _legendView.getCalculatedWidth() : 0;
        int calendarRemainingWidthForLegend = newWidth - (calendarBarLeft + calendarBarWidthMax + getCurrentTheme().getPadding15());

        int line1Height = _calendarBarView.getCalculatedHeight();
        int minLegendWidth = _legendView.getMinimumWidth();
        // The legend moves to a second line when it is shown and the remaining room is below its
        // minimum width.
        boolean putLegendOnSeparateLine = showLegendView && calendarRemainingWidthForLegend < minLegendWidth;
        int line2Width = putLegendOnSeparateLine ? newWidth - getCurrentTheme().getPadding15() * 2 : calendarRemainingWidthForLegend;
        int line2Height = _legendView.getCalculatedHeight();

        int headerWidth = newWidth;
        int headerTop = calendarHeaderPadding;
        int contentBottom = bottomSafeHeight - calendarHeaderPadding;

        // The first line is as tall as its tallest view.
        int firstLineHeight = putLegendOnSeparateLine ? line1Height : Math.max(line1Height, line2Height);
        // The bar and the inline legend are centered vertically on the first line.
        int firstLineCenter = headerTop + firstLineHeight / 2;

        // Size line 1
        measureView(_calendarBarView,
            calendarBarLeft,
            firstLineCenter - line1Height / 2,
            calendarBarWidth,
            line1Height,
            1.0);

        if (!putLegendOnSeparateLine)
        {
            // Size the legend on the right of line 1.
            int legendWidthActual = Math.min(legendWidth, line2Width);
            // The inline legend is right-aligned with the standard padding.
            int legendLeft = headerWidth - (getCurrentTheme().getPadding15() + legendWidthActual);
            _legendView.setAlignment(5);
            measureView(_legendView, legendLeft, firstLineCenter - line2Height / 2, legendWidthActual, line2Height);
        }

        int contentTop = headerTop + firstLineHeight;
        // contentBottom already subtracts the bottom padding. Example with padding 5, line height
        // 40 and bottomSafeHeight 800: headerTop 5, contentTop 45 then 50 after padding, and
        // height 755 then 750, so the calendar spans 50 to 800.
        int calendarHeight = Math.max(0, contentBottom - firstLineHeight);
        if (putLegendOnSeparateLine)
        {
            // Size line 2 below.
            _legendView.setAlignment(3);
            measureView(_legendView,
                getCurrentTheme().getPadding15(),
                contentTop,
                line2Width,
                line2Height,
                1.0);

            // A separate legend line takes its height from the calendar and pushes the content
            // down.
            calendarHeight = Math.max(0, calendarHeight - line2Height);
            contentTop += line2Height;
        }

        // Now that we have the height of the header, we can finish sizing.
        contentTop += calendarHeaderPadding;
        calendarHeight -= calendarHeaderPadding;
        // The header background spans from the top down to where the calendar begins.
        measureView(_calendarHeaderBackground, 0, 0, headerWidth, contentTop, 1.0);
        measureView(_calendarView, 0, contentTop, (int)Math.floor(newWidth + 0.1), (int)Math.floor(calendarHeight + 0.1), 1.0);
    
        // Scroll room is not verified during a drag, so the content does not shift under the item
        // being dragged.
        if (!_calendarView.getIsDragging())
        {
            _calendarView.verifyRoomForScrolling();
        }
    }

    /**
     * A 0 on either side yields null, which processGroupByIds uses while more pages are loading.
     */
    private XPlatTickRange tickRangeFromTimeInSeconds(long minTimeInSeconds, long maxTimeInSeconds)
    {
        if (minTimeInSeconds == 0 || maxTimeInSeconds == 0)
        {
            return null;
        }
        return GanttDateUtilities.tickRangeFromUtc(NativeDateUtility.convertTimeInSecondsToUTCDate(minTimeInSeconds), NativeDateUtility.convertTimeInSecondsToUTCDate(maxTimeInSeconds));
    }

    /**
     * Background behind the header lines; sizeChanged stretches it down to the top of the
     * calendar.
     */
    private CPView _calendarHeaderBackground = new CPView(getContextId());

    /**
     * Contains the next and previous buttons
     */
    private CPCalendarBarView _calendarBarView;

    /**
     * Shows the meaning of the item colors.
     */
    private SPEvoLinkedDocumentLegendView _legendView;
    /**
     * The calendar control; most callbacks in the constructor come from it.
     */
    private CPCalendarView _calendarView;
    /**
     * Maps documents to calendar items and holds the current color and date fields.
     */
    private LinkedDocumentCalendarItemFactory _itemFactory;
    /**
     * Caches items built by the factory; cleared when the filter version changes or in updateUI.
     */
    private LinkedDocumentCalendarAdapter _itemAdapter;
    /**
     * Copy of the calendar's settings with zero activity margin, used by every card this view
     * builds.
     */
    private CalendarItemViewSettings _viewSettingsForCards;
    private CPCalendarItemListViewSideBar _itemSideBar;
    /**
     * Debounce timer for pushDatesInView; null until the first start.
     */
    private CPTimer _datesInViewTimer;
    /**
     * Handles card drops onto the side bar's task view.
     */
    private EMCardsDropHandler _cardsDropHandler;

    @Override
    public void unload()
    {
        // Child controls, the timer, the aggregate request and the adapter are all shut down so no
        // callback reaches this view afterwards.
        super.unload();

        _legendView.unload();
        _calendarView.unload();
        _calendarBarView.unload();
        _itemSideBar.unload();
        _cardsDropHandler.unload();

        // pushDatesInView also checks getIsUnloaded, but stopping the timer avoids the call
        // altogether.
        if (_datesInViewTimer != null)
        {
            _datesInViewTimer.stop();
        }

        if (_aggregateInfo != null)
        {
            _aggregateInfo.unload();
        }

        if (_itemAdapter != null)
        {
            _itemAdapter.unload();
        }

        unregisterDrop();
        if (getProvider() != null)
        {
            // Removes the calendar filter so later loads of a reused provider are not narrowed by
            // this view.
            getProvider().resolveBuilderDecoratorBlock = null;
        }
    }

    /**
     * Id and type from the last registration; both are needed to unregister.
     */
    private String _registeredDropId;
    private String _registeredDropType;
    /**
     * Unregisters the droppable region.
     */
    private void unregisterDrop()
    {
        if (_registeredDropId != null)
        {
            CPDroppableViewManager.unregister(getContextId(), _registeredDropId, _registeredDropType);
            // Cleared so repeated calls do nothing.
            _registeredDropType = null;
            _registeredDropId = null;
        }
    }

    /**
     * Clears the dates of the tasks of the cards dropped on the unscheduled items side bar.
     */
    public void unscheduledCards(ArrayList cards)
    {
        // Cards that do not resolve to tasks are skipped; a task is saved only when clearDate
        // reports a change, with empty callbacks.
        for (int i = 0; i < cards.size(); i++)
        {
            EMDataCard card = (EMDataCard)cards.get(i);
            LinkedDocument doc = _itemFactory.getManager().resolveDocumentById(card.getDocumentIdentifier());
            if (Caster.dynamicCast(doc, EMTask.class) != null)
            {
                // Clear the date field values
                EMTask item = (EMTask)doc;
                if (_itemFactory.clearDate(item))
                {
                    // Save the change
                    EMTaskManager.manager(getContextId()).updateTask(item, new ExecutionBlock() {
                        public void invoke() { }
                    }, new CloudErrorBlock() {
                        public void invoke(CloudError err) { }
                    });
                }
            }
        }
    }

    /**
     * Determines if icons should be visible or not
     * @return Returns true if any schema of the provider has an icon and a name.
     */
    private boolean shouldShowIcons()
    {
        // Returns true as soon as one schema of the provider has both an icon and a name; false
        // without a provider or schemas.
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            ArrayList schemas = provider.getSchemaIds();
            if (schemas != null)
            {
                EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
                for (int i = 0; i < schemas.size(); i++)
                {
                    String schemaId = (String)schemas.get(i);
                    EMDocumentSchema schema = manager.resolveSchema(provider.getChildDocType(), schemaId);
                    if (schema != null && schema.getIcon() != null && schema.getHasName())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void updateUI()
    {
        // Re-applies every stored setting; the color and date init methods reload only when their
        // field actually changed.
        super.updateUI();
        _calendarView.setShowAddButton(getProvider() != null && getProvider().supportsAddingForSection(null));
        _calendarView.setViewType(getCalendarViewType());
        _calendarView.setShowWeekNumbers(getShowWeekNumbers());
        _calendarView.setShowIcons(shouldShowIcons());
        initHideWeekendsUI();
        initShowUnscheduledItemsUI();
        initColorFieldUI();
        initLegendView();
        initDateFieldUI();
        _legendView.refresh();
        // The cache is cleared and the filter copy forced so items and side bar are rebuilt from
        // the current provider state.
        _itemAdapter.clearCache();
        copyFilter(true);
        if (getProvider() != null)
        {
            // Aggregates are restarted for the current visible range before the layout pass.
            initAggregateInfo(getProvider());
        }
        markSizeDirty();
        triggerSizeChanged();
    }

    /**
     * This view always needs the overflow nav bar item.
     */
    @Override
    public boolean getRequiresOverflowNavbarItem() { return true; }
    /**
     * Day requested by bringDayIntoView while a scroll was still running; applied once and cleared
     * in onScrollComplete.
     */
    private CPDateTime _pendingScrollToDate;
    /**
     * One of the three end-of-scroll paths that lead to onScrollComplete.
     */
    public void scrollViewDidEndScrollingAnimation(CPScrollViewBase view)
    {
        onScrollComplete();
    }
    /**
     * Mid-scroll and zoom callbacks need no handling here.
     */
    public void scrollViewDidScroll(CPScrollViewBase view) { }
    public CPViewBase viewForZoomingInScrollView(CPScrollViewBase view) { return null; }
    /**
     * No clipping container and no small-mode content for drops on the calendar.
     */
    public CPViewBase resolveDropViewClippingContainer()
    {
        return null;
    }
    public boolean preferSmallModeDroppableContent(String dragType)
    {
        return false;
    }
    /**
     * Pages of at most 50 documents; processGroupByIds loads further pages one at a time.
     */
    @Override
    public int getProviderPageSize() { return CalendarMaxPageSize; }
    /**
     * Enables the settings items added in addViewSettingsPopupItems.
     */
    @Override
    public boolean getHasViewSettings() { return true; }
    /**
     * Max page size in the calendar view
     */
    private static final int CalendarMaxPageSize = 50;
    /**
     * When deceleration follows, scrollViewDidEndDecelerating handles completion instead, so it
     * runs once per scroll.
     */
    public void scrollViewDidEndDragging(CPScrollViewBase view, boolean decelerate)
    {
        if (!decelerate)
        {
            onScrollComplete();
        }
    }
    /**
     * End of a scroll that decelerated after the drag.
     */
    public void scrollViewDidEndDecelerating(CPScrollViewBase view)
    {
        onScrollComplete();
    }
    public void scrollViewDidEndZooming(CPScrollViewBase view, CPViewBase view2, float scale) { }
    public void scrollViewWillBeginDecelerating(CPScrollViewBase view) { }
    public void scrollViewDidZoom(CPScrollViewBase view) { }
    /**
     * Scroll room is verified before any date change.
     */
    private void onScrollComplete()
    {
        _calendarView.verifyRoomForScrolling();
        // A pending day takes priority; the boundary animation runs only when no date is pending.
        if (_pendingScrollToDate != null)
        {
            _calendarView.setCalendarDate(_pendingScrollToDate.getRawDate());
            _pendingScrollToDate = null;
        }
        else if (_calendarView.getHasPendingScrollBoundaryVerification())
        {
            _calendarView.animateToScrollBoundary();
        }
    }
    /**
     * Drag points arrive relative to the calendar; dragIsOverView translates them into its panel.
     */
    public CPViewBase resolveDroppableRelativeView()
    {
        return _calendarView;
    }
    /**
     * Accepts only string drag items that the provider's child manager resolves to a document.
     */
    public boolean acceptsDropObject(String dragType, java.lang.Object dragItem, ArrayList rect)
    {
        {
            EMLinkedDocumentProvider provider = getProvider();
            return provider != null && Caster.dynamicCast(dragItem, String.class) instanceof String && (provider.getChildManager().resolveDocumentById((String)dragItem) != null);
        }
    }

    /**
     * Resets the drag state, re-enables internal dragging and ends any external drag, committing
     * it unless it was canceled. Always returns false.
     */
    public boolean dropOperationFinished(boolean canceled, String dragType, java.lang.Object dragItem)
    {
        _isDraggingViewHidden = false;
        _calendarView.getDragHelper().setIsDragDisabled(false);
        if (_calendarView.getIsInExternalDrag())
        {
            _calendarView.endExternalDrag(!canceled);
            // The side bar was transparent during the drag, so a layout pass restores its opacity.
            if (_doesSideBarOverlapCalendar)
            {
                markSizeDirty();
                triggerSizeChanged();
            }
        }

        return false;
    }

    /**
     * Called when the item is being dragged in that drop zone.
     * @param dragView The view that is being dragged around.
     * @param dragItem The item being shown.
     * @param dragPointX The x coordinate of the drag point.
     * @param dragPointY The y coordinate of the drag point.
     */
    public void dragIsOverView(CPViewBase sender, CPViewBase dragView, java.lang.Object dragItem, int dragPointX, int dragPointY)
    {
        // The view is kept so later validity changes and dragHasLeftView can show or hide it.
        draggingView = dragView;
        dragView.setIsHidden(_isDraggingViewHidden);

        // Remap the point to the panel.
        CPPoint point = _calendarView.translatePoint(new CPPoint(dragPointX, dragPointY), _calendarView.getPanel());
        // Coordinates in the calendar panel's space, as getTickRangeFromPoint and the external
        // drag calls expect.
        double x = point.x;
        double y = point.y;
        boolean resizeSidebar = false;
        // The external drag starts only on the first move over a date; later moves only update its
        // position.
        if (!_calendarView.getIsInDrag())
        {
            XPlatTickRange range = _calendarView.getTickRangeFromPoint(x, y);
            if (range != null)
            {
                Calendar date = range.getLocalStartDate();
                // Assumes the drag item is a document id that acceptsDropObject has already
                // resolved.
                EMLinkedDocument task = (EMLinkedDocument)getProvider().getChildManager().resolveDocumentById((String)dragItem);

                // Create a new activity to drop on
                if (_itemFactory.isSupported(task))
                {
                    // A temporary item is built from the task so the calendar can show it under
                    // the pointer.
                    CalendarItem item = new CalendarItem(task.getIdentifier());
                    _itemFactory.updateItem(task, item, true);

                    // Place the item on the day under the drag point
                    item.setStart(GanttDateUtilities.convertLocalToUtc(date));
                    // The item covers one day, from the local day under the pointer to the next
                    // local day, both converted to UTC.
                    item.setEnd(GanttDateUtilities.convertLocalToUtc(GanttDateUtilities.addLocalDays(date, 1)));
                    // Internal dragging is disabled while the external drag runs, and the side bar
                    // is laid out again so its opacity drops to zero when it overlaps.
                    resizeSidebar = _doesSideBarOverlapCalendar;
                    _calendarView.getDragHelper().setIsDragDisabled(true);
                    _calendarView.startExternalDrag(item, date, x, y);
                }
            }
        }

        // Runs on the starting move as well, so the item follows the pointer right away.
        if (_calendarView.getIsInExternalDrag())
        {
            _calendarView.processExternalDragMove(x, y);
        }

        if (resizeSidebar)
        {
            markSizeDirty();
            triggerSizeChanged();
        }
    }

    /**
     * Called when the item is no longer in the drop zone.
     */
    public void dragHasLeftView(CPViewBase sender)
    {
        // Makes the drag card visible again and re-enables internal dragging.
        _isDraggingViewHidden = false;
        draggingView.setIsHidden(false);
        _calendarView.getDragHelper().setIsDragDisabled(false);
        // An external drag is canceled when the pointer leaves, and an overlapping side bar is
        // laid out again to restore its opacity.
        if (_calendarView.getIsInExternalDrag())
        {
            _calendarView.cancelDrag();
            if (_doesSideBarOverlapCalendar)
            {
                markSizeDirty();
                triggerSizeChanged();
            }
        }
    }
}
