/*
 * Presents the post-transformation JSON editor as a full screen with a nav bar that has close and
 * done buttons. Done calls save, which passes the editor's parsed transformation to the handler
 * given at construction and then closes. Close dismisses without calling the handler, and the
 * escape key asks for confirmation first.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.PostTransformation;

public class PostTransformationEditorViewController extends ViewControllerBase{
    private ObjectBlock _handler;

    private PostTransformationEditorView _editorView;

    public PostTransformationEditorViewController(PostTransformation transformation, ObjectBlock handler){
        super();
        _handler = handler;
        // The editor view is built here, so it exists before loadSubviews adds it to the root
        // view.
        _editorView = new PostTransformationEditorView(transformation);
    }

    @Override
    public void loadSubviews(){
        super.loadSubviews();
        getView().addView(_editorView);
    }

    @Override
    public void viewDidLoad(){
        super.viewDidLoad();

        // The close icon closes directly and never calls the handler.
        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() { public void invoke(int x, int y) { 
            close(); }} ));

        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getDoneColorlessIcon(), new PointExecutionBlock() { public void invoke(int x, int y) { 
            save(); }} ));
    }

    /**
     * The handler can receive null, either when the text was never edited or when it failed to
     * parse, so it must accept null.
     */
    public void save(){
        PostTransformation transformation = _editorView.getUpdatedTransformation();
        _handler.invoke(transformation);

        close();
    }

    @Override
    public void layoutSubviews(int width, int height){
        super.layoutSubviews(width, height);
        getView().measureView(_editorView, 0, 0, width, height);
    }

    @Override
    protected boolean getHasTitleIcon(){
        return true;
    }

    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode(){
        return EscapeKeyCloseMode.ASK;
    }

    @Override
    protected void askToClose(){
        // Asks a yes/no question coloured with the theme's error colour. The block passed here
        // closes the screen without saving.
        CPPopupManager.ask(
            getView(),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose),
            null,
             NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes),
             NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
            ThemeManager.theme().getErrorColor().getNative(),
            null,
            new ObjectBlock(){ public void invoke(Object unused) { 
                close(); }} ,
            null);
    }

    public boolean getHasNavBar(){
        return true;
    }

    @Override
    protected boolean getCustomNavBarExeperience(){
        return true;
    }
}
