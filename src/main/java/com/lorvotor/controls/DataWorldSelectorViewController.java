/*
 * Hosts a DataWorldSelectorView that fills the whole screen, adds a close button, asks before
 * closing on the escape key, and on save calls the handler with null and then closes.
 */
package com.lorvotor.controls;

public class DataWorldSelectorViewController extends ViewControllerBase
{
    private ObjectBlock _handler;
    private DataWorldSelectorView _editorView;
    
    public DataWorldSelectorViewController(ObjectBlock handler)
    {
        // The same handler is given to the view and kept here for save().
        this._handler = handler;
        this._editorView = new DataWorldSelectorView(handler);
    }
    
    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        // ASK mode makes the escape key go through a confirmation instead of closing at once.
        return EscapeKeyCloseMode.ASK;
    }
    
    @Override
    public void loadSubviews()
    {
        super.loadSubviews();
        // The editor view is added here, so it exists by the time layoutSubviews measures it.
        getView().addView(_editorView);
    }
    
    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();
        // The close button closes right away, with no confirmation.
        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(),
                                                                      new PointExecutionBlock()
        {
            @Override
            public void invoke(int xOffset, int yOffset)
            {
                DataWorldSelectorViewController.this.close();
            }
        }));
    }
    
    public void save()
    {
        // The handler always gets null, and it runs before close(), while the controller is still
        // open.
        _handler.invoke(null);
        close();
    }
    
    @Override
    public void layoutSubviews(int width, int height)
    {
        super.layoutSubviews(width, height);
        // The editor view fills the whole area from the origin.
        getView().measureView(_editorView, 0, 0, width, height);
    }
    
    @Override
    protected void askToClose()
    {
        // Only one callback is supplied, and it closes the controller; the other callback slots
        // are null.
        CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose), null,
                           NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes),
                           NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme().getErrorColor()
                           .getNative(), null, new ObjectBlock()
        {
            @Override
            public void invoke(Object o)
            {
                DataWorldSelectorViewController.this.close();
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
    
    @Override
    protected boolean getHasTitleIcon()
    {
        return true;
    }
    
}
