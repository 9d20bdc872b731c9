/*
 * Extends the superclass with an optional custom navigation bar, close routing, and keyboard focus
 * handling. These features are driven by protected flag methods that subclasses override; most
 * default to false or NONE. When getCustomNavBarExeperience() returns true, setupNavBarButtons()
 * calls setHidesBackButton(true) and adds a custom back button and a disabled title button as left
 * bar items, and setTitle() then writes into that title button. viewDidLoad() styles the root
 * view, builds the bar buttons and subviews, then calls loaded(). Focus elements register once,
 * after loading and focus-manager registration have both happened and a section id is found.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A base implementation of a ViewController with keyboard and navigation bar support.
 */
public class ViewControllerBase extends CPViewController {
    public ViewControllerBase() { }

    public ViewControllerBase(String contextId) { super(contextId); }



    @Override
    public void setup() {
        super.setup();
    }


    public boolean getElementsReadyToRegister() {
        return true;
    }

    public boolean getHasNavBar() {
        return false;
    }


    /**
     * When true, the title and back buttons are built here as left bar items instead of using the
     * superclass title.
     */
    protected boolean getCustomNavBarExeperience() {
        return false;
    }

    protected PathIcon _titleIcon;

    /**
     * Creates the back and title buttons even when the custom bar is off. The icon is applied only
     * if getHasTitleIcon() returns true, which it does not by default.
     */
    protected PathIcon setTitleIcon(PathIcon icon) {
        _titleIcon = icon;
        ensureTitleButton();
        if ( getHasTitleIcon()) {
            if (_titleIconButton != null) {
                _titleIconButton.setIcon(icon);
                _titleIconButton.update();
            }
        }
        return icon;
    }

    protected PathIcon getTitleIcon() {
        return _titleIcon;
    }

    protected boolean getHasTitleIcon() {
        return false;
    }

    protected boolean getAlwaysShowBackButton() {
        return false;
    }

    protected boolean getHideCustomBackButton() {
        return false;
    }


    public boolean getUseLoadAnimation() {
        return false;
    }

    /**
     * Controls the escape command in getSupportedKeyCommands(): NONE adds no command, CLOSE calls
     * close(), and any other value calls askToClose().
     */
    protected EscapeKeyCloseMode getEscapeKeyMode() {
        return EscapeKeyCloseMode.NONE;
    }

    /**
     * When this returns true, getSupportedKeyCommands() needs a navigation controller and a
     * current focus manager, since it reads both without null checks.
     */
    protected boolean getBackspaceCausesPop() {
        return false;
    }

    public void setupNavBarButtons() {
        // Without the custom experience nothing is added, and the superclass back button stays as
        // configured.
        if (getCustomNavBarExeperience()) {
            this.setHidesBackButton(true);
            this.ensureTitleButton();
        }
    }


    /**
     * Holds the last title passed to setTitle() in both modes. In custom mode the superclass title
     * is not updated, so getTitle() keeps returning the earlier value and this field is the one to
     * read.
     */
    String _actualTitle;

    public String getActualTitle() {
        return _actualTitle;
    }

    CPIconLabelButton _titleIconButton;
    CPIconLabelButton _backButton;


    @Override
    public String setTitle(String value) {
        _actualTitle = value;
        if (this.getCustomNavBarExeperience()) {
            this.ensureTitleButton();
            // ensureTitleButton() has just run, so the button exists even after
            // clearLeftBarItems() dropped it.
            _titleIconButton.setText(value);
            this.notifyNavBarOfChange();
        }
        else {
            super.setTitle(value);
        }

        return value;
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    /**
     * Does nothing until the title button has been created.
     */
    public void isTitleButtonFocusable(boolean value) {
        if (_titleIconButton != null) {
            _titleIconButton.setIsFocusable(value);
        }
    }


    @Override
    public void clearLeftBarItems() {
        super.clearLeftBarItems();

        // Dropping the references lets ensureTitleButton() and ensureBackButton() create and
        // re-add fresh buttons after the superclass clears the left items.
        _titleIconButton = null;
        _backButton = null;
    }

    protected void ensureTitleButton() {
        // The back button is ensured first, so it is added to the left items ahead of the title
        // button.
        this.ensureBackButton();
        if (_titleIconButton == null) {
            _titleIconButton = ThemeManager.theme().createNavBarButton(null, null, null);
            // Disabled because it only displays the title; the following calls style it from the
            // theme.
            _titleIconButton.disable();
            _titleIconButton.setIgnoreDisabledOpacity(true);
            _titleIconButton.setOverrideFontSize(ThemeManager.theme().getFontSizeH3());
            _titleIconButton.setFont(ThemeManager.theme().getMediumFont());
            _titleIconButton.setOverrideIconLabelPadding(ThemeManager.theme().getPadding15());

            this.addLeftBarButtonItem(_titleIconButton);
        }
    }

    protected void ensureBackButton() {
        if (_backButton == null) {
            // The back button is shown unless getHideCustomBackButton() hides it, and only under a
            // navigation controller. It also requires either getAlwaysShowBackButton() to be true,
            // or a stack of two or more with this controller not at the root. The check runs only
            // while _backButton is null, so later stack changes apply only after
            // clearLeftBarItems().
            if (!getHideCustomBackButton() && getNavigationController() != null && (getAlwaysShowBackButton() || (getNavigationController().getViewControllers().size() > 1 && getNavigationController().getRootViewController() != this))) {
                _backButton = ThemeManager.theme().createNavBarButton(null, UIPathIcons.icons().getBackButtonArrowIcon(), new PointExecutionBlock() {
                    @Override
                    public void invoke(int pointX, int pointY) {
                        backClicked();
                    }
                });

                this.addLeftBarButtonItem(_backButton);
            }
        }
    }

    protected void backClicked() {
        // Pops when there is an entry to go back to. On a single-entry stack, close() decides
        // instead, for example by dismissing a presented navigation controller.
        if (this.getNavigationController().getViewControllers().size() > 1) {
            this.getNavigationController().popViewController(true);
        }
        else {
            this.close();
        }
    }

    public void createSubviews(CPViewBase rootView) {

    }

    protected boolean _loaded;
    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        // Root view styling comes first, then bar buttons, then subviews. loaded() runs last, so
        // focus registration sees the subviews that loadSubviews() added.
        this.getView().setClipToBounds(true);

        this.getView().setShouldSteaFocusFromTextEditors(false);
        this.getView().setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        this.setupNavBarButtons();
        this.loadSubviews();

        this.loaded();
    }

    public void loadSubviews() {
        // NOTE: to be overridden by subclasses
    }

    @Override
    public void triggerLayout() {
        super.triggerLayout();
    }

    @Override
    protected void layoutTriggered(int newWidth, int newHeight) {
        super.layoutTriggered(newWidth, newHeight);
    }

    @Override
    public void layoutSubviews(int newWidth, int newHeight) {
        super.layoutSubviews(newWidth, newHeight);
    }

    public void loaded(){
        // _loaded must be true before registerFocusElems() can do anything.
        this._loaded = true;
        this.registerFocusElems();
    }

    public void close() {
        this.close(true, null);
    }

    public void close(boolean animated) {
        this.close(animated, null);
    }

    public void close(boolean animated, ExecutionBlock completion){
        // An open popup takes priority: only the topmost popup closes, this controller stays, and
        // completion runs immediately.
        if (CPPopupManager.isPopupBeingShown()){
            CPPopupManager.closeTopMostPopup(animated);
            if (completion != null){
                completion.invoke();
            }
        }
        else if (this.getNavigationController() != null) {
            // When the navigation controller was itself presented, the whole stack is dismissed
            // rather than popped.
            if (this.getNavigationController().getPresentingViewController() != null) {
                this.closeNavgiationPresentedVC(animated, completion);
            }
            else{
                // The pop animates only when no completion is given. Completion runs right after
                // the pop call returns, not after an animation ends.
                this.getNavigationController().popViewController(completion == null);
                if (completion != null){
                    completion.invoke();
                }
            }
        }
        else if (this.getPresentingViewController() != null){
            // With no navigation controller and no presenter, nothing happens and completion is
            // not called.
            this.getPresentingViewController().dismissViewController(animated, completion);
        }
    }

    protected void closeNavgiationPresentedVC(boolean animated, ExecutionBlock completion){
        this.getNavigationController().getPresentingViewController().dismissViewController(animated, completion);
    }

    /**
    Called when the focus manager has been loaded into the parent element
     */

    @Override
    public void focusManagerRegistered() {
        super.focusManagerRegistered();
        // Second trigger for registration, covering the case where loading finished before the
        // focus manager was attached.
        this.registerFocusElems();
    }

    /**
     * Empty hook used by the escape command when the mode is neither NONE nor CLOSE.
     */
    protected void askToClose(){

    }

    protected CPViewBase getInitialFocusElement(){
        return null;
    }

    boolean _focusElemsRegistered;

    protected void registerFocusElems(){
        // Runs at most once. It needs loaded() to have run, the readiness hook to return true, and
        // a section id; a missing id leaves it to retry on the next call.
        if (!_focusElemsRegistered && _loaded && this.getElementsReadyToRegister()) {
            String sectionId = this.getSectionId();
            if (sectionId != null) {
                this.getView().focusManagerRegistered(sectionId);
                _focusElemsRegistered = true;
            }
        }
    }

    public ArrayList getSupportedKeyCommands() {
        // A new list is built on every call, so conditions such as a focused text box are checked
        // when the list is requested, not when a key is pressed.
        ArrayList base = new ArrayList();

        if (this.getEscapeKeyMode() != EscapeKeyCloseMode.NONE) {
            base.add(new CPKeyCommand(new CPKeyCombo("Close", 111, false, false, false), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    // The mode is read again when the key fires, so a changed mode takes effect
                    // without rebuilding the list.
                    if (getEscapeKeyMode() == EscapeKeyCloseMode.CLOSE) {
                        close();
                    } else {
                        askToClose();
                    }
                }
            }));
        }

        if (this.getBackspaceCausesPop()) {
            // Offered only when there is something to pop and no text box has focus, so the key is
            // left to a focused text box.
            if (this.getNavigationController().getViewControllers().size() > 1) {
                if (!CPKeyboardEventManager.getCurrentFocusManager().getHasFocusedTextBox()) {
                    base.add(new CPKeyCommand(new CPKeyCombo("Go Back", 67, false, false, false), new CPKeyboardCommandBlock() {
                        @Override
                        public void invoke(CPKeyCombo keyCombo) {
                            getNavigationController().popViewController(true);
                        }
                    }));
                }
            }
        }

        return base;
    }

    @Override
    public void viewWillDisappear(boolean animated){
        super.viewWillDisappear(animated);

        String sectionId = this.getSectionId();
        if (sectionId != null) {
            // Clears the active element in the section's focus manager, so nothing stays focused
            // on the outgoing view.
            CPFocusManager focusManager = CPKeyboardEventManager.getFocusManagerWithSectionId(sectionId);
            if (focusManager != null) {
                focusManager.setCurrentActiveElement(null, false);
            }
        }

        // Focus elements are turned off here and back on in viewDidAppear().
        this.getView().toggleFocusElements(false);
    }

    private String getSectionId(){
        // The navigation controller's section takes priority; otherwise the current focus
        // manager's active section is used. A null result means no registration or clearing
        // happens.
        if (getNavigationController() != null) {
            return getNavigationController().getSectionId();
        }
        else if (CPKeyboardEventManager.getCurrentFocusManager() != null && CPKeyboardEventManager.getCurrentFocusManager().currentSection != null) {
            return CPKeyboardEventManager.getCurrentFocusManager().currentSection.sectionId;
        }
        return null;
    }

    @Override
    public void viewDidAppear(boolean animated){
        super.viewDidAppear(animated);

        this.getView().toggleFocusElements(true);

        if (CPKeyboardEventManager.getCurrentFocusManager() != null)
        {
            // Drops any leftover text box focus, then focuses getInitialFocusElement(), which is
            // null by default.
            CPKeyboardEventManager.getCurrentFocusManager().registerFocusedTextbox(null);
            CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(getInitialFocusElement(), false);
        }
    }

    @Override
    public void unload(){
        super.unload();

        // The superclass unload runs first, then the root view's own unload.
        this.getView().unload();
    }
}
