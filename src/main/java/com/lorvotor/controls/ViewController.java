/*
 * Manages one root view and its lifecycle, and presents at most one child controller modally at a
 * time. Construction runs setup() once. The root view is built lazily on the first getView() call
 * through loadView(). A size listener on that view calls viewDidLoad() once the view first has a
 * nonzero size, then calls layoutSubviews() on every resize. presentViewController() attaches the
 * child's view to this view or to the root parent depending on the child's style, and fires the
 * will/did appear and disappear hooks on both controllers; dismissViewController() runs the same
 * steps in reverse.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A controller that manages a view.
 */
public class ViewController {


    /**
     * Only written here, by focusManagerRegistered(); subclasses can read it.
     */
    protected boolean hasFocusManagerRegistered;

    /**
     * Gets whether this view controller has been unloaded
     */
    protected boolean getUnloaded() {
        return _isUnloaded; 
    }

    /**
     * Guards internalSetup() so the default style and setup() are applied at most once per
     * instance.
     */
    boolean _isInit;

    /**
     * Creates a new instance of the View Controller class.
     */
    public ViewController() {
        // Runs setup() from inside the constructor, so an overriding setup() executes before any
        // subclass field initializers or subclass constructor body.
        internalSetup();
    }

    /**
     * Creates a view controller for the window (app) of the given context id. Its views are
     * created with the same id; the id is set before setup() runs.
     */
    public ViewController(String contextId) {
        // Assigned before internalSetup(), so setup() and any view it creates can already use the
        // context id.
        _contextId = contextId;
        internalSetup();
    }

    /**
     * Stays null when the no-argument constructor is used.
     */
    String _contextId;

    public String getContextId() {
        return _contextId;
    }

    public CPTheme getCurrentTheme() {
        // Resolves the theme by this controller's context id on every call; nothing is cached.
        return ThemeManager.theme(getContextId());
    }

    private void internalSetup() {
        if (!_isInit) {
            _isInit = true;
            // Every controller starts as FULL_SCREEN. Change the style before the controller is
            // presented, because presentViewController() reads the presented controller's style.
            this.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);
            this.setup();
        }
    }


    /**
     * Whether or not to hide the back button provided by the {@link NavigationViewController}
     */
    public boolean setHidesBackButton(boolean value) {
        this._hideBackButton = value;
        // The flag reaches a bar only through notifyNavBarOfChange(), which does nothing in this
        // class.
        this.notifyNavBarOfChange();
        return value;
    }

    public boolean getHidesBackButton() {
        return this._hideBackButton;
    }

    boolean _hideBackButton;


    public void setup() {
        // Both bar item lists are created here. An override of setup() that skips super.setup()
        // leaves both list getters returning null.
        this._rightBarButtonItems = new ArrayList();
        this._leftBarButtonItems = new ArrayList();
    }

    /**
     * A potential array of right-side {@link INavBarButton} to be included on the right side of the navigation bar
     */
    public ArrayList getRightNavBarItems() {
        return this._rightBarButtonItems;
    }

    ArrayList _rightBarButtonItems;

    /**
     * A potential array of left-side {@link INavBarButton} to be included on the left side of the navigation bar.
     */
    public ArrayList getLeftNavBarItems() {
        return this._leftBarButtonItems;
    }

    ArrayList _leftBarButtonItems;

    CPViewBase _view;


    /**
     * The root view of this view controller. 
     * Build up the view inside this view.
     */
    public CPViewBase setView(CPViewBase view) {
        // Only stores the view. ensureViewCreated() adds the capture flag and size listener only
        // the first time it runs, so a view set after the first getView() gets neither.
        this._view = view;
        return view;
    }

    public CPViewBase getView() {
        // Builds the root view lazily on first access; later calls return the stored view.
        this.ensureViewCreated();
        return this._view;
    }

    CPViewBase _titleView;
    public CPViewBase setTitleView(CPViewBase titleView) {
        _titleView = titleView;
        notifyNavBarOfChange();
        return _titleView;
    }

    public CPViewBase getTitleView(){
        return _titleView;
    }

    /**
     * Hook called after title, title view and back-button-visibility changes; it does nothing
     * here.
     */
    protected void notifyNavBarOfChange() {

    }


    boolean _viewCreated;

    protected void ensureViewCreated() {
        // Runs once. loadView() may install a view through setView(); if it leaves none, a plain
        // CPViewBase for the context id is used, so _view is non-null afterwards.
        if (!_viewCreated) {
            this.loadView();

            if (this._view == null) {
                this._view = new CPViewBase(getContextId());
            }

            // The capture flag and listener go on whichever view ended up in _view, including one
            // installed by an overriding loadView().
            this._view.setIsCaptureView(true);
            // Every root resize goes through rootViewSizeChanged(), which is how viewDidLoad() and
            // layoutSubviews() are reached without explicit calls.
            this._view.registerSizeChangedListener(new SizeChangeBlock() {
                @Override
                public void invoke(int newWidth, int newHeight) {
                    rootViewSizeChanged(newWidth,newHeight);
                }
            });
            // Set only after the listener is registered, so later calls skip registration and the
            // listener is added once.
            _viewCreated = true;
        }
    }

    private void rootViewSizeChanged(int newWidth, int newHeight){
        // Loading comes before layout, so viewDidLoad() has already run when the first nonzero
        // resize reaches layoutSubviews().
        this.ensureViewLoaded();
        this.layoutTriggered(newWidth, newHeight);
    }
    protected void layoutTriggered(int newWidth, int newHeight) {
        this.ensureViewCreated();
        this.layoutSubviews(newWidth, newHeight);
    }
    public void layoutSubviews(int newWidth, int newHeight) {
    }
    /**
     * Calling getView() here creates the view if needed. An early call therefore builds the view
     * but lays nothing out while either side is 0 or less.
     */
    public void triggerLayout() {
        if (this.getView().getCurrentWidth() > 0 && this.getView().getCurrentHeight() > 0) {
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }
    }

    boolean _viewLoaded;

    protected void ensureViewLoaded() {
        // viewDidLoad() waits until a view exists and both sides are nonzero, then runs exactly
        // once. A resize to 0 by 0 leaves it pending until the next size change.
        if (!_viewLoaded) {
            if (_view != null){
                if  (_view.getCurrentWidth() != 0 && _view.getCurrentHeight() != 0) {
                    _viewLoaded = true;
                    this.viewDidLoad();
                }
            }
        }
    }

    protected boolean viewHasLoaded() {
        return _viewLoaded;
    }

    /**
     * The method to override to implement your own view loading.
     */
    public void viewDidLoad() {

    }

    /**
     * The method to override to implement your own view loading
     */
    public void loadView() {

        // Default view; an override that never calls setView() still gets a plain view from
        // ensureViewCreated().
        this.setView(new CPViewBase(getContextId()));
    }

    private CPNavigationViewController _navigationController;

    /**
     * The {@link NavigationViewController} that is currently managing this ViewController
     */
    public CPNavigationViewController setNavigationController(CPNavigationViewController value) {
        _navigationController = value;
        return value;
    }

    public CPNavigationViewController getNavigationController() {
        return _navigationController;
    }

    private ViewControllerModalPresentationStyle _modalPresentationStyle;

    /**
     * The {@link ViewControllerModalPresentationStyle} to be used if this ViewController is presented modally 
     */
    public ViewControllerModalPresentationStyle setModalPresentationStyle(ViewControllerModalPresentationStyle value) {
        _modalPresentationStyle = value;
        return value;
    }

    public ViewControllerModalPresentationStyle getModalPresentationStyle() {
        return _modalPresentationStyle;
    }



    String _title;

    /**
     * Specifies the title to be displayed.
     */
    public String setTitle(String value) {
        _title = value;
        notifyNavBarOfChange();
        return value;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Back link set by the presenter in presentViewController() and cleared in
     * removePresentedView().
     */
    private ViewController _presentingViewController;

    public ViewController setPresentingViewController(ViewController value) {
        _presentingViewController = value;
        return value;
    }

    public ViewController getPresentingViewController() {
        return _presentingViewController;
    }

    /**
     * Non-null while a child is presented; further presentViewController() calls are blocked until
     * dismissal clears it.
     */
    ViewController _presentedViewController;

    public ViewController getPresentedViewController() {
        return _presentedViewController;
    }

    /**
     * Both are created on the first presentation and reused for every later one. The intercept
     * view is added only for FORM_SHEET but is removed on every dismissal.
     */
    CPInteractionView _presentedFormInterceptView;
    SizeChangeBlock _presentedVCSizeChangedBlock;

    /**
     * Presents a {@link ViewController} modally from the active view controller.
     */

    public void presentViewController(final ViewController viewController, boolean animated, final ExecutionBlock completion) {
        // Only one child can be presented at a time. A second call returns without running its
        // completion.
        if (this._presentedViewController != null) {
            return;
        }

        if (_presentedVCSizeChangedBlock == null) {
            _presentedVCSizeChangedBlock = new SizeChangeBlock() {
                @Override
                public void invoke(int newWidth, int newHeight) {
                    layoutPresentedView();
                }
            };

            // The intercept view is later sized to cover the whole container behind a FORM_SHEET
            // child.
            _presentedFormInterceptView = new CPInteractionView();
            _presentedFormInterceptView.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.createColor(120, 0, 0, 0)));
        }

        //disable top view previous
        viewWillDisappear(animated);

        // Both links are set before the child's view is attached, so the child can reach its
        // presenter from viewWillAppear onward.
        viewController.setPresentingViewController(this);
        this._presentedViewController = viewController;

        if (viewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.CURRENT_CONTEXT || viewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.OVER_CURRENT_CONTEXT) {
            // Context styles attach the child to this controller's own root view, so it covers
            // only this controller's area.
            this.getView().addView(viewController.getView());
            viewController.getView().bringToFront();
        }
        else if (viewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.FULL_SCREEN || viewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.FORM_SHEET) {

            // Full-screen and form-sheet styles attach the child to the root parent of this view
            // instead.
            CPViewBase parent = NativeUIUtility.utility().getRootParent(this.getView());
            if (viewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.FORM_SHEET) {
                // Added before the child's view, which is then brought to front, so the sheet
                // stays above the intercept view.
                parent.addView(_presentedFormInterceptView);
            }
            parent.addView(viewController.getView());
            viewController.getView().bringToFront();
        }

        // The parent is read back from the child's view, so it is whichever container the branch
        // above chose.
        CPViewBase parent = (CPViewBase)viewController.getView().getParent();
        // Lets the child re-lay itself out when that container resizes; removePresentedView()
        // unregisters the same block.
        parent.registerSizeChangedListener(_presentedVCSizeChangedBlock);

        viewController.viewWillAppear(animated);

        if (animated) {
            // Places the child at its final size but one container height lower, so the animation
            // slides it up into place.
            this.preparePresentedView();


            // Calls ThemeManager.theme() without the context id, unlike getCurrentTheme().
            parent.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                @Override
                public void invoke() {
                    layoutPresentedView();
                }
            }, new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean boolValue) {
                    // In both branches completion runs before this controller's viewDidDisappear
                    // and the child's viewDidAppear; dismissViewController() runs it last instead.
                    if (completion != null) {
                        completion.invoke();
                    }
                    viewDidDisappear(true);
                    viewController.viewDidAppear(true);
                }
            });
        }
        else {
            this.layoutPresentedView();
            if (completion != null) {
                completion.invoke();
            }
            viewDidDisappear(false);
            viewController.viewDidAppear(false);
        }
    }

    private void layoutPresentedView() {
        // Reads the container size at call time, so each resize re-runs this through the
        // registered listener with the new size.
        CPViewBase parent = (CPViewBase)_presentedViewController.getView().getParent();
        int parentWidth = parent.getCurrentWidth();
        int parentHeight = parent.getCurrentHeight();

        if (this._presentedViewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.CURRENT_CONTEXT || this._presentedViewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.OVER_CURRENT_CONTEXT || this._presentedViewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.FULL_SCREEN) {

            // These three styles fill the container exactly, starting at its origin.
            parent.measureView(this._presentedViewController.getView(), 0, 0, parentWidth,parentHeight);

        } else if (this._presentedViewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.FORM_SHEET) {

            // Form sheets start from a fixed preferred size passed through densify(); phones
            // ignore it and fill the container.
            int preferredWidth = NativeUIUtility.utility().densify(540);
            int preferredHeight = NativeUIUtility.utility().densify(620);
            int targetWidth, targetHeight;
            if (NativeUIUtility.utility().isPhone()) {
                targetWidth = parentWidth;
                targetHeight = parentHeight;
            }
            else {
                // Each side is capped at its preferred value. With a container 1000 wide and a
                // preferred width of 810, the sheet is 810 wide; with a container 600 wide, it is
                // 600 wide.
                targetWidth = parentWidth < preferredWidth ? parentWidth : preferredWidth;
                targetHeight = parentHeight < preferredHeight ? parentHeight : preferredHeight;
            }

            // Centers the sheet. With a container 1000 wide and a sheet 810 wide, x = 500 - 405 =
            // 95. Integer division can shift the sheet one unit off true center when sizes are
            // odd.
            int x = (parentWidth / 2) - (targetWidth / 2);
            int y = parentHeight / 2 - (targetHeight / 2);

            parent.measureView(this._presentedViewController.getView(), x, y, targetWidth, targetHeight);
            // The intercept view always spans the whole container behind the sheet.
            parent.measureView(this._presentedFormInterceptView, 0, 0, parentWidth, parentHeight, 1.0);
        }
    }

    /**
     * Computes the same sizes as layoutPresentedView() but sets y to the container height, placing
     * the child just below the visible area. It serves as the start frame when presenting and the
     * end frame when dismissing.
     */
    private void preparePresentedView() {

        CPViewBase parent = (CPViewBase)_presentedViewController.getView().getParent();
        int parentWidth = parent.getCurrentWidth();
        int parentHeight = parent.getCurrentHeight();

        if (this._presentedViewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.CURRENT_CONTEXT || this._presentedViewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.OVER_CURRENT_CONTEXT || this._presentedViewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.FULL_SCREEN) {

            parent.measureView(this._presentedViewController.getView(), 0, parentHeight, parentWidth,parentHeight);

        } else if (this._presentedViewController.getModalPresentationStyle() == ViewControllerModalPresentationStyle.FORM_SHEET) {

            int preferredWidth = NativeUIUtility.utility().densify(540);
            int preferredHeight = NativeUIUtility.utility().densify(620);
            int targetWidth, targetHeight;
            if (NativeUIUtility.utility().isPhone()) {
                targetWidth = parentWidth;
                targetHeight = parentHeight;
            }
            else {
                targetWidth = parentWidth < preferredWidth ? parentWidth : preferredWidth;
                targetHeight = parentHeight < preferredHeight ? parentHeight : preferredHeight;
            }

            int x = (parentWidth/2) - (targetWidth /2);

            // Only y differs from layoutPresentedView(); x stays centered, so the sheet slides
            // straight up or down.
            parent.measureView(this._presentedViewController.getView(), x, parentHeight, targetWidth, targetHeight);
            parent.measureView(this._presentedFormInterceptView, 0, 0, parentWidth, parentHeight, 1.0);
        }
    }


    public void dismissViewController(boolean animated, final ExecutionBlock completion) {
        // Does nothing, and never calls completion, when no child is presented.
        if (this._presentedViewController != null) {

            // The will-hooks fire on both controllers before any motion: the child is leaving and
            // this controller is returning.
            this._presentedViewController.viewWillDisappear(animated);
            this.viewWillAppear(animated);
            if (animated) {


                CPViewBase parent = (CPViewBase)_presentedViewController.getView().getParent();
                parent.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        // Animates the child back to the below-the-container frame used by
                        // preparePresentedView().
                        preparePresentedView();
                    }
                }, new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean boolValue) {
                        // The child's did-disappear runs while its view is still attached.
                        // Removal, then this controller's viewDidAppear, then completion follow in
                        // that order in both branches.
                        _presentedViewController.viewDidDisappear(true);
                        removePresentedView();
                        viewDidAppear(true);

                        if (completion != null) {
                            completion.invoke();
                        }
                    }
                });
            }
            else {
                this._presentedViewController.viewDidDisappear(false);
                this.removePresentedView();
                this.viewDidAppear(false);

                if (completion != null) {
                    completion.invoke();
                }
            }
        }
    }

    private void removePresentedView() {
        this._presentedViewController.setPresentingViewController(null);

        // The container is taken from the child's view before that view is removed from it.
        CPViewBase parent = (CPViewBase)_presentedViewController.getView().getParent();
        parent.unregisterSizeChangedListener(_presentedVCSizeChangedBlock);
        parent.removeView(_presentedViewController.getView());
        // Removed on every dismissal, including styles for which it was never added.
        parent.removeView(_presentedFormInterceptView);

        // Clearing this lets presentViewController() accept the next child.
        this._presentedViewController = null;
    }

    public void viewWillAppear(boolean animated) {

    }

    /**
     * Method to override if you want to know when this view will disappear.
     */
    public void viewWillDisappear(boolean animated) {

    }

    /*
    Method to override if you want to know when this view did appear
     */

    public void viewDidAppear(boolean animated) {

    }

    /**
     * Method to override if you want to know when this view did disappear.
     */
    public void viewDidDisappear(boolean animated) {

    }

    protected void setStatusBarStyleAsLight(boolean useLight) {

    }

    boolean _isUnloaded;

    public void unload(){
        // Only records the flag read by getUnloaded(); the view itself is left as is.
        _isUnloaded = true;
    }

    /**
     * Do not manually call
     */
    public void focusManagerRegistered() {
        hasFocusManagerRegistered = true;
    }

}
