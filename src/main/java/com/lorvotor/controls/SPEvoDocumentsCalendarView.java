package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.Action__2;
import com.lorvotor.mobile.controls.Action__3;

public class SPEvoDocumentsCalendarView
        extends SPEvoDocumentsEventViewBase
        implements
            CPScrollViewDelegate,
            CPDroppableViewDelegate,
            EMApplicationReloadDelegate {
    /**
     * Keys in the reload state JSON. Each maps to a sub-object whose keys are parent document ids,
     * so every parent document keeps its own calendar date and sidebar flag.
     */
    private static final String AppStateCalendarDate = "CalendarViewDate";
    private static final String AppStateUnscheduledItems = "CalendarViewShowUnscheduled";
    /**
     * Seconds the dates-in-view timer waits before pushDatesInView runs. A burst of date changes
     * while scrolling collapses into a single push.
     */
    private static final double DatesInViewDelay = 0.5;
    /**
     * Page size reported by getProviderPageSize.
     */
    private static final int CalendarMaxPageSize = 50;
    /**
     * Aggregate key for the per-group document count, which processAggregates reads back from each
     * group.
     */
    private static final String DocumentCountKey = "docCount";
    /**
     * Prefixes that processAggregates matches with startsWith. initAggregateInfoImpl names its
     * aggregates minDateto/minDatefrom and maxDateto/maxDatefrom, so the start-field and end-field
     * variants each fall under a single prefix.
     */
    private static final String MinDatePrefixKey = "minDate";
    private static final String MaxDatePrefixKey = "maxDate";

    private CPView _calendarHeaderBackground;
    private CPCalendarBarView _calendarBarView;
    private SPEvoLinkedDocumentLegendView _legendView;
    private CPCalendarView _calendarView;
    private LinkedDocumentCalendarItemFactory _itemFactory;
    private LinkedDocumentCalendarAdapter _itemAdapter;
    private CalendarItemViewSettings _viewSettingsForCards;
    private CPCalendarItemListViewSideBar _itemSideBar;
    /**
     * Written by processAggregates and handed to the calendar bar. The previous date is the latest
     * date before the view start, and the next date is the earliest date after the view end.
     */
    private CPDateTime _previousActivityDate;
    private CPDateTime _nextActivityDate;

    private CPDateTime setPreviousActivityDate(CPDateTime value) {
        _previousActivityDate = value;
        return value;
    }

    private CPDateTime getPreviousActivityDate() {
        return _previousActivityDate;
    }

    private CPDateTime setNextActivityDate(CPDateTime value) {
        _nextActivityDate = value;
        return value;
    }

    private CPDateTime getNextActivityDate() {
        return _nextActivityDate;
    }

    /**
     * Acts only when the value differs and a provider exists. switchToCustom runs before the specs
     * are written, then the calendar is reconfigured and a size pass is triggered because the view
     * type changes the layout. Without a provider nothing is stored, but the requested value is
     * still returned.
     */
    private CPCalendarViewType setCalendarViewType(CPCalendarViewType value) {
        CPCalendarViewType oldValue = getCalendarViewType();
        if (value != oldValue) {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null) {
                provider.switchToCustom();
                getSpecs().setCalendarViewType(value);
                initCalendarViewTypeUI();
                triggerSizeChanged();
            }
        }
        return value;
    }

    /**
     * Falls back to DAY when there is no provider or no specs, so callers that run before
     * setProviderKey still get a usable type.
     */
    private CPCalendarViewType getCalendarViewType() {
        SPEvoCalendarSpecs specs = getSpecs();
        if (specs != null) {
            return specs.getCalendarViewType();
        }
        return CPCalendarViewType.DAY;
    }

    private void initCalendarViewTypeUI() {
        CPCalendarViewType type = getCalendarViewType();
        _calendarView.setViewType(type);
    }

    /**
     * Rebuilds only when the specs' color field differs from the factory's, because a change
     * refreshes the cached documents and redraws both the calendar and the sidebar list. The
     * factory is updated first so the refreshed items pick up the new color.
     */
    @Override
    protected void initColorFieldUI() {
        String field = getColorField();
        if (!CPStringUtility.areStringsEqual(field, _itemFactory.getColorField())) {
            _itemFactory.setColorField(field);
            _itemAdapter.refreshCachedDocuments();
            _calendarView.refresh();
            _itemSideBar.getDisplayView().refresh();
        }
    }

    /**
     * Stops early when both the start and end fields already match the factory. Otherwise the
     * factory is repointed, cached items are rebuilt and the calendar redrawn. The filter is then
     * copied to the sidebar with force, because the unscheduled filter there reads the factory's
     * date fields even when the source filter version has not changed.
     */
    @Override
    protected void dateFieldReady(String startDate, String endDate) {
        super.dateFieldReady(startDate, endDate);

        if (CPStringUtility.areStringsEqual(startDate, _itemFactory.getStartDateField()) &&
                CPStringUtility.areStringsEqual(endDate, _itemFactory.getEndDateField())) {
            return;
        }

        _itemFactory.setDateField(startDate, endDate);
        _itemAdapter.refreshCachedDocuments();
        _calendarView.refresh();
        copyFilter(true);
    }

    /**
     * The aggregate request filters on the factory's date fields, so it is rebuilt for the current
     * view range whenever the date field changes.
     */
    @Override
    protected void dateFieldChanged() {
        super.dateFieldChanged();

        EMLinkedDocumentProvider provider = getProvider();
        initAggregateInfo(provider);
    }

    /**
     * Follows the same pattern as setCalendarViewType: nothing is stored without a provider, the
     * provider is switched to custom before the specs are written, and the calendar is updated
     * afterwards.
     */
    private boolean setHideWeekends(boolean value) {
        boolean oldValue = getHideWeekends();
        if (value != oldValue) {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null) {
                provider.switchToCustom();
                getSpecs().setHideWeekends(value);
                initHideWeekendsUI();
            }
        }
        return value;
    }

    /**
     * Defaults to showing weekends when there are no specs.
     */
    private boolean getHideWeekends() {
        SPEvoCalendarSpecs specs = getSpecs();
        if (specs != null) {
            return specs.getHideWeekends();
        }
        return false;
    }

    private void initHideWeekendsUI() {
        boolean val = getHideWeekends();
        _calendarView.setHideWeekends(val);
    }

    /**
     * The check mark is read back after the toggle, so it shows what was actually stored; with no
     * provider the setting and the check both stay as they were.
     */
    private void toggleShowWeekends(CPPopupListViewCell cell) {
        setHideWeekends(!getHideWeekends());
        updatePopupSelectedItem(cell, getHideWeekends() == false);
    }

    /**
     * The specs store the inverse flag (hide legend), hence the negation. markSizeDirty comes
     * before triggerSizeChanged so the next layout pass recomputes the bar and legend rows with
     * the legend shown or hidden.
     */
    @Override
    protected boolean setShowLegend(boolean value) {
        boolean oldValue = getShowLegend();
        if (value != oldValue) {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null) {
                provider.switchToCustom();
                getSpecs().setHideLegend(!value);
                initLegendView();
                markSizeDirty();
                triggerSizeChanged();
            }
        }
        return value;
    }

    /**
     * Reports the legend as hidden when there are no specs.
     */
    @Override
    protected boolean getShowLegend() {
        SPEvoCalendarSpecs specs = getSpecs();
        if (specs != null) {
            return !specs.getHideLegend();
        }
        return false;
    }

    /**
     * As with weekends, the check mark reflects the stored value after the toggle, not the
     * requested one.
     */
    private void toggleShowLegend(CPPopupListViewCell cell) {
        setShowLegend(!getShowLegend());
        updatePopupSelectedItem(cell, getShowLegend());
    }

    /**
     * Held on the view instead of the specs, so it persists only through the reload state keyed by
     * parent document id.
     */
    private boolean _showUnscheduledItems;

    private boolean setShowUnscheduledItems(boolean value) {
        setShowUnscheduledItems(value, false);
        return value;
    }

    private boolean getShowUnscheduledItems() {
        return _showUnscheduledItems;
    }

    /**
     * Does nothing when the value is unchanged. The flag is set before any layout, because
     * sizeChanged places the sidebar according to _showUnscheduledItems. With animated set,
     * showing unhides the sidebar before the layout animates, while hiding keeps it visible until
     * the animation completes.
     */
    public void setShowUnscheduledItems(boolean value, boolean animated) {
        boolean oldValue = getShowUnscheduledItems();
        if (value != oldValue) {
            _showUnscheduledItems = value;

            if (animated) {
                if (value) {
                    animateShowUnscheduledItems();
                } else {
                    animateHideUnscheduledItems();
                }
            } else {
                initShowUnscheduledItemsUI();
            }
        }
    }

    /**
     * The sidebar must be visible before the animated layout pass moves it into its shown
     * position.
     */
    private void animateShowUnscheduledItems() {
        _itemSideBar.setIsHidden(false);
        markSizeDirty();
        animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, null);
    }

    /**
     * The sidebar is hidden only in the completion block, after the animated layout pass has moved
     * it past the right edge.
     */
    private void animateHideUnscheduledItems() {
        markSizeDirty();
        animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean obj) {
                _itemSideBar.setIsHidden(true);
            }
        });
    }

    /**
     * Non-animated path, also used when settings are reapplied after a provider change or a UI
     * update.
     */
    private void initShowUnscheduledItemsUI() {
        boolean val = getShowUnscheduledItems();
        _itemSideBar.setIsHidden(!val);
    }

    /**
     * Same pattern as setHideWeekends: this requires a provider, switches it to custom, writes the
     * specs, then updates the calendar.
     */
    private boolean setShowWeekNumbers(boolean value) {
        boolean oldValue = getShowWeekNumbers();
        if (value != oldValue) {
            EMLinkedDocumentProvider provider = getProvider();
            if (provider != null) {
                provider.switchToCustom();
                getSpecs().setShowWeekNumbers(value);
                initShowWeekNumberssUI();
            }
        }
        return value;
    }

    private boolean getShowWeekNumbers() {
        SPEvoCalendarSpecs specs = getSpecs();
        if (specs != null) {
            return specs.getShowWeekNumbers();
        }
        return false;
    }

    private void initShowWeekNumberssUI() {
        boolean val = getShowWeekNumbers();
        _calendarView.setShowWeekNumbers(val);
    }

    /**
     * Goes through the animated path and sets the check mark from the new value directly, because
     * the flag does not depend on a provider and is always stored.
     */
    private void toggleUnscheduedSelected(CPPopupListViewCell cell) {
        boolean val = !getShowUnscheduledItems();
        setShowUnscheduledItems(val, true);
        updatePopupSelectedItem(cell, val);
    }

    private void toggleShowWeekNumbers(CPPopupListViewCell cell) {
        setShowWeekNumbers(!getShowWeekNumbers());
        updatePopupSelectedItem(cell, getShowWeekNumbers());
    }

    private CPTimer _datesInViewTimer;
    private EMSearchGroupingInfo _aggregateInfo;
    private boolean _doesSideBarOverlapCalendar;

    /**
     * Looks up the calendar view-type specs on the provider. Returns null when no provider is set.
     */
    private SPEvoCalendarSpecs getSpecs() {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            return (SPEvoCalendarSpecs)provider
                    .viewTypeSpecsForViewType(EMLinkedDocumentProviderUserState.VIEWTYPE_CALENDAR);
        }
        return null;
    }

    /**
     * _isDraggingViewHidden mirrors the calendar's drag-validity callback. draggingView is the
     * last preview passed to dragIsOverView, kept so that a later validity change can be applied
     * to it.
     */
    private boolean _isDraggingViewHidden = false;
    private CPViewBase draggingView;

    /**
     * Creates the header background, bar, legend, calendar and sidebar and wires the calendar's
     * callbacks to methods of this class. The item factory and adapter are created after the
     * calendar is added. _viewSettingsForCards copies the calendar's item settings with zero
     * horizontal margin for use by sidebar cards and drag previews.
     */
    public SPEvoDocumentsCalendarView(final String contextId, String docType) {
        super(contextId);
        _docType = docType;
        _calendarHeaderBackground = new CPView(getContextId());
        _calendarHeaderBackground.setBackgroundColor(getCurrentTheme().getItemBackgroundColor()
                .getNative());
        addView(_calendarHeaderBackground);

        _calendarBarView = new CPCalendarBarView(getContextId(), docType);
        // With touch as the primary input the bar buttons are hidden, which also makes sizeChanged
        // use the larger bar margin.
        _calendarBarView.setAreButtonsHidden(PlatformInfo.getIsPrimaryInputTouch());
        _calendarBarView.registerBringDayIntoView(new DateBlock() {
            @Override
            public void invoke(Calendar obj) {
                bringDayIntoView(obj);
            }
        });
        addView(_calendarBarView);

        // LEGEND
        _legendView = new SPEvoLinkedDocumentLegendView(getContextId());
        // Starts hidden; initLegendView decides visibility later. sizeChanged switches the
        // alignment between 5 when the legend shares the bar row and 3 when it wraps below.
        _legendView.setAlignment(3);
        _legendView.setIsHidden(true);
        addView(_legendView);

        // CALENDAR
        _calendarView = new CPCalendarView(getContextId());
        _calendarView.setScrollBarVisiblitity(false, false);
        _calendarView.setScrollDelegate(this);
        _calendarView.setShowIcons(false);
        // Every change of dates in view goes to onDatesInViewChanged, which either pushes the
        // dates at once or defers them through the timer.
        _calendarView.registerOnDatesInViewChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                onDatesInViewChanged();
            }
        });

        // Clicking the add button on a date hands the date and the clicked rectangle to
        // onAddButtonClickImpl, which chooses a schema and opens the add dialog.
        _calendarView.registerClickAddButtonHandler(new Func__3<CPDateTime, XPlatRect, Boolean>() {
            @Override
            public Boolean invoke(CPDateTime arg1, XPlatRect arg2) {
                return onAddButtonClickImpl(arg1, arg2);
            }
        });

        _calendarView
                .registerClickCalendarItemHandler(new Func__3<CalendarItem, Boolean, Boolean>() {
                    @Override
                    public Boolean invoke(CalendarItem arg1, Boolean arg2) {
                        // Only the item key is passed on; the boolean becomes
                        // openInExternalWindow.
                        return onItemClickedImpl(arg1.getKey(), arg2);
                    }
                });

        // Dropping an item inside the calendar writes the new dates to its document and saves it.
        _calendarView.registerOnDragComplete(new Action__3<CalendarItem, Calendar, Calendar>() {
            @Override
            public void invoke(CalendarItem arg1, Calendar arg2, Calendar arg3) {
                onItemDraggedImpl(arg1, arg2, arg3);
            }
        });

        // Validity changes decide whether the external drag preview is hidden; see
        // onItemDragIsValidChanged.
        _calendarView.registerOnDragIsValidChanged(new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean obj) {
                onItemDragIsValidChanged(obj);
            }
        });

        // Items can be dragged only when their document resolves and the user may edit it.
        _calendarView.registerCanDragCallback(new Func__2<CalendarItem, Boolean>() {
            @Override
            public Boolean invoke(CalendarItem obj) {
                return canEditItem(obj);
            }
        });

        // Lets the calendar ask the factory for an item's earliest or latest date. Returns null
        // when the document is not an EMLinkedDocument.
        _calendarView.registerGetMinMaxDate(new Func__3<CalendarItem, Boolean, Object>() {
            @Override
            public Object invoke(CalendarItem arg1, Boolean arg2) {
                return getMinMaxItemDate(arg1, arg2);
            }
        });

        // Fires before a scroll, so aggregates for the target range are requested at once while
        // the item refresh waits for the timer.
        _calendarView.registerOnBeforeScroll(new Action__2<CPDateTime, CPDateTime>() {
            @Override
            public void invoke(CPDateTime arg1, CPDateTime arg2) {
                onBeforeScrollToDates(arg1, arg2);
            }
        });

        _calendarView.registerCreateTooltipBlock(new Func__2<CalendarItem, CPViewBase>() {
            @Override
            public CPViewBase invoke(CalendarItem obj) {
                return createItemToolTip(obj);
            }
        });

        // The first block builds a medium overview card for the dragged item, bound to the current
        // provider key and sharing the card settings and factory. The last block cancels the drag
        // on the view it is given.
        SPEvoCalendarDragHelper dragHelper = new SPEvoCalendarDragHelper(
                new Func__2<CalendarItem, CPGridViewCellBase>() {
                    @Override
                    public CPGridViewCellBase invoke(CalendarItem item) {
                        SPEvoDocumentCalendarOverviewCard bcard = new SPEvoDocumentCalendarOverviewCard(
                                getContextId(), CPTheme.itemGuideStyleMedium, item.getKey(),
                                _viewSettingsForCards, _itemFactory);

                        bcard.setProviderId(getProviderKey(), null);
                        bcard.setData(item.getKey());
                        return bcard;
                    }
                }, this, new CPViewBaseBlock() {
                    @Override
                    public void invoke(CPViewBase obj) {
                        ((CPScrollableMVPControlBase)obj).cancelDrag();
                    }
                });
        _calendarView.setDragHelper(dragHelper);

        addView(_calendarView);
        // The bar gets the calendar it navigates; setup repeats this link.
        _calendarBarView.setCalendarView(_calendarView);
        initLegendView();

        // The adapter builds calendar items through the factory. When its data updates it calls
        // refreshCalendarItems, which refreshes with true.
        _itemFactory = new LinkedDocumentCalendarItemFactory(getContextId());
        _itemAdapter = new LinkedDocumentCalendarAdapter(_itemFactory);
        _itemAdapter.registerForUpdates(new ExecutionBlock() {
            @Override
            public void invoke() {
                refreshCalendarItems();
            }
        });

        // A copy of the calendar's view settings, so setting the margin here does not change the
        // calendar's own items.
        _viewSettingsForCards = _calendarView.copyViewSetings();
        _viewSettingsForCards.setActivityMarginX(0);

        // SIDE BAR DISPLAY
        _itemSideBar = new CPCalendarItemListViewSideBar(contextId, new ExecutionBlock() {
            @Override
            public void invoke() {
                closeItemSideBar();
            }
        });

        // Sidebar cards use the same overview card type as drag previews, with the shared card
        // settings and factory, so colors and dates come out the same in both places.
        _itemSideBar.getDisplayView().setOverrideCreateCardBlock(
                new CreateProviderCardBlock() {
                    @Override
                    public EMLinkedDocumentProviderCellBase invoke(boolean obj, String key,
                            String cellKey) {
                        return createCalendarCell(obj, key, cellKey);
                    }
                });

        addView(_itemSideBar);

        // Cards dropped on the sidebar list go to unscheduledCards, which clears their dates.
        // isVisibleUnscheduledDropTarget decides whether a given card may be dropped there.
        _cardsDropHandler = new EMCardsDropHandler(_itemSideBar.getDisplayView(),
                new ListBlock() {
                    @Override
                    public void invoke(ArrayList list) {
                        unscheduledCards(list);
                    }
                }, new CancellableStringObjectBlock() {
                    @Override
                    public boolean invoke(String arg1, Object arg2) {
                        return isVisibleUnscheduledDropTarget(arg1, (EMDataCard)arg2);
                    }
                }, null);

        // Registering for reload is what makes applicationWillReload and
        // applicationFinishedReloading save and restore the calendar date and sidebar state.
        EMApplication.registrReload(getContextId(), "CalendarView", this);

    }

    String _docType;
    private EMCardsDropHandler _cardsDropHandler;

    @Override
    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_CALENDAR;
    }

    /**
     * Adds a zoom item captioned with the current view type. Clicking it opens the DAY/WEEK/MONTH
     * list in zoomButtonClicked. This item goes into the list before the base class adds its own.
     */
    @Override
    public void addViewNavBarItems(ArrayList navBarItems) {
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom);
        String caption = SPEvoCalendarSpecs.getCalendarViewTypeCaption(getCalendarViewType());
        EMPrimaryNavigationViewNavBarItem navitem = new EMPrimaryNavigationViewNavBarItem(
                getContextId(), UIPathIcons.icons().getZoomIcon(), title, caption,
                null, true, true, title, caption, CPIconButtonStyle.STANDARD,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        zoomButtonClicked((CPViewBase)obj);
                    }
                });
        navitem.setCustomOverflowGroupingKey(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);

        navBarItems.add(navitem);
        super.addViewNavBarItems(navBarItems);
    }

    /**
     * Builds the overflow settings menu. The color and date drill items appear only when the specs
     * resolve more than one choice. The four check items (legend, weekends, week numbers,
     * unscheduled) get their cell passed back so the toggle can update the check mark in place.
     * Always returns true.
     */
    @Override
    public boolean addViewSettingsPopupItems(ArrayList menuItems) {
        EMLinkedDocumentProvider provider = getProvider();

        CPPopupListDrillItem item;
        int count = getSpecs().resolveColorFieldCount();
        if (count > 1) {
            String name = provider.resolveNameForField(getColorField());
            // The drill item shows the resolved name of the current color field; selecting it
            // opens colorButtonClicked with the clicked view.
            item = new CPPopupListDrillItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.color), EMIcons.icons().getPaintbucketIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.color), name, false, null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object obj) {
                    colorButtonClicked((CPViewBase)obj);
                    return false;
                }
            });

            item.withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
            menuItems.add(item);
        }

        count = getSpecs().resolveDateFieldCount();
        if (count > 1) {
            // The caption comes from the specs for the current date field, the same method
            // updateDateField uses after a new choice.
            String name = getSpecs().getCurrentDateNavItemCaption(getDateField());
            item = new CPPopupListDrillItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.date), EMIcons.icons().getCalendarIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.date), name, false, null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object obj) {
                    dateButtonClicked((CPViewBase)obj);
                    return false;
                }
            });

            item.withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
            menuItems.add(item);
        }

        // returnCellInCallback makes the callback receive the CPPopupListViewCell that the toggle
        // methods cast their argument to.
        CPPopupListItem legendItem = new CPPopupListItem(getContextId(), getPopupCheckIcon(getShowLegend()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showLegend), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                toggleShowLegend((CPPopupListViewCell)obj);
                return false;
            }
        }).withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
        legendItem.setNeverShowSelectedView(true);
        legendItem.returnCellInCallback = true;
        menuItems.add(legendItem);

        // Checked when weekends are shown, which is the inverse of the stored hide flag.
        CPPopupListItem weekendItem = new CPPopupListItem(getContextId(), getPopupCheckIcon(!getHideWeekends()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekends), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                toggleShowWeekends((CPPopupListViewCell)obj);
                return false;
            }
        }).withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
        weekendItem.setNeverShowSelectedView(true);
        weekendItem.returnCellInCallback = true;
        menuItems.add(weekendItem);

        CPPopupListItem showWeekNumberItem = new CPPopupListItem(getContextId(), getPopupCheckIcon(getShowWeekNumbers()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekNumbers), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                toggleShowWeekNumbers((CPPopupListViewCell)obj);
                return false;
            }
        }).withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
        showWeekNumberItem.setNeverShowSelectedView(true);
        showWeekNumberItem.returnCellInCallback = true;
        menuItems.add(showWeekNumberItem);

        CPPopupListItem showUnscheduledItems = new CPPopupListItem(getContextId(), getPopupCheckIcon(getShowUnscheduledItems()), NativeEMLocalizeUtil
                .localize(EMLocalizationKeys.showUnscheduledItems), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                toggleUnscheduedSelected((CPPopupListViewCell)obj);
                return false;
            }
        }).withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
        // Unlike the other three check items, this one leaves setNeverShowSelectedView at its
        // default.
        showUnscheduledItems.returnCellInCallback = true;
        menuItems.add(showUnscheduledItems);
        // Reapplies sidebar visibility from the current flag each time the menu is built.
        initShowUnscheduledItemsUI();

        super.addViewSettingsPopupItems(menuItems);
        return true;
    }

    /**
     * Keeps the clicked view so updateDateField can refresh the caption of the drill item that
     * opened this list.
     */
    protected void dateButtonClicked(CPViewBase relatedView) {
        getProvider();
        final CPViewBase view = relatedView;
        ArrayList menuItems = getSpecs().createDateFieldPopupItems(getDateField(), false, new StringObjectBlock() {
            @Override
            public void invoke(String arg1, Object arg2) {
                updateDateField(view, (CPPopupListViewCell)arg2, arg1);
            }
        });

        CPPopupManager.showList(relatedView, menuItems, null);
    }

    /**
     * parent is the drill cell when the list was opened from the overflow menu, otherwise null.
     * The caption is taken from the chosen field, and the field is applied before both cells are
     * updated.
     */
    private void updateDateField(CPViewBase relatedView, CPPopupListViewCell cell, String dateField) {

        final CPPopupListViewCell parent = Caster.dynamicCast(relatedView, CPPopupListViewCell.class) != null
                ? (CPPopupListViewCell)relatedView : null;
        String title = getSpecs().getCurrentDateNavItemCaption(dateField);
        setDateField(dateField);
        updatePopupCellAndParent(cell, parent, title);

    }

    /**
     * Stores the calendar date as ticks of its local date, and the sidebar flag, under the parent
     * document id, creating the sub-objects if needed. Nothing is saved without a provider.
     * Returns null.
     */
    @Override
    public ObjectBlock applicationWillReload(CPJSONObject state) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            String key = provider.getParentDocumentId();
            CPJSONObject appstate = getAppState(state, AppStateCalendarDate, true);
            appstate.setValueForKey(key, GanttDateUtilities.ticksFromLocalDate(_calendarView
                    .getCalendarDate()));

            appstate = getAppState(state, AppStateUnscheduledItems, true);
            appstate.setValueForKey(key, _showUnscheduledItems);
        }

        return null;
    }

    /**
     * Reverses applicationWillReload: the ticks are read back as a UTC date and converted to local
     * before being set on the calendar. A missing container or key leaves the current value. The
     * sidebar flag is restored without animation.
     */
    @Override
    public void applicationFinishedReloading(CPJSONObject state) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            CPJSONObject appstate = getAppState(state, AppStateCalendarDate, false);
            String key = provider.getParentDocumentId();
            if (appstate != null && appstate.containsKey(key)) {
                long ms = appstate.resolveLongForKey(key);
                Calendar date = GanttDateUtilities.utcDateFromTicks(ms);
                _calendarView.setCalendarDate(GanttDateUtilities.convertUtcToLocal(date));
            }

            appstate = getAppState(state, AppStateUnscheduledItems, false);
            if (appstate != null && appstate.containsKey(key)) {
                boolean val = appstate.resolveBoolForKey(key);
                setShowUnscheduledItems(val, false);
            }
        }
    }

    /**
     * Asks the calendar to bring the day into view. If the calendar date still differs from the
     * requested day afterwards, the day is kept in _pendingScrollToDate and applied by
     * onScrollComplete when the scroll ends.
     */
    private void bringDayIntoView(Calendar day) {
        _calendarView.bringDayIntoView(day);
        Calendar curDate = _calendarView.getCalendarDate();
        if (!GanttDateUtilities.areLocalDatesEqual(curDate, day)) {
            _pendingScrollToDate = CPDateTime.createFromDateTime(day, false, true);
        }
    }

    /**
     * A document that does not resolve cannot be edited, so the item cannot be dragged.
     */
    private boolean canEditItem(CalendarItem item) {
        LinkedDocument doc = _itemFactory.getManager().resolveDocumentById(item.getKey());
        return doc != null && EMUserFileManager.canEdit(doc);
    }

    /**
     * Answers from the aggregate count rather than itemIds. It stays silent until a grouping
     * result has set _totalDocCount to 0 or more, and reports true only for a positive count.
     */
    @Override
    protected void checkIfDataHasGroups(ArrayList itemIds) {
        if (_aggregateInfo != null && _totalDocCount >= 0 &&
                getNotifyHasGroupsBlock() != null) {
            getNotifyHasGroupsBlock().invoke(_totalDocCount > 0);
        }
    }

    /**
     * Hides the sidebar with animation and then forces another layout pass.
     */
    private void closeItemSideBar() {
        setShowUnscheduledItems(false, true);
        markSizeDirty();
        triggerSizeChanged();
    }

    /**
     * Installed as the sidebar provider's builder decorator in setProviderKey, so every sidebar
     * query gets the unscheduled filter.
     */
    private LinkedDocumentFilterQueryBuilder applyUnscheduledItemFilter(LinkedDocumentFilterQueryBuilder builder) {
        EMLinkedDocumentProvider provider = getProvider();
        EMLinkedDocumentProvider sideProvider = _itemSideBar.getDisplayView().getProvider();
        return applyUnscheduledItemFilterHelper(builder, _itemFactory, provider, sideProvider);
    }

    /**
     * Returns the builder unchanged until both providers are ready. It then builds a "no date"
     * filter on the start field, ANDed with a matching one on the end field for two-field items.
     * Schemas of the main provider that have neither date field are ORed in, because their
     * documents can never appear on the calendar. The result ANDs the incoming builder, when
     * given, with that date query.
     */
    private static LinkedDocumentFilterQueryBuilder applyUnscheduledItemFilterHelper(LinkedDocumentFilterQueryBuilder builder, LinkedDocumentCalendarItemFactory itemFactory, EMLinkedDocumentProvider provider, EMLinkedDocumentProvider sideProvider) {

        if (provider == null || sideProvider == null ||
                provider.getIsReady() == false || sideProvider.getIsReady() == false) {
            return builder;
        }

        EMFilterItemDateBase dateFilter = createDateFilterForProperty(itemFactory.getStartDateField(), sideProvider);
        EMFilterItemBase filter = dateFilter;

        // unscheduled items are the ones whose date equals "none"
        dateFilter.setDateType(EMFilterItemDateBase.dateTimeFrame_None);
        dateFilter.setOperator(EMFilter.filterOperator_Equals);

        // With separate start and end fields, an item counts as unscheduled only when both are
        // empty.
        if (itemFactory.getIsSingleDateField() == false) {

            ArrayList filters = new ArrayList();
            filters.add(filter);

            EMFilterItemDateBase endFilter = createDateFilterForProperty(itemFactory.getEndDateField(), sideProvider);
            endFilter.setDateType(EMFilterItemDateBase.dateTimeFrame_None);
            endFilter.setOperator(EMFilter.filterOperator_Equals);
            filters.add(endFilter);
            filter = new EMFilterItemGrouping(sideProvider.getContextId(), sideProvider.getChildDocType(), filters, EMFilter.logicalOperator_AND);
        }

        LinkedDocumentFilterQueryBuilder dateFilterBuilder;

        ArrayList schemaIds = provider.getSchemaIds();
        ArrayList sideSchemaIds = null;
        LinkedDocumentFilterQueryBuilder notSupported = null;
        // When the provider has no schema ids, notSupported stays null and only the date filter is
        // used.
        if (schemaIds != null) {
            sideSchemaIds = new ArrayList();

            for (int index = 0; index < schemaIds.size(); index++) {
                String sid = (String)schemaIds.get(index);

                EMDocumentSchema docSchema = EMDocumentSchemaManager
                        .manager(provider.getContextId()).resolveSchema(provider.getSchemaDocType(),
                                sid);
                EMDocumentField field = null;
                if (docSchema != null) {
                    // A schema counts as supported when it has the start field or, failing that,
                    // the end field.
                    field = docSchema.getFieldThatSupportsFieldKey(itemFactory.getStartDateField());
                    if (field == null) {
                        field = docSchema.getFieldThatSupportsFieldKey(itemFactory.getEndDateField());
                    }
                }

                if (field != null) {
                    // we support it
                    continue;
                }

                // we don't support it
                sideSchemaIds.add(sid);
            }

            // Example: schemas A (has a start date) and B (has neither) give a query matching
            // schema B OR a start date of none.
            if (sideSchemaIds.size() > 0) {
                notSupported = sideProvider.getChildManager()
                        .createQueryBuilderForSchemaIds(sideSchemaIds);
            } else {
                notSupported = null;
            }
        }

        if (notSupported != null) {
            dateFilterBuilder = sideProvider.getChildManager().createQueryBuilder();

            ArrayList filterList = new ArrayList();
            filterList.add(notSupported.getJSONObject());
            filterList.add(filter.createBuilder(schemaIds).getJSONObject());
            dateFilterBuilder.setOr(filterList);
        } else {
            dateFilterBuilder = filter.createBuilder(schemaIds);
        }

        // With no incoming builder the base is the sidebar's empty-filter query, and the AND list
        // below then holds only the date query.
        LinkedDocumentFilterQueryBuilder final_;
        if (builder != null) {
            final_ = sideProvider.getChildManager().createQueryBuilder();
        } else {
            final_ = sideProvider.createEmptyFilter().buildQuery();
        }

        ArrayList andFilters = new ArrayList();

        if (builder != null) {
            andFilters.add(builder.getJSONObject());
        }

        andFilters.add(dateFilterBuilder.getJSONObject());
        final_.setAnd(andFilters);

        return final_;
    }

    /**
     * _filterVersion is the provider filter version for which the adapter cache is valid;
     * processGroupByIds clears the cache when it changes. _sourceFilterVersion is the version last
     * copied to the sidebar and also triggers aggregate rebuilds.
     */
    private int _filterVersion;
    private int _sourceFilterVersion;

    /**
     * Copies the provider's filter to the sidebar provider. Without force it runs only when the
     * provider's filter version differs from the last copy. The version is recorded only once the
     * sidebar provider exists, so a copy skipped for lack of one is tried again on the next call.
     */
    private void copyFilter(boolean force) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        boolean filterCheck = provider.getFilterVersion() != _sourceFilterVersion;
        if (!force && !filterCheck) {
            return;
        }

        EMLinkedDocumentProvider sideProvider = _itemSideBar.getDisplayView().getProvider();
        if (sideProvider == null) {
            return;
        }

        _sourceFilterVersion = provider.getFilterVersion();

        EMFilter src = provider.getFilter();
        EMFilter filter;
        // A null source filter gives the sidebar an empty filter instead of the previous one.
        if (src != null) {
            filter = sideProvider.loadFilter(src.cloneJSON());
        } else {
            filter = sideProvider.createEmptyFilter();
        }

        // Parent and excluded parent id lists are carried over separately through
        // ArrayUtility.copyCPList, so the sidebar stays scoped to the same parents.
        if (src != null) {
            if (src.getParentIds() != null) {
                filter.setParentIds(ArrayUtility.copyCPList(src.getParentIds()));
            }
            if (src.getExcludeParentIds() != null) {
                filter.setExcludeParentIds(ArrayUtility.copyCPList(src.getExcludeParentIds()));
            }
        }

        _itemSideBar.getDisplayView().setFilter(filter);
    }

    /**
     * Card factory for the sidebar list. cellType is the key argument from the display view, and
     * isSectionGroup is not used.
     */
    private EMLinkedDocumentProviderCellBase createCalendarCell(boolean isSectionGroup,
            String cellType, String providerGroupingKey) {
        SPEvoDocumentCalendarOverviewCard item = new SPEvoDocumentCalendarOverviewCard(getContextId(),
                cellType, providerGroupingKey, _viewSettingsForCards, _itemFactory);
        return item;
    }

    /**
     * Builds a large timeline tooltip for the item's document and sizes it to fit before returning
     * it.
     */
    private CPViewBase createItemToolTip(CalendarItem item) {
        SPEvoDocumentsTimelineTooltip tooltip = new SPEvoDocumentsTimelineTooltip(getContextId(),
                CPTheme.itemGuideStyleLarge, null);
        tooltip.setProviderId(getProviderKey(), null);
        tooltip.setData(item.getKey());
        tooltip.calculateSizeToFit();
        return tooltip;
    }

    /**
     * Builds one radio item per view type, selected when its caption equals the current caption.
     * parent is the drill cell that opened the list when relatedView is one, so its caption can
     * change too.
     */
    private CPPopupListItem createCalendarViewMenuItem(CPViewBase relatedView,
            final CPCalendarViewType viewType, String currentCaption) {
        CPPopupListViewCell cell = Caster.dynamicCast(relatedView, CPPopupListViewCell.class) != null
                ? (CPPopupListViewCell)relatedView : null;
        final String viewText = SPEvoCalendarSpecs.getCalendarViewTypeCaption(viewType);

        final CPPopupListViewCell parent = cell;
        CPPopupListItem item = new CPPopupListItem(getContextId(), null, viewText, null,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object sender) {
                        updateCalendarViewType((CPPopupListViewCell)sender, viewType,
                                parent);
                        return true;
                    }
                });

        item.returnCellInCallback = true;
        item.setIsSelected(CPStringUtility.areStringsEqual(viewText, currentCaption));
        item.selectionMode = CPPopupListItemSelectionMode.RADIAL;
        item.alwaysShowRadialSelectionIndicator = true;
        return item;
    }

    /**
     * Stores the type, updates the tapped cell and the parent caption, then asks the provider to
     * refresh its UI.
     */
    private void updateCalendarViewType(CPPopupListViewCell cell, CPCalendarViewType viewType,
            CPPopupListViewCell parent) {

        setCalendarViewType(viewType);
        updatePopupCellAndParent(cell, parent, SPEvoCalendarSpecs.getCalendarViewTypeCaption(viewType));

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            provider.triggerUpdateUI();
        }
    }

    /**
     * Returns the sub-object for id. A missing one is created and attached only when add is true;
     * otherwise the result is null.
     */
    private CPJSONObject getAppState(CPJSONObject state, String id, boolean add) {
        if (state.containsKey(id)) {
            return state.resolveJSONForKey(id);
        } else {
            if (add) {
                CPJSONObject obj = new CPJSONObject();
                state.setJSONForKey(id, obj);
                return obj;
            }
        }
        return null;
    }

    /**
     * Returns null when the document does not resolve to an EMLinkedDocument, which leaves the
     * calendar with no bound.
     */
    private Calendar getMinMaxItemDate(CalendarItem item, boolean min) {
        LinkedDocument doc = _itemFactory.getManager().resolveDocumentById(item.getKey());
        if (Caster.dynamicCast(doc, EMLinkedDocument.class) != null) {
            EMLinkedDocument gdoc = (EMLinkedDocument)doc;
            return _itemFactory.getMinMaxDate(gdoc, min);
        }
        return null;
    }

    /**
     * Uses the calendar's resolved first and last dates in view as the aggregate range.
     */
    private void initAggregateInfo(EMLinkedDocumentProvider provider) {
        initAggregateInfoImpl(provider, _calendarView.getResolvedDateInView(true),
                _calendarView.getResolvedDateInView(false));
    }

    /**
     * Does nothing once unloaded or without a provider. The first call creates the grouping info
     * and routes its results to processAggregates. Later calls clear the old aggregates and cancel
     * the request in flight before a new one is prepared. With a range, each date field gets a MIN
     * over dates on or after the view end and a MAX over dates before the view start. The count
     * aggregate is always added.
     */
    private void initAggregateInfoImpl(EMLinkedDocumentProvider provider, CPDateTime from,
            CPDateTime to) {
        if (getIsUnloaded() || provider == null) {
            return;
        }

        if (_aggregateInfo == null) {
            _aggregateInfo = new EMSearchGroupingInfo(getContextId(), provider.getChildDocType());
            _aggregateInfo.registerForUpdates(new ExecutionBlock() {
                @Override
                public void invoke() {
                    processAggregates();
                }
            });
        } else {
            _aggregateInfo.clearAggregates();
            _aggregateInfo.cancelCurrentRequest();
        }

        if (from != null && to != null) {
            long startSeconds = from.getTimeInSeconds();
            long endSeconds = to.getTimeInSeconds();

            String dateField = _itemFactory.getStartDateField();
            String altDateField = _itemFactory.getEndDateField();

            EMDocumentField field1 = EMDocumentField.getFirstField(getContextId(),
                    provider.getSchemaDocType(), provider.getSchemaIds(), dateField, null);
            EMDocumentField field2 = EMDocumentField.getFirstField(getContextId(),
                    provider.getSchemaDocType(), provider.getSchemaIds(), altDateField, null);

            // End-field aggregates are added whenever the end field resolves to a date field,
            // including for single-field items.
            if (Caster.dynamicCast(field2, EMDocumentDateFieldBase.class) != null) {
                EMFilterDateRangeItem lessThan = new EMFilterDateRangeItem(getContextId(), _docType,
                        ((EMDocumentDateFieldBase)field2)
                                .resolveActualFieldIdForAlternate(altDateField),
                        ((EMDocumentDateFieldBase)field2).resolveAltFieldIdForField(altDateField));
                lessThan.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
                // Example: with the view spanning 1,000 to 2,000 seconds, maxDateto takes end
                // dates below 1,000 and minDateto takes end dates from 2,000 up.
                lessThan.setFrom((long)startSeconds);
                lessThan.setOperator(EMFilter.filterOperator_LessThan);

                EMFilterDateRangeItem greaterThan = new EMFilterDateRangeItem(getContextId(), _docType,
                        ((EMDocumentDateFieldBase)field2)
                                .resolveActualFieldIdForAlternate(_itemFactory.getEndDateField()),
                        ((EMDocumentDateFieldBase)field2)
                                .resolveAltFieldIdForField(altDateField));
                greaterThan.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
                greaterThan.setFrom((long)endSeconds);
                greaterThan.setOperator(EMFilter.filterOperator_GreaterThanOrEqualTo);

                _aggregateInfo
                        .addAggregate("minDateto",
                                EMSearchGroupingInfo.AGGREGATE_MIN,
                                greaterThan.createBuilder(provider.getSchemaIds()));
                _aggregateInfo.addAggregate("maxDateto",
                        EMSearchGroupingInfo.AGGREGATE_MAX,
                        lessThan.createBuilder(provider.getSchemaIds()));

            }

            // Start-field aggregates are added only for two-field items, so for a single date
            // field only the end-field pair above is requested.
            if (Caster.dynamicCast(field1, EMDocumentDateFieldBase.class) != null &&
                    _itemFactory.getIsSingleDateField() == false) {

                EMFilterDateRangeItem lessThan = new EMFilterDateRangeItem(getContextId(), _docType,
                        ((EMDocumentDateFieldBase)field1)
                                .resolveActualFieldIdForAlternate(dateField),
                        ((EMDocumentDateFieldBase)field1)
                                .resolveAltFieldIdForField(dateField));
                lessThan.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
                lessThan.setFrom((long)startSeconds);
                lessThan.setOperator(EMFilter.filterOperator_LessThan);

                EMFilterDateRangeItem greaterThan = new EMFilterDateRangeItem(getContextId(), _docType,
                        ((EMDocumentDateFieldBase)field1)
                                .resolveActualFieldIdForAlternate(dateField),
                        ((EMDocumentDateFieldBase)field1)
                                .resolveAltFieldIdForField(dateField));
                greaterThan.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
                greaterThan.setFrom((long)endSeconds);
                greaterThan.setOperator(EMFilter.filterOperator_GreaterThanOrEqualTo);

                _aggregateInfo
                        .addAggregate("minDatefrom",
                                EMSearchGroupingInfo.AGGREGATE_MIN,
                                greaterThan.createBuilder(provider.getSchemaIds()));
                _aggregateInfo.addAggregate("maxDatefrom",
                        EMSearchGroupingInfo.AGGREGATE_MAX,
                        lessThan.createBuilder(provider.getSchemaIds()));

            }

        }

        // Sorting uses the provider's fallback keys, and the request is scoped to the one parent
        // document.
        ArrayList sortKeys = new ArrayList();
        provider.addFallbackSortKeysToList(sortKeys);

        ArrayList parentIds = new ArrayList();
        parentIds.add(provider.getParentDocumentId());

        LinkedDocumentFilterQueryBuilder builder;
        EMFilter filter = provider.getFilter();
        if (filter != null) {
            builder = filter.buildQuery();
        } else {
            builder = null;
        }

        // The count aggregate has no filter of its own, so it counts every document matching the
        // provider filter under this parent. Results arrive through processAggregates.
        _aggregateInfo.addAggregate(DocumentCountKey, EMSearchGroupingInfo.AGGREGATE_COUNT, null);
        _aggregateInfo.prepare(DocumentLink.documentTypeKey, "string", null, true,
                sortKeys,
                builder, provider.getParentDocumentType(), parentIds,
                provider.getSearchParentDocumentOnly());

        // perform request
        provider.getChildManager().groupBy(_aggregateInfo, null);

        return;
    }

    @Override
    protected SPEvoLinkedDocumentLegendView getLegendView() {
        return _legendView;
    }

    /**
     * Accepts a card onto the sidebar only while the sidebar is shown and the card's document is
     * of this view's type, currently has a date and can be edited. A document without a date is
     * already unscheduled.
     */
    private boolean isVisibleUnscheduledDropTarget(String dropType, EMDataCard cardView) {
        EMLinkedDocumentProvider sProvider = getProvider();
        if (sProvider == null || _showUnscheduledItems == false) {
            return false;
        }

        LinkedDocument doc = _itemFactory.getManager().resolveDocumentById(
                cardView.getDocumentIdentifier());
        if (Caster.dynamicCast(doc, EMLinkedDocument.class) != null &&
                CPStringUtility.areStringsEqual(doc.getDocType(), _docType) &&
                true == _itemFactory.hasDate((EMLinkedDocument)doc) &&
                EMUserFileManager.canEdit(doc)) {
            return true;
        }

        return false;
    }

    /**
     * Offers the workspace's suggested schemas that support the start date field. With none the
     * default schema is used, with one the dialog opens directly, and with several a chooser
     * appears at the clicked rectangle. Always returns true, even without a provider.
     */
    private boolean onAddButtonClickImpl(final CPDateTime date, final XPlatRect relativeRect) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider == null) {
            return true;
        }
        String ws = provider.resolveParentWorkspaceGroupId();
        ArrayList schemaIds = provider.getSchemasSuggestionHelper().resolveDocIdsToShow(ws);
        schemaIds = provider.resolveSchemaIdsThatSupportField(schemaIds, _itemFactory.getStartDateField());

        if (schemaIds == null || schemaIds.size() == 0) {
            showAddDialog(date, relativeRect, EMDocumentSchema.defaultSchemaId);
        } else if (schemaIds.size() == 1) {
            showAddDialog(date, relativeRect, (String)schemaIds.get(0));
        } else {

            final ArrayList items = provider.getSchemasSuggestionHelper().buildPopupItemsList(schemaIds, false, new StringBlock() {
                @Override
                public void invoke(String sid) {
                    showAddDialog(date, relativeRect, sid);
                }
            });
            _calendarView.getPanel().showCustomPopup(relativeRect, 0, new StringForObjectBlock() {
                @Override
                public String invoke(Object param0) {
                    return CPPopupManager.showList((CPView)param0, items, null);
                }
            });
        }

        return true;
    }

    /**
     * The dialog is shown as a custom popup anchored at relativeRect, and the panel receives the
     * string returned by handleShowAddDialog.
     */
    private void showAddDialog(final CPDateTime date, final XPlatRect relativeRect, final String schemaId) {
        _calendarView.getPanel().showCustomPopup(relativeRect, 0,
                new StringForObjectBlock() {
                    public String invoke(Object param0) {
                        return handleShowAddDialog(date, schemaId);
                    }
                });
    }

    /**
     * Creates the document through the specs with start and end both set to the clicked date, then
     * shows the new-document dialog. Returns null without a provider or specs.
     */
    private String handleShowAddDialog(CPDateTime date, String schemaId) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            SPEvoCalendarSpecs specs = getSpecs();
            if (specs != null) {
                EMLinkedDocument doc = specs.createDocumentToAdd(provider, schemaId);

                _itemFactory.setDate(doc, date.getRawDate(), date.getRawDate());
                return specs.showNewDocumentDialog(provider, doc);
            }
        }

        return null;
    }

    /**
     * Aggregates for the target range are requested at once, while pushing the new range to the
     * items is deferred through the timer.
     */
    private void onBeforeScrollToDates(CPDateTime from, CPDateTime to) {
        initAggregateInfoImpl(getProvider(), from, to);

        startDatesInViewTimer();
    }

    /**
     * On the first report (no in-view range stored yet) the dates are pushed at once. After that
     * the view refreshes with the range it already has and the new range is pushed once the timer
     * fires.
     */
    private void onDatesInViewChanged() {
        EMLinkedDocumentProvider provider = getProvider();

        if (provider != null && getInViewCalendarStart() == null &&
                getInViewCalendarEnd() == null) {
            // we can push the dates into view right away
            pushDatesInView();
        } else {
            refresh(false);

            startDatesInViewTimer();
        }

    }

    /**
     * Hands the item to the specs to open, in an external window when requested.
     */
    private boolean onItemClickedImpl(String itemId, boolean openInExternalWindow) {
        getSpecs().openItem(itemId, openInExternalWindow);
        return true;
    }

    /**
     * The validity flag is stored for later dragIsOverView calls and applied to the current
     * preview if there is one.
     */
    private void onItemDragIsValidChanged(boolean isValid) {
        _isDraggingViewHidden = isValid;
        if (draggingView != null) {
            draggingView.setIsHidden(_isDraggingViewHidden);
        }
    }

    /**
     * One local day is removed from toEnd, matching the start-plus-one-day end given to items in
     * dragIsOverView: a drop spanning the 3rd to the 4th is saved as ending on the 3rd. Both dates
     * are converted from local wall-clock time to UTC before the factory writes them, and the
     * document is saved through the manager for this doc type.
     */
    private void onItemDraggedImpl(CalendarItem item, Calendar toStart, Calendar toEnd) {
        // update item with current dates
        EMLinkedDocumentManager _manager = _itemFactory.getManager();
        if (_manager != null) {
            LinkedDocument doc = _manager.resolveDocumentById(item.getKey());
            if (Caster.dynamicCast(doc, EMLinkedDocument.class) != null) {
                EMLinkedDocument gdoc = (EMLinkedDocument)doc;
                toEnd = GanttDateUtilities.addLocalDays(toEnd, -1);
                Calendar utcEnd = GanttDateUtilities.createUtcDateUsingLocalTime(toEnd);
                Calendar utcStart = GanttDateUtilities.createUtcDateUsingLocalTime(toStart);
                _itemFactory.setDate(gdoc, utcStart, utcEnd);
                EMLinkedDocumentManager editManager = EMManager.managerForDocType(getContextId(), _docType);
                editManager.updateDocument(doc, doc.getUpdatedTitle(), true, null, null);
            }
        }
    }

    /**
     * -1 means the count is not known yet; checkIfDataHasGroups and setTotalDocumentCount report
     * only at 0 or above.
     */
    private long _totalDocCount = -1;

    /**
     * Scans every group's keys: minDate values keep the smallest positive one and maxDate values
     * the largest. The minimum comes from dates after the view end, so it becomes the next
     * activity date, and the maximum, from dates before the view start, becomes the previous one,
     * despite the local variable names. The count kept is the last group's. A null list sets the
     * count to -1 and leaves the dates untouched.
     */
    private void processAggregates() {
        ArrayList list = _aggregateInfo.getAggregateValues();
        long totalVal = -1;
        if (list != null) {
            long nextActivityTimInSec = 0;
            totalVal = 0;
            // Long.MAX_VALUE and 0 serve as "none found" markers for the minimum and maximum
            // scans.
            long previousActivityTimInSec = Long.MAX_VALUE;
            // each item is a group
            for (int index = 0; index < list.size(); index++) {
                CPJSONObject json = CPJSONObject.createFromJSONObject(list.get(index));
                totalVal = json.resolveLongForKey(DocumentCountKey);
                ArrayList keys = json.getKeys();
                for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
                    String key = (String)keys.get(keyIndex);

                    if (NativeStringUtility.startsWith(key, MinDatePrefixKey)) {
                        long milliSeconds = json.resolveLongForKey(key);

                        // Zero or negative values are skipped, so they never become the next
                        // activity date.
                        if (milliSeconds > 0 && milliSeconds < previousActivityTimInSec) {
                            previousActivityTimInSec = milliSeconds;
                        }
                    } else if (NativeStringUtility.startsWith(key, MaxDatePrefixKey)) {
                        long milliSeconds = json.resolveLongForKey(key);
                        if (milliSeconds > nextActivityTimInSec) {
                            nextActivityTimInSec = milliSeconds;
                        }
                    }
                }
            }

            if (previousActivityTimInSec < Long.MAX_VALUE) {
                Calendar previousActivityDate = NativeDateUtility.convertTimeInSecondsToUTCDate(previousActivityTimInSec);
                setNextActivityDate(CPDateTime.createFromDateTime(previousActivityDate, true,
                        true));
            } else {
                setNextActivityDate(null);
            }

            if (nextActivityTimInSec > 0) {
                Calendar nextActivityDate = NativeDateUtility.convertTimeInSecondsToUTCDate(nextActivityTimInSec);
                setPreviousActivityDate(CPDateTime
                        .createFromDateTime(nextActivityDate, true, true));
            } else {
                setPreviousActivityDate(null);
            }

            _calendarBarView.setAdjacentActivityDates(getPreviousActivityDate(),
                    getNextActivityDate());
        }

        setTotalDocumentCount(totalVal);
    }

    /**
     * Rebuilds the aggregates on first use or when the filter version changes, syncs the sidebar
     * filter, then returns until the calendar has a visible range. Only the first group's document
     * ids are used. Items are fetched for the visible range with a tick range chosen below, and an
     * item being dragged that the new set dropped is put back from the cache.
     */
    @Override
    protected void processGroupByIds(ArrayList itemIds) {

        EMLinkedDocumentProvider provider = getProvider();
        // rebuild the aggregates when the filter has changed
        if (_aggregateInfo == null ||
                (provider != null && provider.getFilterVersion() != _sourceFilterVersion)) {
            initAggregateInfo(provider);
        }

        copyFilter(false);

        if (_calendarView.getDateInViewStart() == null && _calendarView.getDateInViewEnd() == null) {
            return;
        }

        long startTimeInSeconds = _calendarView.getDateInViewStart().getTimeInSeconds();
        long endTimeInSeconds = _calendarView.getDateInViewEnd().getTimeInSeconds();

        // fetch the documents and queue the update
        ArrayList documentIds = null;

        if (provider != null && itemIds != null && itemIds.size() > 0) {
            String groupId = (String)itemIds.get(0);
            documentIds = provider.documentIdsForGroup(groupId, null);

            // While more pages remain and none is loading, the next page is requested with
            // performRefresh as completion. Load errors are ignored.
            if (provider.isPagerLoading(groupId) == false &&
                    provider.hasMorePages(groupId)) {
                provider.loadNextPage(groupId, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        performRefresh();
                    }
                }, new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                    }
                });
                // Zero for both ends makes tickRangeFromTimeInSeconds return null while pages are
                // still loading.
                startTimeInSeconds = 0;
                endTimeInSeconds = 0;
            } else {
                if (provider != null) {
                    // Otherwise the widened in-view range from pushDatesInView replaces the
                    // visible range for the tick range.
                    if (getInViewCalendarStart() != null && getInViewCalendarEnd() != null) {
                        startTimeInSeconds = getInViewCalendarStart().getTimeInSeconds();
                        endTimeInSeconds = getInViewCalendarEnd().getTimeInSeconds();
                    }
                }
            }
        }

        int currentFilterVersion = 0;
        if (provider != null) {
            currentFilterVersion = provider.getFilterVersion();
        }

        // The version is recorded and the cache cleared before items are fetched, so items built
        // under the old filter are not reused.
        if (currentFilterVersion != _filterVersion) {
            // we must assign before filling data -> even though many things might already be fetched
            _filterVersion = currentFilterVersion;
            _itemAdapter.clearCache();
        }

        XPlatTickRange dateRange = tickRangeFromTimeInSeconds(startTimeInSeconds, endTimeInSeconds);

        CalendarItemManager manager = _itemAdapter.getItems(
                documentIds,
                _calendarView.getDateInViewStart(),
                _calendarView.getDateInViewEnd(),
                dateRange);

        // The tick range is released right after getItems, which is its only use here.
        XPlatTickRange.release(dateRange);

        // An external or internal drag can move its item outside the fetched set. Re-adding it
        // from the adapter cache keeps the dragged item on the calendar.
        if (_calendarView.getIsInDrag()) {
            // we are in drag
            // add the item we are dragging if missing
            // since the item was filtered out
            CalendarItem dragItem = _calendarView.getItemBeingDragged();
            if (manager.getItem(dragItem.getKey()) == null) {
                // we need to add the item
                dragItem = _itemAdapter.getCachedItem(dragItem.getKey());
                if (dragItem != null) {
                    manager.addItem(dragItem);
                }
            }
        }

        // The current item-list popup is refreshed after the manager is replaced, then the base
        // class finishes with the ids.
        _calendarView.setItemManager(manager);
        _calendarView.refreshCurrentItemListPopup();
        super.processGroupByIds(itemIds);
    }

    /**
     * Requests aggregates for the new view and stores the visible range widened by seven days on
     * each side, then refreshes. Example: a week from the 10th to the 16th is stored as the 3rd to
     * the 23rd. Both dates are cloned before addDays, so the shifts are not applied to the objects
     * the calendar returned.
     */
    private void pushDatesInView() {
        if (this.getIsUnloaded()) {
            return;
        }
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            initAggregateInfo(provider);

            CPDateTime startDate = _calendarView.getDateInViewStart();
            CPDateTime endDate = _calendarView.getDateInViewEnd();

            if (startDate != null) {
                startDate = startDate.clone();
                startDate.addDays(-7, false);
            }
            if (endDate != null) {
                endDate = endDate.clone();
                endDate.addDays(7, false);
            }

            setInViewCalendarStart(startDate);
            setInViewCalendarEnd(endDate);
            refresh(false);
        }
    }

    /**
     * The widened in-view range. Both ends stay null until the first push, which is how
     * onDatesInViewChanged recognises the first report.
     */
    private CPDateTime _inViewCalendarStart;

    public CPDateTime setInViewCalendarStart(CPDateTime value) {
        _inViewCalendarStart = value;
        return value;
    }

    public CPDateTime getInViewCalendarStart() {
        return _inViewCalendarStart;
    }

    private CPDateTime _inViewCalendarEnd;

    public CPDateTime setInViewCalendarEnd(CPDateTime value) {
        _inViewCalendarEnd = value;
        return value;
    }

    public CPDateTime getInViewCalendarEnd() {
        return _inViewCalendarEnd;
    }

    /**
     * Called when the adapter's data updates; refreshes with true.
     */
    private void refreshCalendarItems() {
        refresh(true);
    }

    /**
     * Builds filters that applyCalendarFilter ORs together. A single date field gets one filter on
     * the start field. Two fields get a start-in-range filter, an end-in-range filter and an
     * overlap filter, which together catch items that start, end or span the range. Example: with
     * range 10–20, an item from 5 to 25 fails the first two filters and passes the third.
     */
    private void addCalendarViewDateFilters(ArrayList filters) {
        CPDateTime startDate = getInViewCalendarStart();
        CPDateTime endDate = getInViewCalendarEnd();
        if (_itemFactory.getIsSingleDateField()) {
            filters.add(createDateFilter(_itemFactory.getStartDateField(), startDate, endDate));
            return;
        }

        if (startDate != null || endDate != null) {
            filters.add(createDateFilter(_itemFactory.getStartDateField(), startDate, endDate));
            filters.add(createDateFilter(_itemFactory.getEndDateField(), startDate, endDate));
        }

        if (startDate != null && endDate != null) {
            filters.add(createDateRangeFilter(_itemFactory.getStartDateField(),
                    _itemFactory.getEndDateField(), startDate, endDate));
        }
    }

    /**
     * Uses the first schema that supports the property (the default schema when the provider lists
     * none) to resolve the actual and alternate field ids. If no schema supports it, the property
     * id is used for both.
     */
    private static EMFilterItemDateBase createDateFilterForProperty(String propertyId,
            EMLinkedDocumentProvider provider) {
        String docType = provider.getSchemaDocType();
        ArrayList schemaIds = provider.getSchemaIds();

        if (schemaIds == null) {
            schemaIds = new ArrayList();
            schemaIds.add(EMDocumentSchema.defaultSchemaId);
        }

        String schemaId;
        for (int index = 0; index < schemaIds.size(); index++) {
            schemaId = (String)schemaIds.get(index);

            EMDocumentSchema schema = EMDocumentSchemaManager.manager(provider.getContextId())
                    .resolveSchema(docType,
                            schemaId);
            if (schema != null) {
                EMDocumentDateFieldBase field = (EMDocumentDateFieldBase)schema.getFieldThatSupportsFieldKey(propertyId);
                if (field != null) {
                    EMFilterDateRangeItem filter = new EMFilterDateRangeItem(provider
                            .getContextId(), docType,
                            field.resolveActualFieldIdForAlternate(propertyId),
                            field.resolveAltFieldIdForField(propertyId));
                    return filter;
                }
            }

        }

        // no schema supports the field, fall back to the plain property id
        return new EMFilterDateRangeItem(provider.getContextId(), docType, propertyId, propertyId);
    }

    /**
     * With both ends the filter is Contains, between start and end; with only a start it is on or
     * after the start; with only an end it is before the end. Example: 1,000 and 2,000 seconds
     * give a Contains filter from 1,000 to 2,000.
     */
    private EMFilterItemDateBase createDateFilter(String dateField, CPDateTime startDate,
            CPDateTime endDate) {
        String targetField = dateField;
        boolean and = false;
        EMFilterItemDateBase filter;
        if (startDate != null && endDate != null) {
            and = true;
        }

        filter = createDateFilterForProperty(targetField, getProvider());
        filter.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
        if (and) {
            filter.setFrom(startDate.getTimeInSeconds());
            filter.setTo(endDate.getTimeInSeconds());
            // contained within
            filter.setOperator(EMFilter.filterOperator_Contains);
        } else {
            if (startDate != null) {
                filter.setFrom(startDate.getTimeInSeconds());
                filter.setOperator(EMFilter.filterOperator_GreaterThanOrEqualTo);
            } else {
                filter.setFrom(endDate.getTimeInSeconds());
                filter.setOperator(EMFilter.filterOperator_LessThan);
            }
        }

        return filter;
    }

    /**
     * ANDs "start before range end" with "end after range start", which is the overlap test.
     * Example: range 10–20 and item 5–25 give 5 < 20 and 25 > 10, so the item matches.
     */
    private EMFilterItemBase createDateRangeFilter(String startDateField, String endDateField,
            CPDateTime startDate, CPDateTime endDate) {
        String targetStartField = startDateField;
        String targetEndField = endDateField;

        EMFilterItemDateBase filter;

        // Start date < Calendar end
        filter = createDateFilterForProperty(targetStartField, getProvider());
        filter.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
        filter.setFrom(endDate.getTimeInSeconds());
        filter.setOperator(EMFilter.filterOperator_LessThan);
        EMFilterItemDateBase filter2 = filter;

        // End date > Calendar start
        filter = createDateFilterForProperty(targetEndField, getProvider());
        filter.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
        filter.setFrom(startDate.getTimeInSeconds());
        filter.setOperator(EMFilter.filterOperator_GreaterThan);
        EMFilterItemDateBase filter1 = filter;

        ArrayList filters = new ArrayList();
        filters.add(filter2);
        filters.add(filter1);
        EMFilterItemGrouping grouping =
                new EMFilterItemGrouping(getContextId(),
                getProvider().getChildDocType(), filters, EMFilter.logicalOperator_AND);

        return grouping;
    }

    /**
     * Installed as the provider's builder decorator in setProviderKey. It leaves the builder alone
     * until the provider is ready and an in-view range is stored. The date filters are ORed, ANDed
     * with a query restricted to schemas that support the date fields, and that result is ANDed
     * with the incoming builder when there is one.
     */
    private LinkedDocumentFilterQueryBuilder applyCalendarFilter(LinkedDocumentFilterQueryBuilder builder) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider == null || provider.getIsReady() == false ||
                (getInViewCalendarStart() == null && getInViewCalendarEnd() == null)) {
            return builder;
        }

        LinkedDocumentFilterQueryBuilder result = null;
        ArrayList allFilters = new ArrayList();
        addCalendarViewDateFilters(allFilters);
        if (allFilters.size() <= 0) {
            return builder;
        }

        LinkedDocumentFilterQueryBuilder orBuilder = provider.getChildManager().createQueryBuilder();
        ArrayList orList = new ArrayList();

        EMFilterItemBase item;
        for (int index = 0; index < allFilters.size(); index++) {
            item = (EMFilterItemBase)allFilters.get(index);
            orList.add(item.createBuilder(provider.getSchemaIds()).getJSONObject());
        }

        orBuilder.setOr(orList);

        // Field list for the schema restriction: the start field, plus the end field for two-field
        // items. The list is empty when the start field is null.
        ArrayList fieldNames = new ArrayList();
        if (_itemFactory.getStartDateField() != null) {
            fieldNames.add(_itemFactory.getStartDateField());
            if (_itemFactory.getIsSingleDateField() == false) {
                fieldNames.add(_itemFactory.getEndDateField());
            }
        }

        ArrayList ids = provider.resolveSchemaIdsThatSupportFields(fieldNames);
        LinkedDocumentFilterQueryBuilder dateFilter = provider.getChildManager().createQueryBuilderForSchemaIds(ids);

        LinkedDocumentFilterQueryBuilder childDateFilter;
        if (builder != null) {
            childDateFilter = provider.getChildManager().createQueryBuilder();
        } else {
            // With no incoming builder the base is the provider's empty-filter query, and the
            // result is then just the date query.
            childDateFilter = provider.createEmptyFilter().buildQuery();
        }

        ArrayList andList = new ArrayList();
        andList.add(orBuilder.getJSONObject());

        andList.add(dateFilter.getJSONObject());

        childDateFilter.setAnd(andList);

        if (builder != null) {
            result = provider.getChildManager().createQueryBuilder();
            ArrayList l = new ArrayList();
            l.add(builder.getJSONObject());
            l.add(childDateFilter.getJSONObject());
            result.setAnd(l);
        } else {
            result = childDateFilter;
        }

        return result;
    }

    /**
     * Before the base class swaps the key, both decorators are cleared from the old providers so
     * they no longer hold this view's filters. The calendar decorator is then installed on the new
     * provider, and the drop registration is renewed under a type derived from the parent document
     * id.
     */
    @Override
    public void setProviderKey(String value) {

        if (getProvider() != null) {
            getProvider().resolveBuilderDecoratorBlock = null;
            if (_itemSideBar.getDisplayView().getProvider() != null) {
                _itemSideBar.getDisplayView().getProvider().resolveBuilderDecoratorBlock = null;
            }
        }

        super.setProviderKey(value);

        if (getProvider() != null) {
            getProvider().resolveBuilderDecoratorBlock = new ObjectForObjectBlock() {
                @Override
                public Object invoke(Object obj) {
                    return applyCalendarFilter((LinkedDocumentFilterQueryBuilder)obj);
                }
            };
        }

        _legendView.setProviderKey(value);

        unregisterDrop();

        // The add button appears only when the provider supports adding for the default section.
        _calendarView.setShowAddButton(getProvider() != null &&
                getProvider().supportsAddingForSection(null));

        EMLinkedDocumentProvider sProvider = getProvider();
        if (sProvider != null) {
            _itemFactory.setDocType(sProvider.getChildDocType());

            _registeredDropType = "Calendar_" + getProvider().getParentDocumentId();
            _registeredDropId = CPDroppableViewManager.register(getContextId(), this,
                    _registeredDropType);

            _calendarView.setShowIcons(shouldShowIcons());

            // Every setting is reapplied from the new provider's specs so the calendar, legend and
            // sidebar match it.
            initCalendarViewTypeUI();
            initHideWeekendsUI();
            initShowWeekNumberssUI();
            initColorFieldUI();
            initDateFieldUI();
            initShowUnscheduledItemsUI();
            initLegendView();

            EMLinkedDocumentProvider provider = getProvider();

            // The sidebar display view is set up on the same provider with adding disabled and the
            // unscheduled decorator. A forced filter copy follows so the sidebar starts from the
            // main filter.
            _itemSideBar.getDisplayView().setAlwaysUseFallbackViewState(true);
            provider.resolveParentWorkspaceGroupId();
            _itemSideBar.getDisplayView().setup(getProvider());
            _itemSideBar.getDisplayView().getProvider().getViewInfo().disableAdding = true;

            _itemSideBar.getDisplayView().getProvider().resolveBuilderDecoratorBlock =
                    new ObjectForObjectBlock() {
                        @Override
                        public Object invoke(Object obj) {
                            return applyUnscheduledItemFilter((LinkedDocumentFilterQueryBuilder)obj);
                        }
                    };
            copyFilter(true);
        }

        // Lays out again at the current size, since the add button, legend and sidebar may all
        // have changed.
        sizeChanged(getCurrentWidth(), getCurrentHeight());

    }

    /**
     * Notifies only when the count changes and is known. Example: going from -1 to 0 reports
     * false, and going from 0 to 5 reports true.
     */
    private void setTotalDocumentCount(long totalCount) {
        long oldValue = _totalDocCount;
        if (totalCount != oldValue) {
            _totalDocCount = totalCount;

            // finally check if we have groups somehow
            if (totalCount >= 0 && getNotifyHasGroupsBlock() != null) {
                getNotifyHasGroupsBlock().invoke(totalCount > 0);
            }
        }
    }

    /**
     * Relinks the bar to the calendar after the base setup; the null check covers calls made
     * before the constructor has set the bar.
     */
    @Override
    public void setup() {
        super.setup();

        if (_calendarBarView != null) {
            _calendarBarView.setCalendarView(_calendarView);
        }
    }

    /**
     * A single reused timer is stopped and restarted, so only the last call within the delay
     * reaches pushDatesInView.
     */
    private void startDatesInViewTimer() {
        // start a timer to delay the update a bit
        if (_datesInViewTimer != null && _datesInViewTimer.getIsActive()) {
            _datesInViewTimer.stop();
        }

        if (_datesInViewTimer == null) {
            _datesInViewTimer = new CPTimer(getContextId());
        }
        _datesInViewTimer.startAndFireOnce(DatesInViewDelay, new ExecutionBlock() {
            @Override
            public void invoke() {
                pushDatesInView();
            }
        });
    }

    /**
     * Places the sidebar at the right edge. The first row holds the bar on the left and the legend
     * on the right, the legend moves to its own row when it wraps, and the calendar fills the
     * rest. The header background covers the rows above the calendar. The screen's bottom inset is
     * subtracted from the usable height.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int bottomInset = NativeUIUtility.utility().getScreenBottomInset();
        int viewHeight = Math.max(0, height - bottomInset);
        int areaLeft = 0;
        int areaTop = 0;
        int eventAreaWidth = width;
        int sidebarWidth = Math.min(width, getCurrentTheme().getSideBarSize());
        int eventAreaSmallWidth = eventAreaWidth - sidebarWidth;

        // When under 400 of width would remain beside the sidebar, the sidebar overlays the
        // calendar instead of narrowing it, and during an external drag in that mode it gets
        // opacity 0. Example: width 700 and side bar size 320 leave 380, so it overlaps.
        _doesSideBarOverlapCalendar = eventAreaSmallWidth < 400;
        double sideBarOpacity = _calendarView.getIsInExternalDrag() && _doesSideBarOverlapCalendar ?
                0 : 1;
        if (_showUnscheduledItems) {
            measureView(_itemSideBar, eventAreaSmallWidth, areaTop, sidebarWidth, viewHeight, sideBarOpacity);
            eventAreaWidth = _doesSideBarOverlapCalendar ? eventAreaWidth : eventAreaSmallWidth;
        } else {
            // When hidden, the sidebar is placed just past the right edge at full height, so an
            // animated size change moves it in from there or out to there.
            measureView(_itemSideBar, eventAreaWidth, areaTop, sidebarWidth, viewHeight, sideBarOpacity);
        }

        int barLeftRightMargins = _calendarBarView.getAreButtonsHidden() ? getCurrentTheme()
                .getPadding15() : getCurrentTheme().getPadding3();
        int barTopBottomMargins = getCurrentTheme().getPadding5();
        int legendLeftPadding = getCurrentTheme().getPadding15();

        _calendarBarView.calculateSizeToFit();
        int barNaturalWidth = _calendarBarView.getCalculatedWidth();

        int barWidth = Math.min(eventAreaWidth - barLeftRightMargins, barNaturalWidth);

        boolean isLegendHidden = _legendView.getIsHidden();
        _legendView.calculateSizeToFit();
        int legendNaturalWidth = !isLegendHidden ? _legendView.getCalculatedWidth() : 0;
        // Example: area 800, bar natural width 500, bar margins 3 and legend padding 15 leave 282.
        // If the legend's minimum is 300 it wraps, and its row then spans 800 − 30 = 770.
        int availableLegendSpaceWidth = eventAreaWidth -
                (barNaturalWidth + barLeftRightMargins + legendLeftPadding);
        int barHeightPlusPadding = _calendarBarView.getCalculatedHeight();
        int minimumLegendSpaceWidth = _legendView.getMinimumWidth();
        boolean isLegendWrapping = !isLegendHidden &&
                (availableLegendSpaceWidth < minimumLegendSpaceWidth);
        int accountedLegendSpaceWidth = isLegendWrapping ? eventAreaWidth - 2 * legendLeftPadding
                : availableLegendSpaceWidth;
        int legendHeight = _legendView.getCalculatedHeight();
        int accountedHeight = viewHeight - barTopBottomMargins;
        // Without wrapping the first row is as tall as the taller of the bar and the legend, and
        // both are centred vertically within it.
        int row1Height = isLegendWrapping ? barHeightPlusPadding : Math.max(
                barHeightPlusPadding, legendHeight);

        measureView(_calendarBarView, areaLeft + barLeftRightMargins, areaTop +
                barTopBottomMargins + (row1Height / 2) - (barHeightPlusPadding / 2),
                barWidth, barHeightPlusPadding, 1);

        if (isLegendWrapping == false) {
            int legendWidth = Math.min(legendNaturalWidth, accountedLegendSpaceWidth);
            _legendView.setAlignment(5);
            measureView(_legendView, areaLeft + eventAreaWidth - (legendLeftPadding +
                    legendWidth), areaTop + barTopBottomMargins + (row1Height / 2) -
                    (legendHeight / 2), legendWidth, legendHeight);
        }

        // Each row's height comes off the remaining height, floored at zero, so a very short view
        // gives the calendar zero height instead of a negative one.
        areaTop += row1Height + barTopBottomMargins;
        accountedHeight = Math.max(0, accountedHeight - row1Height);

        if (isLegendWrapping) {
            int row2Height = legendHeight;
            _legendView.setAlignment(3);
            measureView(_legendView, areaLeft + legendLeftPadding, areaTop,
                    accountedLegendSpaceWidth, legendHeight, 1);
            accountedHeight = Math.max(0, accountedHeight - row2Height);
            areaTop += row2Height;
        }

        areaTop += barTopBottomMargins;
        accountedHeight -= barTopBottomMargins;

        measureView(_calendarHeaderBackground, areaLeft, 0,
                eventAreaWidth, areaTop, 1);

        measureView(_calendarView, areaLeft, areaTop, (int)Math.floor(eventAreaWidth + 0.1),
                (int)Math.floor(accountedHeight + 0.1), 1);

        // The calendar's scroll room is not checked while it is dragging, since a size change
        // during a drag is only temporary.
        if (!_calendarView.getIsDragging()) { // if we are dragging the size change is only temporary
            _calendarView.verifyRoomForScrolling();
        }
    }

    /**
     * Returns null when either end is zero, which processGroupByIds uses to mean no range while
     * pages are loading.
     */
    private XPlatTickRange tickRangeFromTimeInSeconds(long startTimeInSeconds, long endTimeInSeconds) {
        if (startTimeInSeconds != 0 && endTimeInSeconds != 0) {
            Calendar startDate = NativeDateUtility.convertTimeInSecondsToUTCDate(startTimeInSeconds);
            Calendar endDate = NativeDateUtility.convertTimeInSecondsToUTCDate(endTimeInSeconds);
            return GanttDateUtilities.tickRangeFromUtc(startDate, endDate);
        }
        return null;
    }

    /**
     * Unloads the child views and helpers, stops the timer, drops the drop registration and clears
     * the provider's decorator.
     */
    @Override
    public void unload() {
        super.unload();
        _legendView.unload();
        _calendarView.unload();
        _calendarBarView.unload();
        _itemSideBar.unload();
        _cardsDropHandler.unload();

        if (_datesInViewTimer != null) {
            _datesInViewTimer.stop();
        }

        if (_aggregateInfo != null) {
            _aggregateInfo.unload();
        }

        if (_itemAdapter != null) {
            _itemAdapter.unload();
        }

        unregisterDrop();

        if (getProvider() != null) {
            getProvider().resolveBuilderDecoratorBlock = null;
        }

    }

    /**
     * Does nothing when not registered. Clearing both fields means a second call also does
     * nothing.
     */
    private void unregisterDrop() {

        if (_registeredDropId != null) {
            CPDroppableViewManager.unregister(getContextId(), _registeredDropId, _registeredDropType);

            _registeredDropType = null;
            _registeredDropId = null;
        }
    }

    private String _registeredDropId;
    private String _registeredDropType;

    /**
     * For each dropped card whose document is of this doc type, the factory clears its dates, and
     * the document is saved only when something was actually cleared.
     */
    public void unscheduledCards(ArrayList cards) {
        for (int index = 0; index < cards.size(); index++) {
            EMDataCard card = (EMDataCard)cards.get(index);
            LinkedDocument doc = _itemFactory.getManager().resolveDocumentById(
                    card.getDocumentIdentifier());
            if (Caster.dynamicCast(doc, EMLinkedDocument.class) != null &&
                    CPStringUtility.areStringsEqual(doc.getDocType(), _docType)) {
                EMLinkedDocument gdoc = (EMLinkedDocument)doc;
                boolean cleared = _itemFactory.clearDate(gdoc);
                if (cleared) {
                    EMLinkedDocumentManager editManager = EMManager.managerForDocType(getContextId(), _docType);
                    editManager.updateDocument(gdoc, gdoc.getUpdatedTitle(), true, null,
                            null);
                }
            }
        }
    }

    /**
     * Icons are shown when any of the provider's schemas has an icon and a name.
     */
    private boolean shouldShowIcons() {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            ArrayList schemaIds = provider.getSchemaIds();
            if (schemaIds != null) {
                String schemaId;
                for (int index = 0; index < schemaIds.size(); index++) {
                    schemaId = (String)schemaIds.get(index);
                    EMDocumentSchema docSchema = EMDocumentSchemaManager
                            .manager(getContextId()).resolveSchema(provider.getSchemaDocType(),
                                    schemaId);
                    if (docSchema != null && docSchema.getIcon() != null && docSchema.getHasName()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reapplies every setting from the specs and clears the item cache so items are rebuilt with
     * the current factory settings. It then recopies the filter with force, requests fresh
     * aggregates and lays out again.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // set add button visibility
        _calendarView.setShowAddButton(getProvider() != null &&
                getProvider().supportsAddingForSection(null));
        _calendarView.setViewType(getCalendarViewType());

        // set week count
        _calendarView.setShowWeekNumbers(getShowWeekNumbers());

        // set show icons
        _calendarView.setShowIcons(shouldShowIcons());

        initHideWeekendsUI();
        initShowUnscheduledItemsUI();
        initColorFieldUI();
        initCalendarViewTypeUI();
        initLegendView();
        initDateFieldUI();
        _legendView.refresh();

        // drop the cached items so they are rebuilt
        _itemAdapter.clearCache();

        copyFilter(true);

        if (getProvider() != null) {
            initAggregateInfo(getProvider());
        }

        markSizeDirty();
        triggerSizeChanged();
    }

    /**
     * Builds radio items for DAY, WEEK and MONTH, marking the one whose caption matches the
     * current type, and shows them next to the zoom button.
     */
    private void zoomButtonClicked(CPViewBase rc) {
        ArrayList menuItems = new ArrayList();
        String currentCaption = SPEvoCalendarSpecs.getCalendarViewTypeCaption(getCalendarViewType());

        menuItems.add(createCalendarViewMenuItem(rc, CPCalendarViewType.DAY, currentCaption));
        menuItems.add(createCalendarViewMenuItem(rc, CPCalendarViewType.WEEK, currentCaption));
        menuItems.add(createCalendarViewMenuItem(rc, CPCalendarViewType.MONTH, currentCaption));

        CPPopupManager.showList(rc, menuItems, null);

    }

    /**
     * Set by bringDayIntoView when a day could not be reached immediately; applied and cleared in
     * onScrollComplete.
     */
    private CPDateTime _pendingScrollToDate;

    /**
     * Scroll room is checked first. A pending date from bringDayIntoView is then set and takes
     * priority; only without one does a pending boundary check animate to the scroll boundary.
     */
    private void onScrollComplete() {
        _calendarView.verifyRoomForScrolling();
        CPDateTime d = _pendingScrollToDate;
        if (d != null) {
            _calendarView.setCalendarDate(d.getRawDate());
            _pendingScrollToDate = null;

            return;
        }

        if (_calendarView.getHasPendingScrollBoundaryVerification()) {
            _calendarView.animateToScrollBoundary();
            return;
        }

    }

    /**
     * Each way a scroll can finish (animation end, deceleration end, or drag end without
     * deceleration) funnels into onScrollComplete.
     */
    public void scrollViewDidEndScrollingAnimation(CPScrollViewBase sender) {
        onScrollComplete();
    }

    @Override
    public void scrollViewWillBeginDecelerating(CPScrollViewBase sender) {

    }

    @Override
    public void scrollViewDidEndDecelerating(CPScrollViewBase sender) {

        onScrollComplete();
    }

    /**
     * When deceleration follows, scrollViewDidEndDecelerating handles completion instead.
     */
    @Override
    public void scrollViewDidEndDragging(CPScrollViewBase sender, boolean willDecelerate) {

        if (willDecelerate == false) {
            onScrollComplete();
        }
    }

    @Override
    public void scrollViewDidScroll(CPScrollViewBase sender) {

    }

    @Override
    public void scrollViewDidZoom(CPScrollViewBase sender) {

    }

    @Override
    public CPViewBase viewForZoomingInScrollView(CPScrollViewBase sender) {

        return null;
    }

    @Override
    public void scrollViewDidEndZooming(CPScrollViewBase sender, CPViewBase zoomView, float scale) {

    }

    public int getProviderPageSize() {

        return CalendarMaxPageSize;
    }

    /**
     * Drop coordinates are measured against the calendar; dragIsOverView then translates them into
     * its panel.
     */
    @Override
    public CPViewBase resolveDroppableRelativeView() {
        return _calendarView;
    }

    @Override
    public CPViewBase resolveDropViewClippingContainer() {

        return null;
    }

    @Override
    public boolean preferSmallModeDroppableContent(String operationType) {
        return false;
    }

    /**
     * Remembers the offered object so the four-argument dragIsOverView can pass it on. Only a
     * string id that the provider's child manager resolves is accepted.
     */
    @Override
    public boolean acceptsDropObject(String operationType, Object obj) {
        // The offered object is the document id that dragIsOverView starts from.
        _offeredDropObject = obj;

        EMLinkedDocumentProvider doc = getProvider();
        if (doc != null && obj instanceof String && doc.getChildManager()
                .resolveDocumentById((String)obj) != null) {
            return true;
        }
        return false;
    }

    /**
     * Re-enables internal dragging, which dragIsOverView turned off when the external drag began,
     * and ends any external drag, passing whether the drop failed. When the sidebar overlaps the
     * calendar, the layout is redone so the sidebar shows again. Returns false.
     */
    @Override
    public boolean dropOperationFinished(boolean success, String operationType, Object obj) {
        _isDraggingViewHidden = false;

        _calendarView.getDragHelper().setIsDragDisabled(false);

        if (_calendarView.getIsInExternalDrag()) {
            _calendarView.endExternalDrag(!success);

            if (_doesSideBarOverlapCalendar) {
                markSizeDirty();
                triggerSizeChanged();
            }
        }

        return false;
    }

    private Object _offeredDropObject;

    @Override
    public void dragIsOverView(CPViewBase view, CPViewBase draggingView, int x, int y) {
        dragIsOverView(view, draggingView, _offeredDropObject, x, y);
    }

    /**
     * Point coordinates are translated into the calendar's panel. When no drag is active and the
     * point lies on a time slot, a one-day item is built at that slot's local date for a supported
     * document, and an external drag starts with internal dragging disabled. Each later move
     * updates the external drag.
     */
    public void dragIsOverView(CPViewBase view, CPViewBase draggingView, Object obj, int x, int y) {

        this.draggingView = draggingView;
        draggingView.setIsHidden(_isDraggingViewHidden);
        // translate coordinates
        CPPoint pt = new CPPoint(x, y);
        pt = _calendarView.translatePoint(pt, _calendarView.getPanel());
        double pointX = pt.x;
        double pointY = pt.y;

        boolean sizeDirty = false;

        // check if we have entered the calendar
        if (_calendarView.getIsInDrag() == false) {
            XPlatTickRange tickRange = _calendarView.getTickRangeFromPoint(pointX, pointY);
            if (tickRange != null) {
                Calendar startDate = tickRange.getLocalStartDate();

                EMLinkedDocument doc = (EMLinkedDocument)getProvider().getChildManager()
                        .resolveDocumentById((String)obj);
                if (_itemFactory.isSupported(doc)) {

                    // this is a supported doc type, see if we need to enter drag mode
                    CalendarItem item = new CalendarItem(doc.getIdentifier());
                    _itemFactory.updateItem(doc, item, true);
                    item.setStart(GanttDateUtilities.convertLocalToUtc(startDate));
                    item.setEnd(GanttDateUtilities.convertLocalToUtc(GanttDateUtilities
                            .addLocalDays(startDate, 1)));
                    // Entering the drag needs a layout pass only when the sidebar overlaps the
                    // calendar; sizeChanged then gives the sidebar opacity 0.
                    sizeDirty = _doesSideBarOverlapCalendar;
                    _calendarView.getDragHelper().setIsDragDisabled(true);
                    _calendarView.startExternalDrag(item, startDate, pointX, pointY);
                }

            }
        }

        if (_calendarView.getIsInExternalDrag()) {
            _calendarView.processExternalDragMove(pointX, pointY);
        }

        if (sizeDirty) {
            markSizeDirty();
            triggerSizeChanged();
        }
    }

    /**
     * Clears the hidden flag and shows the preview again, re-enables internal dragging, and
     * cancels any external drag. The layout is redone when the sidebar overlaps so that it becomes
     * visible again.
     */
    @Override
    public void dragHasLeftView(CPViewBase view) {

        _isDraggingViewHidden = false;
        draggingView.setIsHidden(false);
        _calendarView.getDragHelper().setIsDragDisabled(false);
        if (_calendarView.getIsInExternalDrag()) {
            // end the drag
            _calendarView.cancelDrag();

            if (_doesSideBarOverlapCalendar) {
                markSizeDirty();
                triggerSizeChanged();
            }
        }
    }

    @Override
    public boolean getRequiresOverflowNavbarItem() {

        return true;
    }

    public boolean getHasViewSettings() {

        return true;
    }

}
