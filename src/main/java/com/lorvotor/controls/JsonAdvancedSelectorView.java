/*
 * Hosts a two-panel JSON selector: a tree for picking JSON nodes and a preview table of the
 * flattened result, both kept in step with one shared JSONEditorModel. The root node loads when
 * the view is built, and child nodes load when the tree asks for them; both results come back on
 * the main thread. Each model change from either panel stores the flattener configuration on the
 * data source item, records an undo step, and schedules a throttled preview load of at most
 * MAX_NUMBER_OF_ROWS rows. A busy flag and a queued flag let only one preview load run at a time.
 * Narrow widths swap the side-by-side layout for a tabbed view.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IJSONProvider;
import com.lorvotor.reportplus.datalayer.LoadJSONNodesRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProvider;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONEditorModel;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTree;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTreeNode;

import java.util.ArrayList;
import java.util.HashMap;

public class JsonAdvancedSelectorView extends CPViewBase implements JsonModelUpdateDelegate, JsonModelListenerDelegate
{
	/**
	 * Holder objects that carry a callback's result into the nested main-thread block or the
	 * undo/redo closures created alongside them.
	 */
	class LoadChildrenForNodeState
	{
		public Object data;
	}
	class LoadRootNodeState
	{
		public Object data;
	}
	class LoadPreviewDataState
	{
		public WidgetWrapper widgetWrapper;
	}
	class CreateUndoRedoState
	{
		public JSONEditorModel newModel;
		public JSONEditorModel prevModel;
	}
	/**
	 * Used twice: as the row limit passed to the preview load and as the number shown in the
	 * preview subtitle.
	 */
	public static int MAX_NUMBER_OF_ROWS = 100;
	
	JSONEditorModel _model;
	BaseDataSource _ds;
	BaseDataSourceItem _dsItem;
	boolean _isEdit;
	DoubleBoolBlock _canUndoRedoBlock;
	ObjectBlock _jsonCompleted;
	IUndoRedo _undoRedo;
	TaskHandle _currentLoadPreviewDataTask;
	/**
	 * True while a preview load is running; requests made during that time set _isRequestQueued
	 * instead of starting a second load.
	 */
	boolean _isUpdatingModel;
	boolean _isRequestQueued;
	CPTimer _throttleTimer;
	/**
	 * False until the first preview load starts, so only that first load passes reload as true.
	 */
	boolean _hasLoadedPreviewData;
	
	JsonAdvancedSelectorTreeView _treeView;
	JsonAdvancedSelectorPreviewView _previewView;
	CPTabbedView _tabbedView;
	
	CPViewBase _treeHeaderContainer;
	CPGridViewItemCell _treeHeader;
	CPViewBase _treeHeaderSep;
	
	CPViewBase _previewHeaderContainer;
	CPGridViewItemCell _previewHeader;
	CPViewBase _previewHeaderSep;
	
	boolean _isTabbedView;
	
	/**
	 * Builds both header bars, the tree and preview panels and a hidden tabbed container, then
	 * starts the asynchronous root-node load that first sets _model.
	 */
	public JsonAdvancedSelectorView(BaseDataSource ds, BaseDataSourceItem dsItem, DoubleBoolBlock canUndoRedoBlock, ObjectBlock jsonCompleted, boolean isEdit)
	{
		_ds = ds;
		_dsItem = dsItem;
		_isEdit = isEdit;
		_canUndoRedoBlock = canUndoRedoBlock;
		_jsonCompleted = jsonCompleted;
		_undoRedo = UndoRedo.create();
		_throttleTimer = new CPTimer();
		
		_treeHeaderContainer = new CPViewBase();
		_treeHeader = new CPGridViewItemCell(CPTheme.buttonGuideStyleLarge, "treeHeader");
		_treeHeader.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.jSONTree));
		_treeHeader.setFont(ThemeManager.theme().getMediumFont());
		_treeHeader.getSubTextLabel().setText(dsItem.getTitle());
		_treeHeader.disable();
		_treeHeader.setIgnoreDisabledOpacity(true);
		_treeHeader.setCornerRadius(0);
		_treeHeaderContainer.addView(_treeHeader);
		
		_treeHeaderSep = new CPViewBase();
		_treeHeaderSep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		_treeHeaderContainer.addView(_treeHeaderSep);
		
		addView(_treeHeaderContainer);
		
		_previewHeaderContainer = new CPViewBase();
		_previewHeader = new CPGridViewItemCell(CPTheme.buttonGuideStyleLarge, "previewHeader");
		_previewHeader.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewTable));
		_previewHeader.setFont(ThemeManager.theme().getMediumFont());
		_previewHeader.disable();
		_previewHeader.setIgnoreDisabledOpacity(true);
		_previewHeader.setCornerRadius(0);
		// Puts the row limit into the localized text's "%@" placeholder, for example "100" when
		// MAX_NUMBER_OF_ROWS is 100.
		String subtitle = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.showingFirstXRows), "%@", Integer.toString(MAX_NUMBER_OF_ROWS));
		_previewHeader.getSubTextLabel().setText(subtitle);
		_previewHeaderContainer.addView(_previewHeader);
		
		_previewHeaderSep = new CPViewBase();
		_previewHeaderSep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		_previewHeaderContainer.addView(_previewHeaderSep);
		
		addView(_previewHeaderContainer);
		
		_treeView = new JsonAdvancedSelectorTreeView(_dsItem.getTitle(), new ObjectBlock()
		{
			@Override
			public void invoke(Object x)
			{
				// The tree passes the key of the node being expanded; the children come back
				// through jsonChildrenLoaded.
				loadChildrenForNode((String)x, _ds, _dsItem);
			}
			
		}, new ObjectBlock()
		{
			@Override
			public void invoke(Object x)
			{
				modelChanged((JSONEditorModel)x);
			}			
		});
		addView(_treeView);
		
		_previewView = new JsonAdvancedSelectorPreviewView(subtitle, new ObjectBlock()
		{
			@Override
			public void invoke(Object x)
			{
				modelChanged((JSONEditorModel)x);
			}
			
		}, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				createJsonDatasource();
			}
		});
		addView(_previewView);
		
		_tabbedView = new CPTabbedView();
		_tabbedView.setHeaderColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_tabbedView.headerHeight = ThemeManager.theme().getLargeHitSize();
		_tabbedView.setIsHidden(true);
		addView(_tabbedView);
		
		loadRootNode(_ds, _dsItem);
	}
	
	/**
	 * Hands the configured data source item to the caller's completion block; the item holds the
	 * "config" parameter written by modelChanged.
	 */
	private void createJsonDatasource()
	{
		_jsonCompleted.invoke(_dsItem);
	}

	@Override
	public ArrayList getSupportedSectionKeyCommands()
	{
		ArrayList supportedSectionKeyCommands = super.getSupportedSectionKeyCommands();
		supportedSectionKeyCommands.add(new CPKeyCommand(CPKeyCombo.getUndo(), new CPKeyboardCommandBlock()
		{
			@Override
			public void invoke(CPKeyCombo combo)
			{
				undo();
			}
		}));
		supportedSectionKeyCommands.add(new CPKeyCommand(CPKeyCombo.getRedo(), new CPKeyboardCommandBlock()
		{
			@Override
			public void invoke(CPKeyCombo combo)
			{
				redo();
			}
		}));
		return supportedSectionKeyCommands;
	}
	
    public void undo()
    {
    	_undoRedo.undo();
    	updateUndoRedoButtons();
    }
    
    public void redo()
    {
    	_undoRedo.redo();
    	updateUndoRedoButtons();
    }
    
    /**
     * Reports the current undo and redo availability to the owner, which turns the nav-bar buttons
     * on or off.
     */
    void updateUndoRedoButtons()
    {
    	_canUndoRedoBlock.invoke(_undoRedo.getCanUndo(), _undoRedo.getCanRedo());
    }
    
    /**
     * Records one undo step between two model snapshots. Each replay clones its snapshot, so later
     * edits to _model cannot change what is stored. The replay calls modelChanged(null), so
     * undoing or redoing never pushes another step.
     */
    void createUndoRedo(JSONEditorModel previousNodes, JSONEditorModel nodes)
    {
    	final CreateUndoRedoState state = new CreateUndoRedoState();
    	state.prevModel = previousNodes;
     	state.newModel = nodes;
    	_undoRedo.addUndoRedo(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				_model = state.prevModel.clone();
				modelChanged(null);
			}
		}, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				_model = state.newModel.clone();
				modelChanged(null);
			}
		});
    	updateUndoRedoButtons();
    }
    
    void addUndoRedoChange(ExecutionBlock undo, ExecutionBlock redo)
    {
    	_undoRedo.addUndoRedo(undo, redo);
    	updateUndoRedoButtons();
    }
    
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		int leftPanelWidth = (int)(width * 0.33);
		if (leftPanelWidth < NativeUIUtility.utility().densify(200))
		{
			if (!_isTabbedView)
			{
				// The flag makes the switch between layouts happen once per crossing, not on every
				// resize.
				_isTabbedView = true;
				this.removeView(_treeView);
				this.removeView(_previewView);
				_tabbedView.addItem(_treeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.jSONTree));
				_tabbedView.addItem(_previewView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.resultingTable));
				_tabbedView.setIsHidden(false);
				_treeHeaderContainer.setIsHidden(true);
				_previewHeaderContainer.setIsHidden(true);
			}
			
			this.measureView(_tabbedView, 0, 0, width, height);
		}
		else
		{
			if (_isTabbedView)
			{
				_isTabbedView = false;
				// Removing index 1 before index 0 keeps the lower index valid, because removing 0
				// first would shift the preview down to 0.
				_tabbedView.removeItemAtIndex(1);
				_tabbedView.removeItemAtIndex(0);
				this.addView(_treeView);
				this.addView(_previewView);
				_tabbedView.setIsHidden(true);
				_treeHeaderContainer.setIsHidden(false);
				_previewHeaderContainer.setIsHidden(false);
			}
			
			int headerHeight = ThemeManager.theme().getLargeHitSize();
			int headerSepHeight = NativeUIUtility.utility().densify(1);
			int totalHeaderHeight = headerHeight + headerSepHeight;
			
			int rightPanelWidth = width - leftPanelWidth;
			
			this.measureView(_treeHeaderContainer, 0, 0, leftPanelWidth, totalHeaderHeight);
			_treeHeaderContainer.measureView(_treeHeader, 0, 0, leftPanelWidth, headerHeight);
			_treeHeaderContainer.measureView(_treeHeaderSep, 0, headerHeight, leftPanelWidth, headerSepHeight);
			
			this.measureView(_previewHeaderContainer, leftPanelWidth, 0, rightPanelWidth, totalHeaderHeight);
			_previewHeaderContainer.measureView(_previewHeader, 0, 0, rightPanelWidth, headerHeight);
			_previewHeaderContainer.measureView(_previewHeaderSep, 0, headerHeight, rightPanelWidth, headerSepHeight);
			
			this.measureView(_treeView, 0, totalHeaderHeight, leftPanelWidth, height - totalHeaderHeight);
			this.measureView(_previewView, leftPanelWidth, totalHeaderHeight, rightPanelWidth, height - totalHeaderHeight);
		}
		
		_treeView.isTabbedView(_isTabbedView);
		_previewView.isTabbedView(_isTabbedView);
	}
	
	/**
	 * The argument is the model as it was before the edit and is used only for the undo step; the
	 * view always reads the current state from _model. Undo and redo replays pass null.
	 */
	void modelChanged(JSONEditorModel jsonEditorModel)
	{
		HashMap config = _model.flattenerConfiguration();
		ArrayList columnsConfig = (ArrayList)config.get("columnsConfig");
		_treeView.jsonModelUpdated(_model, null);
		_previewView.jsonModelUpdated(_model, null);
		
		// A configuration with no columns has nothing to preview, so any running load is cancelled
		// and the preview is cleared, not loaded.
		if (columnsConfig.size() > 0)
		{
			// Saving the configuration on the item is what the preview load reads and what edit
			// mode restores in jsonRootNodeLoaded.
			_dsItem.getParameters().setObjectValue("config", config);
			_previewView.jsonPreviewDataUpdating(); //vis updating in preview view
			queuePreviewDataRequest();
		}
		else
		{
			cancelPreviewDataRequest();
			_isUpdatingModel = false;
			_previewView.jsonPreviewDataLoaded(null);
		}
		
		if (jsonEditorModel != null)
		{
			// Clones the model so the redo snapshot does not change when _model is edited later.
			createUndoRedo(jsonEditorModel, _model.clone());
		}
	}
	
	/**
	 * Throttles preview loads. When no load is running, each call restarts a 0.5 timer, so a burst
	 * of edits yields one request after the last one. During a load the request is only flagged,
	 * and jsonPreviewDataLoaded starts it when the load ends.
	 */
	private void queuePreviewDataRequest()
	{
		if (!_isUpdatingModel)
		{
			_throttleTimer.stop();
			_throttleTimer.start(0.5, false, new AnimationTickBlock()
			{
				@Override
				public void invoke(double x)
				{
					// only fire once the throttle delay has fully elapsed
					if (x == 1) 
					{
						triggerPreviewDataRequest();
					}	
				}
			});
		}
		else
		{
			_isRequestQueued = true;
		}
	}
	/**
	 * The flags are set before loading so that edits made while the load runs are queued.
	 * _hasLoadedPreviewData is set after the call so the first load still sees reload as true.
	 */
	void triggerPreviewDataRequest()
	{
		_isRequestQueued = false;
		_isUpdatingModel = true;
		loadPreviewData(_ds, _dsItem, !_hasLoadedPreviewData);
		_hasLoadedPreviewData = true;
	}
	/**
	 * In edit mode with a saved "config", the model is rebuilt from that configuration and the
	 * preview loads at once without the throttle. Otherwise the model starts empty and no preview
	 * loads until the first change.
	 */
	void jsonRootNodeLoaded(JSONTreeNode rootNode)
	{
		JSONTree tree = new JSONTree(rootNode);
		
		if (_isEdit && _dsItem.getParameters().containsKey("config"))
		{
			_model = JSONEditorModel.jSONEditorModelForConfiguration((HashMap)_dsItem.getParameters().getObjectValue("config"), tree);
			_previewView.jsonPreviewDataUpdating();
			triggerPreviewDataRequest();
		} 
		else
		{
			_model = new JSONEditorModel(tree);
		}
		_previewView.jsonModelUpdated(_model, tree);
		_treeView.jsonModelUpdated(_model, tree);
	}
	@Override
	public void jsonModelUpdated(JSONEditorModel model, JSONTree tree) {}
	
	@Override
	public void jsonPreviewDataUpdating() {}
	
	/**
	 * If another request was queued during this load, its results are dropped and a new load
	 * starts, so the panels only show data for the latest configuration.
	 */
	@Override
	public void jsonPreviewDataLoaded(WidgetWrapper widgetWrapper)
	{
		_isUpdatingModel = false;
		if (_isRequestQueued)
		{
			triggerPreviewDataRequest();
		}
		else
		{
			_treeView.jsonPreviewDataLoaded(widgetWrapper);
			_previewView.jsonPreviewDataLoaded(widgetWrapper);
		}
	}
	
	private void errorReceived()
	{
		// Shows an error dialog whose single OK button only closes the top-most popup.
		CPPopupManager.askRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorParsingJson), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock()
		{
			@Override
			public void invoke(Object x)
			{
				CPPopupManager.closeTopMostPopup(true);
			}
		}, null);
	}
	
	/**
	 * Builds a one-off dashboard document holding the original data source, a JSON-provider data
	 * source with the item's data source id, and one grid widget bound to the item. It then loads
	 * at most numRows rows for that widget.
	 */
	private void loadPreviewData(BaseDataSource ds, BaseDataSourceItem dsItem, boolean reload)
	{
		final LoadPreviewDataState state = new LoadPreviewDataState();
	    int numRows = JsonAdvancedSelectorView.MAX_NUMBER_OF_ROWS;
	            		  
	    DashboardDocument document = new DashboardDocument();
	    document.addDataSource(ds);

	    DataSource dso = new DataSource();
	    dso.setId(dsItem.getDataSourceId());
	    dso.setProvider("JSON");
	    document.addDataSource(dso);

	    Widget w = new Widget();
	    w.setId("jsonPreview");

	    TabularDataSpec spec = new TabularDataSpec();
	    spec.setDataSourceItem(dsItem);
	    w.setDataSpec(spec);
	    w.setVisualizationSettings(VisualizationHelper.createSettings(VisualizationType.GRID));
	    w.setVisualizationDataSpec((GridVisualizationDataSpec) VisualizationDataSpec.createVisualizationDataSpec(w));
	    document.addWidget(w);

	    state.widgetWrapper = new WidgetWrapper(w, document);
	    // Any earlier load is cancelled before the new one starts, so only one task handle is
	    // tracked.
	    this.cancelPreviewDataRequest();
		_currentLoadPreviewDataTask = DataClientFactory.dataClient(state.widgetWrapper).loadDataForWidget(state.widgetWrapper, reload, new DataLayerSuccessBlock()
		{
			@Override
			public void invoke()
			{
				_currentLoadPreviewDataTask = null;
				jsonPreviewDataLoaded(state.widgetWrapper);
			}
		}, new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError error)
			{
				// On failure the busy flag is cleared so that later edits can start a new load.
				_currentLoadPreviewDataTask = null;
				_isUpdatingModel = false;
				errorReceived();
			}
		}, NativeNullableUtility.wrapInt(numRows));
	}
	@Override
	public void jsonChildrenLoaded(ArrayList nodes)
	{
		_treeView.jsonChildrenLoaded(nodes);
	}

	@Override
	public JSONEditorModel getJsonModel()
	{
		return _model;
	}
	
	@Override
	public boolean supportsSectionKeyCommands()
	{
		return true;
	}
	
	private void cancelPreviewDataRequest()
	{
		if (_currentLoadPreviewDataTask != null)
		{
			_currentLoadPreviewDataTask.cancel();
			_currentLoadPreviewDataTask = null;
		}
	}
	
	/**
	 * Requests the root node from the registered JSON provider with a null node key. Both success
	 * and failure are sent to the main thread before any view state is touched.
	 */
	private void loadRootNode(BaseDataSource ds, BaseDataSourceItem dsItem)
	{
		final LoadRootNodeState state = new LoadRootNodeState();
		IJSONProvider provider = (IJSONProvider)DataLayerContextManager.context().getDataProvider(JSONProvider.PROVIDER_ID);
		LoadJSONNodesRequest rq = new LoadJSONNodesRequest(null, ds, dsItem.getResourceItem());
		
		provider.getJSONRootNode(DataLayerContextManager.context(), rq, new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object data)
			{
				state.data = data;
				NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						jsonRootNodeLoaded((JSONTreeNode)state.data);
					}
				});
				
			}
		}, new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError error)
			{
				NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						JsonAdvancedSelectorView.this.errorReceived();
					}
				});
			}
		});
	}
	
	/**
	 * Same pattern as loadRootNode, but with the key of the node being expanded. The children go
	 * to the tree only and do not change _model.
	 */
	private void loadChildrenForNode(String nodeKey, BaseDataSource ds, BaseDataSourceItem dsItem)
	{
		final LoadChildrenForNodeState state = new LoadChildrenForNodeState();
		IJSONProvider provider = (IJSONProvider)DataLayerContextManager.context().getDataProvider(JSONProvider.PROVIDER_ID);
		LoadJSONNodesRequest rq = new LoadJSONNodesRequest(nodeKey, ds, dsItem.getResourceItem());
		provider.loadJSONChildNodes(DataLayerContextManager.context(), rq, new DataLayerObjectSuccessBlock()
		{

			@Override
			public void invoke(Object data)
			{
				state.data = data;
				NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						jsonChildrenLoaded((ArrayList)state.data);
					}
				});
				
			}
			
		}, new DataLayerErrorBlock()
		{

			@Override
			public void invoke(ReportPlusError error)
			{
				NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						errorReceived();
					}
				});

			}
			
		});
		
	}
	
}
