/*
 * Shows an RScriptEditorView full-screen under a nav bar with close and done buttons, and hands
 * the edited script to the caller's handler. The editor view is created in the constructor, added
 * in loadSubviews and sized to the whole area in layoutSubviews. Done calls save, which closes the
 * screen and then invokes the handler with the script. Close and the escape-key confirmation both
 * close without calling the handler, so the edit is discarded.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class RScriptEditorViewController extends ViewControllerBase
{
	private ObjectBlock _handler;
	private RScriptEditorView _editorView;
		
	public RScriptEditorViewController(String dataSourceLanguage, String script, ObjectBlock handler)
	{

		_handler = handler;
		_editorView = new RScriptEditorView(dataSourceLanguage, script);
	}
	
	public void loadSubviews()
	{
		super.loadSubviews();
		getView().addView(_editorView);
	}
	
	public void viewDidLoad()
    {
		super.viewDidLoad();
		addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, 
				EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
		{
			public void invoke(int arg1, int arg2)
			{
				close();
		    }
		}));

		addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, 
	    		EMIcons.icons().getDoneColorlessIcon(), 
				new PointExecutionBlock()
				{
					public void invoke(int arg1, int arg2)
					{
						save();
			    	}
			   }
			));
    }
	
	public void save()
	{
		String script = _editorView.getUpdatedScript();
		// When the editor holds no script, save does nothing: the screen stays open and the
		// handler is not called.
		if (script != null)
		{
			// The screen is closed before the handler runs, so the handler acts after the editor
			// is already dismissed.
			close();
			_handler.invoke(script);
		}
	}
	
	public void layoutSubviews(int width, int height)
    {
		super.layoutSubviews(width, height);
		getView().measureView(_editorView, 0, 0, width, height);
    }
	
	protected EscapeKeyCloseMode getEscapeKeyMode()
	{
		return EscapeKeyCloseMode.ASK;
	}

	protected void askToClose()
	{
		// The confirmation's block only closes the screen; nothing is saved on this path.
		CPPopupManager.ask(getView(), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose), 
				null, 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
				ThemeManager.theme().getErrorColor().getNative(),
				null,
				new ObjectBlock()
				{
					public void invoke(Object tag)
					{
						close();
					}
		}, null);
	}
	
	protected boolean getCustomNavBarExeperience()
    {
        return true;
    }
    
    public boolean getHasNavBar()
    {
        return true;
    }
    
	protected boolean getHasTitleIcon()
	{
	    return true;
	}
}
