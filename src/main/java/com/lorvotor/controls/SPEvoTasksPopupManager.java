/*
 * Opens the task popups (assignee, due date, date range, single- and multi-select priority and
 * state, and dependencies) through static methods, routing callbacks through one lazily created
 * instance. Pickers with state store their popup id and the caller's blocks on that instance. They
 * wire popup events to private handlers that run the caller's block and close the popup, and the
 * date and multi-select pickers subscribe to the popup closing so they can reset that state. Both
 * multi-select pickers share one set of fields: each toggle rebuilds the selection from the items,
 * and closing hands the final list to the caller. A new popup of a kind overwrites the stored id
 * and blocks of the previous one.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Action__2;

class SPEvoTasksPopupManager {
    public SPEvoTasksPopupManager() {
    }

    /**
     * The one shared instance. Entry points that touch instance state call ensureManager first,
     * and the anonymous callbacks reach state through this field.
     */
    private static SPEvoTasksPopupManager _manager = null;

    private static void ensureManager() {
        if (_manager == null) _manager = new SPEvoTasksPopupManager();
    }

    // Date ------------------------------------------------------------------------ //

    private String _dueDatePopupId;
    /**
     * The due-date and date-range pickers both use this field. Opening the range picker sets it to
     * null, which replaces whatever a due-date picker stored.
     */
    ExecutionBlock _dateClearedBlock;
    CPDateTimeBlock _dateSelectedBlock;
    DoubleCPDateTimeBlock _dateRangeSelectedBlock;

    /**
     * Runs the caller's clear block, then closes the due-date popup. The stored id is reset
     * afterwards by dueDatePopupClosed through the close subscription.
     */
    private void dateCleared() {
        if (_dateClearedBlock != null) _dateClearedBlock.invoke();
        CPPopupManager.closePopup(_dueDatePopupId, true);
    }

    /**
     * The caller's block runs before the close call, so the popup is still open while it handles
     * the date.
     */
    private void dateSelected(CPDateTime date) {
        if (_dateSelectedBlock != null) _dateSelectedBlock.invoke(date);
        CPPopupManager.closePopup(_dueDatePopupId, true);
        _dueDatePopupId = null;
    }

    /**
     * The caller's block gets both dates from the range picker's apply callback. Then the range
     * popup closes and its id is dropped.
     */
    private void dateRangeSelected(CPDateTime startDate, CPDateTime endDate) {
        if (_dateRangeSelectedBlock != null) _dateRangeSelectedBlock.invoke(startDate, endDate);
        CPPopupManager.closePopup(_dateRangePopupId, true);
        _dateRangePopupId = null;
    }

    /**
     * Close-subscription handler. It runs however the popup closes, including after dateSelected,
     * and drops the blocks so a later popup cannot reach them.
     */
    private void dueDatePopupClosed() {
        _dueDatePopupId = null;
        _dateClearedBlock = null;
        _dateSelectedBlock = null;
    }

    /**
     * Clears only the range picker's state, along with the shared cleared block.
     */
    private void dateRangePopupClosed() {
        _dateRangePopupId = null;
        _dateClearedBlock = null;
        _dateRangeSelectedBlock = null;
    }
    
    //****Team assignment flow****
    // Assign ------------------------------------------------------------------------ //
    private String _assignToPopupId;

    /**
     * Shortcut that uses automatic positioning and passes false for positionFail.
     */
    public static String showAssignToPicker(CPViewBase owner, CPViewBase viewTarget, String filter, ArrayList currentAssignee,
                                            final ListBlock action, boolean allowMultiSelection) {
        return showAssignToPicker(owner, viewTarget, filter, currentAssignee, CPPopupPosition.AUTO, false, action, allowMultiSelection);
    }

    /**
     * Builds a people picker from currentAssignee and the members EMMemberManager suggests for
     * filter. When the picker reports a list, the caller's action runs first and then the manager
     * closes the popup whose id was stored last. No close subscription is made here.
     */
    public static String showAssignToPicker(CPViewBase owner, CPViewBase viewTarget, String filter, ArrayList currentAssignee,
                                            CPPopupPosition position, boolean positionFail, final ListBlock action, boolean allowMultiSelection) {
        ensureManager();
        EMPeoplePicker picker = new EMPeoplePicker(currentAssignee, EMMemberManager.getListOfSuggestedMembers(filter, true, true, null, true), false, null, positionFail, true, false, true, true, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), new ListStringBlock() { public void invoke(ArrayList members, String filter) {
            action.invoke(members); _manager.closeAssignToPopup();} }, allowMultiSelection, filter);

        _manager._assignToPopupId = CPPopupManager.showContentPopup(owner, viewTarget, picker,
                                                                    -1, -1, position, null, null);
        return _manager._assignToPopupId;
    }

    /**
     * Checks members synchronously and calls action exactly once. If any member fails
     * memberCanBeAddedToGroup for locationId, action gets the passing members and true; otherwise
     * it gets null and false. For example, three members with one rejected give (list of 2, true).
     * A null or empty list gives (null, false).
     */
    public static void ensureAssignedMembersForTaskLocation(String locationId, ArrayList members, ListBoolBlock action) {
        if (members == null) {
            action.invoke(null, false);
            return;
        }
        ArrayList filteredList = new ArrayList();
        for (int i = 0; i < members.size(); i++) {
            EMMember m = (EMMember) members.get(i);
            if (EMTeamManager.memberCanBeAddedToGroup(m, null, true, locationId, false))
                filteredList.add(m);
        }
        // Only the counts are compared, so one rejection is enough to report a change.
        if (filteredList.size() != members.size())
            action.invoke(filteredList, true);
        else
            action.invoke(null, false);
    }

    /**
     * Used only by the assign picker's callback; it closes whichever assign popup id is currently
     * stored.
     */
    private void closeAssignToPopup() {
        CPPopupManager.closePopup(_assignToPopupId, true);
        _assignToPopupId = null;
    }

    /**
     * Shortcut with automatic positioning and the default clear text.
     */
    public static String showDatePicker(CPViewBase owner, CPViewBase viewTarget, CPDateTime date,
                                        CPDateTime minDate, CPDateTime maxDate,
                                        ExecutionBlock clearedBlock, CPDateTimeBlock dateBlock) {
        return showDatePicker(owner, viewTarget, date, minDate, maxDate, CPPopupPosition.AUTO, null,
                              clearedBlock, dateBlock);
    }

    /**
     * Stores the caller's blocks, builds a month view with the date preselected and limited to
     * minDate and maxDate, shows it as a content popup and returns the popup id. A null
     * clearBtnText selects the localized default text.
     */
    public static String showDatePicker(CPViewBase owner, CPViewBase viewTarget, CPDateTime date,
                                        CPDateTime minDate, CPDateTime maxDate,
                                        CPPopupPosition position, String clearBtnText,
                                        ExecutionBlock clearedBlock, CPDateTimeBlock dateBlock) {
        ensureManager();

        _manager._dateClearedBlock = clearedBlock;
        _manager._dateSelectedBlock = dateBlock;

        CPCompactMonthView monthView = new CPCompactMonthView();

        if (clearBtnText == null)
            monthView.setClearText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear));
        else
            monthView.setClearText(clearBtnText);

        monthView.setTodayText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.today));

        boolean noDate = date == null;
        if (!noDate)
            monthView.selectDate(date);

        monthView.setMinMaxRange(minDate, maxDate);

        // leverage built-in clear function
        if (!noDate || clearBtnText != null)
            monthView.dateCleared = (new ExecutionBlock() {
                                         public void invoke() {
                                             _manager.dateCleared();
                                         }
                                     });

        monthView.setDateSelected((new CPDateTimeBlock() {
                                       public void invoke(CPDateTime date) {
                                           _manager.dateSelected(date);
                                       }
                                   }));

        // Must run before showContentPopup, because the popup is sized from the month view's
        // calculated width and height.
        monthView.calculateSizeToFit();

        _manager._dueDatePopupId =
                CPPopupManager.showContentPopup(owner, viewTarget, monthView,
                                                monthView.getCalculatedWidth(),
                                                monthView.getCalculatedHeight(), position, null,
                                                null);

        // Subscribes with the id just stored, so closing resets this picker's fields even when no
        // date was chosen.
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_manager._dueDatePopupId,
                                                            (new ExecutionBlock() {
                                                                 public void invoke() {
                                                                     _manager.dueDatePopupClosed();
                                                                 }
                                                             }));

        return _manager._dueDatePopupId;
    }

    /**
     * Single-select list that touches no manager state. Items come in the order none, low, medium,
     * high, and each selection goes straight to block. Returns the popup id.
     */
    public static String showPriorityPicker(CPViewBase owner, CPViewBase viewTarget,
                                            String priority, final CancellableObjectBlock block) {
        ArrayList items = new ArrayList();
        items.add(createPriorityPopupItem(EMTask.eMTaskPriorityNone, block, false, false));
        items.add(createPriorityPopupItem(EMTask.eMTaskPriorityLow, block, false, false));
        items.add(createPriorityPopupItem(EMTask.eMTaskPriorityMedium, block, false, false));
        items.add(createPriorityPopupItem(EMTask.eMTaskPriorityHigh, block, false, false));

        // Marks the first item whose tag equals priority. A null or unmatched priority leaves
        // every item unselected.
        if (priority != null) {
            for (int i = 0; i < items.size(); i++) {
                CPPopupListItemBase item = (CPPopupListItemBase) items.get(i);
                if (priority.equals((String) item.tag)) {
                    item.isSelected = true;
                    break;
                }
            }
        }
        return CPPopupManager.showList(owner, viewTarget, items, CPPopupPosition.AUTO, null, null);
    }
    

     // multi select priority picker ------------------------------------------------------------------------- // 
     
     ArrayList _currentStateItems; 

    
    /**
     * These fields are shared by the multi-select priority and state pickers, so only one such
     * session is tracked at a time. _selectedStates holds the current selection, and
     * _multiSelecdtStateListCallback receives it when the popup closes.
     */
    CancellableObjectBlock _selectedStateBlock; 
    ArrayList _selectedStates; 
    String _multiSelectStatePopupId;
    ListBlock _multiSelecdtStateListCallback; 
    
    
    public static String showMultiSelectPriorityPicker(CPViewBase owner, CPViewBase viewTarget
                 , ArrayList priorities, CPPopupPosition position
                 , ListBlock callback) { 
        ensureManager(); 
        return _manager.handleShowMultiSelectPriorityPicker(owner, viewTarget,priorities, position, callback); 
     } 
     
      
    /**
     * Stores the incoming list and callback, builds the four priority items as multi-select with
     * preselection, shows them, and subscribes to the close that finishes the session.
     */
    private  String handleShowMultiSelectPriorityPicker(CPViewBase owner, CPViewBase viewTarget
                    , ArrayList priorities, CPPopupPosition position
                    , ListBlock callback) { 

        _selectedStates = priorities; 
        _multiSelecdtStateListCallback = callback; 

         // Every toggle rebuilds the selection from the items. The block returns false in every
         // case.
         _selectedStateBlock = new CancellableObjectBlock() {  
                                                             public  boolean invoke(Object object) {  
                                                                 _manager.multiSelectStateChanged(); 
                                                                 
                                                                  return false;   
                                                             }  
                                                         }; 

        // The map serves as a set of the given priorities; the value "" is never read. priorities
        // must not be null, and duplicates collapse. A list holding only EMTask.eMTaskPriorityLow
        // preselects just the low item.
        HashMap dict = new HashMap(); 
        for (int i =0; i < _selectedStates.size(); i++) {  
            dict.put((String)_selectedStates.get(i),""); 
        } 
        ArrayList items = new ArrayList(); 
        items.add(createPriorityPopupItem(EMTask.eMTaskPriorityNone, _selectedStateBlock, NativeDictionaryUtility.containsKey(dict,  EMTask.eMTaskPriorityNone), true));  
        items.add(createPriorityPopupItem(EMTask.eMTaskPriorityLow, _selectedStateBlock, NativeDictionaryUtility.containsKey(dict, EMTask.eMTaskPriorityLow), true)); 
        items.add(createPriorityPopupItem(EMTask.eMTaskPriorityMedium, _selectedStateBlock, NativeDictionaryUtility.containsKey(dict, EMTask.eMTaskPriorityMedium), true)); 
        items.add(createPriorityPopupItem(EMTask.eMTaskPriorityHigh, _selectedStateBlock, NativeDictionaryUtility.containsKey(dict, EMTask.eMTaskPriorityHigh), true)); 
 
        // Kept so multiSelectStateChanged can read each item's isSelected flag.
        _currentStateItems = items;
        _multiSelectStatePopupId = CPPopupManager.showList(owner, viewTarget, items, position, null, null); 
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_multiSelectStatePopupId,
                                                                     (new ExecutionBlock() {
                                                                           public void invoke() {
                                                                               _manager.multiSelectStateFinished();
                                                                           }
                                                }));
        return _multiSelectStatePopupId;
      } 
    
    
    // state picker --------------------------------------------------------------------------------------------------- // 

    
    public static String showStatePicker(CPViewBase owner, String status, CancellableObjectBlock block) { 
         return showStatePicker(owner, owner, status, CPPopupPosition.AUTO, block); 
    } 
     /**
      * Single-select state list with five states in fixed order; the one whose tag equals status
      * is preselected. Uses no manager state.
      */
     public static String showStatePicker(CPViewBase owner, CPViewBase viewTarget
         , String status, CPPopupPosition position
         ,  CancellableObjectBlock block) { 

        ArrayList items = new ArrayList(); 
        items.add(createStatePopupItem(EMTask.eMTaskStateToDo, block)); 
        items.add(createStatePopupItem(EMTask.eMTaskStateInProgress, block)); 
        items.add(createStatePopupItem(EMTask.eMTaskStateInReview, block)); 
        items.add(createStatePopupItem(EMTask.eMTaskStateBlocked, block)); 
        items.add(createStatePopupItem(EMTask.eMTaskStateCompleted, block)); 

        if (status != null) { 
            for (int i =0; i < items.size(); i++) { 
                CPPopupListItemBase item = (CPPopupListItemBase)items.get(i); 
                if (status.equals((String)item.tag)) { 
                    item.isSelected = true; 
                    break; 
                } 
            } 
        } 
    
        return CPPopupManager.showList(owner, viewTarget, items, position, null, null);
    } 

     /**
      * Multi-select counterpart of showStatePicker, backed by the same shared session fields as
      * the priority version.
      */
     public static String showMultiSelectStatePicker(CPViewBase owner, CPViewBase viewTarget
                 , ArrayList statuses, CPPopupPosition position
                 , ListBlock callback) { 
        ensureManager(); 
        return _manager.handleShowMultiSelectStatPicker(owner, viewTarget, statuses, position, callback); 
    } 

    /**
     * Static and stateless, so other callers can build the same five multi-select state items.
     * selectedStates must not be null, and each item is preselected when its state appears in the
     * list.
     */
    public static ArrayList getAllStatusPopupItems(ArrayList selectedStates, CancellableObjectBlock block) { 
        HashMap dict = new HashMap(); 
        for (int i =0; i < selectedStates.size(); i++) {  
            dict.put((String)selectedStates.get(i),""); 
        } 
        ArrayList items = new ArrayList(); 
        items.add(createStatePopupItem(EMTask.eMTaskStateToDo, block, NativeDictionaryUtility.containsKey(dict, EMTask.eMTaskStateToDo), true)); 
        items.add(createStatePopupItem(EMTask.eMTaskStateInProgress, block, NativeDictionaryUtility.containsKey(dict, EMTask.eMTaskStateInProgress), true));
        items.add(createStatePopupItem(EMTask.eMTaskStateInReview, block, NativeDictionaryUtility.containsKey(dict, EMTask.eMTaskStateInReview), true));
        items.add(createStatePopupItem(EMTask.eMTaskStateBlocked, block, NativeDictionaryUtility.containsKey(dict, EMTask.eMTaskStateBlocked), true));
        items.add(createStatePopupItem(EMTask.eMTaskStateCompleted, block, NativeDictionaryUtility.containsKey(dict, EMTask.eMTaskStateCompleted), true));
        return items; 
    } 

    /**
     * Same flow as the priority version, with items from getAllStatusPopupItems.
     */
    private  String handleShowMultiSelectStatPicker(CPViewBase owner, CPViewBase viewTarget
                , ArrayList statuses, CPPopupPosition position
                , ListBlock callback) { 

        _selectedStates = statuses; 
        _multiSelecdtStateListCallback = callback; 


        _selectedStateBlock = new CancellableObjectBlock() {  
                                                        public  boolean invoke(Object object) {  
                                                           _manager.multiSelectStateChanged(); 
                                        
                                                            return false;   
                                                        }  
                                                    }; 
        ArrayList items = getAllStatusPopupItems(_selectedStates, _selectedStateBlock); 
 
        _currentStateItems = items; 
        _multiSelectStatePopupId = CPPopupManager.showList(owner, viewTarget, items, position, null, null); 

       CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_multiSelectStatePopupId,
                                                                     (new ExecutionBlock() {
                                                                           public void invoke() {
                                                                               _manager.multiSelectStateFinished();
                                                                           }
                                                }));
        return _multiSelectStatePopupId;
      } 

        /**
         * Runs on close. If nothing was toggled, the callback receives the original list passed
         * in; otherwise it receives the rebuilt one. The callback must not be null. Afterwards all
         * session fields are cleared.
         */
        private void multiSelectStateFinished() {  
            _multiSelecdtStateListCallback.invoke(_selectedStates); 
            _selectedStates = null; 
            _multiSelecdtStateListCallback = null; 
            _currentStateItems = null; 
        
            _selectedStateBlock = null; 
        } 
    
        /**
         * Replaces the selection with the tags of every item whose isSelected flag is set when the
         * block runs, in item order, so the list passed in is no longer referenced.
         */
        private void multiSelectStateChanged() { 
            _selectedStates = new ArrayList(); 

             for (int i = 0 ; i < _currentStateItems.size(); i++) { 
               CPPopupListItemBase item = (CPPopupListItemBase)_currentStateItems.get(i);
               if (item.isSelected) { 
                   _selectedStates.add(item.tag); 
               } 
            } 
        } 

    // Set dependencies ---------------------------------------------------------------------------- // 

    public static String showSetDependenciesPicker(final CPViewBase owner, EMTask task, EMTaskPath tPath,
                                                   final ObjectExecutionBlock toCallOnDone, final ExecutionBlock toCallOnCancel) {
        // Shortcut with no validate block.
        return showSetDependenciesPicker(owner, task, tPath, toCallOnDone, null, toCallOnCancel);
    }

    /**
     * A validate block, when given, gets the view and a close block once edits are committed, and
     * the dialog closes only when it runs that block.
     */
    public static String showSetDependenciesPicker(final CPViewBase owner, EMTask task, EMTaskPath tPath,
                                                   final ObjectExecutionBlock toCallOnDone, Action__2<SPEvoTasksSetDependencyView, ExecutionBlock> validateBlock, final ExecutionBlock toCallOnCancel) {
        // The done and cancel blocks go to the view itself, which is sized before the modal dialog
        // is shown.
        final SPEvoTasksSetDependencyView sdv = new SPEvoTasksSetDependencyView(task, tPath, toCallOnDone, toCallOnCancel);
        sdv._validateBlock = validateBlock;
        sdv.calculateSizeToFit();
        ArrayList navButtonsArray = new ArrayList();
        // The close button does not close the dialog directly; it asks the view through
        // askToCloseAction.
        navButtonsArray.add(ThemeManager.theme().createNavBarButton(null,
                                                                    UIPathIcons.icons().getEMCloseIcon(),
                                                                    new PointExecutionBlock() {
                                                                        public void invoke(int pX, int pY) {
                                                                            sdv.askToCloseAction();
                                                                        }
                                                                    }));
        return CPPopupManager.showModalDialogWithView(owner, sdv,
                                                      NativeEMLocalizeUtil.localize(EMLocalizationKeys.setDependencies),
                                                      EMIcons.icons().getDependencyIcon(),
                                                      navButtonsArray, false, false);
    }

    // Date Range ------------------------------------------------------------------------ //

    private String _dateRangePopupId;

    /**
     * Stores the range block, shows a range picker seeded with both dates, and returns its popup
     * id. Selections arrive through dateRangeSelected, and closing the popup resets state through
     * dateRangePopupClosed.
     */
    public static String showDateRangePicker(CPViewBase owner, CPViewBase viewTarget,
                                             CPDateTime startDate, CPDateTime endDate,
                                             CPPopupPosition position,
                                             DoubleCPDateTimeBlock dateRangeBlock) {
        ensureManager();

        _manager._dateClearedBlock = null;
        _manager._dateRangeSelectedBlock = dateRangeBlock;

        PathIcon clearIcon = EMIcons.icons().getCloseCircleIcon();

        final CPDateRangePicker dateRangePicker =
            new CPDateRangePicker(NativeEMLocalizeUtil.localize(EMLocalizationKeys.start),
                                  NativeEMLocalizeUtil.localize(EMLocalizationKeys.due),
                                  NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickDate),
                                  NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear),
                                  NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply),
                                  NativeEMLocalizeUtil.localize(EMLocalizationKeys.today), startDate,
                                  endDate, false, clearIcon, new DoubleCPDateTimeBlock() {

                                      @Override
                                      public void invoke(CPDateTime sstartDate, CPDateTime sendDate) {
                                          // Forwards the dates the picker reports to the manager
                                          // handler, which runs the caller's block and then closes
                                          // the popup.
                                          _manager.dateRangeSelected(sstartDate, sendDate);
                                      }
                                  });

        // Must run before the popup is shown, because its calculated size sets the popup size.
        dateRangePicker.calculateSizeToFit();

        _manager._dateRangePopupId =
                CPPopupManager.showContentPopup(owner, viewTarget, dateRangePicker,
                                                dateRangePicker.getCalculatedWidth(),
                                                dateRangePicker.getCalculatedHeight(), position,
                                                null, null);

        // The id exists only after showContentPopup returns, so it is handed to the picker
        // afterwards.
        dateRangePicker.setPopupId(_manager._dateRangePopupId);

        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_manager._dateRangePopupId,
                                                            (new ExecutionBlock() {
                                                                 public void invoke() {
                                                                     _manager.dateRangePopupClosed();
                                                                 }
                                                             }));

        return _manager._dateRangePopupId;
    }

    // Common ---------------------------------------------------------------------------- //

    private static CPPopupListItemBase createStatePopupItem(String state, CancellableObjectBlock block) {
        return createStatePopupItem(state, block, false, false); 
    }

    /**
     * Wraps a status pill in a list button whose tag is the state string that the pickers compare
     * and collect. isSelected is assigned only when selected is true, so a false argument leaves
     * the item's default. Every item uses radial selection; multiSelect also allows several
     * selections and keeps the indicator always visible.
     */
    private static CPPopupListItemBase createStatePopupItem(String state, CancellableObjectBlock block, boolean selected, boolean multiSelect) {
        SPEvoTasksStatusPillView statusView =
            new SPEvoTasksStatusPillView(ThemeManager.theme().getPopupListSizingGuide().getButtonStyleName());
        statusView.setStatus(state, false);

        CPPopupListButtonItem item = new CPPopupListButtonItem(statusView, state, block);
       if(selected)
           item.isSelected =  selected; 

        item.selectionMode = CPPopupListItemSelectionMode.RADIAL;
       item.allowMultipleSelection = multiSelect;
       item.alwaysShowRadialSelectionIndicator = multiSelect;

        return item;
    }

    /**
     * Same construction as createStatePopupItem, using a priority pill and the priority string.
     */
    private static CPPopupListItemBase createPriorityPopupItem(String priority, CancellableObjectBlock block, boolean selected, boolean multiSelect) {
        SPEvoTasksPriorityPillView priorityView =
            new SPEvoTasksPriorityPillView(ThemeManager.theme().getPopupListSizingGuide().getButtonStyleName());
        priorityView.setPriority(priority, false);

        CPPopupListButtonItem item = new CPPopupListButtonItem(priorityView, priority, block);
        if(selected)
               item.isSelected =  selected; 
        item.selectionMode = CPPopupListItemSelectionMode.RADIAL;
       item.allowMultipleSelection = multiSelect;
       item.alwaysShowRadialSelectionIndicator = multiSelect;


        return item;
    }
    
}
