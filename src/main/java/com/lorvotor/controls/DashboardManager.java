/*
 * Creates, saves and repairs dashboards and widgets, and walks a dashboard's data source items to
 * create or check their public links. The create methods clear the recovery backup for the shared
 * new-dashboard id, build view parameters and push one navigation path part. A dashboard save
 * first runs the public-link step, then hands the document to the file manager as a new or an
 * updated file. The link helpers visit a list one item at a time: each item's callback starts the
 * next position, and the last step passes the collected list to the caller's block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class DashboardManager
{

    public DashboardManager()
    {
        _reqManager = new SimpleRequestManager();
    }

    /**
     * Shared instance, created on the first call to dashManager and reused for the rest of the
     * process; checkPublicLink reaches the request manager through it.
     */
    static DashboardManager _manager;
    /**
     * The contextId argument is not read, so every context gets the same shared instance.
     */
    public static DashboardManager manager(String contextId) { return dashManager(); }

    public static DashboardManager dashManager()
    {
        if (_manager == null)
        {
            _manager = new DashboardManager();
        }

        return _manager;
    }

    /**
     * Set once by the constructor; checkPublicLink runs its requests through the shared instance's
     * manager.
     */
    SimpleRequestManager _reqManager;
    private void queueDashboardRequest(String dashboardId, boolean include_users)
    {
    }

    public static void notifyUsers(ArrayList users, ArrayList teams, String title,
                                               String message, String dashboardId, String subteamId,
                                               String workspaceId, boolean useUserIds)
    {
    }


    public static void createDashboard(String workspaceId)
    {
        // Only the workspace is passed to the dialog; its other two arguments are null.
        EMRevealFileManager.manager().showCreateNewDocumentDialog(null,workspaceId,null);
    }
    
    /**
     * Same flow as the other create methods, but the view parameters also carry the file id,
     * provider id and subsite id from fileArgs.
     */
    public static void createDashboardFromFile(CreateFromFileAPIArgs fileArgs)
    {
        // Clean up the new dashboard id.
        DashboardRecoveryService.deleteBackup(RPTeamDashboardsNavigationViewItem.newDashboardId);


        // Create the path.
        ArrayList pathParts = new ArrayList();

        // The title argument is empty here; the name comes from the file, not from the caller.
        DashboardViewParameters vp = DashboardViewParameters.createParams(fileArgs.getWorkspaceId(),
                                                                                  null, null, true,
                                                                                  false, "");
                                                                                  
        vp.fileId = fileArgs.getFileId();
        // A missing provider gives a null providerId rather than a NullPointerException.
        vp.providerId = fileArgs.getProvider() == null ? null : fileArgs.getProvider().getIdentifier();
        vp.subsiteId = fileArgs.getSubsiteId();
        
        pathParts.add(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(RPTeamDashboardsNavigationViewItem.newDashboardId,
                                                                         vp));

        // Navigate.
        CPNavigatorManager.pushPathParts(pathParts, true);

    }
    /**
     * Every new dashboard opens under the one static newDashboardId, so its recovery backup is
     * deleted before the path is pushed.
     */
    public static void createDashboard(String workspaceId, String title)
    {
        // Clean up the new dashboard id.
        DashboardRecoveryService.deleteBackup(RPTeamDashboardsNavigationViewItem.newDashboardId);

        // Create the path.
        ArrayList pathParts = new ArrayList();

        DashboardViewParameters vp = DashboardViewParameters.createParams(workspaceId,
                                                                                  null, null, true,
                                                                                  false, title);
        pathParts.add(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(RPTeamDashboardsNavigationViewItem.newDashboardId,
                                                                         vp));

        // Navigate.
        CPNavigatorManager.pushPathParts(pathParts, true);
    }

    /**
     * The selected item info rides on the view parameters; the title is left empty.
     */
    public static void createDashboardFromSelectedDataSourceItemInfo(String workspaceId, SelectedDataSourceItemInfo dataSourceItemInfo)
    {
        // Clean up the new dashboard id.
        DashboardRecoveryService.deleteBackup(RPTeamDashboardsNavigationViewItem.newDashboardId);

        // Create the path.
        ArrayList pathParts = new ArrayList();

        DashboardViewParameters vp = DashboardViewParameters.createParams(workspaceId,
                                                                                  null, null, true,
                                                                                  false, "");
        vp.dataSourceItemInfo = dataSourceItemInfo;
        pathParts.add(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(RPTeamDashboardsNavigationViewItem.newDashboardId,
                                                                         vp));

        // Navigate.
        CPNavigatorManager.pushPathParts(pathParts, true);
    }

    /**
     * The public-link step always runs first, and the save then happens whatever that step
     * reports. unauthorizedAccessBlock is not passed on.
     */
    public static void saveDashboard(CPViewBase parentView, String dashboardId, DashboardDocument dashboard, 
                                            String parentId, ObjectBlock successBlock, 
                                            ExecutionBlock errorBlock, ExecutionBlock unauthorizedAccessBlock)
    {
        // The local class holds the arguments so the anonymous continuation can read them as
        // fields of one final reference.
        final class SaveDashboardClosure
        {
            public DashboardDocument dashboard;
            public String dashboardId;
            public String parentId;
            public ObjectBlock successBlock;
            public ExecutionBlock errorBlock;
        }
        
        final SaveDashboardClosure closure = new SaveDashboardClosure();

        closure.dashboardId = dashboardId;
        closure.dashboard = dashboard;
        closure.parentId = parentId;
        closure.successBlock = successBlock;
        closure.errorBlock = errorBlock;
        
        DashboardManager.processMissingPublicLinks(parentView, closure.dashboard, new ExecutionBoolBlock()
        {
                public void invoke(boolean publicLinksGenerated)
                {
                    // publicLinksGenerated is ignored, so the dashboard is saved whether or not
                    // any link was created.
                    DashboardManager.saveDashboardInternal(closure.dashboardId, closure.dashboard, closure.parentId, closure.successBlock, closure.errorBlock);
                }
        });
    }

    /**
     * Widget counterpart of saveDashboard: a widget without id is added under parentId, otherwise
     * the stored widget is updated. successBlock receives the widget id.
     */
    public static void saveWidget(CPViewBase parentView, final String widgetId, WidgetDocument widget, String parentId,
                                  final ObjectBlock successBlock, final ExecutionBlock errorBlock, ExecutionBlock unauthorizedAccessBlock)
    {
        // Both paths share this adapter. It drops the CloudError and calls errorBlock only when it
        // is non-null.
        CloudErrorBlock error = new CloudErrorBlock()
        {
            public void invoke(CloudError cloudError)
            {
                if (errorBlock != null)
                    errorBlock.invoke();
            }
        };
        if (widgetId == null)
        {
            // parentView must be non-null because its context id picks the file manager. A new
            // widget is added under parentId, and the success block gets the id the manager
            // assigns.
            RevealFileManager.manager(parentView.getContextId()).addRevealWidget(parentId, null, widget, new StringBlock()
            {
                public void invoke(String id)
                {
                    if (successBlock != null)
                        successBlock.invoke(id);
                }
            }, error);
        }
        else
        {
            // An existing widget is updated in place, and the caller's widgetId is echoed back on
            // success.
            RevealFileManager.manager(parentView.getContextId()).updateRevealFile(widget, new ExecutionBlock()
            {
                public void invoke()
                {
                    if (successBlock != null)
                        successBlock.invoke(widgetId);
                }
            }, error);
        }
    }

    /**
     * Sets the dashboard's missing-links flag and invokes continuation exactly once with true only
     * when at least one missing link was created. With data catalogs enabled, links are generated
     * without asking. Otherwise a grant-access dialog asks first. If the user declines, or nothing
     * is missing, the result is false.
     */
    public static void processMissingPublicLinks(final CPViewBase parentView, final DashboardDocument dashboard, final ExecutionBoolBlock continuation)
    {
        final class ProcessMissingPublicLinksClosure
        {
            public CPViewBase parentView;
            public DashboardDocument dashboard;
            public ArrayList missingLinks;
            public ArrayList stillMissingPublicLinks;
            public ExecutionBoolBlock continuation;
        }

        ProcessMissingPublicLinksClosure closure = new ProcessMissingPublicLinksClosure();

        closure.parentView = parentView;
        closure.dashboard = dashboard;
        closure.continuation = continuation;
        // The list is captured once, and the later comparisons measure success against its size.
        closure.missingLinks = DashboardDocumentUtils.getAllDataSourceItemsMissingPublicLink(closure.dashboard);
        closure.dashboard.setIsMissingPublicLinks(closure.missingLinks.size() > 0);
        
        // If any data source items are missing public links.
        if (closure.dashboard.getIsMissingPublicLinks())
        {
            // In this branch the flag is recomputed from the items still missing, and no dialog is
            // shown.
            if (EMFeaturesUtility.dataCatalogsEnabled())
            {
                generateMissingLinks(closure.dashboard, closure.missingLinks, new ObjectBlock()
                {
                    public void invoke(Object stillMissingPublicLinks)
                    {
                        ArrayList linksList = (ArrayList)stillMissingPublicLinks;
                        closure.dashboard.setIsMissingPublicLinks(linksList.size() > 0);

                        // Signal the continuation that links have or have not been generated.
                        closure.continuation.invoke(linksList.size() != closure.missingLinks.size());
                    }
                });
            }
            else
            {
                // The dialog gets both the missing items and the dashboard's full data source
                // list; its callback says whether the user chose to generate.
                RPFileSharingDialog sharingDialog = new RPFileSharingDialog(RPFileSharingDialogViewType.GRANT_ACCESS,
                        closure.missingLinks,
                        DashboardDocumentUtils.getDataSourcesList(closure.dashboard.getDataSources()),
                        new ExecutionBoolBlock()
                    {
                        public void invoke(boolean shouldGenerate)
                        {
                            // User pressed OK.
                            if (shouldGenerate)
                            {
                                generateMissingLinks(closure.dashboard, closure.missingLinks, new ObjectBlock()
                                {
                                    public void invoke(Object stillMissingPublicLinks)
                                    {
                                        closure.stillMissingPublicLinks = (ArrayList)stillMissingPublicLinks;
                                
                                        // When some links still failed, progress is hidden so a
                                        // second dialog of the failed-grant kind can list them.
                                        if (closure.stillMissingPublicLinks.size() > 0)
                                        {
                                            // We still have missing public links.
                                            ProgressHelper.hideProgress(closure.parentView, true);


                                            RPFileSharingDialog sharingDialog = new RPFileSharingDialog(RPFileSharingDialogViewType.GRANT_FAILED,
                                                                                                                 closure.stillMissingPublicLinks, DashboardDocumentUtils.getDataSourcesList(closure.dashboard.getDataSources()),
                                                                                                                 new ExecutionBoolBlock()
                                                        {
                                                            public void invoke(boolean ok)
                                                            {
                                                                // Progress is shown again before continuing, so the
                                                                // save that follows runs under a progress indicator.
                                                                // The missing-links flag stays true on this path.
                                                                ProgressHelper.showProgress(closure.parentView);
                                                                // The answer from the failed-grant dialog is not
                                                                // used. The result still reports whether at least
                                                                // one link was created.
                                                                closure.continuation.invoke(closure.stillMissingPublicLinks.size() != closure.missingLinks.size());
                                                            }
                                                    });
                                
                                            sharingDialog.show(closure.parentView);
                                        }
                                        else
                                        {
                                            // Reached only when nothing is still missing, so the
                                            // flag becomes false here.
                                            closure.dashboard.setIsMissingPublicLinks(closure.stillMissingPublicLinks.size() > 0);

                                            // Signal the continuation that links have or have not been generated.
                                            closure.continuation.invoke(closure.stillMissingPublicLinks.size() == closure.missingLinks.size() ? false : true);
                                        }
                                    }
                                });
                            }
                            else
                            {
                                // Signal the continuation that links have not been generated.
                                closure.continuation.invoke(false);
                            }
                        }
                });
            
                sharingDialog.show(closure.parentView);
            }
        }
        else
        {
            // Signal the continuation that links have not been generated.
            closure.continuation.invoke(false);
        }    
    }

    /**
     * Starts the walk at position 0 with a fresh list. The list given to the continuation holds
     * the items whose link update failed.
     */
    private static void generateMissingLinks(DashboardDocument dashboard, final ArrayList missingLinks, final ObjectBlock continuation)
    {
        generateMissingLinks(dashboard, missingLinks, 0, new ArrayList(), continuation);
    }

    /**
     * One step of a walk driven by callbacks: it handles the item at pos, and its callback calls
     * the step at pos + 1. Items are therefore processed strictly in order, and the continuation
     * fires once, after the last item.
     */
    private static void generateMissingLinks(final DashboardDocument dashboard, final ArrayList missingLinks, final int pos, final ArrayList stillMissingLinks, final ObjectBlock continuation)
    {
        final class GenerateMissingLinksClosure
        {
            public ExecutionBlock processNextItemBlock;
            public DashboardDocument dashboard;
            public ArrayList missingLinks;
            public int pos;
            public ArrayList stillMissingLinks;
            public BaseDataSourceItem dsItem;
            public ObjectBlock continuation;
        }

        GenerateMissingLinksClosure closure = new GenerateMissingLinksClosure();

        closure.dashboard = dashboard;
        closure.missingLinks = missingLinks;
        closure.pos = pos;
        closure.stillMissingLinks = stillMissingLinks;
        closure.continuation = continuation;
        
        // The end condition also covers an empty list, which gives the continuation an empty
        // still-missing list.
        if (closure.pos >= closure.missingLinks.size())
        {
            closure.continuation.invoke(closure.stillMissingLinks);
        }
        else
        {
        closure.dsItem = (BaseDataSourceItem)closure.missingLinks.get(closure.pos);
        BaseDataSource ds = DashboardDocumentUtils.getDataSourceForItem(closure.dashboard.getDataSources(), closure.dsItem);

            // Built once per step and shared by the skip, success and failure paths, so each path
            // advances in the same way.
            closure.processNextItemBlock = new ExecutionBlock()
            {
                public void invoke()
                {
                    generateMissingLinks(closure.dashboard, closure.missingLinks, closure.pos + 1, closure.stillMissingLinks, closure.continuation);
                }
            };
        
        // An item whose data source cannot be found is skipped and is not counted as still
        // missing. ensurePublicLinks counts the same case as a failure.
        if (ds == null)
        {
            closure.processNextItemBlock.invoke();
        }
        else
        {
        RPDatasourceHelper.updatePublicLink(closure.dashboard, closure.dsItem, ds, new ExecutionBlock()
        {
                    public void invoke()
                    {
                        closure.processNextItemBlock.invoke();
                    }
        }, new ObjectBlock()
        {
                    public void invoke(Object error)
                    {
                        com.lorvotor.controls.LoggerFactory.getInstance().getLogger("Global").error("Failed to generate public link: {}", error);  
                        // A failed update adds the item and still moves on, so one failure does
                        // not stop the rest of the walk.
                        closure.stillMissingLinks.add( closure.dsItem);
                        closure.processNextItemBlock.invoke();
                    }
                });
            }
        }
    }

    /**
     * Collects the items that support public links but have an empty id or whose id fails the
     * server check. If no item supports links, the empty list itself goes to the continuation
     * without any request.
     */
    public static void getInvalidOrMissingLinks(DashboardDocument dashboard, ObjectBlock continuation)
    {
        ArrayList items = DashboardDocumentUtils.getAllDataSourceItemsWithPublicLinkSupport(dashboard);
        if (items.size() > 0)
        {
            getInvalidOrMissingLinks(dashboard, items, 0, new ArrayList(), continuation);
        }
        else
        {
            continuation.invoke(items);
        }
    }

    /**
     * Same walk by position as generateMissingLinks, but here each step only reads or checks a
     * link and never changes it.
     */
    private static void getInvalidOrMissingLinks(final DashboardDocument dashboard,final ArrayList dsItems,final int pos,final ArrayList result,final ObjectBlock success)
    {
        final class GetInvalidOrMissingLinksClosure
        {
            public ExecutionBlock processNextItemBlock;
            public DashboardDocument dashboard;
            public ArrayList dsItems;
            public int pos;
            public ArrayList result;
            public BaseDataSourceItem dsItem;
            public com.lorvotor.controls.ObjectBlock success;
        }

        GetInvalidOrMissingLinksClosure closure = new GetInvalidOrMissingLinksClosure();

        closure.dashboard = dashboard;
        closure.dsItems = dsItems;
        closure.pos = pos;
        closure.result = result;
        closure.success = success;
        

        if (closure.pos >= closure.dsItems.size())
        {
            closure.success.invoke(closure.result);
        }
        else
        {
        closure.dsItem = (BaseDataSourceItem)closure.dsItems.get(closure.pos);
        // The link id is read from the item's properties, and a non-String value there would raise
        // a ClassCastException.
        String publicLinkId = (String)closure.dsItem.getProperties().getObjectValue(EngineConstants.publicLinkId);

            closure.processNextItemBlock = new ExecutionBlock()
            {
                public void invoke()
                {
                    getInvalidOrMissingLinks(closure.dashboard, closure.dsItems, closure.pos + 1, closure.result, closure.success);
                }
            };
        // A null or empty id needs no request: the item is marked invalid at once.
        if (publicLinkId == null || publicLinkId.length() == 0)
        {
                closure.result.add(closure.dsItem);
                closure.processNextItemBlock.invoke();
        }
        else
        {
                // A successful check advances without recording anything. An error of any kind
                // marks the item invalid, and the walk then continues.
                DashboardManager.checkPublicLink(publicLinkId, closure.processNextItemBlock, new CloudErrorBlock()
                {
                    public void invoke(CloudError e)
                    {
                        closure.result.add(closure.dsItem);
                        closure.processNextItemBlock.invoke();
                    }
                });
            }
        }
    }
    
    /**
     * Tries to create a public link for every given item and passes successBlock the items that
     * still have none. An empty input is echoed straight back. The walk invokes errorBlock
     * nowhere; failures are reported only through the result list.
     */
    public static void fixPublicLinks(DashboardDocument dashboard, ArrayList dsItems, ObjectBlock successBlock, ObjectBlock errorBlock)
    {
        if (dsItems.size() > 0)
        {
            ensurePublicLinks(dashboard, dsItems, 0, new ArrayList(), successBlock, errorBlock);
        }
        else
        {
            successBlock.invoke(dsItems);
        }
    }

    /**
     * Wraps one link check as a request. The request's result object is discarded, so success
     * means only that the request succeeded.
     */
    public static void checkPublicLink(String publicLinkId, final ExecutionBlock successBlock, final CloudErrorBlock errorBlock)
    {
        final class CheckPublicLinkClosure
        {
            public ExecutionBlock successBlock;
            public com.lorvotor.controls.CloudErrorBlock errorBlock;
        }

        CheckPublicLinkClosure closure = new CheckPublicLinkClosure();

        closure.successBlock = successBlock;
        closure.errorBlock = errorBlock;

        LorvotorCheckPublicLinkRequest checkRequest =  new LorvotorCheckPublicLinkRequest(publicLinkId,
                                                             new RequestSuccessBlock()
                {
                    public void invoke(RequestBase request, Object result)
                    {
                        closure.successBlock.invoke();
                    }
                },
                                                                                                  new RequestErrorBlock()
                {
                    public void invoke(RequestBase request, CloudError error)
                    {
                        closure.errorBlock.invoke(error);
                    }
                });
        // Calling dashManager creates the shared instance on first use, so this static method
        // works before anything else has touched the class.
        dashManager()._reqManager.executeAndManage(checkRequest);
    }

    /**
     * Walk by position over the given items. Each item whose data source is missing, or whose link
     * update fails, is logged and added to result, and the walk then moves on to the next item.
     */
    private static void ensurePublicLinks(final DashboardDocument dashboard, final ArrayList dsItems, final int pos, final ArrayList result, final ObjectBlock successBlock, final ObjectBlock errorBlock)
    {
        final class EnsurePublicLinksClosure
        {
            public ExecutionBlock processNextItemBlock;
            public DashboardDocument dashboard;
            public ArrayList dsItems;
            public int pos;
            public ArrayList result;
            public ObjectBlock success;
            public ObjectBlock error;
            public BaseDataSourceItem dsItem;
        }
        
        final EnsurePublicLinksClosure closure = new EnsurePublicLinksClosure();

        closure.dashboard = dashboard;
        closure.dsItems = dsItems;
        closure.pos = pos;
        closure.result = result;
        closure.success = successBlock;
        closure.error = errorBlock;

        // The end of the list, including an empty list at pos 0, hands back the accumulated
        // result.
        if (closure.pos >= closure.dsItems.size())
        {
            closure.success.invoke(closure.result);
        }
        else
        {
        closure.dsItem = (BaseDataSourceItem)closure.dsItems.get(closure.pos);
        
        // Get the data source for this item.
        BaseDataSource ds = DashboardDocumentUtils.getDataSourceForItem(closure.dashboard.getDataSources(), closure.dsItem);

            // Move to next element.
            closure.processNextItemBlock = new ExecutionBlock()
            { public void invoke()
                {
                    ensurePublicLinks(closure.dashboard, closure.dsItems, closure.pos + 1, closure.result, closure.success, closure.error);
                }
            };

        // Unlike generateMissingLinks, a data source that cannot be found counts as a failure, and
        // its data source id is logged.
        if (ds == null)
        {
                com.lorvotor.controls.LoggerFactory.getInstance().getLogger("Global").error("Failed to get datasource ["+closure.dsItem.getDataSourceId()+"] to generate public link");  
                closure.result.add(closure.dsItem);
                closure.processNextItemBlock.invoke();
        }
        else
        {
            RPDatasourceHelper.updatePublicLink(closure.dashboard, closure.dsItem, ds, new ExecutionBlock()
            {
                    public void invoke()
                    {
                        closure.processNextItemBlock.invoke();
                    }
            }, new ObjectBlock()
            {
                    public void invoke(Object error)
                    {
                        com.lorvotor.controls.LoggerFactory.getInstance().getLogger("Global").error("Failed to generate public link: {}", error);  
                        closure.result.add(closure.dsItem);
                        closure.processNextItemBlock.invoke();
                    }
            });
        }
        }
    }

    /**
     * Copies the title into the name, then adds a new file when dashboardId is null and otherwise
     * updates the existing one. successBlock receives the new or the given id, and errorBlock runs
     * on a cloud error; both are optional.
     */
    private static void saveDashboardInternal(String dashboardId, DashboardDocument dashboard, 
                                                String parentId, ObjectBlock successBlock, ExecutionBlock errorBlock)
    {
        final class SaveDashboardInternalClosure
        {
            public String dashboardId;
            public ObjectBlock successBlock;
            public ExecutionBlock errorBlock;
        }
        
        final SaveDashboardInternalClosure closure = new SaveDashboardInternalClosure();

        closure.dashboardId = dashboardId;

        closure.successBlock = successBlock;
        closure.errorBlock = errorBlock;

        // Happens before either branch, so both the stored document and its copy carry the title
        // as their name.
        dashboard.setName(dashboard.getTitle());

        // Save model for new dashboard.
        if (closure.dashboardId == null)
        {
            DashboardDocument dash;
            // A document that already has an identifier is copied into a fresh DashboardDocument,
            // and the copy is what gets added. The original is not written to the backing store on
            // this path.
            if (dashboard.getIdentifier() != null)
            {
                dash = new DashboardDocument();
                dash.copyDashboard(dashboard);
            }
            else
            {
                dash = dashboard;
                dashboard.saveToBackingStore();
            }
            
            // The new file's id comes back from the file manager and is passed on to successBlock.
            EMRevealFileManager.addRevealDashboard(parentId, dash.getTitle(), dash, new StringBlock()
                {
                    public void invoke(String id)
                    {
                        if (closure.successBlock != null)
                            closure.successBlock.invoke(id);
                    }
                },
                new CloudErrorBlock()
                {
                    public void invoke(CloudError error)
                    {
                        if (closure.errorBlock != null)
                            closure.errorBlock.invoke();
                    }
                });
        }
        else
        {// Save model for existing dashboard.
            // An existing dashboard is written to the backing store before the remote update. On
            // success the caller's dashboardId is passed back.
            dashboard.saveToBackingStore();
            EMRevealFileManager.updateRevealDashboard(dashboard, new ExecutionBlock()
                {
                    public void invoke()
                    {
                        if (closure.successBlock != null)
                            closure.successBlock.invoke(closure.dashboardId);
                    }
                },
                new CloudErrorBlock()
                {
                    public void invoke(CloudError error)
                    {
                        if (closure.errorBlock != null)
                            closure.errorBlock.invoke();
                    }
                });
        }
    }

    private static void notifyTeamsNotJoined(ArrayList teams, ArrayList users,
            String title, String message, String dashboardId, String subteamId, String subteamName, String workspaceId)
    {
        for (int i = 0; i < users.size(); i++)
        {
            String userId = (String)users.get(i);
            
            // Match to the actual team.
            EMWorkspaceBase team = matchTeam(teams, userId);
            if (team != null)
            {
                team.getMemberIds();
            }
        }
    }

    /**
     * Linear search by identifier. The first team whose identifier equals the requested id is
     * returned, and null is returned when none matches or the list is empty.
     */
    private static EMWorkspaceBase matchTeam(ArrayList teamList, String requestedTeamId)
    {
        for (int j = 0; j < teamList.size(); j++)
        {
            EMWorkspaceBase team = (EMWorkspaceBase)teamList.get(j);
            
            // This team is the one we requested.
            if (team.getIdentifier().equals(requestedTeamId))
            {
                return team;
            }
        }
        
        return null;
    }

    private void dashboardSaved(String workspaceId, DashboardDocument dashboard, String dashboardId, String sheetId)
    {
    }


    // #region Server Communication
    private void dashboardUsersReceived(String dashboardId, String dashboardTitle, String workspaceId, ArrayList users)
    {
        
    }

    private static void sendDashboardMessage(String dashboardId, String dashboardTitle, ArrayList users)
    {

    }

    public static void deleteDashboard(String dashboardId, String workspace_id, ArrayList users,
                                           ExecutionBlock successBlock, ExecutionBlock errorBlock)
    {

    }
    // #end region

}
