/*
 * Hosts a visual model's layers as child views and forwards mouse and touch input to a view
 * control. refresh stores the model and calls doRefresh, which runs any pending visibility action,
 * tells presenters about removed models, builds one layer panel per model layer the first time,
 * then re-initializes every panel to the model's actual visible region. suspendRefresh and
 * resumeRefresh nest through a counter, and a refresh requested while suspended stays pending
 * until the count returns to zero. Tooltips and popups are anchored on a placeholder child view,
 * and the panel tracks one tooltip id at a time.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Action__1;

public class VisualModelPanel extends CPView implements IXPlatRenderingEngine
{
	/**
	 * Nesting depth of suspendRefresh calls; doRefresh does nothing while it is above zero.
	 */
	private int _suspendRefreshCount;
	private boolean _isMouseOver;
	/**
	 * Set from hideOnMouseLeave1 in showPopup; when true, hideToolTip(true) leaves the tooltip
	 * open.
	 */
	private boolean _isClickToDismissToolTip;
	/**
	 * Whether the last release was a touch, so handleClick can tell the view control which kind of
	 * pointer clicked.
	 */
	private boolean _lastUpIsTouch;
	/**
	 * Raised by onPopupOpening and lowered by onPopupClosed; showPopup refuses to open anything
	 * while it is positive.
	 */
	private int _openPopupCount;
	private XPlatControlBase _viewControl;
	/**
	 * True when a refresh was requested but not yet carried out, for example because refreshing
	 * was suspended.
	 */
	private boolean _refreshPending;
	/**
	 * Built lazily in doRefresh with one panel per model layer, in the order given by
	 * getModelLayers; null until a refresh gets past the empty-region check.
	 */
	private ArrayList _layerPanels;
	private XPlatVisualModel _model;
	private ViewPresenterManager _viewPresenterManager;
	private DrawingPresenterManager _drawingPresenterManager;
	
	/**
	 * Id of the tooltip or popup last opened through this panel, or null when none is tracked.
	 */
	private String _tooltipId;
	/**
	 * Invisible anchor view, sized to the target rectangle just before a tooltip or popup opens,
	 * so the popup is placed relative to it.
	 */
	private CPViewBase _toolTipPlaceholder;
	private CPView _popupPlaceholder;
	
	/**
	 * Saved by invalidateVisibility and run once at the start of the next doRefresh that gets past
	 * its checks; a second call before then replaces it.
	 */
	private ExecutionBlock _pendingValidateAction;
	int _touchDownX;
	int _touchDownY;
	/**
	 * Press position of the mouse; handleMouseMove starts drags from here rather than from the
	 * current point.
	 */
	int _mouseDownX;
	int _mouseDownY;
	
	/**
	 * Above zero while handleClick is forwarding a click; read through getIsProcessingInteraction.
	 */
	private int _inInteractionCount;
	/**
	 * Predicate on a layer name that decides whether the layer gets a drawing panel or a view
	 * panel.
	 */
	private CancellableStringBlock _isDrawingLayer;
	private boolean _isDragCancelled;
	private boolean _disableUIInteraction;

	// A cancelled drag is not started again by the moves left in the same press.
	public void setIsDragCancelled(boolean value)
	{
		_isDragCancelled = value;
	}

	public void setDisableUIInteraction(boolean value)
	{
		_disableUIInteraction = value;
	}
	
	/**
	 * Adds the tooltip and popup placeholders as the first two children; layer panels are added
	 * after them by doRefresh.
	 */
	public VisualModelPanel(ViewPresenterManager viewPresenterManager, DrawingPresenterManager drawingPresenterManager, XPlatControlBase viewControl, CancellableStringBlock isDrawingLayer)
	{
		_suspendRefreshCount = 0;
		_isMouseOver = false;
		_openPopupCount = 0;
		
		this.setViewPresenterManager(viewPresenterManager);
		this.setDrawingPresenterManager(drawingPresenterManager);
		_viewControl = viewControl;
		_isDrawingLayer = isDrawingLayer;
		this.setCursor(CPCursors.DEFAULT);
		
		_toolTipPlaceholder = new CPViewBase();
		this.addView(_toolTipPlaceholder);
		
		_popupPlaceholder = new CPView();
		this.addView(_popupPlaceholder);
	}
	
	public boolean getIsProcessingInteraction()
	{
		return _inInteractionCount > 0;
	}
	
	private XPlatVisualModel setModel(XPlatVisualModel value)
	{
		if (_model != value)
		{
			_model = value;
		}
		return value;
	}
	
	private XPlatVisualModel getModel()
	{
		return _model;
	}
	
	public CPView getPopupPlaceholder()
	{
		return _popupPlaceholder;
	}
	
	private ViewPresenterManager setViewPresenterManager(ViewPresenterManager value)
	{
		_viewPresenterManager = value;
		return value;
	}
	
	public ViewPresenterManager getViewPresenterManager()
	{
		return _viewPresenterManager;
	}
	
	private DrawingPresenterManager setDrawingPresenterManager(DrawingPresenterManager value)
	{
		_drawingPresenterManager = value;
		return value;
	}
	
	public DrawingPresenterManager getDrawingPresenterManager()
	{
		return _drawingPresenterManager;
	}
	/**
	 * A delayed press is requested only while the view control is not already dragging.
	 */
	@Override
	protected boolean getUsesMouseDownDelayed()
	{
		return !_viewControl.getIsInDrag();
	}
	
	@Override
	protected double getDelayMouseDuration()
	{
		return 0.5;
	}
	
	/**
	 * Runs action while every layer panel ignores initializeFromLayer, then animates each panel
	 * over duration; as each animation ends, that panel re-enables and re-initializes itself. Only
	 * the last panel's animation gets onLastComplete. With no layer panels yet, action is not run
	 * at all.
	 */
	public void animateModels(double duration, ExecutionBlock action, ExecutionBoolBlock onLastComplete)
	{
		if (_layerPanels != null)
		{
			final int lastIndex = _layerPanels.size() - 1;
			
			// keep layers from re-initializing while the action changes the model
			for (int i1 = 0; i1 <= lastIndex; i1++)
			{
				((ModelLayerPanel)_layerPanels.get(i1)).ignoreInitializeFromLayer = true;
			}
			
			action.invoke();
			
			for (int i2 = 0; i2 <= lastIndex; i2++)
			{
				final ModelLayerPanel layerPanel = (ModelLayerPanel)_layerPanels.get(i2);
				layerPanel.animate(duration, new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						layerPanel.ignoreInitializeFromLayer = false;
	
						// _model is read when the animation ends, so the region used is the one
						// current at that moment.
						layerPanel.initializeFromLayer(VisualModelPanel.this._model.getActualVisibleRegionX(), VisualModelPanel.this._model.getActualVisibleRegionY(), VisualModelPanel.this._model.getActualVisibleRegionWidth(), VisualModelPanel.this._model.getActualVisibleRegionHeight());
					}
				}, i2 == lastIndex ? onLastComplete : null);
			}
		}
	}
	
	private void doRefresh()
	{
		// Makes calls from sizeChanged and resumeRefresh no-ops when nothing was requested.
		if (_refreshPending == false)
		{
			return;
		}
		// The pending flag stays set, so resumeRefresh bringing the count to zero runs this
		// refresh.
		if (_suspendRefreshCount > 0)
		{
			return;
		}
		// Cleared before the pending action runs, so a non-sync refresh requested during that
		// action is run again rather than dropped.
		_refreshPending = false;
		if (_pendingValidateAction != null)
		{
			// Taken and nulled before invoking so the action runs once even if it triggers another
			// refresh.
			final ExecutionBlock block = _pendingValidateAction;
			_pendingValidateAction = null;
			block.invoke();
		}

		final XPlatVisualModel model = this.getModel();
		if (model == null)
		{
			return;
		}

		// The pending flag is already cleared here, so a later refresh call is needed once the
		// region becomes non-empty.
		if (model.getIsActualVisibleRegionEmpty())
		{
			return;
		}

		model.getHiddenLayer().processRemovedModels(new Action__1<XPlatModelBase>() {
			@Override
			public void invoke(XPlatModelBase obj) {
				VisualModelPanel.this.removeModel(obj);
			}
		});

		XPlatList<XPlatModelLayer> modelLayers = model.getModelLayers();
		int count = modelLayers.getCount();
		// Panels are built once from the layer count at that time; later refreshes reuse them by
		// index.
		if (_layerPanels == null)
		{
			_layerPanels = new ArrayList();

			for (int i1 = 0; i1 < count; i1++)
			{
				final XPlatModelLayer modelLayer = modelLayers.getItem(i1);
				ModelLayerPanel layerPanel = null;

				if (_isDrawingLayer.invoke(modelLayer.getName()))
				{
					layerPanel = new DrawingModelLayerPanel(this.getDrawingPresenterManager(), modelLayer);
				}
				else
				{
					layerPanel = new ViewModelLayerPanel(this.getViewPresenterManager(), modelLayer);
				}

				this.addView(layerPanel);

				_layerPanels.add(layerPanel);
			}
		}

		for (int i3 = 0; i3 < _layerPanels.size(); i3++)
		{
			((ModelLayerPanel)_layerPanels.get(i3)).initializeFromLayer(_model.getActualVisibleRegionX(), _model.getActualVisibleRegionY(), _model.getActualVisibleRegionWidth(), _model.getActualVisibleRegionHeight());
		}
	}
	
	@Override
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);
	
		// The counter brackets the forwarded click so getIsProcessingInteraction reports true
		// during it.
		_inInteractionCount += 1;
	
		_viewControl.handleClick(x, y, _lastUpIsTouch);
	
		_inInteractionCount -= 1;
	}
	
	@Override
	protected void handleMouseEnter(int x, int y)
	{
		_isMouseOver = true;
		super.handleMouseEnter(x, y);
	
		_viewControl.handlePointerEnter(x, y, false);
	}
	
	@Override
	protected void handleMouseLeave(int x, int y)
	{
		_isMouseOver = false;
		super.handleMouseLeave(x, y);
	
		_viewControl.handlePointerLeave(x, y, false);
	}
	
	@Override
	protected void handleMouseMoveWhileNotDown(int x, int y)
	{
		super.handleMouseMoveWhileNotDown(x, y);
	
		// Hover moves reach the view control only while the pointer is inside and no drag runs;
		// moves during a drag arrive through handleMouseMove.
		if (_isMouseOver && !_viewControl.getIsInDrag())
		{
			_viewControl.handlePointerMove(x, y, false);
		}
	}
	
	@Override
	protected boolean handleMouseMove(int x, int y)
	{
		// During a drag the move is forwarded; then, unless the drag was cancelled, startDrag is
		// tried from the press point and a true result consumes the move.
		if (_viewControl.getIsInDrag())
		{
			_viewControl.handlePointerMove(x, y, false);
		}
	
		if (!_isDragCancelled && _viewControl.startDrag(_mouseDownX, _mouseDownY, false))
			return true;
	
		return super.handleMouseMove(x, y);
	}
	
	@Override
	protected boolean handleMouseDown(int x, int y, boolean isMoving)
	{
		// Records the press point and clears the cancel flag for the new press; the press is
		// consumed whatever handlePointerDown answers.
		_mouseDownX = x;
		_mouseDownY = y;
		_isDragCancelled = false;
		
	
		if (_viewControl.handlePointerDown(x, y, false))
		{
			
		}
		return true;
	}
	
	@Override
	protected boolean handleMouseUp(int x, int y)
	{
		_lastUpIsTouch = false;
		
	
		if (_viewControl.handlePointerUp(x, y, false))
		{
			
			return true;
		}
		return super.handleMouseUp(x, y);
	}
	
	@Override
	protected boolean handleTouchMove(int x, int y)
	{
		// Touch moves are consumed only during a drag; otherwise the base class handles them.
		if (_viewControl.getIsInDrag())
		{
			_viewControl.handlePointerMove(x, y, true);
			return true;
		}
	
		return super.handleTouchMove(x, y);
	}
	
	@Override
	protected boolean handleTouchDown(int x, int y, boolean isMoving)
	{
		_touchDownX = x;
		_touchDownY = y;
		_isDragCancelled = false;
		
	
		if (_viewControl.handlePointerDown(x, y, true))
		{
			
		}
		return true;
	}
	
	@Override
	protected boolean handleTouchDownDelayed(int x, int y)
	{
		// A drag is tried first at the current point; if none starts and the base class does not
		// handle the delayed press, it becomes press-and-hold.
		if (!_isDragCancelled && _viewControl.startDrag(x, y, true))
		{
			return true;
		}
	
		boolean res = super.handleTouchDownDelayed(x, y);
	
		if (!res)
		{
			res = _viewControl.handlePressAndHold(x, y, true);
		}
	
		return res;
	}
	
	@Override
	protected boolean handleTouchUp(int x, int y)
	{
		_lastUpIsTouch = true;
		if (_viewControl.handlePointerUp(x, y, true))
			return true;
	
		return super.handleTouchUp(x, y);
	}
	
	public void hideToolTip(boolean documentClick)
	{
		// A document click leaves a click-to-dismiss tooltip open; any other call closes it and
		// forgets the id.
		if (_tooltipId != null)
		{
			if (_isClickToDismissToolTip && documentClick)
			{
				return;
			}
	
			CPPopupManager.closePopup(_tooltipId, true);
			_tooltipId = null;
		}
	}
	
	@Override
	public void invalidateVisibility(ExecutionBlock action)
	{
		// Only stored here; it runs during the next doRefresh.
		_pendingValidateAction = action;
	}
	
	public void onPopupOpening()
	{
		this.hideToolTip(true);
		_openPopupCount += 1;
	}
	
	public void onPopupClosed()
	{
		_openPopupCount -= 1;
	}
	
	@Override
	public void refresh(XPlatVisualModel model, boolean sync)
	{
		this.setModel(model);
		this.scheduleRefresh(sync);
	}
	
	private void removeModel(XPlatModelBase model)
	{
		// Models without a presenter are skipped.
		IXPlatModelPresenter presenter = model.getPresenter();
		if (presenter != null)
		{
			presenter.onModelRemoved(model);
		}
	}
	
	/**
	 * A sync request always runs doRefresh; a non-sync one only when no refresh is pending, so a
	 * refresh held back by suspension is not retried. Either way doRefresh still returns early
	 * while suspended.
	 */
	private void scheduleRefresh(boolean sync)
	{
		if (sync)
		{
			_refreshPending = true;
			this.doRefresh();
		}
		else
		{
			if (_refreshPending == false)
			{
				_refreshPending = true;
			    this.doRefresh();
			}
		}
	}
	
	/**
	 * Moves the anchor to the new rectangle and has the popup manager recompute bounds; returns
	 * false when no id is tracked or the manager no longer knows it.
	 */
	public boolean refreshToolTipPosition(double x, double y, double width, double height)
	{
		if (_tooltipId == null)
			return false;
	
		// Coordinates are truncated, so 10.9 becomes 10.
		this.measureView(_toolTipPlaceholder, (int)x, (int)y, (int)width, (int)height, 0);
	
	
		CPPopupManagerBase mgr = CPPopupManager.getPopupManagerById(_tooltipId);
		if (mgr != null)
		{
			mgr.invalidateBounds();
		}
	
		return mgr != null;
	}
	
	/**
	 * Returns null without opening when the tracked tooltip is still open or another popup is
	 * open; otherwise replaces the old tooltip, anchors to the rectangle and returns the new id.
	 * Non-tooltip popups ignore position and use AUTO.
	 */
	public String showPopup(CPViewBase content, double x, double y, double width, double height, CPPopupPosition position, boolean hideOnMouseLeave1, boolean isTooltip)
	{
		if (_tooltipId != null)
		{
			if (CPPopupManager.isPopupOpen(_tooltipId))
				return null;
		}
	
		if (_openPopupCount > 0)
			return null;
	
		// Passing false closes the old tooltip even if it was click-to-dismiss.
		this.hideToolTip(false);
	
		this.measureView(_toolTipPlaceholder, (int)x, (int)y, (int)width, (int)height, 0);
		content.calculateSizeToFit();
	
		_isClickToDismissToolTip = hideOnMouseLeave1;
	
		if (isTooltip)
		{
			_tooltipId = CPPopupManager.showTooltip(_toolTipPlaceholder, content, -1, -1, position, null, hideOnMouseLeave1);
		}
		else
		{
			_tooltipId = CPPopupManager.showContentPopup(_toolTipPlaceholder, null, content, -1, -1, false, CPPopupPosition.AUTO, null, false, false, null);
		}
	
		return _tooltipId;
	}
	
	/**
	 * Places the popup anchor over the rectangle, moved down by offset, and lets showBlock open
	 * its own popup from it; returns that popup's id.
	 */
	public String showCustomPopup(XPlatRect rect, int offset, StringForObjectBlock showBlock)
	{
		this.hideToolTip(false);
		// offset is added to the y coordinate only.
		this.measureView(_toolTipPlaceholder, (int)rect.getX(), (int)rect.getY() + offset, (int)rect.getWidth(), (int)rect.getHeight(), 0);
		_tooltipId = showBlock.invoke(_toolTipPlaceholder);
		return _tooltipId;
	}

	@Override
	public void sizeChanged(int entryWidth, int entryHeight)
	{
		// Runs any pending refresh first, which may create the panels, then sizes every layer
		// panel to the full new size from the origin.
		super.sizeChanged(entryWidth, entryHeight);
	
		this.doRefresh();
	
		if (_layerPanels != null)
		{
			final int width = entryWidth;
			final int height = entryHeight;
	
			for (int i1 = 0; i1 < _layerPanels.size(); i1++)
			{
				ModelLayerPanel layerPanel;
	
				layerPanel = (ModelLayerPanel)_layerPanels.get(i1);
				layerPanel.measureView(layerPanel, 0, 0, width, height, 1);				
			}
		}
	}
	
	public void suspendRefresh()
	{
		// Each call needs a matching resumeRefresh; the refresh runs when the outermost resume
		// brings the count back to zero.
		_suspendRefreshCount += 1;
	}
	
	public void resumeRefresh()
	{
		_suspendRefreshCount -= 1;
		if (_suspendRefreshCount == 0)
		{
			this.doRefresh();
		}
	}
	
	@Override
	public void unload()
	{
		// Any tracked tooltip is closed regardless of its click-to-dismiss flag.
		super.unload();
	
		this.hideToolTip(false);
	}
	
	@Override
	protected boolean handlesUIInteraction()
	{
		return !_disableUIInteraction;
	}
}
