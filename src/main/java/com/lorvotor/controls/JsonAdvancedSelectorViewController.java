/*
 * Wraps the JSON selector view in a navigation screen with close, redo and undo buttons, and
 * places it over the whole view area. The undo and redo buttons start disabled and are switched on
 * or off by the callback the view fires after each undo-stack change. Closing through the escape
 * key first asks the user to confirm.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class JsonAdvancedSelectorViewController extends ViewControllerBase
{
	JsonAdvancedSelectorView _selectorView;
	
	CPIconLabelButton _undoButton;
	CPIconLabelButton _redoButton;
	
	public JsonAdvancedSelectorViewController(BaseDataSource baseDataSource, BaseDataSourceItem dsItem, ObjectBlock jsonCompleted, boolean isEdit)
	{
		_selectorView = new JsonAdvancedSelectorView(baseDataSource, dsItem, new DoubleBoolBlock()
		{
			@Override
			public void invoke(boolean x, boolean y)
			{
				undoRedoUpdated(x, y);
			}
			
		}, jsonCompleted, isEdit);
	}
	

	
	@Override
	public void loadSubviews()
	{
		super.loadSubviews();
		getView().addView(_selectorView);
	}

	/**
	 * Relies on viewDidLoad having created both buttons; each flag turns its button on or off by
	 * itself.
	 */
	void undoRedoUpdated(boolean canUndo, boolean canRedo)
	{
		if (canUndo)
		{
			_undoButton.enable();
		} 
		else
		{
			_undoButton.disable();
		}
		
		if (canRedo)
		{
			_redoButton.enable();
		} 
		else
		{
			_redoButton.disable();
		}
	}

	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.advancedSelection));
		// The close button closes at once, without the confirmation that the escape key shows.
		addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
		{
			@Override
			public void invoke(int w, int h)
			{
				close();
			}
		}));
		
		
		_redoButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getRedoIcon(), new PointExecutionBlock()
		{
			@Override
			public void invoke(int w, int h)
			{
				_selectorView.redo();
			}
		});
		_redoButton.disable();
		addRightBarButtonItem(_redoButton);
		
		_undoButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getUndoIcon(), new PointExecutionBlock()
		{
			@Override
			public void invoke(int w, int h)
			{
				_selectorView.undo();
			}
		});
		_undoButton.disable();
		addRightBarButtonItem(_undoButton);
		
	}
	
	@Override
	public void layoutSubviews(int width, int height)
	{
		super.layoutSubviews(width, height);
		getView().measureView(_selectorView, 0, 0, width, height);
	}

	@Override
	protected EscapeKeyCloseMode getEscapeKeyMode()
	{
		// Makes the escape key go through askToClose, which asks for confirmation, instead of
		// closing directly.
		return EscapeKeyCloseMode.ASK;
	}
	
	@Override
	protected void askToClose()
	{
		// Only the yes answer closes the screen; no passes a null block and leaves it open.
		CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock()
		{
			@Override
			public void invoke(Object x)
			{
				close();
			}
		}, null);
	}
	
	@Override
	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}
	
	@Override
	public boolean getHasNavBar()
	{
		return true;
	}
}
