/*
 * Hosts one dashboard screen. A layout view holds the widgets, a rounded header container holds
 * the header-and-filters view, a screenshot header is used while exporting an image, and optional
 * error and review stripes sit above them. setDashboardDocument is the entry point: it loads the
 * document into the layout view, runs the initial action (start-up export, adding a widget from a
 * file or catalog item, or applying view parameters) and registers listeners for catalog data
 * sources, external widgets and the user file. Header actions, card drops and layout-container
 * callbacks all route through this view into save, save-as, export, undo/redo and data-source
 * flows, many of which finish in asynchronous callback blocks. Shared flags such as _isSaving,
 * _replaceSaveWithSaveAs, _addWidgetPopupId and _isClosed coordinate those flows, and unload
 * releases the listeners, timers and child views.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AppDashboardView is the view for dashboard editing. It contains the Dashboard header and the layout view.
 */
public class AppDashboardView extends CPViewBase implements AppDashboardHeaderDelegate, IDashboardLayoutViewContainer, CPPopupViewDelegate, RevealDataCatalogItemDelegate, RevealFileDelegate, LinkedDocumentDelegate
{
    /**
     * Slide index passed to the export annotations controller each time it opens, so reopening it
     * starts on the slide the user last picked; the slide-selected block in showExportVC updates
     * it and it starts at 0.
     */
    private int _lastSelectedExportSlide = 0;
    /**
     * Created in the constructor and released in unload; it asks acceptsCardDrop whether a dragged
     * card may be dropped and hands accepted drops to handleCardDrop.
     */
    private EMCardsDropHandler _dropHandler;
    
    
    /**
     * forExport goes only to the layout view; showingInPopup stops setDashboardDocument from
     * running performInitialAction, which popupFinishedShowing runs later instead;
     * reloadDashboardBlock is kept for reloadDashboard and may be null, in which case reloads do
     * nothing.
     */
    public AppDashboardView(String contextId, boolean forExport, boolean showingInPopup, ExecutionBlock reloadDashboardBlock)
    {
        super(contextId);
        // The same data client factory is shared with the header view, the template helper and the
        // catalog explorer, so all of them work against one client setup for this context.
        this._dataClientFactory = new DataClientFactoryImpl(contextId);
        this._showingInPopup = showingInPopup;
        // The workspace id starts as the user id of this context; save-as, add-widget and the
        // widget selector pass it to RVNavigationHelper.resolveWorkspaceId, which may pick another
        // workspace from the current navigation path.
        _workspaceId = EMUserFileManager.userId(contextId);
        this.set_reloadDashboardBlock(reloadDashboardBlock);
        _timerSupport = new RVTimerSupport(contextId);
        this.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
        
        // The layout view must exist before the save-as block and the layout delegate are
        // registered on it below, and before loadView, sizeChanged or any header binding can run.
        this._layoutView = new DashboardLayoutView(contextId, forExport);

        // Save-as requested from inside the layout view saves only the maximized widget (third
        // argument true) and navigates to the new document afterwards; with no widget maximized
        // saveAsDashboard falls back to the whole dashboard.
        this._layoutView.registerSaveAsBlock(new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.saveAsDashboard(true, null, true);
            }
        });

        // The layout background is overridden with the same app background color set on this view,
        // so the area behind the widgets matches the screen.
        this._layoutView.setOverrideBackgroundColor(this.getCurrentTheme().getAppBackgroundColor());
        
        this.addView(this._layoutView);
        // The container draws the rounded item background and clips its child, so the header view
        // is cut to the theme's corner radius.
        this._headerContainerView = new CPView(contextId);
        this._headerContainerView.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
        this._headerContainerView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        this._headerContainerView.setClipToBounds(true);
        this.addView(this._headerContainerView);
        // The header gets two blocks: back closes this view through navigateBack, and the save-as
        // block saves the whole dashboard (maximizedWidgetOnly false) and then navigates to the
        // saved copy.
        this._headerView = new AppDashboardHeaderAndFiltersView(this._dataClientFactory, contextId, new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.navigateBack();
            }
        }, new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.saveAsDashboard(true, null, false);
            }
        });
        
        this._headerContainerView.addView(this._headerView);
        // The delegate helper wraps this view; besides receiving layout callbacks it is queried in
        // loadHeaderView for header capabilities and in updateHeader for header visibility.
        this._layoutDelegateHelper = new AppDashboardViewLayoutDelegateHelper(this);
        this._layoutView.setDelegate(this._layoutDelegateHelper);
        
        // The screenshot header starts hidden; its done block takes the screenshot and its second
        // block reopens the export dialog without a capture. sizeChanged lays out either the
        // normal header or this one depending on its hidden state.
        this._screenshotHeader = new EMScreenshotHeaderView(this.getContextId(), new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.screenshotHeaderAction(true);
            }
        }, new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.screenshotHeaderAction(false);
            }
        });
        
        this._screenshotHeader.setIsHidden(true);
        this.addView(this._screenshotHeader);
        
        // dropping
        this._dropHandler = new EMCardsDropHandler(this, new ListBlock()
        {
            // Only the first card of a drop is used; an empty list does nothing.
            @Override 
            public void invoke(ArrayList cards)
            {
                if (cards.size() > 0)
                {
                    AppDashboardView.this.handleCardDrop((EMDataCard)cards.get(0));
                }
            }
        }, new CancellableStringObjectBlock()
        {
            @Override 
            public boolean invoke(String type, Object card)
            {
                // The dragged object is cast to EMDataCard without a check, so every object
                // offered to this block must be an EMDataCard.
                return AppDashboardView.this.acceptsCardDrop((EMDataCard)card);
            }
        }, new ObjectBlock()
        {
            // The last drop-handler block ignores the card it receives.
            @Override 
            public void invoke(Object card)
            {
            }
        });
        
        // A fresh view is not a restored dashboard; callers that open a recovered backup set the
        // flag after construction.
        this.setIsRestoredDashboard(false);
        
        // An analytics "opened" event is logged for every instance, including the export views
        // built by createExportView.
        EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), EMGoogleAnalyticsConstants.categoryRevealDashboard, EMGoogleAnalyticsConstants.actionOpened);
    }
    
    /**
     * The DashboardLayoutView of this instance.
     */
    private DashboardLayoutView _layoutView;
    
    /**
     * Delegates the UI refresh to the layout view; the header is not updated here.
     */
    public void updateUI()
    {
        this._layoutView.updateUI();
    }
    
    /**
     * Resolves the catalog card either directly or from a URL card whose document card is a
     * catalog item card; any other card is ignored. The resolved card's document id then starts
     * the add-widget flow in addWidgetFromCatalogItem.
     */
    private void handleCardDrop(EMDataCard dataCard)
    {
        RVDataCatalogItemCard catalogCard = null;
        if (dataCard instanceof RVDataCatalogItemCard)
        {
            catalogCard = (RVDataCatalogItemCard)dataCard;
        }
        else if (dataCard instanceof EMUrlCard)
        {
            EMUrlCard urlCard = (EMUrlCard)dataCard;
            if (urlCard.getDocumentCard() != null && urlCard.getDocumentCard() instanceof RVDataCatalogItemCard)
            {
                catalogCard = (RVDataCatalogItemCard)urlCard.getDocumentCard();
            }
            
        }
        if (catalogCard != null)
        {
            this.addWidgetFromCatalogItem(catalogCard.getDocumentId());
        }
        
    }
    
    public DashboardLayoutView getDashboardLayoutView()
    {
        return this._layoutView;
    }
    
    /**
     * Property for the view parameters of this instance.
     */
    private DashboardViewParameters __viewParameters;
    /**
     * Read by setDashboardDocument, performInitialAction, applyParameters and the save-as folder
     * resolution, so parameters must be set before setDashboardDocument for them to affect the
     * first load.
     */
    public DashboardViewParameters setViewParameters(DashboardViewParameters value)
    {
        this.__viewParameters = value;
        return value;
    }
    public DashboardViewParameters getViewParameters()
    {
        return this.__viewParameters;
    }
    /**
     * Gets or sets a value indicating whether parameters are being applied.
     */
    private boolean __applyingParameters;
    /**
     * True only while applyParameters runs its body; work it starts asynchronously (the
     * shared-access check and the visualization restore) finishes after the flag is back to false.
     */
    public boolean isApplyingParameters()
    {
        return this.__applyingParameters;
    }
    
    /**
     * The document is cast to DashboardDocument, so any other IDashboardDocument implementation
     * throws ClassCastException here.
     */
    public void setDashboard(IDashboardDocument newValue)
    {
        this.setDashboardDocument((DashboardDocument)newValue);
    }
    
    /**
     * Gets the current workspace.
     */
    private String _workspaceId;
    public String getWorkspaceId()
    {
        return this._workspaceId;
    }
    
    public void setExportMode(boolean exportMode)
    {
        this._layoutView.setIsInExportMode(exportMode);
    }
    
    private boolean __isRestoredDashboard;
    /**
     * When true, performInitialAction and applyParameters turn on editing if allowed, hasChanges
     * and shouldPromptForUnsavedChanges report changes, and loadDashboardForDiscardingChanges
     * fetches the saved copy. deleteBackup, dashboardSaved and dashboardChangesDiscarded reset it
     * to false.
     */
    public boolean setIsRestoredDashboard(boolean value)
    {
        this.__isRestoredDashboard = value;
        return value;
    }
    public boolean getIsRestoredDashboard()
    {
        return this.__isRestoredDashboard;
    }
    
    private AppDashboardHeaderAndFiltersView _headerView;
    private CPView _headerContainerView;
    
    private AppDashboardHeaderAndFiltersView getHeaderAndFiltersView()
    {
        return this._headerView;
    }
    
    /**
     * Drops are accepted only while editing or when the user may edit; the card is resolved the
     * same way as in handleCardDrop, and items living in the catalog repository are refused.
     */
    private boolean acceptsCardDrop(EMDataCard dataCard)
    {
        if (this.getIsEditing() || this.getCanEdit())
        {
            RVDataCatalogItemCard catalogCard = null;
            if (dataCard instanceof RVDataCatalogItemCard)
            {
                    catalogCard = (RVDataCatalogItemCard)dataCard;
            }
            else if (dataCard instanceof EMUrlCard)
            {
                EMUrlCard urlCard = (EMUrlCard)dataCard;
                if (urlCard.getDocumentCard() != null && urlCard.getDocumentCard() instanceof RVDataCatalogItemCard)
                {
                    catalogCard = (RVDataCatalogItemCard)urlCard.getDocumentCard();
                }
                
            }
            if (catalogCard != null)
            {
                return !RevealDataCatalogItemManager.isCatalogRepo(catalogCard.getDocumentId());
            }
        }
        return false;
    }
    
    /**
     * A dashboard carrying the new-dashboard identifier is always editable; any other goes through
     * EMUserFileManager.canEdit. The layout view must already hold a document, because its
     * identifier is read without a null check.
     */
    private boolean getCanEdit()
    {
        IDashboardDocument doc = this._layoutView.getDashboardDocument();
        if (doc.getIdentifier().equals(EMTeamDashboardsNavigationViewItem.newDashboardId))
        {
            return true;
        }
        return EMUserFileManager.canEdit((DashboardDocument)doc);
    }
    
    /**
     * The null check lets this run during construction and after unload, when _layoutView is null.
     */
    private boolean getIsEditing()
    {
        return this._layoutView != null && this._layoutView.getIsEditing();
    }

    /**
     * With no maximized widget the relayout is animated so header changes slide in; with a
     * maximized widget it happens at once.
     */
    public void editingStateChanged()
    {
        this._headerView.setIsEditing(this._layoutView.getIsEditing());
        if (this._layoutView.getMaximizedWidget() == null)
        {
            this.animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    AppDashboardView.this.triggerSizeChanged();
                }
            }, null);
        }
        else
        {
            this.triggerSizeChanged();
        }
    }

    public void emptyStateChanged()
    {
        this._headerView.setIsEmptyState(this._layoutView.getIsEmptyState());
    }

    /**
     * Forwards the undo and redo availability reported by the layout view to the header buttons.
     */
    public void undoRedoChanged(boolean canUndo, boolean canRedo)
    {
        this._headerView.getHeader().updateUndoRedoButtons(canUndo, canRedo);
    }
    
    /**
     * Strips the dashboard header for export.
     */
    public void dashboardExportImageStarting()
    {
        // Passing true hides the header tools while the image is captured;
        // dashboardExportImageFinished passes false to bring them back, so both must be called as
        // a pair.
        this._headerView.getHeader().stripToolsForExport(true);
    }
    
    /**
     * Restores the dashboard header after export.
     */
    public void dashboardExportImageFinished()
    {
        this._headerView.getHeader().stripToolsForExport(false);
    }
    
    public void dashboardTitleAndDescriptionChanged(String title, String description)
    {
        this._headerView.setTitleAndDescription(title, description);
    }
    
    /**
     * Navigator for this view.
     */
    private CPNavigatorManager _navigator;
    public CPNavigatorManager setNavigator(CPNavigatorManager value)
    {
        this._navigator = value;
        return value;
    }
    public CPNavigatorManager getNavigator()
    {
        return this._navigator;
    }
    
    /**
     * Gets or sets the selection manager identifier for this view and its layout view.
     */
    String _selectionManagerId;
    /**
     * The id is also pushed to the layout view when it exists, so the two share one selection
     * manager; after unload only this field is updated.
     */
    public String setSelectionManagerId(String value)
    {
        this._selectionManagerId = value;
        if (this._layoutView != null)
        {
            this._layoutView.setSelectionMangerId(this._selectionManagerId);
        }
        
        return value;
    }
    public String getSelectionManagerId()
    {
        return this._selectionManagerId;
    }
    
    /**
     * DashboardViewNavigationDelegate
     */
    private DashboardViewNavigationDelegate _navigationDelegate;
    public DashboardViewNavigationDelegate setNavigationDelegate(DashboardViewNavigationDelegate value)
    {
        this._navigationDelegate = value;
        return value;
    }
    public DashboardViewNavigationDelegate getNavigationDelegate()
    {
        return this._navigationDelegate;
    }
    
    /**
     * Resolves a metadata item asynchronously.
     *  
     * @param metadataItemId Metadata item's identifier.
     * @param completedBlock A completed block that is called with the instance of ICatalogItemMetadata resolved
     * for the given metadata item's identifier.
     */
    public void resolveMetadataItem(String metadataItemId, ObjectBlock completedBlock)
    {
        // The completed block may receive null when no metadata item is found, and
        // resolveMetadataWidget relies on that case.
        RevealDataCatalogItemManager.manager(this.getContextId()).resolveMetadataItemAndRun(metadataItemId, completedBlock);
    }
    
    /**
     * Gets the dashboard document.
     */
    public DashboardDocument getEMDashboard()
    {
        return this._layoutView.getDashboardDocument();
    }
    
    /**
     * Gets the last saved dashboard document.
     */
    public DashboardDocument getEMLastSavedDashboard()
    {
        // The layout view's last saved document is cast to DashboardDocument, so it must be one.
        return (DashboardDocument)this._layoutView.getLastSavedDashboard();
    }
    
    /**
     * Holds the document given to setDashboardDocument; internalSaveDashboard uses it as the old
     * side when comparing themes for analytics.
     */
    private DashboardDocument _lastSavedDashboard = null;
    /**
     * Set by dataSourcesUpdated and cleared by setDashboardDocument and dashboardChangesDiscarded;
     * while true, shouldPromptForUnsavedChanges asks the user before leaving.
     */
    private boolean _dataSourcesChanged;
    
    /**
     * The order matters: the document reaches the layout view first, the view is loaded unless
     * rendering is delayed, the initial action runs (or waits for popupFinishedShowing), the
     * layout is recomputed, and finally every listener from a previous document is released before
     * new ones are registered for this document.
     */
    public void setDashboardDocument(DashboardDocument value)
    {
        this._lastSavedDashboard = value;
        this._layoutView.setDashboardDocument(value);
        this._dataSourcesChanged = false;
        // Rendering is delayed when the view parameters carry global filters; for example, with
        // globalFilters set, loadView is skipped here and performInitialAction calls it after
        // applyParameters has written the selections into the document.
        if (!this.isDelayedRenderingNeeded())
        {
            this.loadView();
        }
        
        
        if (!this._showingInPopup)
        {
            this.performInitialAction();
        }
        
        this.triggerSizeChanged();
        
        // Unregistering first keeps a second call from leaving listeners of the previous document
        // behind; each register step rebuilds its guid list from the new document.
        this.unregisterDataSources();
        this.registerDataSources();
        this.unregisterExternalWidgets();
        this.registerExternalWidgets();
        this.registerUserFile();
    }
    
    /**
     * True only when view parameters exist and their globalFilters value is non-null;
     * setDashboardDocument and performInitialAction both use it to decide which of them loads the
     * view.
     */
    private boolean isDelayedRenderingNeeded()
    {
        return this.getViewParameters() != null && this.getViewParameters().globalFilters != null;
    }
    
    /**
     * Binds the header to the layout view and this container, then copies each capability from the
     * delegate helper. Export to dashboard is the one option always shown. The header delegate is
     * set last, so header actions reach headerActionInvoked only once the header is configured.
     */
    private void loadHeaderView()
    {
        this._headerView.setDashboardView(this._layoutView, this);
        this._headerView.getHeader().setShowRefresh(this._layoutDelegateHelper.showRefresh());
        this._headerView.getHeader().setShowInteractions(this._layoutDelegateHelper.showInteractions());
        this._headerView.getHeader().setCanEdit(this._layoutDelegateHelper.canDashboardViewEditDashboard());
        this._headerView.getHeader().setShowExportImage(this._layoutDelegateHelper.showExportImage());
        this._headerView.getHeader().setShowExportToExcel(this._layoutDelegateHelper.showExportToExcel());
        this._headerView.getHeader().setShowExportToPowerPoint(this._layoutDelegateHelper.showExportToPowerPoint());
        this._headerView.getHeader().setShowExportToPDF(this._layoutDelegateHelper.showExportToPDF());
        this._headerView.getHeader().setShowExportToDashboard(true);
        this._headerView.getHeader().setShowMenu(this._layoutDelegateHelper.showMenu());
        this._headerView.getHeader().setCanAdd(this._layoutDelegateHelper.canDashboardViewAddVisualization());
        this._headerView.getHeader().setCanAddExternal(this._layoutDelegateHelper.canExportVisualizationToDocument());
        this._headerView.getHeader().setCanSaveAs(this._layoutDelegateHelper.canSaveAs());
        this._headerView.getHeader().setShowChangeTheme(this._layoutDelegateHelper.showChangeTheme());
        this._headerView.getHeader().setDelegate(this);
    }
    
    /**
     * A start-up image export short-circuits everything else. Otherwise view parameters pick one
     * path by precedence: fileId first, then dataSourceItemInfo, else applyParameters. Without
     * parameters, a restored dashboard enters editing when the layout allows it. The later steps
     * (empty-dashboard add, delayed load, review stripe, recents, template) then run in order.
     */
    private void performInitialAction()
    {
        
        if (this.launchExportImageOnStartUp())
        {
            this.launchStartUpExport();
            return;
        }

        if (this.getViewParameters() != null)
        {
            if (this.getViewParameters().fileId != null)
            {
                this.addWidgetFromFile();
            }
            else if (this.getViewParameters().dataSourceItemInfo != null)
            {
                this.addWidgetFromCatalog();
            }
            else
            {
                this.applyParameters();
            }
        }
        else if (this.getIsRestoredDashboard())
        {
            this._layoutView.setIsEditing(this._layoutView.canEdit());
        }
        
        // A new, empty dashboard in editing mode opens the add-widget flow immediately, unless
        // addWidgetFromFile already set its in-progress flag synchronously above.
        if (this._layoutView.isNewDashboard() && !this._addingWidgetFromFile && this._layoutView.getIsEditing())
        {
            if (this._layoutView.getDashboardDocument().getWidgets().size() == 0)
            {
                this.addWidget();
            }
        }
        
        // This is the delayed load skipped in setDashboardDocument; it runs after applyParameters,
        // so the first render already sees the parameter filter selections.
        if (this.isDelayedRenderingNeeded())
        {
            this.loadView();
        }
        
        
        this.checkForDashboardReview();
        
        // Only existing dashboards that are not AI dashboards are recorded as recent for the user.
        if (!this._layoutView.isNewDashboard() && !this.getEMDashboard().isAIDashboard())
        {
            RPTeamUserState.resolveUserState(this.getContextId()).addRecentDashboard(this.getEMDashboard().getIdentifier());
        }
        
        // The template helper is given the current document; its first block runs
        // templateDataSourceAdded when a template data source is added, and its second closes the
        // view with animation.
        this._templateHelper = new AppDashboardTemplateHelper(this.getContextId(), this.getEMDashboard(), this._dataClientFactory, new ExecutionBlock(){public void invoke(){
			templateDataSourceAdded();
		}}, new ExecutionBlock(){public void invoke(){
			navigateBack(true);
		}});
        // Templates are instantiated only outside widget selection mode; when instantiation
        // returns true the header tools are hidden until templateDataSourceAdded shows them again.
        if (!this._layoutDelegateHelper.getIsWidgetSelectionMode())
        {
            if (this._templateHelper.instantiateDashboardTemplate())
            {
                this._headerView.getHeader().stripToolsForExport(true);
            }
        }
    }
    
    /**
     * After a template data source is added, the layout refreshes and the changes are marked, the
     * dashboard is saved with no completion block, and the header tools hidden during
     * instantiation come back.
     */
    private void templateDataSourceAdded()
    {
        this.dataSourcesUpdated();
        this.saveChanges(null);
        this._headerView.getHeader().stripToolsForExport(false);
    }
    
    /**
     * The layout view is loaded before the header, because loadHeaderView binds the header to that
     * layout view and reads the helper's flags.
     */
    private void loadView()
    {
        this._layoutView.loadDashboardView();
        this.loadHeaderView();
    }
    
    /**
     * Holds both the previous and the new certification values so the undo and redo blocks can
     * reapply either one long after this call returns; Boolean stays boxed so a null AI-disabled
     * value is kept as is.
     */
    class HeaderCertificationCapture
    {
        public Boolean oldIsAiDisabled;
        public Boolean newIsAiDisabled;
        public String oldValue;
        public String newValue;
    }

    /**
     * Applies the new values at once and then records one undo/redo entry. For example, going from
     * certification "A" to "B", undo sets "A" with the old AI flag and redo sets "B" with the new
     * one.
     */
    public void headerCertificationChanged(String certification, Boolean isAIDisabled)
    {
        final HeaderCertificationCapture capture = new HeaderCertificationCapture();
        capture.oldIsAiDisabled = this.getEMDashboard().getIsAIDisabled();
        capture.newIsAiDisabled = isAIDisabled;
        capture.oldValue = this.getEMDashboard().getCertification();
        capture.newValue = certification;
        this.internalSetDashboardCertification(capture.newValue, capture.newIsAiDisabled);
        this._layoutView.addUndoRedoChange(new ExecutionBlock()
       {
           @Override 
           public void invoke()
           {
               AppDashboardView.this.internalSetDashboardCertification(capture.oldValue, capture.oldIsAiDisabled);
           }
       }, new ExecutionBlock()
       {
           @Override 
           public void invoke()
           {
               AppDashboardView.this.internalSetDashboardCertification(capture.newValue, capture.newIsAiDisabled);
           }
       });
    }
    
    /**
     * Writes both values into the document and refreshes the header's certification display. Undo
     * and redo call this directly, so replaying them never records another undo entry.
     */
    public void internalSetDashboardCertification(String certification, Boolean isAIDisabled)
    {
        this.getEMDashboard().setCertification(certification);
        this.getEMDashboard().setIsAIDisabled(isAIDisabled);
        this._headerView.updateCertification();
    }
    
    /**
     * Makes the delayed shared-access check run at most once for this view, even when
     * applyParameters runs again with invokeCheckSharedAccess still set.
     */
    private boolean _checkSharedAccessInvoked;
    public void applyParameters()
    {
        DashboardViewParameters params = this.getViewParameters();
        IDashboardDocument dashboard = this._layoutView.getDashboardDocument();
        // Without parameters or a loaded document nothing is applied and the applying flag is
        // never raised.
        if (params == null || dashboard == null)
        {
            return;
        }
        
        this.__applyingParameters = true;
        
        // Editing is on when the parameters ask for it, or when the layout can edit and the
        // dashboard is empty or restored. For example, isEditting false with 0 widgets and canEdit
        // true gives editing on; 3 widgets, not restored, gives editing off.
        this._layoutView.setIsEditing(params.isEditting || ((dashboard.getWidgets().size() == 0 || this.getIsRestoredDashboard()) && this._layoutView.canEdit()));
        
        // Keys in the parameter maps are filter positions written as strings, so key "2" targets
        // the third global filter. Date filters are examined only when globalFiltersSelectedItems
        // has at least one key.
        if (NativeDataLayerUtility.getJsonKeysList(params.globalFiltersSelectedItems).size() > 0)
        {
            for (int i = 0; i < dashboard.getGlobalFilters().size(); i++)
            {
                GlobalFilter globalFilter = (GlobalFilter)dashboard.getGlobalFilters().get(i);
                if (globalFilter instanceof DataSourceBasedGlobalFilter)
                {
                    DataSourceBasedGlobalFilter filter = (DataSourceBasedGlobalFilter)globalFilter;
                    if (JsonUtility.containsKey(params.globalFiltersSelectedItems, Integer.toString(i)))
                    {
                        filter.setSelectedItems((ArrayList)params.globalFiltersSelectedItems.get(Integer.toString(i)));
                    }

                }
                else if (globalFilter instanceof DateGlobalFilter)
                {
                    DateGlobalFilter filter = (DateGlobalFilter)globalFilter;
                    // An explicit date range wins and switches the filter to a custom range;
                    // otherwise a relative filter stored for that position copies only its rule
                    // type, and only when the stored value is a DateGlobalFilter.
                    if (JsonUtility.containsKey(params.globalDateFiltersRanges, Integer.toString(i)))
                    {
                        filter.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
                        filter.setCustomDateRange((DateRange)params.globalDateFiltersRanges.get(Integer.toString(i)));
                    }
                    else if (JsonUtility.containsKey(params.globalFilters, Integer.toString(i)))
                    {
                        Object relativeFilter = params.globalFilters.get(Integer.toString(i));
                        if (relativeFilter instanceof DateGlobalFilter)
                        {
                            filter.setRuleType(((DateGlobalFilter)relativeFilter).getRuleType());
                        }
                    }

                }
            }
        }
        
        // The widget id is looked up by position; when no widget has that id the layout receives
        // -1. When no id is given but a widget is currently maximized, the layout is minimized
        // instead.
        String maximizedWidgetId = params.maximizedWidgetId;
        int maximizedWidgetIndex = -1;
        if (maximizedWidgetId != null)
        {
            for (int i = 0; i < dashboard.getWidgets().size(); i++)
            {
                if (((Widget)dashboard.getWidgets().get(i)).getId().equals(params.maximizedWidgetId))
                {
                    maximizedWidgetIndex = i;
                    break;
                }
            }
            this._layoutView.setMaximizedWidgetIndex(maximizedWidgetIndex);
        }
        else if (params.maximizedWidgetId == null && this._layoutView.getMaximizedWidgetIndex() != -1)
        {
            this._layoutView.minimize();
        }
        
        // A non-empty editing widget id restores that widget's backup asynchronously;
        // visualizationRestored finishes the job when the recovery service answers.
        if (!CPStringUtility.isNullOrEmpty(params.edittingWidgetId))
        {
            this.restoreVisualizationBackup(params.edittingWidgetId);
        }
        
        // The shared-access check is scheduled 0.5 seconds later on the main thread, and the flag
        // is set before scheduling so a repeated call in that window does not queue a second
        // check.
        if (params.invokeCheckSharedAccess && !this._checkSharedAccessInvoked)
        {
            this._checkSharedAccessInvoked = true;
            this._timerSupport.runLaterOnMainThread(0.5, new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    AppDashboardView.this.checkSharedAccess();
                }
            });
        }
        
        this.__applyingParameters = false;
    }
    
    /**
     * Thin wrapper that registers an analytics event with a label for this context.
     */
    private void logAnalytics(String category, String action, String label)
    {
        EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), category, action, label);
    }
    
    /**
     * Flips the stored tooltip preference, logs the value read back after the flip (on or off),
     * then reapplies the dashboard's current theme id to the layout view.
     */
    private void toggleShowTooltips()
    {
        RPTeamUserState.resolveUserState(this.getContextId()).setShowTooltips(!RPTeamUserState.resolveUserState(this.getContextId()).getShowTooltips());
        this.logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionToggledTooltips, RPTeamUserState.resolveUserState(this.getContextId()).getShowTooltips() ? EMGoogleAnalyticsConstants.labelOn : EMGoogleAnalyticsConstants.labelOff);
        this._layoutView.applyNewTheme(this.getEMDashboard().getThemeId());
    }
    
    /**
     * Same sequence as the tooltip toggle, for the crosshair preference.
     */
    private void toggleShowCrosshairs()
    {
        RPTeamUserState.resolveUserState(this.getContextId()).setShowCrosshairs(!RPTeamUserState.resolveUserState(this.getContextId()).getShowCrosshairs());
        this.logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionToggledCrosshairs, RPTeamUserState.resolveUserState(this.getContextId()).getShowCrosshairs() ? EMGoogleAnalyticsConstants.labelOn : EMGoogleAnalyticsConstants.labelOff);
        this._layoutView.applyNewTheme(this.getEMDashboard().getThemeId());
    }
    
    /**
     * Shares the broken-link list and the cancellable task handle between the progress cancel
     * block and the result callback.
     */
    class CheckSharedAccessCapture
    {
        public ArrayList brokenLinks;
        public TaskHandle task;
    }

    /**
     * Shows a cancellable progress view and asks the dashboard manager for invalid or missing
     * links. Cancelling only marks the task, so a later result is dropped after hiding progress.
     * Broken links open the fix-access dialog, whose OK runs fixBrokenLinks; an empty list shows a
     * success alert.
     */
    private void checkSharedAccess()
    {
        final CheckSharedAccessCapture capture = new CheckSharedAccessCapture();
        capture.task = new TaskHandle();
        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessCheckInProgress), new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                capture.task.cancel();
            }
        }, true, true);
        DashboardManager.manager(this.getContextId()).getInvalidOrMissingLinks(this.getEMDashboard(), new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                ProgressHelper.hideProgress(AppDashboardView.this, true);
                if (capture.task.getIsCancelled())
                {
                    return;
                }
                capture.brokenLinks = (ArrayList)data;
                if (capture.brokenLinks.size() > 0)
                {
                    
                    RPFileSharingDialog fileSharing = new RPFileSharingDialog(RPFileSharingDialogViewType.FIX_ACCESS, capture.brokenLinks, DashboardDocumentUtils.getDataSourcesList(AppDashboardView.this.getEMDashboard().getDataSources()), new ExecutionBoolBlock()
                    {
                        @Override 
                        public void invoke(boolean ok)
                        {
                            if (ok)
                            {
                                AppDashboardView.this.fixBrokenLinks(capture.brokenLinks);
                            }
                        }
                    });
                    fileSharing.show(AppDashboardView.this);
                }
                else
                {
                    CPPopupManager.alertRich(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsSucceeded), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsSucceededMessage), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
                    {
                        @Override 
                        public void invoke(Object ok)
                        {
                        }
                    });
                }
                
            }
        });
        
    }
    
    private void changeDataSources()
    {
        // Only data sources referenced by the dashboard are offered; with none, an error alert is
        // shown and no dialog opens.
        ArrayList dss = RevealDataCatalogItemManager.getReferencedDataSources(this.getEMDashboard());
        if (dss.size() > 0)
        {
            ChangeDataSourcesView.show(this, dss, new DoubleObjectBlock()
            {
                @Override 
                public void invoke(Object dSourceMapping, Object serverMappings)
                {
                    // The dialog returns a data-source key mapping and server password mappings,
                    // which are cast and applied in that order.
                    AppDashboardView.this.applyDataSourcesMapping((HashMap)dSourceMapping, (NativeTypedDictionary)serverMappings);
                }
            });
        }
        else
        {
            CPPopupManager.alert(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.replaceDataSourceEmpty), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
        }
    }
    
    /**
     * Replaces the dashboard's data sources through the catalog manager, then refreshes and marks
     * the data sources as changed.
     */
    private void applyDataSourcesMapping(HashMap dBsKeysMapping, NativeTypedDictionary passwordMaps)
    {
        RevealDataCatalogItemManager.manager(this.getContextId()).replaceDashboardDataSources(this.getEMDashboard(), dBsKeysMapping, passwordMaps);
        this.dataSourcesUpdated();
    }
    
    /**
     * Refreshes the layout (passing true) and marks data sources changed so leaving the view
     * prompts about unsaved changes.
     */
    public void dataSourcesUpdated()
    {
        this._layoutView.refresh(true);
        this._dataSourcesChanged = true;
    }
    
    /**
     * Tries to repair the given links behind a non-cancellable progress view. A null or empty
     * result saves the dashboard with an empty completion block; remaining broken links open the
     * access-not-fixed dialog instead and the dashboard is not saved.
     */
    private void fixBrokenLinks(ArrayList brokenLinks)
    {
        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessFixingInProgress), null, true, true);
        DashboardManager.fixPublicLinks(this.getEMDashboard(), brokenLinks, new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                ProgressHelper.hideProgress(AppDashboardView.this, true);
                ArrayList stillBroken = data == null ? null : (ArrayList)data;
                if (stillBroken != null && stillBroken.size() > 0)
                {
                    RPFileSharingDialog fileSharing = new RPFileSharingDialog(RPFileSharingDialogViewType.ACCESS_NOT_FIXED, stillBroken, DashboardDocumentUtils.getDataSourcesList(AppDashboardView.this.getEMDashboard().getDataSources()), new ExecutionBoolBlock()
                    {
                        @Override 
                        public void invoke(boolean ok)
                        {
                        }
                    });
                    fileSharing.show(AppDashboardView.this);
                    return;
                }
                AppDashboardView.this.saveDashboard(new ExecutionBlock()
                {
                    @Override 
                    public void invoke()
                    {
                    }
                });
            }
        }, new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                ProgressHelper.hideProgress(AppDashboardView.this, true);
                // The error object is appended to the localized message by string concatenation,
                // so a null error shows as the text "null".
                CPPopupManager.notifyErrorMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessFixingError) + data, null);
            }
        });
    }
    
    /**
     * Keeps the widget id for the asynchronous restore callback.
     */
    class RestoreVisualizationCapture
    {
        public String widgetId;
    }

    private void restoreVisualizationBackup(String widgetId)
    {
        final RestoreVisualizationCapture capture = new RestoreVisualizationCapture();
        capture.widgetId = widgetId;
        VisualizationRecoveryService.restoreBackup(this.getContextId(), capture.widgetId, new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                AppDashboardView.this.visualizationRestored(data, capture.widgetId);
            }
        });
    }

    /**
     * A returned backup widget replaces the one being edited; without one, the existing widget
     * with that id is put in edit mode, and an unknown id does nothing.
     */
    private void visualizationRestored(Object widget, String widgetId)
    {
        if (widget != null)
        {
            this._layoutView.restoreEditingWidget((Widget)widget);
        }
        else
        {
            Widget w = this._layoutView.getWidgetById(widgetId);
            if (w != null)
            {
                this._layoutView.widgetPutInEditMode(w);
            }
        }
    }
    
    private boolean _addingWidgetFromFileCancelled;
    /**
     * Guards addWidgetFromFile against re-entry; set when the flow starts and cleared by
     * addWidgetFromFileClosed when its popup closes.
     */
    private boolean _addingWidgetFromFile;
    /**
     * Carries the resolved file, the data source, the public-link choice and the dashboard through
     * the nested metadata callbacks.
     */
    class AddWidgetFromFileCapture
    {
        public CloudFile file;
        public BaseDataSource dataSource;
        public boolean usePublicLink;
        public DashboardDocument dashboard;
    }
    
    /**
     * Resolves the file named in the view parameters, builds a data source for it, asks the
     * metadata provider to process it and then opens a metadata browser. Choosing an item adds the
     * data sources and creates a widget; closing the browser popup ends the flow through
     * addWidgetFromFileClosed.
     */
    private void addWidgetFromFile()
    {
        final AddWidgetFromFileCapture capture = new AddWidgetFromFileCapture();
        
        // A second call while a file flow is still open returns here without doing anything.
        if (this._addingWidgetFromFile)
        {
            return;
        }
        this._addingWidgetFromFile = true;
        this._addingWidgetFromFileCancelled = false;
        
        capture.file = EMCloudFileManager.manager(this.getContextId()).resolveCloudFile(this.getViewParameters().fileId);
        ProviderBase provider = null;
        if (this.getViewParameters().providerId != null)
        {
            provider = EMUserFileManager.getUserFile(this.getContextId()).resolveProvider(this.getViewParameters().providerId);
        }
        
        if (capture.file == null && this.getViewParameters().fileId != null)
        {
            // fall back to the file stored in long term memory
            CPJSONObject json = CPLongTermMemoryStorageUtility.utility(this.getContextId()).getJson(this.getViewParameters().fileId);
            // The fallback file is built from whatever JSON the long-term storage returns for that
            // id.
            capture.file = new GenericCloudFile(this.getContextId(), json);
        }
        
        capture.dataSource = null;
        // The public-link path is taken exactly when no provider was resolved, for example when
        // the parameters carry no providerId; then a dummy data source wraps the cloud file
        // instead of a provider data source.
        capture.usePublicLink = provider != null ? false : true;
        if (capture.usePublicLink)
        {
            capture.dataSource = AppDataSourceHelper.createCloudFileDummyDataSource(this.getContextId(), capture.file);
        }
        else
        {
            capture.dataSource = RPDatasourceHelper.createDataSourceForProvider(this.getContextId(), provider, this.getViewParameters().subsiteId);
        }
        MetadataProviderNativeClientFactory.metadataProviderNativeClient(this.getContextId(), capture.dataSource).processCloudFileItem(capture.dataSource, capture.file, new ObjectBlock()
        {
            @Override 
            public void invoke(Object obj)
            {
                MetadataBrowserItem metadataItem = new MetadataBrowserItem();
                metadataItem.setDataSource(capture.dataSource);
                metadataItem.setDataSourceItemMetadata(new DataSourceItemMetadata((MetadataItem)obj));
                // On the public-link path the file identifier is stored under the public link key
                // of the item's resource properties and editing the allow-access setting is
                // disabled; with a provider it is enabled.
                if (capture.usePublicLink)
                {
                    metadataItem.getDataSourceItemMetadata().getDataSourceItem().getResourceItem().getProperties().setObjectValue(EngineConstants.publicLinkId, capture.file.getIdentifier());
                    metadataItem.getDataSourceItemMetadata().setCanEditAllowAccess(false);
                }
                else
                {
                    metadataItem.getDataSourceItemMetadata().setCanEditAllowAccess(true);
                }
                // The dashboard is read when the metadata arrives, so the data sources are added
                // to the document the layout holds at that time.
                capture.dashboard = AppDashboardView.this._layoutView.getDashboardDocument();
                RVDataSourceExplorer.getMetadataBrowserViewForDatasource(DataSourceSelectorMode.ADD, metadataItem.getCatalogCellData(), metadataItem.getDataSource(), metadataItem.getDataSourceItemMetadata(), new ObjectBlock()
                {
                    @Override 
                    public void invoke(Object obj2)
                    {
                        // Selecting an item closes the add-widget popup with animation, adds the
                        // selected data sources to the dashboard and creates a widget with no
                        // template widget.
                        AppDashboardView.this._allowCancelNewDashboard = false;
                        CPPopupManager.manager(AppDashboardView.this.getContextId()).closePopup(AppDashboardView.this._addWidgetPopupId, true);
                        
                        SelectedDataSourceItemInfo dsiInfo = (SelectedDataSourceItemInfo)obj2;
                        AppDataSourceHelper.addNewDataSources(capture.dashboard, dsiInfo);
                        AppDashboardView.this._layoutView.createWidget(dsiInfo, null);
                    }
                }, null, new ObjectBlock()
                {
                    @Override 
                    public void invoke(Object obj2)
                    {
                        // The value passed to this block is cast and not used further.
                        SelectedDataSourceItemInfo dsiInfo = (SelectedDataSourceItemInfo)obj2;
                    }
                }, new ObjectBlock()
                {
                    @Override 
                    public void invoke(Object result)
                    {
                        // The browser comes back either as a view controller, shown as a large
                        // modal dialog, or as a popup content view shown on the root view; both
                        // record the popup id and subscribe to its closing. A null result opens
                        // nothing.
                        AppDashboardView.this._allowCancelNewDashboard = true;
                        if (result != null)
                        {
                            if (result instanceof RPViewControllerBase)
                            {
                                RPViewControllerBase controller = (RPViewControllerBase)result;
                                
                                // Only metadata browser controllers get a cancel action; it
                                // cancels the whole file flow for this file.
                                if (controller instanceof RPMetadataBrowserViewControllerBase)
                                {
                                    ((RPMetadataBrowserViewControllerBase)controller).setCancelDialog(new ExecutionBlock()
                                    {
                                        @Override 
                                        public void invoke()
                                        {
                                            AppDashboardView.this.cancelWidgetFromFile(capture.file.getIdentifier());
                                        }
                                    });
                                }
                                AppDashboardView.this._addWidgetPopupId = CPPopupManager.showLargeScreenModalDialog(EMUtility.rootView(AppDashboardView.this.getContextId()), controller, false);
                            }
                            else
                            {
                                RVPopupContentView popupView = (RVPopupContentView)result;
                                AppDashboardView.this._addWidgetPopupId = popupView.show(EMUtility.rootView(AppDashboardView.this.getContextId()));
                            }

                            // Closing the popup always reaches addWidgetFromFileClosed, which
                            // decides whether the normal close handling runs.
                            CPPopupManager.manager(AppDashboardView.this.getContextId()).subscribeToBeNotifiedWhenPopupCloses(AppDashboardView.this._addWidgetPopupId, new ExecutionBlock()
                            {
                                @Override 
                                public void invoke()
                                {
                                    AppDashboardView.this.addWidgetFromFileClosed();
                                }
                            });
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Marks the flow cancelled so the close handler skips addWidgetPopupClosed, removes the
     * long-term memory entry keyed by the file identifier, and closes this view.
     */
    private void cancelWidgetFromFile(String guid)
    {
        this._addingWidgetFromFileCancelled = true;
        CPLongTermMemoryStorageUtility.utility(this.getContextId()).removeItem(guid);
        this.navigateBack();
    }
    
    /**
     * Clears the in-progress flag so another file flow may start; a cancelled flow skips the URL
     * update done by addWidgetPopupClosed.
     */
    private void addWidgetFromFileClosed()
    {
        this._addingWidgetFromFile = false;
        if (!this._addingWidgetFromFileCancelled)
        {
            this.addWidgetPopupClosed();
        }
    }
    
    /**
     * Keeps the selected item info for the widget resolution callback.
     */
    class AddWidgetFromCatalogCapture
    {
        public SelectedDataSourceItemInfo dsiInfo;
    }

    /**
     * The data sources are added to the document before the provider check, so REST and web
     * service items still get their data sources even though no widget follows. Other items
     * resolve an optional template widget and then create the widget.
     */
    public void addWidgetFromCatalog()
    {
        final AddWidgetFromCatalogCapture capture = new AddWidgetFromCatalogCapture();
        capture.dsiInfo = this.getViewParameters().dataSourceItemInfo;
        AppDataSourceHelper.addNewDataSources(this.getEMDashboard(), capture.dsiInfo);
        if (capture.dsiInfo.getDataSource().getProvider().equals(ProviderKeys.rESTProviderKey) || capture.dsiInfo.getDataSource().getProvider().equals(ProviderKeys.webServiceProviderKey))
        {
            // no widget is created for REST and web service providers
            return;
        }
        this.resolveMetadataWidget(capture.dsiInfo, new ObjectBlock()
        {
            @Override 
            public void invoke(Object widget)
            {
                AppDashboardView.this.completeWidgetCreation(capture.dsiInfo, (Widget)widget);
            }
        });
    }
    
    class ResolveMetadataWidgetCapture
    {
        public ObjectBlock handler;
    }

    /**
     * Tries three sources in order: a metadata widget available locally, which returns at once; no
     * catalog metadata id, which returns null at once; otherwise an asynchronous lookup whose
     * missing result also yields null. The handler may therefore run before this method returns.
     */
    private void resolveMetadataWidget(SelectedDataSourceItemInfo dsiInfo, ObjectBlock handler)
    {
        final ResolveMetadataWidgetCapture capture = new ResolveMetadataWidgetCapture();
        capture.handler = handler;
        Widget w = RVCatalogMetadataUtils.getMetadataWidget(this.getContextId(), dsiInfo);
        if (w != null)
        {
            capture.handler.invoke(w);
            return;
        }
        else if (dsiInfo.getCatalogItemMetadataId() == null)
        {
            capture.handler.invoke(null);
            return;
        }
        
        this.resolveMetadataItem(dsiInfo.getCatalogItemMetadataId(), new ObjectBlock()
        {
            @Override 
            public void invoke(Object o)
            {
                if (o != null)
                {
                    capture.handler.invoke(((ICatalogItemMetadata)o).getWidget());
                }
                else
                {
                    capture.handler.invoke(null);
                }
            }
        });
    }
    
    /**
     * A null widget means the layout creates a new widget without a template.
     */
    private void completeWidgetCreation(SelectedDataSourceItemInfo data, Widget dupl)
    {
        this._layoutView.createWidget(data, dupl);
    }
    
    class LaunchStartUpExportCapture
    {
        public DashboardLayoutView layoutView;
    }

    /**
     * Waits 1.0 second on the main thread, then builds an image export object with the document's
     * title and description, empty lists and captures and the export time zone, and hands it to
     * viewTriggeredExportImage. The layout view is captured when the timer is scheduled.
     */
    private void launchStartUpExport()
    {
        final LaunchStartUpExportCapture capture = new LaunchStartUpExportCapture();
        capture.layoutView = this._layoutView;
        this._timerSupport.runLaterOnMainThread(1.0, new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                RPExportDashboardObject exportDashboard = new RPExportDashboardObject(EngineConstants.exportFormatImage, capture.layoutView.getDashboardDocument().getTitle(), capture.layoutView.getDashboardDocument().getDescriptionText(), new ArrayList(), new ArrayList(), DashboardExportSupport.getTimeZoneForExport());
                exportDashboard.setCaptures(new ArrayList<>());
                AppDashboardView.this.viewTriggeredExportImage(capture.layoutView, exportDashboard);
            }
        });
        
    }
    
    /**
     * Callback used when an image export is launched on start-up.
     */
    private ObjectBlock _launchExportImageOnStartUpCallback;
    /**
     * True while a start-up export callback is set; performInitialAction then exports instead of
     * its normal steps, and viewTriggeredExportImage only acts in this state.
     */
    private boolean launchExportImageOnStartUp()
    {
        return this.getLaunchExportImageOnStartUpCallback() != null;
    }
    
    public ObjectBlock setLaunchExportImageOnStartUpCallback(ObjectBlock value)
    {
        this._launchExportImageOnStartUpCallback = value;
        return value;
    }
    
    public ObjectBlock getLaunchExportImageOnStartUpCallback()
    {
        return this._launchExportImageOnStartUpCallback;
    }
    
    public boolean hasChanges()
    {
        // While a save is running or the URL is being updated, the view reports no changes.
        if (this._isSaving || this._updatingUrl)
        {
            return false;
        }
        
        // Outside editing mode nothing counts as a change; in editing mode, layout changes, a
        // widget editor with changes, or a restored dashboard all count.
        return (this._layoutView.getIsEditing() && (this._layoutView.hasUnsavedChanges() || this.isWidgetEditorOpenWithChanges() || this.getIsRestoredDashboard()));
    }
    
    public boolean saveChanges(ExecutionBlock completionBlock)
    {
        // Changes pending in an open widget editor are committed first so they are part of the
        // saved dashboard.
        if (this._widgetEditorView != null)
        {
            this.saveChangesInWidgetEditor();
        }
        this.saveDashboard(false, false, completionBlock);
        // Returns true as soon as the save starts; the outcome arrives later through the
        // completion block or the on-saved callback.
        return true;
    }
    
    /**
     *  Saves the visualization as an external file/dashboard
     * @param widget The widget to export.
     */
    public void exportVisualizationToDocument(Widget widget)
    {
        // The widget becomes its own widget document, saved next to the dashboard. The folder is
        // the current navigation path unless the view parameters carry a non-empty parent path,
        // and the workspace is resolved from the path parts. Only success is reported, with a
        // notification.
        WidgetDocument widgetDoc = WidgetDocumentSupport.createWidgetDocument(this.getEMDashboard(), widget);
        
        ArrayList pathParts = CPNavigatorManager.manager(this.getContextId()).currentPathParts();
        ArrayList folderNavigationModelPath = RVNavigationHelper.resolveNavigationParts(this.getContextId(), pathParts);
        ArrayList folderPath = folderNavigationModelPath;
        if (this.getViewParameters() != null && this.getViewParameters().parentParts != null && this.getViewParameters().parentParts.size() > 0)
        {
            folderPath = this.getViewParameters().parentParts;
        }
        String workspace = RVNavigationHelper.resolveWorkspaceId(this.getContextId(), this._workspaceId, pathParts);

        RevealFileManager.manager(this.getContextId()).saveAsDashboardOrWidget(widgetDoc, workspace, folderPath, new StringBlock()
        {
           @Override 
           public void invoke(String widgetDocId)
           {
               CPPopupManager.notifyPositiveMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.widgetSaved), null, null);
           }
       });
        
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        // With a widget editor open, only the editor is laid out, over the whole view. Offscreen
        // it sits lower by the navigation offset with alpha 0; renderWidgetEditor switches between
        // the two placements so the editor animates in and out.
        if (this._widgetEditorView != null)
        {
            int offset = this._widgetEditorOffscreen ? this.getCurrentTheme().getNavigationOffsetDistance() : 0;
            double alpha = this._widgetEditorOffscreen ? 0.0 : 1.0;
            this.measureView(this._widgetEditorView, 0, offset, width, height, alpha);
        }
        else
        {
            // Without the editor, a 4-unit edge (converted by densify) is removed on each side;
            // for example, if densify returns 8, a width of 1000 leaves 984 for the stripes and
            // header.
            int edgeWidth = NativeUIUtility.utility().densify(4);
            width = width - (edgeWidth * 2);
            int startY = 0;
            // The error stripe sits at the top with the medium hit height, and the next element
            // starts after it plus padding.
            if (this._errorStripe != null)
            {
                this.measureView(this._errorStripe, edgeWidth, 0, width, this.getCurrentTheme().getMediumHitSize());
                startY = this.getCurrentTheme().getMediumHitSize() + this.getCurrentTheme().getPadding5();
            }
            
            if (this._reviewStripe != null)
            {
                // The review stripe's height is computed for the full width, including both edges,
                // then placed below the error stripe.
                int h = this._reviewStripe.calculateHeight(width + edgeWidth * 2);
                this.measureView(this._reviewStripe, edgeWidth, startY, width, h);
                startY += h + this.getCurrentTheme().getPadding5();
            }
            
            int headerHeight = this._headerView.calculateHeightForWidth(width);
            if (this._screenshotHeader.getIsHidden())
            {
                // measure everything like normal
                this._headerContainerView.measureView(this._headerView, 0, 0, width, headerHeight);
                // When a widget is maximized or the header is hidden, the header container is
                // moved above the top edge (for example y = -120 for a 120-high header) and no
                // space is reserved, so the layout view starts higher.
                if (this._layoutView.getMaximizedWidgetIndex() >= 0 || this._headerView.getIsHidden())
                {
                    this.measureView(this._headerContainerView, edgeWidth, -headerHeight, width, headerHeight);
                }
                else
                {
                    this.measureView(this._headerContainerView, edgeWidth, startY, width, headerHeight);
                    startY += headerHeight;
                }
            }
            else
            {
                // During a screenshot the screenshot header takes the header's place at full width
                // with the taller of the two heights, and the normal header container is not
                // re-measured.
                int h = Math.max(headerHeight, this._screenshotHeader.getPreferredHeight());
                this.measureView(this._screenshotHeader, 0, startY, width + edgeWidth * 2, h, 1.0);
                startY += h;
            }
            
            // The layout view takes the full width and the remaining height; for example, a height
            // of 800 with startY 180 leaves 620.
            this.measureView(this._layoutView, 0, startY, width + edgeWidth * 2, height - startY);
        }
    }
    
    /**
     * Maps each header action string to one operation; actions not listed are ignored. Done saves
     * and asks to navigate if the save turns into a save-as; Save As always goes through the
     * save-as path.
     */
    public void headerActionInvoked(String action, Object sender)
    {
        if (action.equals(SimpleDashboardHeaderView.undoItemAction))
        {
            this._layoutView.undo();
        }
        else if (action.equals(SimpleDashboardHeaderView.redoItemAction))
        {
            this._layoutView.redo();
        }
        else if (action.equals(SimpleDashboardHeaderView.doneAction))
        {
            this.saveDashboard(false, true, null);
        }
        else if (action.equals(SimpleDashboardHeaderView.saveAsAction))
        {
            this.saveDashboard(true, true, null);
        }
        else if (action.equals(SimpleDashboardHeaderView.toggleEditAction))
        {
            this.toggleEdit();
        }
        else if (action.equals(SimpleDashboardHeaderView.addWidgetAction))
        {
            this._layoutView.addNewWidget();
        }
        else if (action.equals(SimpleDashboardHeaderView.addTextBoxAction))
        {
            this._layoutView.addNewTextBox();
        }
        else if (action.equals(SimpleDashboardHeaderView.addExternalWidgetAction))
        {
            this.addExternalWidget();
        }
        else if (action.equals(SimpleDashboardHeaderView.refreshAction))
        {
            this._layoutView.refresh();
        }
        else if (action.equals(SimpleDashboardHeaderView.autoLayoutAction))
        {
            this._layoutView.toggleAutoLayout();
        }
        else if (action.equals(SimpleDashboardHeaderView.pasteWidgetAction))
        {
            this._layoutView.pasteWidget();
        }
        else if (action.equals(SimpleDashboardHeaderView.exportImageAction))
        {
            this._layoutView.exportImage();
        }
        else if (action.equals(SimpleDashboardHeaderView.exportDashboardAction))
        {
            this._layoutView.exportDashboard();
        }
        else if (action.equals(SimpleDashboardHeaderView.exportDashboardExcelAction))
        {
            this._layoutView.exportDashboardData(EngineConstants.exportFormatExcel);
        }
        else if (action.equals(SimpleDashboardHeaderView.exportDashboardPowerPointAction))
        {
            this._layoutView.exportDashboardData(EngineConstants.exportFormatPowerPoint);
        }
        else if (action.equals(SimpleDashboardHeaderView.exportDashboardPDFAction))
        {
            this._layoutView.exportDashboardData(EngineConstants.exportFormatPDF);
        }
        else if (action.equals(DashboardHeaderView.showTooltipsAction))
        {
            this.toggleShowTooltips();
        }
        else if (action.equals(DashboardHeaderView.showCrosshairsAction))
        {
            this.toggleShowCrosshairs();
        }
        else if (action.equals(AppDashboardHeaderView.checkSharedAccessAction))
        {
            this.checkSharedAccess();
        }
        else if (action.equals(AppDashboardHeaderView.changeDataSourcesAction))
        {
            this.changeDataSources();
        }
        else if (action.equals(AppDashboardHeaderView.moveDashboardToCatalogAction))
        {
            this.moveDashboardToCatalog();
        }
        else if (action.equals(AppDashboardHeaderView.convertToTemplateAction))
        {
            this.convertToTemplate();
        }
        
    }
    
    private void convertToTemplate()
    {
       // The conversion reports errors through an alert; only a successful conversion saves the
       // dashboard, and the reload runs after that save completes, so the view reopens from the
       // saved template.
       if (DashboardDocument.convertToTemplate(this._layoutView.getDashboardDocument(), new DataLayerErrorBlock()
        {
            @Override 
            public void invoke(ReportPlusError error)
            {
                CPPopupManager.alert(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);

            }
        }))
       {
           this.saveDashboard(new ExecutionBlock()
            {
               @Override 
                public void invoke()
               {
                   AppDashboardView.this.reloadDashboard();
               }
           });
       }
    }

    private void toggleEdit()
    {
        // Leaving edit mode on a new, still empty dashboard closes the view instead of toggling,
        // because there is nothing to keep.
        if (this._layoutView.isNewDashboard() && this._layoutView.getIsEmptyState() && this._layoutView.getIsEditing())
        {
            this.navigateBack();
        }
        else
        {
            this._layoutView.toggleEditing();
        }
    }
    
    private void addExternalWidget()
    {
        
        // The chosen document id from the widget selector is added as an external widget.
        this.showWidgetSelector(new StringBlock()
        {
            @Override 
            public void invoke(String docId)
            {
                AppDashboardView.this.addExternalWidgetWithId(docId);
            }
        });
    }
    
    class ShowWidgetSelectorCapture
    {
        public StringBlock callback;
    }

    /**
     * Opens a single-tab document picker limited to widgets in this view's workspace; only the
     * selected item id is passed on to the callback.
     */
    private void showWidgetSelector(StringBlock callback)
    {
        final ShowWidgetSelectorCapture capture = new ShowWidgetSelectorCapture();
        capture.callback = callback;
    
        EMTeamListNavigationViewItemInfo info = new EMTeamListNavigationViewItemInfo(this.getContextId(), null);
        info.setAdditionalKey(RevealFileManager.selectionTypeWidgetOnly);
        
        EMDocumentSelectNavigationItem selectionDocument = EMDocumentSelectNavigationItem.createSingleTab(this.getContextId(), EMIcons.icons().getWidgetIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.select), NativeEMLocalizeUtil.localize(EMLocalizationKeys.select), this._workspaceId, false, DocumentLink.documentTypeDashboardFile, info, EMDocumentSelectionType.ITEM);
        selectionDocument.registerSingleSelectionCallback(new EMDocumentSelectionBlock()
        {
            @Override 
            public void invoke(String selectedType, String workspace, String environment, String selectedId, String selectedItemId)
            {
                capture.callback.invoke(selectedItemId);
            }
        });
        selectionDocument.show();
    }
    
    private void addExternalWidgetWithId(String docId)
    {
        // A progress view covers the document request; a failure only hides it, without a message.
        this.showProgress(null);
        RevealFileManager.manager(this.getContextId()).requestDocument(docId, new ObjectBlock()
        {
            @Override 
            public void invoke(Object widgetDocObj)
            {
                AppDashboardView.this.hideProgress();
                WidgetDocument widgetDoc = (WidgetDocument)widgetDocObj;
                AppDashboardView.this.addExternalWidgetWithDoc(widgetDoc);
            }
        }, new StringObjectBlock()
        {
            @Override 
            public void invoke(String identifier, Object error)
            {
                AppDashboardView.this.hideProgress();
            }
        });
    }
    
    /**
     * Stops when the document has no widget model. Data sources are copied into the dashboard
     * first, then a copy of the widget gets the document identifier as its id, which
     * registerExternalWidgets and revealFileReceived later use to match updates.
     */
    private void addExternalWidgetWithDoc(WidgetDocument widgetDoc)
    {
        Widget widget = widgetDoc.getWidgetModel();
        if (widget == null)
        {
            return;
        }
        
        WidgetDocumentSupport.addDataSourcesFromExternalWidget(this.getEMDashboard(), widgetDoc);
        widget = new Widget(widget);
        widget.setId(widgetDoc.getIdentifier());
        this._layoutView.addExternalWidget(widget);
    }
    
    public void headerTitleChanged(String title, String description)
    {
        // The null check covers calls that arrive after unload.
        if (this._layoutView != null)
        {
            this._layoutView.setDashboardTitleAndDescription(title, description);
        }
    }
    
    public void headerThemeChanged(String themeId)
    {
        if (this._layoutView != null)
        {
            this._layoutView.setDashboardTheme(themeId);
        }
    }
    
    /**
     * Set at the start of every save path and cleared only in onSaveEnded; while it is set
     * hasChanges returns false.
     */
    boolean _isSaving = false;
    /**
     * Records whether the save in progress is a save-as; onSaveEnded reports it to the on-saved
     * callback.
     */
    boolean _isSaveAs = false;
    private long _lastSavedTimeInSeconds = 0;
    
    /**
     * The backup is keyed by the current document identifier; deleteBackup removes it using the
     * same identifier or the new-dashboard id.
     */
    private void saveDashboardBackup()
    {
        DashboardRecoveryService.saveBackup(this.getContextId(), _layoutView.getDashboardDocument().getIdentifier(), _layoutView.getDashboardDocument());
    }
    
    class AddWidgetCapture
    {
        public ObjectBlock dsSelectionBlock;
    }

    public void addWidget()
    {
        // A backup is saved before the data connections view opens, so work done so far can be
        // recovered. Picking a catalog data source explores it inside the current popup, and the
        // popup id arrives separately through popupIdReceivedForCatalogBrowser.
        final AddWidgetCapture capture = new AddWidgetCapture();
        
        // *** save temp copy ***
        this.saveDashboardBackup();
        
        capture.dsSelectionBlock = new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                AppDashboardView.this.dataSourceSelectedForNewWidget((SelectedDataSourceItemInfo)data);
            }
        };
        ArrayList pathParts = CPNavigatorManager.manager(this.getContextId()).currentPathParts();
        String workspace = RVNavigationHelper.resolveWorkspaceId(this.getContextId(), this._workspaceId, pathParts);
        
        RVTeamDataConnectionsNavigationViewItem.show(this, workspace, this._layoutView.getDashboardDocument(), new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                // _addWidgetPopupId is read when this block runs, so it holds whatever
                // popupIdReceivedForCatalogBrowser stored by then.
                AppDashboardView.this.exploreCatalogDataSource((RevealDataCatalogDataSource)data, capture.dsSelectionBlock, AppDashboardView.this._addWidgetPopupId);
            }
        }, new StringBlock()
                {
            @Override 
            public void invoke(String data)
            {
                AppDashboardView.this.popupIdReceivedForCatalogBrowser(data);
            }
        });
    }
        
    /**
     * Stores the popup id and subscribes to its closing, so closing the catalog browser reaches
     * addWidgetPopupClosed.
     */
    private void popupIdReceivedForCatalogBrowser(String popupId)
    {
        this._addWidgetPopupId = popupId;
        this._allowCancelNewDashboard = true;
        CPPopupManager.manager(this.getContextId()).subscribeToBeNotifiedWhenPopupCloses(this._addWidgetPopupId, new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.addWidgetPopupClosed();
            }
        });
    }
    
    private RVCatalogExplorer _explorer;
    private void exploreCatalogDataSource(RevealDataCatalogDataSource dataSource, ObjectBlock dsSelectionBlock, String currentId)
    {
        // The explorer is hosted in the top view controller of the popup with that id when the
        // popup is managed, otherwise in the root view.
        CPPopupManagerBase manager = CPPopupManager.manager(this.getContextId()).getPopupManagerById(currentId);
        CPViewBase popupView = EMUtility.rootView(this.getContextId());
        if (manager != null)
        {
            CPViewController cvcs = (CPViewController)manager.navController.getTopViewController();
            popupView = cvcs.getView();
        }
        
        this.exploreCatalogDataSource(popupView, dataSource, dsSelectionBlock);
    }

    private void exploreCatalogDataSource(CPViewBase popupView, RevealDataCatalogDataSource dataSource, ObjectBlock dsSelectionBlock)
    {
        // After unload there is no layout view to add a widget to, so any open add-widget popups
        // and explorer popups are closed along with this view.
        if (this._layoutView != null)
        {
            this._explorer = new RVCatalogExplorer(this._dataClientFactory, this.getContextId(), popupView, this._layoutView.getDashboardDocument(), DataSourceSelectorMode.ADD, dsSelectionBlock);
            this._explorer.exploreCatalogDataSource(dataSource);
        }
        else
        {
            this.ensureDashboardViewClosed();
        }
    }
    
    private void addWidgetPopupClosed()
    {
        // Clears the popup id; the URL is updated only while a user file exists and this view is
        // not unloaded.
        this._addWidgetPopupId = null;
        
        if (EMUserFileManager.getUserFile(this.getContextId()) != null && !this.getIsUnloaded())
        {
            this.updateUrl();
        }
    }
    
    /**
     * Only a dashboard editor view can report changes; any other widget editor view counts as
     * unchanged.
     */
    private boolean isWidgetEditorOpenWithChanges()
    {
        if (this._widgetEditorView == null)
        {
            return false;
        }
        if (this._widgetEditorView instanceof RPDashboardEditorView)
        {
            return ((RPDashboardEditorView)this._widgetEditorView).hasChanges();
        }
        return false;
    }
    
    /**
     * Only a dashboard editor view has changes to commit; for any other editor this does nothing.
     */
    private void saveChangesInWidgetEditor()
    {
        if (this._widgetEditorView instanceof RPDashboardEditorView)
        {
            ((RPDashboardEditorView)this._widgetEditorView).saveChanges();
        }
    }
    
    /**
     * Boolean flag indicating if we are updating URL.
     */
    private boolean _updatingUrl;
    
    /**
     * Request to update URL.
     */
    public void updateUrl()
    {
        // Skipped once a new dashboard has been discarded or when no navigation delegate is set.
        // The flag is raised around the delegate call, so any hasChanges call made during the
        // update returns false.
        if (!this._discarded && this._navigationDelegate != null)
        {
            this._updatingUrl = true;
            this._navigationDelegate.updateUrl();
            this._updatingUrl = false;
        }
    }
    
    /**
     * Popup identifier for the "Add Widget" dialog.
     */
    private String _addWidgetPopupId;
    /**
     * Written when the add-widget popups open and close and when a data source is picked.
     */
    private boolean _allowCancelNewDashboard;
    
    class DataSourceSelectedCapture
    {
        public SelectedDataSourceItemInfo dsiInfo;
    }

    private void dataSourceSelectedForNewWidget(SelectedDataSourceItemInfo data)
    {
        // Closes the add-widget popup without animation, adds the selected data sources to the
        // document, saves a new backup that includes them and then resolves an optional template
        // widget before creating the widget.
        final DataSourceSelectedCapture capture = new DataSourceSelectedCapture();
        capture.dsiInfo = data;
        
        // The popup id is cleared right after closing, so later close handling does not target the
        // same popup again.
        if (this._addWidgetPopupId != null)
        {
            CPPopupManager.manager(this.getContextId()).closePopup(this._addWidgetPopupId, false);
            this._addWidgetPopupId = null;
        }
        
        this._allowCancelNewDashboard = false;
        CPPopupManager.manager(this.getContextId()).closePopup(this._addWidgetPopupId, true);
        
        if (this._layoutView != null)
        {
            AppDataSourceHelper.addNewDataSources(this._layoutView.getDashboardDocument(), capture.dsiInfo);
            this.saveDashboardBackup();
            
            this.resolveMetadataWidget(capture.dsiInfo, new ObjectBlock()
            {
                @Override 
                public void invoke(Object metadataWidget)
                {
                    AppDashboardView.this.completeWidgetCreation(capture.dsiInfo, (Widget)metadataWidget);
                }
            });
        }
        else
        {
            this.ensureDashboardViewClosed();
        }
    }
    
    /**
     * Dropping a catalog item switches the layout into editing first, then refreshes the catalog
     * item behind a progress view before exploring it with this view as the host.
     */
    private void addWidgetFromCatalogItem(String catalogItemId)
    {
        if (!this._layoutView.getIsEditing())
        {
            this._layoutView.toggleEditing();
        }
        
        this.showProgress(null);
        RevealDataCatalogItemManager.manager(this.getContextId()).refresh(catalogItemId, new ObjectBlock()
        {
            @Override 
            public void invoke(Object ds)
            {
                AppDashboardView.this.hideProgress();
                AppDashboardView.this.addWidgetFromCatalogDataSource((RevealDataCatalogDataSource)ds);
            }
        });
    }
    
    private void addWidgetFromCatalogDataSource(RevealDataCatalogDataSource dataSource)
    {
        this.exploreCatalogDataSource(this, dataSource, new ObjectBlock()
       {
           @Override 
           public void invoke(Object data)
           {
               AppDashboardView.this.dataSourceSelectedForNewWidget((SelectedDataSourceItemInfo)data);
           }
       });
    }
    
    class PromptForUnsavedChangesCapture
    {
        public ExecutionBlock continuation;
    }

    /**
     * Prompts the user to save or to discard the changes, then executes the continuation block once he chooses an option.
     */
    public void promptForUnsavedChanges(DashboardLayoutView layoutView, IDashboardDocument dashboard, ExecutionBlock continuation)
    {
        // Save runs saveDashboard with navigation after save-as and the continuation; discard runs
        // discardChanges with it; cancel does nothing, so the continuation runs only after save or
        // discard. The dashboard title replaces "%@" in the message.
        final PromptForUnsavedChangesCapture capture = new PromptForUnsavedChangesCapture();
        capture.continuation = continuation;
        ObjectBlock saveBlock = new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                AppDashboardView.this.saveDashboard(false, true, capture.continuation);
            }
        };
        
        ObjectBlock discardBlock = new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                AppDashboardView.this.discardChanges(capture.continuation);
            }
        };
        
        ObjectBlock cancelBlock = new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
            }
        };
        
        CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveMessage), "%@", dashboard.getTitle()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), this.getCurrentTheme().getAccentColor().getNative(), null, saveBlock, discardBlock, cancelBlock);
    }
    
    /**
     * Carries the save-as options and the maximized widget index into the save callback.
     */
    class SaveAsDashboardCapture
    {
        public ExecutionBlock continuation;
        public boolean navigateAfterSaveAs;
        public int maximizedWidget;
        public boolean saveMaximizedWidgetOnly;
    }
    
    /**
     * Set to true when any error stripe is shown (dashboard edited elsewhere, deleted, or a data
     * source changed) and cleared when the user reloads from the stripe; while true every save
     * becomes a save-as.
     */
    private boolean _replaceSaveWithSaveAs;

    private void saveDashboard(boolean saveAs, boolean navigateAfterSaveAs, ExecutionBlock completionBlock)
    {
        IDashboardDocument dashboard = this._layoutView.getDashboardDocument();
        
        // Saving an empty dashboard is not allowed; the user is asked to delete it instead.
        if (dashboard.getWidgets().size() > 0)
        {
            
            // Save-as is chosen for a missing or new-dashboard identifier, an explicit save-as, a
            // sample opened outside the samples team, or after an error stripe; for example,
            // saving a sample from a personal workspace always creates a copy.
            if (dashboard.getIdentifier() == null || EMTeamDashboardsNavigationViewItem.newDashboardId.equals(dashboard.getIdentifier()) || saveAs || (this.getEMDashboard().isSample() && !RevealFile.isSamplesTeam(this._workspaceId)) || this._replaceSaveWithSaveAs)
            {
                this.saveAsDashboard(navigateAfterSaveAs, completionBlock);
            }
            else
            {
                this.saveDashboard(completionBlock);
            }
        }
        else
        {
            // Confirming deletes the dashboard; cancelling does nothing, and the completion block
            // is not run on this path.
            CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyDashboard), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.doYouWantToDeleteDashboard), "%@", dashboard.getTitle()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), this.getCurrentTheme().getErrorColor().getNative(), null, new ObjectBlock()
            {
                @Override 
                public void invoke(Object data)
                {
                    AppDashboardView.this.deleteDashboard();
                }
            }, null, null);
        }
    }
    
    void deleteDashboard()
    {
        // After a successful delete the view closes; the second block passed to del is null.
        RevealFileManager.manager(this.getContextId()).del(this._layoutView.getDashboardDocument().getIdentifier(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteSuccessful), new ExecutionBlock()
       {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.navigateBack();
            }
        }, null);
    }
    
    public boolean getIsSaving()
    {
        return this._isSaving;
    }
    
    /**
     * Plain save: marks a non-save-as save in progress, records the time, shows progress and lets
     * the layout prepare the document before choosing the widget or dashboard save path.
     */
    public void saveDashboard(ExecutionBlock completionBlock)
    {
        this._isSaving = true;
        this._isSaveAs = false;
        
        this._lastSavedTimeInSeconds = CPDateTime.nowUTC().getTimeInSeconds();
        this.showProgress(null);
        
        this._layoutView.prepareForSavingDashboard();
        DashboardDocument dashboard = this._layoutView.getDashboardDocument();
        if (dashboard.getIsWidget())
        {
            this.internalSaveWidget(dashboard, completionBlock);
        }
        else
        {
            this.internalSaveDashboard(dashboard, completionBlock);
        }
    }
    
    class InternalSaveDashboardCapture
    {
        public DashboardDocument dashboard;
        public ExecutionBlock continuation;
    }

    /**
     * On success the steps run in order: theme analytics, saved state, backup removal,
     * notification, progress hide, onSaveEnded(false) and finally the continuation, which
     * therefore sees _isSaving already false. On failure an error is shown, the save ends with an
     * error, and the continuation never runs.
     */
    private void internalSaveDashboard(DashboardDocument dashboard, ExecutionBlock continuation)
    {
        final InternalSaveDashboardCapture capture = new InternalSaveDashboardCapture();
        capture.dashboard = dashboard;
        capture.continuation = continuation;
        DashboardManager.manager(this.getContextId()).saveDashboard(this, capture.dashboard.getIdentifier(), capture.dashboard, this.getDefaultRepoId(), new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                AppDashboardView.this.identifyChangesForGoogleAnalytics(capture.dashboard, AppDashboardView.this._lastSavedDashboard);
                AppDashboardView.this.dashboardSaved();
                AppDashboardView.this.deleteBackup();
                CPPopupManager.notifyPositiveMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSaved), null, null);
                AppDashboardView.this.hideProgress();
                AppDashboardView.this.onSaveEnded(false);
                if (capture.continuation != null)
                {
                    capture.continuation.invoke();
                }
                
            }
        }, new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                CPPopupManager.notifyErrorMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
                AppDashboardView.this.hideProgress();
                AppDashboardView.this.onSaveEnded(true);
            }
        }, null);
        
    }
    
    class InternalSaveWidgetCapture
    {
        public Widget widget;
        public ExecutionBlock continuation;
    }

    private void internalSaveWidget(DashboardDocument dashboard, ExecutionBlock continuation)
    {
        final InternalSaveWidgetCapture capture = new InternalSaveWidgetCapture();
        capture.continuation = continuation;
        // The widget document's model is the first widget of the dashboard; a document with no
        // widgets is not saved.
        capture.widget = dashboard.getWidgets() == null || dashboard.getWidgets().size() < 1 ? null : (Widget)dashboard.getWidgets().get(0);
        if (capture.widget == null)
        {
            return;
        }
        
        this.showProgress(null);
        // Uses the cached widget document when present; otherwise requests it first. A failed
        // request hides progress and ends the save with an error.
        WidgetDocument widgetDoc = (WidgetDocument)RevealFileManager.manager(this.getContextId()).resolveDocumentById(dashboard.getIdentifier());
        // A failed document request hides progress and ends the save with an error, without any
        // message.
        if (widgetDoc == null)
        {
            RevealFileManager.manager(this.getContextId()).requestDocument(dashboard.getIdentifier(), new ObjectBlock()
            {
                @Override 
                public void invoke(Object data)
                {
                    AppDashboardView.this.hideProgress();
                    AppDashboardView.this.internalSaveWidgetContinuation((WidgetDocument)data, capture.widget, capture.continuation);
                }
            }, new StringObjectBlock()
            {
                @Override 
                public void invoke(String id, Object error)
                {
                    AppDashboardView.this.hideProgress();
                    AppDashboardView.this.onSaveEnded(true);
                }
            });
        }
        else
        {
            this.internalSaveWidgetContinuation(widgetDoc, capture.widget, capture.continuation);
        }
    }
    
    class InternalSaveWidgetContinuationCapture
    {
        public ExecutionBlock continuation;
    }

    /**
     * The widget becomes the document's model before saving; success and failure then follow the
     * same order as a dashboard save.
     */
    private void internalSaveWidgetContinuation(WidgetDocument widgetDoc, Widget widget, ExecutionBlock continuation)
    {
        final InternalSaveWidgetContinuationCapture capture = new InternalSaveWidgetContinuationCapture();
        capture.continuation = continuation;
        widgetDoc.setWidgetModel(widget);
        DashboardManager.manager(this.getContextId()).saveWidget(this, widgetDoc.getIdentifier(), widgetDoc, this.getDefaultRepoId(), new ObjectBlock()
        {
            @Override 
            public void invoke(Object data)
            {
                AppDashboardView.this.dashboardSaved();
                AppDashboardView.this.deleteBackup();
                CPPopupManager.notifyPositiveMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.widgetSaved), null, null);
                
                AppDashboardView.this.hideProgress();
                AppDashboardView.this.onSaveEnded(false);
                if (capture.continuation != null)
                {
                    capture.continuation.invoke();
                }
                
                
            }
        }, new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                CPPopupManager.notifyErrorMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
                AppDashboardView.this.hideProgress();
                AppDashboardView.this.onSaveEnded(true);
            }
        }, null);
        
    }
    
    private void deleteBackup()
    {
		// With no layout view or no document, the backup key falls back to the new-dashboard id,
		// which is the same key used for unsaved new dashboards.
		String layoutId = _layoutView == null||_layoutView.getDashboardDocument()==null ? null: _layoutView.getDashboardDocument().getIdentifier();
		if (layoutId == null)
		{
		    layoutId = EMTeamDashboardsNavigationViewItem.newDashboardId;
		}
		DashboardRecoveryService.deleteBackup(this.getContextId(), layoutId);
        // Removing the backup also ends the restored state, so later checks no longer treat the
        // dashboard as recovered.
        this.setIsRestoredDashboard(false);
    }
    
    public void discardBackupToOpenLatest()
    {
        // Marks the dashboard as saved and drops its backup so the latest saved version is what
        // stays open; the header is flagged to recompute its size.
        this.dashboardSaved();
        this.deleteBackup();
        
        if (this._headerView != null)
        {
            this._headerView.markViewAsNeedSizeChanged();
        }
    }
    
    private void identifyChangesForGoogleAnalytics(DashboardDocument newDashboard, DashboardDocument oldDashboard)
    {
        // Only a theme change is logged; both documents must be present and the new theme id
        // non-null.
        if (newDashboard != null && oldDashboard != null)
        {
            if (newDashboard.getThemeId() != null && !newDashboard.getThemeId().equals(oldDashboard.getThemeId()))
            {
                EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionSavedTheme, newDashboard.getThemeId());
            }
        }
    }
    
    /**
     * Default save-as keeps the whole dashboard.
     */
    private void saveAsDashboard(boolean navigateAfterSaveAs, ExecutionBlock completionBlock)
    {
        this.saveAsDashboard(navigateAfterSaveAs, completionBlock, false);
    }

    private void saveAsDashboard(boolean navigateAfterSaveAs, ExecutionBlock completionBlock, boolean maximizedWidgetOnly)
    {
        // Raises the saving flags and resolves the target folder and workspace like
        // exportVisualizationToDocument, then lets the layout prepare the document.
        final SaveAsDashboardCapture capture = new SaveAsDashboardCapture();
        capture.navigateAfterSaveAs = navigateAfterSaveAs;
        capture.continuation = completionBlock;
        capture.saveMaximizedWidgetOnly = maximizedWidgetOnly;
        this._isSaving = true;
        this._isSaveAs = true;
        
        ArrayList pathParts = CPNavigatorManager.manager(this.getContextId()).currentPathParts();
        ArrayList folderNavigationModelPath = RVNavigationHelper.resolveNavigationParts(this.getContextId(), pathParts);
        ArrayList folderPath = folderNavigationModelPath;
        if (this.getViewParameters() != null && this.getViewParameters().parentParts != null && this.getViewParameters().parentParts.size() > 0)
        {
            folderPath = this.getViewParameters().parentParts;
        }
        
        String workspace = RVNavigationHelper.resolveWorkspaceId(this.getContextId(), this._workspaceId, pathParts);
        
        this._layoutView.prepareForSavingDashboard();
        
        DashboardDocument dashboard = this._layoutView.getDashboardDocument();
        
        // The maximized index is captured before saving; -1 means nothing is maximized.
        capture.maximizedWidget = this._layoutView.getMaximizedWidgetIndex();
        
        // For example, with maximizedWidgetOnly true and widget 2 maximized, a clone holding only
        // that widget is saved; with nothing maximized the whole dashboard is saved.
        if (capture.maximizedWidget >= 0 && capture.saveMaximizedWidgetOnly)
        {
            dashboard = dashboard.cloneWithSingleWidget(capture.maximizedWidget);
        }
        
        RevealFileManager.manager(this.getContextId()).saveAsDashboardOrWidget(dashboard, workspace, folderPath, new StringBlock()
        {
            @Override 
            public void invoke(String dashboardDocId)
            {
                AppDashboardView.this.dashboardSaved();
                AppDashboardView.this.deleteBackup();
                // With navigation requested, the saved document is fetched; when it arrives this
                // view closes and the saved dashboard opens, with the same widget selected when
                // the whole dashboard was saved while a widget was maximized.
                if (capture.navigateAfterSaveAs)
                {
                    RevealFileManager.manager(AppDashboardView.this.getContextId()).requestDocument(dashboardDocId, new ObjectBlock()
                    {
                        @Override 
                        public void invoke(Object data)
                        {
                            if (data != null)
                            {
                                AppDashboardView.this.navigateBack();
                                RevealFile savedDashboard = (RevealFile)data;
                                
                                String initialSelection = null;
                                // The widget at the same position in the saved document is used,
                                // since saving may give widgets new ids.
                                if (!capture.saveMaximizedWidgetOnly && capture.maximizedWidget >= 0 && savedDashboard instanceof DashboardDocument)
                                {
                                    // find the corresponding widget
                                    Widget w = ((DashboardDocument)savedDashboard).resolveWidget(capture.maximizedWidget);
                                    if (w != null)
                                    {
                                        initialSelection = w.getId();
                                    }
                                }
                                RevealFileManager.manager(AppDashboardView.this.getContextId()).navigateToDashboard(savedDashboard, initialSelection);
                            }
                        }
                    });
                }
                
                // The notification, onSaveEnded and the continuation run right after the save
                // callback, without waiting for the navigation request above.
                CPPopupManager.notifyPositiveMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSaved), null, null);
                
                AppDashboardView.this.onSaveEnded(false);
                if (capture.continuation != null)
                {
                    capture.continuation.invoke();
                }
            }
        });
    }
    
    private void onSaveEnded(boolean error)
    {
        // The flag is cleared before the callback runs, so the callback sees the save as finished.
        this._isSaving = false;
        if (this._onSavedCallback != null)
        {
            this._onSavedCallback.invoke(_isSaveAs, error);
        }
    }
    
    /**
     * Callback that will be invoked when saving ends.
     */
    private DoubleBoolBlock _onSavedCallback;
    /**
     * Only one callback is kept; registering again replaces the previous one.
     */
    public void registerOnSavedCallback(DoubleBoolBlock onSaved)
    {
        this._onSavedCallback = onSaved;
    }
    
    private String getDefaultRepoId()
    {
        // The first repository id found among the user file's ids is used, or null when there is
        // none.
        ArrayList repoIds = RevealDashboardProvider.getRepoIds(EMUserFileManager.getUserFile(this.getContextId()).getRevealFileIds());
        if (repoIds.size() > 0)
        {
            return (String)repoIds.get(0);
        }
        return null;
    }
    
    public void showProgress(ExecutionBlock cancelAction)
    {
        // A cancel action gets a progress view with that action and the fourth argument false;
        // without one the fourth argument is true.
        if (cancelAction != null)
        {
            ProgressHelper.showProgress(this, null, cancelAction, false, true);
        }
        else
        {
            ProgressHelper.showProgress(this, null, null, true, true);
        }
    }
    
    public void hideProgress()
    {
        // Progress stays visible while the layout is creating a widget, and nothing is hidden
        // after unload.
        if (this._layoutView != null && !this._layoutView.getIsCreatingWidget())
        {
            ProgressHelper.hideProgress(this, false);
        }
    }
    
    private void discardChanges(ExecutionBlock completionBlock)
    {
        // The order is analytics, layout discard, continuation, then backup removal.
        EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionCancelledSave);
        this._layoutView.discardChanges();
        if (completionBlock != null)
        {
            completionBlock.invoke();
        }
        this.deleteBackup();
    }
    
    /**
     * Null checks let this run from callbacks after unload; it also ends the restored state and
     * updates the URL.
     */
    private void dashboardSaved()
    {
        if (this._layoutView != null)
        {
            this._layoutView.dashboardSaved();
        }
        if (this._headerView != null)
        {
            this._headerView.updateDashboard();
        }
        this.setIsRestoredDashboard(false);
        this.updateUrl();
    }
    
    class SendRequestAccessCapture
    {
        public CPViewBase parent;
        public RPButtonErrorStateView emptyStateView;
        public DashboardDocument dashboard;
        public TaskHandle task;
        public AppDashboardView dbDelegate;
    }

    public void sendRequestAccess(CPViewBase parent, RPButtonErrorStateView emptyStateView, IDashboardDocument dashboard)
    {
        // Checks the dashboard's broken links, then notifies the dashboard creator, listing each
        // broken item. For two items A and B the list reads "- A <br/> - B <br/> ". The message
        // links to the check-shared-access path plus the dashboard id. Success swaps the button to
        // resend and tells the layout view.
        final SendRequestAccessCapture capture = new SendRequestAccessCapture();
        capture.parent = parent;
        capture.emptyStateView = emptyStateView;
        capture.dashboard = (DashboardDocument)dashboard;
        capture.task = new TaskHandle();
        ProgressHelper.showProgress(capture.emptyStateView, "", new ExecutionBlock()
       {
           @Override 
           public void invoke()
           {
               capture.task.cancel();
           }
       }, false, true);
        
        DashboardManager.manager(capture.parent.getContextId()).getInvalidOrMissingLinks(capture.dashboard, new ObjectBlock()
       {
           @Override 
           public void invoke(Object invalidOrMissingLinksO)
           {
               ProgressHelper.hideProgress(capture.emptyStateView, true);
               // Cancelling only marks the task, so a later result is ignored after hiding the
               // first progress view.
               if (capture.task.getIsCancelled())
               {
                   return;
               }
               
               ArrayList brokenLinks = (ArrayList)invalidOrMissingLinksO;
               
               // A second progress view, without a cancel action, covers sending the notification.
               ProgressHelper.showProgress(capture.emptyStateView, "", null, false, true);

               ArrayList recipients = new ArrayList();
               // The creator is the only recipient, so the dashboard must have a creator here.
               String recipientGuid = capture.dashboard.getCreatedBy().getIdentifier();
               DocumentLink recipientLink = new DocumentLink(recipientGuid, EMManager.docTypeForDocId(capture.parent.getContextId(), recipientGuid));
               recipients.add(recipientLink);
               
               String brokenItems = "";
               for (int i = 0; i < brokenLinks.size(); i++)
               {
                   brokenItems = brokenItems + "- " + ((BaseDataSourceItem)brokenLinks.get(i)).getTitle() + " <br/> ";
               }
               
               String messageUrl = "/" + EMApplication.navPathCheckSharedAccess + "/" + capture.dashboard.getIdentifier();
               String customMessage = "no custom right now";
               EMNotificationMessage message = new EMNotificationMessage(capture.parent.getContextId(), RVNavigationConstants.notificationsDashboardGroupId, EMNotificationManager.dashboardDataRequestAccess, capture.dashboard, recipients, null, messageUrl, capture.dashboard.getDocType(), customMessage);

               message.getParameters().setValueForKey("[REQUESTED_ITEMS]", brokenItems);
               message.getParameters().setValueForKey(EMNotificationMessage.itemTypeKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard).toLowerCase());
               message.getParameters().setValueForKey(EMNotificationMessage.itemTypeKeyCapitalized, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard));
               // The view is stored in the capture so the success block can reach
               // swapRequestAccessToResend and requestAccessSent.
               capture.dbDelegate = AppDashboardView.this;
               EMNotificationManager.sendDocumentEditorsNotification(capture.parent.getContextId(), message, new ExecutionBlock()
              {
                   @Override 
                   public void invoke()
                   {
                       ProgressHelper.hideProgress(capture.emptyStateView, true);
                       CPPopupManager.notifyPositiveMessage(capture.parent, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestSent), null, null);
                       capture.dbDelegate.swapRequestAccessToResend(capture.parent, capture.emptyStateView, capture.dashboard);
                       capture.dbDelegate.requestAccessSent();
                   }
               }, new ObjectBlock()
              {
                   @Override 
                   public void invoke(Object error)
                   {
                       ProgressHelper.hideProgress(capture.emptyStateView, true);
                       CPPopupManager.notifyErrorMessage(capture.parent, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestSendFail), null, null);
                   }
               });
           }
       });
        
    }
    
    class SwapRequestAccessCapture
    {
        public CPViewBase parent;
        public IDashboardDocument dashboard;
    }

    public void swapRequestAccessToResend(CPViewBase parent, final RPButtonErrorStateView emptyStateView, IDashboardDocument dashboard)
    {
        // The secondary action sends the request again through sendRequestAccess; the subtitle
        // puts the creator's name, or an empty string without one, in place of "%@".
        final SwapRequestAccessCapture capture = new SwapRequestAccessCapture();
        capture.parent = parent;
        capture.dashboard = dashboard;
        emptyStateView.setSecondaryAction(EMIcons.icons().getRefreshIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileResendRequest), new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.sendRequestAccess(capture.parent, emptyStateView, capture.dashboard);
            }
        });
        DashboardDocument dashboardI = (DashboardDocument)capture.dashboard;
        emptyStateView.setSubTitle(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestSentMessage), "%@", dashboardI.getCreatedBy() != null ? dashboardI.getCreatedBy().getName() : ""));
        emptyStateView.refresh();
    }
    
    class LoadDashboardCapture
    {
        public AppDashboardView relativeView;
        public ObjectBlock callback;
    }

    public void loadDashboardForDiscardingChanges(ObjectBlock callback)
    {
        // Only a restored dashboard that already exists is fetched again behind a progress view;
        // any other case, and a failed request, calls back with null, and the non-restored case
        // does so synchronously.
        LoadDashboardCapture capture = new LoadDashboardCapture();
        capture.callback = callback;
        if (this.getIsRestoredDashboard() && !this._layoutView.isNewDashboard())
        {
            capture.relativeView = this;
            ProgressHelper.showProgress(capture.relativeView);
            RevealFileManager.manager(this.getContextId()).requestDocument(this._layoutView.getDashboardDocument().getIdentifier(), new ObjectBlock()
           {
                @Override 
                public void invoke(Object doc)
                {
                    ProgressHelper.hideProgress(capture.relativeView, false);
                    capture.callback.invoke(doc);
                }
            }, new StringObjectBlock()
            {
                @Override 
                public void invoke(String id, Object error)
                {
                    ProgressHelper.hideProgress(capture.relativeView, false);
                    capture.callback.invoke(null);
                }
            });
        }
        else
        {
            capture.callback.invoke(null);
        }
    }

    public void requestAccessSent()
    {
        this._layoutView.requestAccessSent();
    }
    
    /**
     * Boolean indicating if prompting for unsaved changes.
     */
    public boolean shouldPromptForUnsavedChanges()
    {
        // Prompts when the dashboard came from a backup or when its data sources were replaced in
        // this view.
        return this.getIsRestoredDashboard() || this._dataSourcesChanged;
    }
    
    /**
     * Property for the popup id of this instance.
     */
    private String _popupId;
    /**
     * When set, navigateBack closes this popup instead of popping a navigation part.
     */
    public String setPopupId(String value)
    {
        this._popupId = value;
        return value;
    }
    public String getPopupId()
    {
        return this._popupId;
    }
    
    /**
     * Boolean flag indicating if this view has been closed.
     */
    private boolean _isClosed;
    
    /**
     * Runs the initial action that setDashboardDocument skipped because the view was shown in a
     * popup.
     */
    public void popupFinishedShowing()
    {
        this.performInitialAction();
    }
    
    public void popupClosing()
    {
        
    }
    
    public void cleanupAfterPopupCloses()
    {
        
    }

    private void navigateBack()
    {
        this.navigateBack(true);
    }

    private void navigateBack(boolean animated)
    {
        // The closed flag is set once and never cleared, so later calls (from save, delete, cancel
        // and similar callbacks) do nothing.
        if (this._isClosed)
        {
            return;
        }
        this._isClosed = true;
        
        // Closing prefers the hosting popup, then this view's navigator, then the root navigator.
        if (this.getPopupId() != null)
        {
            CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
        }
        else if (this.getNavigator() != null)
        {
            this.getNavigator().popPart(animated);
        }
        else  // Navigator in root
        {
            CPNavigatorManager.manager(this.getContextId()).popPart(animated);
        }
    }
    
    /**
     * Discard the IDashboardLayoutViewContainer backup
     */
    public void discardBackup()
    {
        // Same as deleteBackup, so the restored state is cleared too.
        this.deleteBackup();
    }
    
    public void dashboardChangesDiscarded()
    {
        this._dataSourcesChanged = false;
        this.setIsRestoredDashboard(false);
        
        // A discarded new dashboard has nothing to show, so the view closes; _discarded also stops
        // any later URL update.
        if (this._layoutView.isNewDashboard())
        {
            this._discarded = true;
            this.navigateBack();
        }
        else
        {
            // handle undo/redo
            this._headerView.updateDashboard();
            this._headerView.updateUndoRedoButtons(false, false);
            this._headerView.refreshTitle();
        }
    }
    
    public boolean hasConflictedDashboard()
    {
        // Any error stripe (edited elsewhere, deleted, or a data source changed) counts as a
        // conflict.
        return this._errorStripe != null;
    }
    
    public void enterEditMode()
    {
        // The header follows the layout's editing state, the undo/redo buttons are refreshed, and
        // the review stripe switches mode before the relayout.
        this._headerView.setIsEditing(this._layoutView.getIsEditing());
        this.updateUndoRedoButtons();
        if (this._reviewStripe != null)
        {
            this._reviewStripe.enterEditMode();
        }
        // The relayout is animated only when a document is loaded and no widget is maximized;
        // otherwise it is immediate.
        if (this._layoutView.getDashboardDocument() != null && this._layoutView.getMaximizedWidget() == null)
        {
            this.animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    AppDashboardView.this.triggerSizeChanged();
                }
            }, null);
        }
        else
        {
            this.triggerSizeChanged();
        }
    }
    
    public void endEditMode()
    {
        this._headerView.setIsEditing(false);
        if (this._reviewStripe != null)
        {
            this._reviewStripe.endEditMode();
        }
        this.updateUndoRedoButtons();
    }
    
    /**
     * Applies a new theme.
     */
    public void applyTheme(DashboardTheme theme)
    {
        // Only the header view receives the theme.
        this._headerView.applyTheme(theme);
    }
    
    /**
     * Invoked when the layout turns auto-layout off.
     */
    public void notifyAutoLayoutTurnedOff()
    {
        this._headerView.getHeader().showOverflowTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoLayoutTooltip), 3);
    }
    
    /**
     * Updates the header with the undo/redo history.
     */
    private void updateUndoRedoButtons()
    {
        // Reads both undo and redo availability from the layout view in one call.
        this._headerView.updateUndoRedoButtons(this._layoutView.getCanUndo(), this._layoutView.getCanRedo());
    }
    
    private AppDashboardViewLayoutDelegateHelper _layoutDelegateHelper;
    
    class UpdateHeaderCapture
    {
        public boolean hiding;
        public ExecutionBlock onComplete;
    }

    public void maximizeStateChanging(boolean maximized, boolean animated, ExecutionBlock onComplete)
    {
        // After unload the header is gone and maximize changes are ignored.
        if(this._headerView == null)
        {
            return;
        }
        
        if (this._headerView.getHeader() != null)
        {
            // The header's edit button loses focus while a widget is maximized and regains it when
            // restored.
            this._headerView.getHeader().editButtonFocus(!maximized);
        }

        this.updateHeader(maximized, animated, onComplete);
    }
    
    private void updateHeader(boolean hiding, boolean animated, ExecutionBlock onComplete)
    {
        // When the header is shown again its visibility is set before the animation so it is laid
        // out during it; the completion skips everything once this view is unloaded, including
        // onComplete.
        UpdateHeaderCapture capture = new UpdateHeaderCapture();
        capture.hiding = hiding;
        capture.onComplete = onComplete;
        if (animated)
        {
            if (!capture.hiding)
            {
                this._headerView.setIsHidden(!this._layoutDelegateHelper.showDashboardHeader());
            }
            
            
            this.animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    AppDashboardView.this.animateHeader(capture.hiding);
                }
            }, new ExecutionBoolBlock()
            {
                @Override 
                public void invoke(boolean done)
                {
                    if (AppDashboardView.this.getIsUnloaded()){return;}AppDashboardView.this.animateHeaderComplete(capture.hiding, true);
                    if (capture.onComplete != null)
                    {
                        capture.onComplete.invoke();
                    }
                }
            });
        }
        else
        {
            // Without animation the same steps run synchronously and onComplete is called before
            // this method returns.
            this.animateHeader(capture.hiding);
            this.animateHeaderComplete(capture.hiding, false);
            if (capture.onComplete != null)
            {
                capture.onComplete.invoke();
            }
        }
    }
    
    private void animateHeader(boolean hiding)
    {
        // A relayout is enough, because sizeChanged moves the header above the top while a widget
        // is maximized and back otherwise.
        this.triggerSizeChanged();
    }
    
    private void animateHeaderComplete(boolean hiding, boolean animated)
    {
        // Hiding always hides the header; showing uses the delegate helper's decision and
        // relayouts both the header and this view.
        if (hiding)
        {
            this._headerView.setIsHidden(true);
        }
        else
        {
            this._headerView.setIsHidden(!this._layoutDelegateHelper.showDashboardHeader());
            this._headerView.getHeader().triggerSizeChanged();
            this.triggerSizeChanged();
        }
        
    }
    
    public void revealDataCatalogItemReceived(RevealDataCatalogItem item, boolean changed)
    {
        // Only changed items matter, and only while a dashboard is loaded; a real change shows the
        // data-source error stripe with animation.
        if (changed && this.getEMDashboard() != null)
        {
            if (this.isCatalogItemChanged(item))
            {
                this.showErrorStripeForDataSourceChanged(item, true);
            }
        }
    }
    
    private boolean isCatalogItemChanged(RevealDataCatalogItem changedItem)
    {
        // check to see if the provider changed
        if (this._catalogReferences == null || !NativeDictionaryUtility.containsKey(this._catalogReferences, changedItem.getIdentifier()) || !(changedItem instanceof RevealDataCatalogDataSource))
        {
            // Without a recorded reference, or when the item is not a catalog data source, the
            // item is treated as changed.
            return true;
        }
        
        // Otherwise the provider unique id recorded at registration is compared with the provider
        // now resolved from the item; for example, a recorded id of "p1" and a new one of "p2"
        // counts as a change.
        String oldProviderUniqueId = (String)this._catalogReferences.get(changedItem.getIdentifier());
        RPExistingProvider newProvider = RVDataCatalogHelper.getExistingProviderFromDs((RevealDataCatalogDataSource)changedItem);
        return !oldProviderUniqueId.equals(newProvider.getUniqueIdentifier());
    }
    
    public void revealDataCatalogItemRemoved(String itemId)
    {

    }
    
    /**
     * Each entry is a two-element list holding the catalog id first and the registration guid
     * second; unregistering passes them in reverse order.
     */
    private ArrayList _dsListenerGuids;
    /**
     * Maps each catalog id to the provider unique id seen when it was registered;
     * isCatalogItemChanged compares against it.
     */
    private HashMap _catalogReferences;
    private void unregisterDataSources()
    {
        // Releases every catalog registration and forgets the recorded providers, so a new
        // document starts from nothing.
        if (this._dsListenerGuids != null)
        {
            for (int i = 0, dsiListenerGuidsCount = this._dsListenerGuids.size(); i < dsiListenerGuidsCount; i++)
            {
                ArrayList guidAndId = (ArrayList)this._dsListenerGuids.get(i);
                RevealDataCatalogItemManager.manager(this.getContextId()).unregisterNotifications((String)guidAndId.get(1), (String)guidAndId.get(0));
            }
            
            this._dsListenerGuids = null;
        }
        this._catalogReferences = null;
    }
    
    private void registerDataSources()
    {
        // Registers for change notifications on each catalog item the dashboard uses and records
        // its current provider; with no ids the guid list stays null.
        DashboardDocument dsiList = this.getEMDashboard();
        if (dsiList != null)
        {
            ArrayList dsIds = dsiList.getRevealCatalogItemIds();
            if (dsIds != null && dsIds.size() > 0)
            {
                this._dsListenerGuids = new ArrayList();
                for (int i = 0, dsIdsCount = dsIds.size(); i < dsIdsCount; i++)
                {
                    String dsId = (String)dsIds.get(i);
                    final String guid = RevealDataCatalogItemManager.manager(this.getContextId()).registerForNotifications(dsId, this);
                    ArrayList guidAndId = new ArrayList();
                    guidAndId.add(dsId);
                    guidAndId.add(guid);
                    this._dsListenerGuids.add(guidAndId);
                    
                    this.updateCatalogReference(dsId);
                    
                }
            }
        }
    }
    
    /**
     * Only catalog items that resolve to data sources with a known provider get an entry; items
     * without one later count as changed.
     */
    private void updateCatalogReference(String catalogId)
    {
        if (this._catalogReferences == null)
        {
            this._catalogReferences = new HashMap();
        }
        LinkedDocument catalogDoc = RevealDataCatalogItemManager.manager(this.getContextId()).resolveDocumentById(catalogId);
        if (catalogDoc != null && catalogDoc instanceof RevealDataCatalogDataSource)
        {
            RPExistingProvider provider = RVDataCatalogHelper.getExistingProviderFromDs((RevealDataCatalogDataSource)catalogDoc);
            if (provider != null)
            {
                this._catalogReferences.put(catalogId, provider.getUniqueIdentifier());
            }
        }
    }
    
    private ArrayList _widgetListenerGuids;
    /**
     * Each entry holds the widget id first and the registration guid second, matching the order
     * used when registering.
     */
    private void unregisterExternalWidgets()
    {
        if (this._widgetListenerGuids != null)
        {
            for (int i = 0, widgetListenerGuidsCount = this._widgetListenerGuids.size(); i < widgetListenerGuidsCount; i++)
            {
                ArrayList guidAndId = (ArrayList)this._widgetListenerGuids.get(i);
                RevealFileManager.manager(this.getContextId()).unregisterNotifications((String)guidAndId.get(1), (String)guidAndId.get(0));
            }
            
            this._widgetListenerGuids = null;
        }
    }
    
    private void registerExternalWidgets()
    {
        DashboardDocument dashboard = this.getEMDashboard();
        // Dummy dashboards that only wrap a widget document register nothing.
        if (dashboard == null || dashboard.getIsDummyDashboardForWidgetDocument())
        {
            return;
        }
        
        ArrayList widgets = dashboard.getWidgets();
        
        // The list is created even when no widget is external, so it is empty rather than null for
        // a normal dashboard.
        this._widgetListenerGuids = new ArrayList();
        for (int i = 0, widgetsCount = widgets.size(); i < widgetsCount; i++)
        {
            Widget widget = (Widget)widgets.get(i);
            // Only widgets that reference an external widget document are watched, keyed by their
            // widget id.
            if (widget.getIsExternalReference())
            {
                final String guid = RevealFileManager.manager(this.getContextId()).registerForNotifications(widget.getId(), this);
                ArrayList guidAndId = new ArrayList();
                guidAndId.add(widget.getId());
                guidAndId.add(guid);
                this._widgetListenerGuids.add(guidAndId);
            }
        }
    }
    
    public void widgetAdded(Widget widget)
    {
        // Adding an external-reference widget rebuilds all widget registrations, except in a dummy
        // dashboard for a widget document.
        if (this.getEMDashboard() == null || !this.getEMDashboard().getIsDummyDashboardForWidgetDocument())
        {
            if (widget.getIsExternalReference())
            {
                this.widgetListUpdated();
            }
        }
    }
    
    public void widgetUpdated(Widget widget)
    {
    }
    
    /**
     * Rebuilds registrations from the current widget list, releasing the old ones first so none
     * are left behind.
     */
    public void widgetListUpdated()
    {
        this.unregisterExternalWidgets();
        this.registerExternalWidgets();
    }
    
    public void revealFileReceived(RevealFile doc, boolean changed)
    {
        // Only changed widget documents matter; the matching widget is rebuilt from the document
        // and replaces the one in the layout, and a document not in this dashboard is ignored.
        if (changed)
        {
            if (doc instanceof WidgetDocument)
            {
                WidgetDocument widgetDoc = (WidgetDocument)doc;
                
                int widgetIndex = DashboardDocumentUtils.getWidgetIndexById(this.getEMDashboard(), widgetDoc.getIdentifier());
                if (widgetIndex >= 0)
                {
                    Widget widget = WidgetDocumentSupport.processExternalWidgetDoc(this.getEMDashboard(), this.getEMDashboard().getWidgets(), widgetIndex, widgetDoc);
                    this._layoutView.replaceWidget(widget);
                }
            }
        }
    }
    
    public void revealFileRemoved(String docId)
    {
    }
    
    public void revealFileRequestFailed(String docId, CloudError error)
    {
    }

    public boolean canDashboardViewEditDashboard()
    {
        DashboardDocument dash = this.getEMDashboard();
        // && binds tighter than ||, so the result is: the user can edit, or the dashboard is a
        // non-null sample, or it is new.
        return EMUserFileManager.canEdit(dash) || dash != null && dash.isSample() ||
        this._layoutView.isNewDashboard();
    }
    
    public void globalFiltersUpdatedWhileInViewMode()
    {
        // Filter changes in view mode can change the header's content and height, so the header
        // updates and a relayout follows.
        this._headerView.updateDashboard();
        this.triggerSizeChanged();
    }
    
    public CPViewBase getRelativeViewForExporting()
    {
        // Export menus are anchored to the header's overflow button.
        return this._headerView.getHeader().getOverflowButton();
    }
    
    public AppDashboardView createExportView()
    {
        // The export view is built for export, outside a popup and without a reload block, so
        // reloadDashboard does nothing in it.
        return new AppDashboardView(this.getContextId(), true, false, null);
    }
    
    public void showWidgetEditorView(CPViewBase view)
    {
        // The editor is added on top and first placed offscreen, then animated to its normal
        // position.
        this._widgetEditorView = view;
        this.addView(this._widgetEditorView);
        this._widgetEditorView.bringToFront();
        this.renderWidgetEditor(true);
        this.animate(this.getCurrentTheme().getVisualizeAnimationDuration(), new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.renderWidgetEditor(false);
            }
        }, null);
    }
    
    public void applyGlobalFilterChange(ArrayList selectedGlobalFilterItems, FilterInfoSnapshot currentFilterInfo, ArrayList globalFilterRanges)
    {
        // The null check covers calls after unload, when the header view is gone.
        if (this.getHeaderAndFiltersView() != null)
        {
            this.getHeaderAndFiltersView().applyGlobalFilterChange(selectedGlobalFilterItems, currentFilterInfo, globalFilterRanges);
        }
    }
    
    public void closeWidgetEditorView()
    {
        // The editor animates back offscreen; only when the animation ends is it removed and
        // unloaded.
        if (this._widgetEditorView != null)
        {
            this.renderWidgetEditor(false);
            this.animate(this.getCurrentTheme().getVisualizeAnimationDuration(), new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    AppDashboardView.this.renderWidgetEditor(true);
                }
            }, new ExecutionBoolBlock()
            {
                @Override 
                public void invoke(boolean done)
                {
                    AppDashboardView.this.completeClosingWidgetEditorView();
                }
            });
        }
    }
    
    /**
     * While set, sizeChanged lays out only this view; showWidgetEditorView sets it and
     * completeClosingWidgetEditorView clears it.
     */
    private CPViewBase _widgetEditorView;
    /**
     * Read by sizeChanged to place the editor offscreen; true only during a renderWidgetEditor
     * call.
     */
    private boolean _widgetEditorOffscreen;
    
    private void completeClosingWidgetEditorView()
    {
        // Removing, unloading and clearing the editor brings the normal stacked layout back on the
        // next relayout.
        if (this._widgetEditorView != null)
        {
            this.removeView(this._widgetEditorView);
            this._widgetEditorView.unload();
            this._widgetEditorView = null;
            this.triggerSizeChanged();
        }
    }
    
    private void renderWidgetEditor(boolean offscreen)
    {
        // The flag holds only for this relayout and is reset right after, so later layouts put the
        // editor on screen and the animation moves it there.
        this._widgetEditorOffscreen = offscreen;
        this.triggerSizeChanged();
        this._widgetEditorOffscreen = false;
    }
    
    private RVDashboardReviewStripe _reviewStripe;
    private void setReviewStripe(RVDashboardReviewStripe stripe, boolean animated)
    {
        // A previous stripe is removed before the new one is added, so at most one review stripe
        // is shown.
        if (this._reviewStripe != null)
        {
            this.removeView(this._reviewStripe);
        }
        this._reviewStripe = stripe;
        if (this.getIsEditing())
        {
            this._reviewStripe.enterEditMode();
        }
        this.addView(this._reviewStripe);
        // When the width is known the stripe starts above the top edge by its own height, and the
        // relayout (animated or not) moves it into place; with no width yet, the next layout
        // positions it.
        if (this.getCurrentWidth() > 0)
        {
            int height = this._reviewStripe.calculateHeight(this.getCurrentWidth());
            this.measureView(this._reviewStripe, 0, -height, this.getCurrentWidth(), height);
            if (animated)
            {
                this.animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
                {
                    @Override 
                    public void invoke()
                    {
                        AppDashboardView.this.triggerSizeChanged();
                    }
                }, null);
            }
            else
            {
                this.triggerSizeChanged();
            }
        }
    }
    
    private RPErrorStripe _errorStripe;
    
    /**
     * Delegates to the layout view; used by the error stripes to decide whether to ask before
     * reloading.
     */
    private boolean hasUnsavedChanges()
    {
        return this._layoutView.hasUnsavedChanges();
    }
    
    class ExternallyUpdatedCapture
    {
        public AppDashboardView relativeView;
    }

    /**
     * If this dashboard is modified outside of this view, it will warn the user that they must reload
     * to accept the changes in order to continue.
     */
    public void showErrorStripeWithExternallyUpdatedDashboard(boolean animated)
    {
        // Refresh on the stripe asks first when there are unsaved changes; answering yes, or
        // having no changes, reloads and clears the save-as override, while no keeps the stripe.
        // Until then every save is a save-as.
        ExternallyUpdatedCapture capture = new ExternallyUpdatedCapture();
        capture.relativeView = this;
        RPErrorStripe stripe = new RPErrorStripe(this.getContextId(), EMIcons.icons().getWarningAlertIcon(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardEdited), NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                if (AppDashboardView.this.hasUnsavedChanges())
                {
                    CPPopupManager.ask(capture.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardAskToRefresh), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discardMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), AppDashboardView.this.getCurrentTheme().getAccentColor().getNative(), null, new ObjectBlock()
                   {
                        @Override 
                        public void invoke(Object dummy)
                        {
                            AppDashboardView.this.reloadDashboard();
                            AppDashboardView.this._replaceSaveWithSaveAs = false;
                        }
                    }, null);
                }
                else
                {
                    AppDashboardView.this.reloadDashboard();
                    AppDashboardView.this._replaceSaveWithSaveAs = false;
                }
            }
        });
        
        this.setErrorStripe(stripe, animated);
        this._replaceSaveWithSaveAs = true;
    }
    
    /**
     * If this dashboard is deleted or does not exist, display this stripe.
     */
    public void showErrorStripeForRemovedDashboard()
    {
        // The stripe's button saves a copy and navigates to it, and all saves become save-as from
        // now on.
        RPErrorStripe stripe = new RPErrorStripe(this.getContextId(), EMIcons.icons().getWarningAlertIcon(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardDeleted), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs), new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                AppDashboardView.this.saveAsDashboard(true, null);
            }
        });
        this.setErrorStripe(stripe, true);
        this._replaceSaveWithSaveAs = true;
    }
    
    public boolean ensureArchiveReload(LinkedDocument removedFileOrDashboard)
    {
        // Reloads when the archived state differs between the changed document and this dashboard,
        // or when unarchive requests changed; the return value says whether a reload was
        // requested.
        boolean updatedArchive = EMArchiveUtility.isArchived(this.getContextId(), removedFileOrDashboard) != EMArchiveUtility.isArchived(this.getContextId(), this.getEMDashboard()) || EMArchiveUtility.hasUnarchiveRequestChanges(this.getContextId(), removedFileOrDashboard, this.getEMDashboard());
        if (updatedArchive)
        {
            this.reloadDashboard();
        }
        return updatedArchive;
    }
    
    /**
     * Stores the block that will be called in order to reload the dashboard.
     */
    private ExecutionBlock _reloadDashboardBlock;
    private void set_reloadDashboardBlock(ExecutionBlock value)
    {
        this._reloadDashboardBlock = value;
    }
    
    private ExecutionBlock get_reloadDashboardBlock()
    {
        return this._reloadDashboardBlock;
    }

    private void reloadDashboard()
    {
        // Without a reload block nothing happens, not even the backup removal; with one, the
        // backup is removed first so the reloaded dashboard is not treated as restored.
        if (this.get_reloadDashboardBlock() != null)
        {
            this.deleteBackup();
            this.get_reloadDashboardBlock().invoke();
        }
    }
    
    private RVTimerSupport _timerSupport;
    
    private String _userFileRegKey;
    private String _userId;
    private void registerUserFile()
    {
        // The registration key is kept so unload can unregister the same callback for the same
        // user id.
        this._userId = EMUserFileManager.userId(this.getContextId());
        if (this._userId != null)
        {
            this._userFileRegKey = EMUserFileManager.manager(this.getContextId()).registerGenericCallback(this._userId, this);
        }
        
    }
    
    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
    {
        // Reloads valid data sources, keeping only those whose provider is found in the user file.
        if (this._layoutView != null)
        {
            this._layoutView.loadValidDataSources(new BoolForObjectBlock()
            {
                @Override 
                public boolean invoke(Object ds)
                {
                    return AppDashboardView.this.isDataSourceInUserFile((BaseDataSource)ds);
                }
            });
        }
    }
    
    public void linkedDocumentRemoved(String docId)
    {
    }
    
    public void linkedDocumentRequestFailed(String docId, CloudError error)
    {
    }
     
    private boolean isDataSourceInUserFile(BaseDataSource ds)
    {
        // A data source counts as present when its provider can be resolved from the user file.
        ProviderBase provider = AppDataSourceHelper.getProviderFromEMUserFile(this.getContextId(), ds);
        return provider != null;
    }
    
    class DataSourceChangedCapture
    {
        public AppDashboardView relativeView;
    }

    private void showErrorStripeForDataSourceChanged(RevealDataCatalogItem changedItem, boolean animated)
    {
        // Same behaviour as the externally-updated stripe, with a message naming the changed
        // catalog item.
        DataSourceChangedCapture capture = new DataSourceChangedCapture();
        capture.relativeView = this;
        String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceModifiedExternally), "%@", changedItem.getName());
        RPErrorStripe stripe = new RPErrorStripe(this.getContextId(), EMIcons.icons().getWarningAlertIcon(this.getContextId()), message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), new ExecutionBlock()
        {
            @Override 
            public void invoke()
            {
                if (AppDashboardView.this.hasUnsavedChanges())
                {

                    CPPopupManager.ask(capture.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardAskToRefresh), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discardMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), AppDashboardView.this.getCurrentTheme().getAccentColor().getNative(), null, new ObjectBlock()
                   {
                        @Override 
                        public void invoke(Object dummy)
                        {
                            AppDashboardView.this.reloadDashboard();
                            AppDashboardView.this._replaceSaveWithSaveAs = false;
                        }
                    }, null);
                }
                else
                {
                    AppDashboardView.this.reloadDashboard();
                    AppDashboardView.this._replaceSaveWithSaveAs = false;
                }
                
            }
        });
        this.setErrorStripe(stripe, animated);
        
        this._replaceSaveWithSaveAs = true;
    }
    
    private void setErrorStripe(RPErrorStripe stripe, boolean animated)
    {
        // Any existing stripe is replaced. The new one starts above the top edge by the medium hit
        // size and slides into place with the relayout, because sizeChanged puts it at y 0.
        if (this._errorStripe != null)
        {
            this.removeView(this._errorStripe);
            this._errorStripe = null;
        }
        this._errorStripe = stripe;
        this.addView(this._errorStripe);
        this.measureView(this._errorStripe, 0, -this.getCurrentTheme().getMediumHitSize(), this.getCurrentWidth(), this.getCurrentTheme().getMediumHitSize());
        if (animated)
        {
            this.animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    AppDashboardView.this.triggerSizeChanged();
                }
            }, null);
        }
        else
        {
            this.triggerSizeChanged();
        }
    }
    
    /**
     * Shows the review stripe if necessary.
     */
    private void checkForDashboardReview()
    {
        // Only org admins see the review stripe, and only for dashboards pending review; approving
        // moves the dashboard to the catalog and the other action rejects it.
        DashboardDocument dashboard = this.getEMDashboard();
        if (dashboard != null && EMUserFile.isOrgAdmin(this.getContextId()) && dashboard.getIsPendingReview())
        {
            this.setReviewStripe(new RVDashboardReviewStripe(this.getContextId(), dashboard.getReviewRequestedBy(), dashboard.getPendingReviewComment(), new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    AppDashboardView.this.moveDashboardToCatalogByOwner();
                }
            }, new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    AppDashboardView.this.rejectDashboard();
                }
            }), true);
        }
    }
    
    /**
     * Moves the dashboard to the catalog on behalf of the owner
     * if org admin, otherwise requests moving it to the catalog.
     */
    private void moveDashboardToCatalog()
    {
        // The same action either moves the dashboard at once or sends a request, depending on the
        // admin check.
        if (EMUserFile.isOrgAdmin(this.getContextId()))
        {
            this.moveDashboardToCatalogByOwner();
        }
        else
        {
            RevealFileManager.manager(this.getContextId()).moveDashboardToDataCatalog(this, this.getEMDashboard());
        }
    }
    
    /**
     * Moves the dashboard to the catalog behalf of owner.
     */
    private void moveDashboardToCatalogByOwner()
    {
        // On success this view closes without animation and the app navigates to the moved
        // dashboard's local URL; failures are logged and shown as a saving error.
        DashboardDocument dashboard = this.getEMDashboard();
        RevealFileManager.manager(this.getContextId()).moveDashboardToDataCatalogByOwner(this, dashboard, new StringBlock()
        {
            @Override 
            public void invoke(String dashboardId)
            {
                AppDashboardView.this.navigateBack(false);
                CPNavigatorManager.manager(AppDashboardView.this.getContextId()).navigateTo(RevealFileManager.manager(AppDashboardView.this.getContextId()).resolveLocalUrlForDocument(dashboardId), false);

            }
        }, new CloudErrorBlock()
        {
            @Override 
            public void invoke(CloudError error)
            {
                LoggerFactory.getInstance().getLogger().error("Failed to move dashboard to catalog: {}", error);
                CPPopupManager.notifyErrorMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
            }
        });
    }
    
    /**
     * Rejects the dashboard review by org admin.
     */
    private void rejectDashboard()
    {
        // Same navigation and error handling as moveDashboardToCatalogByOwner, after the review is
        // rejected.
        DashboardDocument dashboard = this.getEMDashboard();
        RevealFileManager.manager(this.getContextId()).rejectDashboard(this, dashboard, new StringBlock()
        {
            @Override 
            public void invoke(String dashboardId)
            {
                AppDashboardView.this.navigateBack(false);
                CPNavigatorManager.manager(AppDashboardView.this.getContextId()).navigateTo(RevealFileManager.manager(AppDashboardView.this.getContextId()).resolveLocalUrlForDocument(dashboardId), false);

            }
        }, new CloudErrorBlock()
        {
            @Override 
            public void invoke(CloudError error)
            {
                LoggerFactory.getInstance().getLogger().error("Failed to reject dashboard in catalog review: {}", error);
                CPPopupManager.notifyErrorMessage(AppDashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
            }
        });
    }
    
    /**
     * Set in the constructor; when true the initial action waits for popupFinishedShowing.
     */
    private boolean _showingInPopup;
    
    private IDataClientFactory _dataClientFactory;
    
    /**
     * Created in performInitialAction with the current document.
     */
    AppDashboardTemplateHelper _templateHelper;
    
    public void unload()
    {
        
        // The base view unloads first; then child views are unloaded and set to null, which the
        // null checks elsewhere rely on.
        super.unload();
        
        if (this._headerView != null)
        {
            this._headerView.unload();
            this._headerView = null;
        }
        
        if (this._widgetEditorView != null)
        {
            this._widgetEditorView.unload();
            this._widgetEditorView = null;
        }
        if (this._layoutView != null)
        {
            this._layoutView.unload();
            this._layoutView = null;
        }
        
        // Uses the key and user id saved by registerUserFile.
        if (this._userFileRegKey != null)
        {
            EMUserFileManager.manager(this.getContextId()).unregisterGenericCallback(this._userFileRegKey, this._userId);
        }
        
        // All catalog and widget listeners are released, then the drop handler and the timer,
        // which ends pending delayed blocks in this view's timer support.
        this.unregisterDataSources();
        this.unregisterExternalWidgets();
        this._dropHandler.unload();
        this._timerSupport.unload();
    }
    
    /**
     * The stored information used for rendering the export content.
     */
    private RPExportDashboardObject _exportDashboardData;
    
    public void viewTriggeredExportImage(CPViewBase view, RPExportDashboardObject exportObject)
    {
        // Acts only while a start-up export callback is set: the export data is stored and the
        // export dialog opens without a capture.
        if (this.launchExportImageOnStartUp())
        {
            this._exportDashboardData = exportObject;
            this.showExportVC(null, false);
        }
    }
    
    /**
     * Id of the open export dialog; the slide-selected block closes it by this id.
     */
    private String _exportPopupId;
    private void showExportVC(RPExportDataObject ami, boolean screenshot)
    {
        // Choosing a slide closes the export dialog, shows the screenshot header, remembers the
        // slide and relays out, so the user can frame the screenshot before screenshotHeaderAction
        // runs.
        IntBlock slideSelectedBlock = new IntBlock()
        {
            @Override 
            public void invoke(int selectedSlide)
            {
                CPPopupManager.manager(AppDashboardView.this.getContextId()).closePopup(AppDashboardView.this._exportPopupId, false);
                AppDashboardView.this._screenshotHeader.setIsHidden(false);
                AppDashboardView.this._lastSelectedExportSlide = selectedSlide;
                AppDashboardView.this.triggerSizeChanged();
            }
        };
        // The controller receives the export data, the start-up callback, the slide block, the
        // optional capture and the last chosen slide.
        RPExportAnnotationsViewController controller = new RPExportAnnotationsViewController(this.getContextId(), this._exportDashboardData, this.getLaunchExportImageOnStartUpCallback(), slideSelectedBlock, ami, screenshot, this._lastSelectedExportSlide);
        this._exportPopupId = CPPopupManager.showLargeScreenModalDialog(EMUtility.rootView(this.getContextId()), controller, true);
    }
    
    /**
     * Makes exactly one of the screenshot callback and the progress cancel action finish a
     * screenshot attempt; whichever sets it first wins.
     */
    boolean _screenshotActionCompleted;
    private void screenshotHeaderAction(boolean done)
    {
        // Both choices hide the screenshot header and relay out first. Done takes a screenshot of
        // the layout view; after 0.5 seconds without a result a cancellable progress view appears.
        // Cancelling marks the attempt finished, so a late screenshot is dropped, and shows the
        // screenshot header again.
        this._screenshotActionCompleted = false;
        this._screenshotHeader.setIsHidden(true);
        this.triggerSizeChanged();
        
        if (done)
        {
            NativeScreenshotHelper.helper().takeScreenshot(this._layoutView, false, new ObjectBlock()
            {
                @Override 
                public void invoke(Object capture)
                {
                    if (!(AppDashboardView.this._screenshotActionCompleted))
                    {
                        AppDashboardView.this._screenshotActionCompleted = true;
                        AppDashboardView.this.hideProgress();
                        
                        // The export title is used unless a widget is maximized, in which case
                        // that widget's title is used and the layout is minimized.
                        String widgetTitle = AppDashboardView.this._exportDashboardData.getTitle();
                        
                        Widget myMaximizedWidget = AppDashboardView.this._layoutView.getMaximizedWidget();
                        if (myMaximizedWidget != null)
                        {
                            widgetTitle = myMaximizedWidget.getTitle();
                            AppDashboardView.this._layoutView.minimize();
                        }
                        RPExportDataObject ami = new RPExportDataObject(RPExportDataObjectType.IMAGE, widgetTitle, null, NativeImageUtility.convertImageToBitmap((Bitmap)capture));
                        // The aspect ratio is width over height, for example 1200 / 800 = 1.5; it
                        // is skipped when the height is 0.
                        int h = AppDashboardView.this._layoutView.getCurrentHeight();
                        int w = AppDashboardView.this._layoutView.getCurrentWidth();
                        if (h > 0)
                        {
                            ami.setCaptureImageAspectRatio(w * 1.0 / h);
                        }
                        AppDashboardView.this.showExportVC(ami, true);
                    }
                }
            });
            this._timerSupport.runLaterOnMainThread(0.5, new ExecutionBlock()
            {
                @Override 
                public void invoke()
                {
                    if (!(AppDashboardView.this._screenshotActionCompleted))
                    {
                        AppDashboardView.this.showProgress(new ExecutionBlock()
                       {
                            @Override 
                            public void invoke()
                            {
                                AppDashboardView.this._screenshotActionCompleted = true;
                                AppDashboardView.this.hideProgress();
                                AppDashboardView.this._screenshotHeader.setIsHidden(false);
                                AppDashboardView.this.triggerSizeChanged();
                            }
                        });
                    }
                }
            });
        }
        else
        {
            // The second screenshot header choice reopens the export dialog with no capture.
            this.showExportVC(null, false);
        }
    }
    
    private void ensureDashboardViewClosed()
    {
        // Closes the add-widget popup and any explorer popups before closing this view, so nothing
        // stays open over a closed dashboard.
        if (!CPStringUtility.isNullOrEmpty(this._addWidgetPopupId))
        {
            CPPopupManager.manager(this.getContextId()).closePopup(this._addWidgetPopupId, true);
        }
        if (this._explorer != null)
        {
            this._explorer.closeOpenedPopups();
        }
        this.navigateBack();
    }
    
    /**
     * Set when a new dashboard's changes are discarded; it stops updateUrl from running
     * afterwards.
     */
    private boolean _discarded;
    /**
     * Hidden except between choosing an export slide and finishing or cancelling the screenshot.
     */
    private EMScreenshotHeaderView _screenshotHeader;
}
