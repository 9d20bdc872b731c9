/*
 * Saves an overview and its widgets as one strict sequence of asynchronous calls: create draft
 * widgets, update dirty existing widgets, delete widgets that are no longer in the layout, save
 * the overview, refresh it, and then run the success block. startOverviewUpdate sorts the layout's
 * keys into three lists. Each phase walks its list by index, each callback starts the next index,
 * and running past the end starts the next phase. The lists travel through every callback as
 * arguments, so the only shared state is the context id and the two blocks. A failure sent to
 * somethingFailed ends the chain there, and steps that already finished stay done.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 Handles saving the overview and its widgets
 */

class EMOverviewFlowManager
{
    /**
     * Used to look up the widget and overview managers for every network step.
     */
    String _contextId;
    /**
     * Either block may be null. Each is null-checked before it is called, so a caller can ignore
     * the outcome.
     */
    ExecutionBlock _successBlock;
    CloudErrorBlock _errorBlock;

    public EMOverviewFlowManager(String contextId,
                                 ExecutionBlock successBlock,
                                 CloudErrorBlock errorBlock) {

        _contextId = contextId;
        _successBlock = successBlock;
        _errorBlock = errorBlock;
    }

    public String getContextId() {
        return _contextId;
    }

    /**
     * Only reports the error. No later step is started from here, so the success block never runs
     * after a failure on these paths.
     */
    private void somethingFailed(CloudError cloudError) {
        if (_errorBlock != null) {
            _errorBlock.invoke(cloudError);
        }
    }

    // to save the overview:
    // start by adding any new/draft widgets
    // then update any dirty existing widgets (refreshing each after its update)
    // then delete widgets no longer in the layout
    // then update the overview
    // then refresh the overview
    // then done
    public void startOverviewUpdate(EMOverview overview) {

        // the layout is used as the source of truth here
        CPRowLayoutInfo rowLayoutInfo = overview.getRowLayout();

        // Every layout id is a candidate. Ids without a widget layout item are skipped in the loop
        // below.
        ArrayList<String> keys = rowLayoutInfo.getItemIds();
        ArrayList<String> draftDocKeys = new ArrayList<String>();
        ArrayList<String> docKeysToUpdate = new ArrayList<String>();

        // documentIdsForKey, NOT widgetKeysForDocumentKey
        ArrayList<String> keysToDelete = overview.childDocumentIdsForKey(EMOverviewWidgetManager.manager(getContextId()).getCollectionKey());

        // ensure array will have unique values
        HashMap<String, String> uniqueKeysToDeleteLookup = new HashMap<String, String>();

        // Loading the ids into map keys collapses duplicates. For example, [a, b, b, c] becomes
        // {a, b, c}.
        for (int i = 0; i < keysToDelete.size(); i ++ ) {
            String keyToDelete = keysToDelete.get(i);
            uniqueKeysToDeleteLookup.put(keyToDelete, "");
        }

        // sort keys
        for (int i = 0; i < keys.size(); i ++ ) {
            String key = keys.get(i);

            CPRowLayoutItemInfo itemInfo = rowLayoutInfo.resolveItem(key);
            // skip items that aren't widget layout items
            if (itemInfo == null || !(itemInfo instanceof EMOverviewWidgetLayoutItemInfo)) {
                continue;
            }

            EMOverviewWidgetLayoutItemInfo myItemInfo = (EMOverviewWidgetLayoutItemInfo)itemInfo;

            // draft document
            if (myItemInfo.getIsDraft()) {
                draftDocKeys.add(key);
            }
            else {

                // is an existing document, so add it to docKeysToUpdate
                // if it has changes
                EMOverviewWidget item = overview.resolveWidgetByKey(key);
                // An existing widget is saved only when it, or something nested in it, has
                // changes. Clean widgets and keys that resolve to no widget are left alone.
                if (item != null && item.getIsDirtyNested()) {
                    docKeysToUpdate.add(key);
                }
            }

            // Any id still present in the layout, draft or not, is kept off the delete list. For
            // example, children {a, b, c} with layout [a, d] leave b and c to delete.
            if (NativeDictionaryUtility.containsKey(uniqueKeysToDeleteLookup, key)) {
                NativeDictionaryUtility.removeValue(uniqueKeysToDeleteLookup, key);
            }
        }

        ArrayList<String> uniqueKeysArrayToDelete = null;
        // The list stays null when nothing is left to delete. deleteWidgetAtIndex treats null the
        // same as an empty list.
        if (uniqueKeysToDeleteLookup.size() > 0) {
            uniqueKeysArrayToDelete = NativeDictionaryUtility.getKeys(uniqueKeysToDeleteLookup);
        }

        beginUpdating(overview, draftDocKeys, docKeysToUpdate, uniqueKeysArrayToDelete);


    }

    private void beginUpdating(EMOverview overview,
                               ArrayList<String> newDocKeys,
                               ArrayList<String> updateDocKeys,
                               ArrayList<String> deleteDocKeys) {

        // first: add any new documents
        addWidgetAtIndex(0,
                         overview,
                         newDocKeys,
                         updateDocKeys,
                         deleteDocKeys);
    }

    private void addWidgetAtIndex(int index,
                                  EMOverview overview,
                                  ArrayList<String> draftWidgetKeysToAdd,
                                  ArrayList<String> widgetKeysToUpdate,
                                  ArrayList<String> widgetKeysToDelete) {

        // A null or fully walked list ends the add phase. With no drafts at all, index 0 falls
        // straight through to the update phase.
        if (draftWidgetKeysToAdd == null ||
            index >= draftWidgetKeysToAdd.size()) {

            // all done adding widgets
            // now check for anything to update
            processWidgetsToUpdate(overview, widgetKeysToUpdate, widgetKeysToDelete);
            return;
        }


        // process draft widgets
        final ArrayList<String> finalDraftWidgetKeysToAdd = draftWidgetKeysToAdd;
        final ArrayList<String> finalWidgetKeysToUpdate = widgetKeysToUpdate;
        final ArrayList<String> finalWidgetKeysToDelete = widgetKeysToDelete;


        final EMOverview finalOverview = overview;
        final int finalIndex = index;

        String key = draftWidgetKeysToAdd.get(index);
        final String finalKey = key;

        // A draft widget is looked up by its layout key. It has no document id until addWidget
        // creates one.
        EMOverviewWidget widget = overview.resolveWidgetByKey(key);
        if (widget != null) {

            addWidget(widget,
                      overview,
                      new StringBlock() {
                          // The new document id is the only value returned. The widget is fetched
                          // again by that id in widgetCreatedAtIndex.
                          public void invoke(String newWidgetDocumentId) {

                              // get new widget
                              widgetCreatedAtIndex(finalIndex,
                                                   finalKey,
                                                   newWidgetDocumentId,
                                                   finalOverview,
                                                   finalDraftWidgetKeysToAdd,
                                                   finalWidgetKeysToUpdate,
                                                   finalWidgetKeysToDelete);
                          }
                      });
        }
        else {

            // widget for this key can't be found, so just move on
            addWidgetAtIndex(index + 1,
                             overview,
                             finalDraftWidgetKeysToAdd,
                             finalWidgetKeysToUpdate,
                             finalWidgetKeysToDelete);
        }

    }


    private void addWidget(EMOverviewWidget overviewWidget,
                           EMOverview overview,
                           StringBlock successBlock) {

        // Creates the widget's document under the overview's identifier and doc type. On failure
        // successBlock never runs, so the add phase stops at this draft.
        EMOverviewWidgetManager.manager(getContextId()).addDocument(overviewWidget,
                                                                    overview.getIdentifier(),
                                                                    overview.getDocType(),
                                                                    successBlock,
                                                                    new CloudErrorBlock() {
                                                                        public void invoke(CloudError param1) {
                                                                            somethingFailed(param1);
                                                                        }
                                                                    });
    }

    private void widgetCreatedAtIndex(final int lastAddedWidgetIndex,
                                      final String draftKey,
                                      String newWidgetDocumentId,
                                      EMOverview overview,
                                      final ArrayList<String> finalDraftWidgetKeysToAdd,
                                      final ArrayList<String> finalWidgetKeysToUpdate,
                                      final ArrayList<String> finalWidgetKeysToDelete) {

        final EMOverview finalOverview = overview;

        // Fetches the newly created widget by its document id, so the follow-up work below runs on
        // the stored widget and not on the local draft object.
        EMOverviewWidgetManager.manager(getContextId()).requestDocument(newWidgetDocumentId,
                                                                        new ObjectBlock() {
                                                                            public void invoke(Object param1) {
                                                                                widgetReadyToBeAdded(lastAddedWidgetIndex,
                                                                                                     draftKey,
                                                                                                     (EMOverviewWidget)param1,
                                                                                                     finalOverview,
                                                                                                     finalDraftWidgetKeysToAdd,
                                                                                                     finalWidgetKeysToUpdate,
                                                                                                     finalWidgetKeysToDelete);
                                                                            }
                                                                        },
                                                                        new StringObjectBlock() {
                                                                            public void invoke(String param1, Object param2) {
                                                                                // The failure callback's second argument is cast to
                                                                                // CloudError before it is reported.
                                                                                somethingFailed((CloudError)param2);
                                                                            }
                                                                        });
    }

    private void widgetReadyToBeAdded(final int lastAddedWidgetIndex,
                                      final String draftKey,
                                      EMOverviewWidget newWidget,
                                      final EMOverview overview,
                                      final ArrayList<String> draftWidgetKeysToAdd,
                                      final ArrayList<String> widgetKeysToUpdate,
                                      final ArrayList<String> widgetKeysToDelete) {

        // some widgets have additional operations that have to
        // occur after adding them to the overview for the first time
        newWidget.performAdditionalUpdatesNeededAfterBeingAddedToOverview(overview.getParentWorkspaceIdFromPath(),
                                                                          new ObjectBlock() {
                                                                              public void invoke(Object param1) {
                                                                                  widgetFinishedPerformingAdditionalActions(lastAddedWidgetIndex,
                                                                                                                            draftKey,
                                                                                                                            (EMOverviewWidget)param1,
                                                                                                                            overview,
                                                                                                                            draftWidgetKeysToAdd,
                                                                                                                            widgetKeysToUpdate,
                                                                                                                            widgetKeysToDelete);
                                                                              }

                                                                          },
                                                                          new CloudErrorBlock() {
                                                                              public void invoke(CloudError param1) {
                                                                                  somethingFailed(param1);
                                                                              }
                                                                          });
    }

    private void widgetFinishedPerformingAdditionalActions(final int lastAddedWidgetIndex,
                                                           final String draftKey,
                                                           EMOverviewWidget newWidget,
                                                           EMOverview overview,
                                                           final ArrayList<String> draftWidgetKeysToAdd,
                                                           final ArrayList<String> widgetKeysToUpdate,
                                                           final ArrayList<String> widgetKeysToDelete) {

        // add new widgetId to overview
        overview.updateWidgetId(draftKey, newWidget.getIdentifier());

        // Creation is strictly one draft at a time: the next draft starts only after this one has
        // been created, fetched and finished.
        addWidgetAtIndex(lastAddedWidgetIndex + 1,
                         overview,
                         draftWidgetKeysToAdd,
                         widgetKeysToUpdate,
                         widgetKeysToDelete);
    }

    private void processWidgetsToUpdate(EMOverview overview,
                                        ArrayList<String> widgetKeysToUpdate,
                                        ArrayList<String> widgetKeysToDelete) {

        updateWidgetAtIndex(0,
                            overview,
                            widgetKeysToUpdate,
                            widgetKeysToDelete);

    }

    private void updateWidgetAtIndex(final int index,
                                     final EMOverview overview,
                                     final ArrayList<String> widgetKeysToUpdate,
                                     final ArrayList<String> widgetKeysToDelete) {

        // the widgets have already been created for each of these

        if (widgetKeysToUpdate == null ||
            index >= widgetKeysToUpdate.size()) {

            // all done updating widgets
            processWidgetsToDelete(overview,
                                   widgetKeysToDelete);
            return;
        }

        // Copied into a final local so the anonymous callbacks below can capture it.
        final int lastUpdatedWidgetIndex = index;

        String key = widgetKeysToUpdate.get(index);
        // Keys here were checked non-null and dirty in startOverviewUpdate, and the widget is
        // resolved again from the overview at this point.
        final EMOverviewWidget widget = overview.resolveWidgetByKey(key);

        // The widget's own extra work runs first. Its document is saved only once that work
        // reports success.
        widget.performAdditionalUpdatesNeededAfterBeingUpdated(overview.getParentWorkspaceIdFromPath(),
                                                               new ObjectBlock() {
                                                                   @Override
                                                                   public void invoke(Object param1) {

                                                                       widgetReadyToBeUpdated(lastUpdatedWidgetIndex,
                                                                                              widget,
                                                                                              overview,
                                                                                              widgetKeysToUpdate,
                                                                                              widgetKeysToDelete);
                                                                   }

                                                               },
                                                               new CloudErrorBlock() {
                                                                   @Override
                                                                   public void invoke(CloudError param1) {

                                                                       somethingFailed(param1);
                                                                   }

                                                               });
    }

    private void widgetWasUpdated(final int lastUpdatedWidgetIndex,
                                  final String updatedWidgetId,
                                  final EMOverview overview,
                                  final ArrayList<String> widgetKeysToUpdate,
                                  final ArrayList<String> widgetKeysToDelete) {

        // make sure entry on widget is fresh
        EMOverviewWidgetManager manager = EMOverviewWidgetManager.manager(getContextId());

        // A widget registered as a predefined document is unregistered by id before it is
        // requested again, so the request below is not answered from that registration.
        if (manager.isPredfinedDocument(updatedWidgetId)) {
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(updatedWidgetId);
            manager.unregisterPredefinedDocumentsByIds(ids,
                                                       true);
        }

        // Both callbacks carry on with the next index. A failed re-fetch therefore does not stop
        // the save, unlike failures in the other steps.
        manager.requestDocument(updatedWidgetId,
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object param1) {

                                        updateWidgetAtIndex(lastUpdatedWidgetIndex,
                                                            overview,
                                                            widgetKeysToUpdate,
                                                            widgetKeysToDelete);
                                    }

                                },
                                new StringObjectBlock() {
                                    @Override
                                    public void invoke(String param1, Object param2) {

                                        updateWidgetAtIndex(lastUpdatedWidgetIndex,
                                                            overview,
                                                            widgetKeysToUpdate,
                                                            widgetKeysToDelete);
                                    }

                                },
                                true,
                                true);
    }

    private void widgetReadyToBeUpdated(final int index, EMOverviewWidget widgetToUpdate,
                                        final EMOverview overview,
                                        final ArrayList<String> widgetKeysToUpdate,
                                        final ArrayList<String> widgetKeysToDelete) {

        final EMOverviewWidget finalWidgetToUpdate = widgetToUpdate;

        // The widget is saved through the widget manager. On success its identifier, not its key,
        // is passed on so it can be re-fetched.
        EMOverviewWidgetManager.manager(getContextId()).updateDocument(widgetToUpdate,
                                                                       null,
                                                                       true,
                                                                       new ExecutionBlock() {
                                                                           @Override
                                                                           public void invoke() {
                                                                               widgetFinishedPerformingAdditionalActionsForUpdate(index,
                                                                                                                                  finalWidgetToUpdate.getIdentifier(),
                                                                                                                                  overview,
                                                                                                                                  widgetKeysToUpdate,
                                                                                                                                  widgetKeysToDelete);
                                                                           }
                                                                       },
                                                                       new CloudErrorBlock() {
                                                                           @Override
                                                                           public void invoke(CloudError param1) {

                                                                               somethingFailed(param1);
                                                                           }
                                                                       });
    }

    private void widgetFinishedPerformingAdditionalActionsForUpdate(int index,
                                                                    String updateWidgetId,
                                                                    EMOverview overview,
                                                                    ArrayList<String> widgetKeysToUpdate,
                                                                    ArrayList<String> widgetKeysToDelete) {

        // The index is advanced here, and widgetWasUpdated passes it straight back to
        // updateWidgetAtIndex. Trace: index 0 saves, calls widgetWasUpdated with 1 after the
        // re-fetch, and updateWidgetAtIndex(1) handles the second key.
        widgetWasUpdated(index + 1,
                         updateWidgetId,
                         overview,
                         widgetKeysToUpdate,
                         widgetKeysToDelete);
    }

    private void processWidgetsToDelete(EMOverview overview,
                                        ArrayList<String> widgetKeysToDelete) {

        deleteWidgetAtIndex(0,
                            overview,
                            widgetKeysToDelete);
    }

    private void deleteWidgetAtIndex(final int index,
                                     final EMOverview overview,
                                     final ArrayList<String> widgetKeysToDelete) {
        // A null list, which happens when nothing was left to delete, goes straight to saving the
        // overview.
        if (widgetKeysToDelete == null ||
            index >= widgetKeysToDelete.size()) {

            // done deleting
            updateOverview(overview);
            return;
        }

        String widgetKeyToDelete = widgetKeysToDelete.get(index);

        // Deletes by the document id taken from the overview's children. The next id is handled
        // only after this delete succeeds.
        EMOverviewWidgetManager.manager(getContextId()).deleteDocument(widgetKeyToDelete,
                                                                       null,
                                                                       new ExecutionBlock() {
                                                                           @Override
                                                                           public void invoke() {
                                                                               deleteWidgetAtIndex(index + 1,
                                                                                                   overview,
                                                                                                   widgetKeysToDelete);
                                                                           }
                                                                       },
                                                                       new CloudErrorBlock() {
                                                                           @Override
                                                                           public void invoke(CloudError param1) {
                                                                               somethingFailed(param1);
                                                                           }
                                                                       });
    }

    private void updateOverview(final EMOverview overview) {

        // The overview is saved only after every widget create, update and delete has finished.
        EMOverviewManager.manager(getContextId()).updateDocument(overview,
                                                                 null,
                                                                 false,
                                                                 new ExecutionBlock() {
                                                                     @Override
                                                                     public void invoke() {
                                                                         overviewFinishedUpdating(overview);
                                                                     }
                                                                 },
                                                                 new CloudErrorBlock() {
                                                                     @Override
                                                                     public void invoke(CloudError param1) {
                                                                         somethingFailed(param1);
                                                                     }
                                                                 });
    }

    private void overviewFinishedUpdating(EMOverview overview) {

        // refresh the overview
        String key = overview.getIdentifier();

        // The overview is refreshed by its identifier after the save.
        EMOverviewManager.manager(getContextId()).refreshDocument(key,
                                                                  new ObjectBlock() {
                                                                      @Override
                                                                      public void invoke(Object param1) {
                                                                          // done runs from either of the two callbacks, so the
                                                                          // success block is reached whichever one
                                                                          // refreshDocument calls.
                                                                          done();
                                                                      }

                                                                  },
                                                                  new ExecutionBlock() {
                                                                      @Override
                                                                      public void invoke() {
                                                                          done();
                                                                      }
                                                                  });
    }

    private void done() {

        if (_successBlock != null) {
            _successBlock.invoke();
        }
    }


    public void unload() {


    }
}
