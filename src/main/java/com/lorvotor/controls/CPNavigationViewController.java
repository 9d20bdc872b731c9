package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A view controller that implements iOS-like navigation semantic between multiple view controllers
 */
public class CPNavigationViewController extends CPViewController
{
	/**
	 * Set while a push or pop transition runs; setNavigationBarHidden will not animate while it is
	 * set, and setViewControllers stops the running animation.
	 */
	boolean _isAlreadyAnimating;
	CPNavigationBar _navBar;
	int _navBarHeight;
	boolean _navBarHidden;
	int _navOffset;
	/**
	 * Navigation stack: index 0 is the root and the last element is the top controller shown under
	 * the bar.
	 */
	ArrayList _vcs;
	ExecutionBlock _onPopppedAction;
	ExecutionBlock _onTopViewControllerChanged;

	/**
	 * Creates an instance of the CPNavigationViewController
	 */
	public CPNavigationViewController()
	{
		super();
	}
	
	/**
	 * Creates a new instance of the CPNavigationViewController with an initial or rootViewController
	 * @param initialViewController 
	 */
	public CPNavigationViewController(ViewController initialViewController)
	{		
		// pushViewController dereferences _vcs and _navBar, so setup must already have created
		// them when this runs.
		this.pushViewController(initialViewController, false);
	}
	
	/**
	 * Registers a callback to be raised when a view controller is popped from the stack
	 * @param notification 
	 */
	public void registerOnPopNotification(ExecutionBlock notification)
	{
		this._onPopppedAction = notification;
	}
	
	/**
	 * Registers a callback to be raised when the topViewController changes as a result of pushing or popping view controllers
	 * @param notification 
	 */
	public void registerTopViewControllerChangedNotification(ExecutionBlock notification)
	{
		this._onTopViewControllerChanged = notification;
	}
	
	@Override
	public void setup()
	{
		super.setup();
		
		// Horizontal slide distance: a pushed view starts at +offset and the covered view ends at
		// -offset.
		this._navOffset = ThemeManager.theme().getNavigationOffsetDistance();
		this._isAlreadyAnimating = false;	
		
		this.getView().setClipToBounds(true);		
		this.getView().setShouldSteaFocusFromTextEditors(false);
		
		this._navBarHidden = false;
		this._vcs = new ArrayList();
		
		this._navBar = new CPNavigationBar();
		this._navBar.addBackButtonHandler(new ExecutionBlock() {

			public void invoke() {
				CPNavigationViewController.this.backButtonClicked();
			}
			
		 });
		
		this._navBarHeight = ThemeManager.theme().getNavBarHeight();
		
		this.addSubview(this._navBar);
		
			
	}

	

	
	

	/**
	 * Gets the navigation bar associated with the navigation controller
	 * @return 
	 */
	public CPNavigationBar getNavigationBar()
	{
		return this._navBar;
	}
	
	/**
	 * Gets an array containing all view controllers on the stack.
	 * @return 
	 */
	public ArrayList getViewControllers()
	{
		return this._vcs;
	}
	
	public String getSectionId()
	{
		return this._sectionId;	
	}	
	
	/**
	 * Sets the text color for all navigation items and back button and their highlighted states.
	 * @param color 
	 */
	public void setNavBarTextColor(int color)
	{
		this.getNavigationBar().setTintColor(color);
	}


	/**
	 * Updates the navbar from the given view controller
	 * @param topViewController 
	 */
	public void updateNavBar(ViewController topViewController)
	{
		this._navBar.notifyOfChange(topViewController.getTitle(), topViewController.getHidesBackButton(), topViewController.getTitleView(), 
			topViewController.getLeftNavBarItems(), topViewController.getRightNavBarItems());
	}

	/**
	 * The view controller at the top of the stack, or null if the stack is empty.
	 * @return 
	 */
	public ViewController getTopViewController()
	{
		if (this._vcs.size() == 0)
		{
			return null;
		}
		return (ViewController)this._vcs.get(this._vcs.size() - 1);
	}
	
	/**
	 * The root view controller on the stack.
	 * @return 
	 */
	public ViewController getRootViewController()
	{
		// Unlike getTopViewController, this throws IndexOutOfBoundsException on an empty stack.
		return (ViewController)this._vcs.get(0);
	}
	
	boolean _willAppear;

	@Override
	public void viewWillAppear(boolean animated)
	{
		
		this._willAppear = true;
		super.viewWillAppear(animated);
		if (this.getTopViewController() != null)
		{

			this.getTopViewController().viewWillAppear(animated);
		}
	}

	@Override
	public void viewDidAppear(boolean animated)
	{
		this._willAppear = false;
		super.viewDidAppear(animated);
		if (getTopViewController() != null)
		{
		
			getTopViewController().viewDidAppear(animated);	
			
			// Reports the top controller once the container has appeared, including a top pushed
			// before the container was shown.
			this.topViewControllerChanged();

			
		}
	}
	
	
	@Override
	public void viewWillDisappear(boolean animated)
	{
		super.viewWillDisappear(animated);
		if (this.getTopViewController() != null)
		{
			this.getTopViewController().viewWillDisappear(animated);
		}
	}

	@Override
	public void viewDidDisappear(boolean animated)
	{
		super.viewDidDisappear(animated);
		if (this.getTopViewController() != null)
		{
			this.getTopViewController().viewDidDisappear(animated);
		}
	}



	@Override
	public void viewDidLoad()
	{
		
		super.viewDidLoad();
		
		if (this.getTopViewController() != null)
		{

			this.layoutSubviews(this.getView().getCurrentWidth(),this.getView().getCurrentHeight());
			
			// If no viewWillAppear is in progress, the top controller would otherwise never
			// receive its appearance calls, so both are raised here.
			if (!this._willAppear)
			{
				this.viewWillAppear(false);
				this.viewDidAppear(false);				
			}
		

		}
	}


	private void backButtonClicked()
	{
		
		this.popViewController(true);
	}


	/**
	 * Sets whether the navigation bar is hidden
	 * @param hidden 
	 * @param animated 
	 */
	public void setNavigationBarHidden(final boolean hidden, boolean animated)
	{
		if (this._navBarHidden != hidden)
		{
			this._navBarHidden = hidden;


			// Animates only when requested and no push or pop animation is running; otherwise the
			// change is applied at once.
			if (this._isAlreadyAnimating ? false : animated)
			{

				if (!hidden)
				{

					// The bar is unhidden before the animation so it is visible while the content
					// shrinks; when hiding, it is hidden only in the completion so it stays
					// visible while collapsing.
					this._navBar.setIsHidden(false);
				}


				this.getView().animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() 
				{


					public void invoke()
					{
						CPNavigationViewController.this.layoutSubviews(CPNavigationViewController.this.getView().getCurrentWidth(), CPNavigationViewController.this.getView().getCurrentHeight());
					}
				}, new ExecutionBoolBlock() {

					public void invoke(boolean param1) {

						if (hidden)
						{
							CPNavigationViewController.this._navBar.setIsHidden(true);
						}
						else
						{
							CPNavigationViewController.this._navBar.refreshButtons();
						}

					}
				});

			}
			else
			{

				this._navBar.setIsHidden(hidden);

				this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
				if (!hidden)
				{
					this._navBar.refreshButtons();
				}
			}
		}


	}

	private int resolveBarHeight()
	{
		// A hidden bar takes no space and the content fills the full height.
		return this._navBarHidden ? 0 : this._navBarHeight;

	}

	@Override
	public void layoutSubviews(int width, int height)
	{
		if (this.getUnloaded())
		{
			return;

		}

		super.layoutSubviews(width, height);


		int barHeight = this.resolveBarHeight();

		int itemCount = this._vcs.size();
		// Needs a non-empty stack; get(-1) throws on an empty one. Only the top view is laid out,
		// e.g. height 600 and bar 44 gives content at y 44 with height 556.
		ViewController vc = (ViewController)_vcs.get(itemCount - 1);

		this.measureView(vc.getView(), 0, barHeight, width, height - barHeight, 1);
		this.measureView(this._navBar, 0, 0, width, barHeight, 1);


	}

	@Override
	public void addSubViewController(ViewController subVC)
	{
		super.addSubViewController(subVC);

		// Keeps the bar above every child view that is added.
		this._navBar.bringToFront();
	}




	/**
	 * Pushes a view controller on the receiver’s stack and updates the display
	 * @param viewController 
	 * @param animated 
	 */
	public void pushViewController(final ViewController viewController, final boolean animated)
	{
		
		viewController.setNavigationController(this);
		

		// The controller joins the stack before the bar update and the appearance calls, so it is
		// already the top during them.
		this._vcs.add(viewController);

		this.addSubViewController(viewController);

		this.updateNavBar(viewController);

		if (this.hasFocusManagerRegistered)
		{	
			viewController.focusManagerRegistered();
		}

		// if there is no view yet, only the previous controller is told it will disappear; the remaining calls
		// happen when the view loads
		if (this.viewHasLoaded())
		{

			// Also set for non-animated pushes; every branch below clears it once the layout is
			// done.
			this._isAlreadyAnimating = true;

			if (this._vcs.size() > 1)
			{
			

				final ViewController prevVc = (ViewController)this._vcs.get(this._vcs.size() - 2);
				prevVc.viewWillDisappear(animated);

				this._navBar.showBackButton(prevVc.getTitle());

				if (animated)
				{

					viewController.viewWillAppear(animated);

					int barHeight = this.resolveBarHeight();

					final int w = this.getView().getCurrentWidth();
					final int h = this.getView().getCurrentHeight() - barHeight;

					this.measureView(prevVc.getView(), 0, barHeight, w, h, 1);
					// The new view starts one offset to the right and slides to 0 while the
					// previous one moves to -offset; the final argument goes from 0 to 1 for the
					// incoming view and from 1 to 0 for the outgoing one.
					this.measureView(viewController.getView(), this._navOffset, barHeight, w, h, 0);

					final int barHeight2 = barHeight;

					this.getView().animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() 
					{

						public void invoke()
						{
							CPNavigationViewController.this.measureView(prevVc.getView(), -CPNavigationViewController.this._navOffset, barHeight2, w, h, 0);
							CPNavigationViewController.this.measureView(viewController.getView(), 0, barHeight2, w, h, 1);


						}
					}, new ExecutionBoolBlock() {
						public void invoke(boolean param1)
						{
							// The flag is cleared before the did-callbacks so a push or pop
							// started from them is not blocked.
							CPNavigationViewController.this._isAlreadyAnimating = false;

							
							prevVc.viewDidDisappear(animated);
							viewController.viewDidAppear(animated);
							

							CPNavigationViewController.this.topViewControllerChanged();
						}
					});


				}
				else
				{

					// Without animation the previous controller finishes disappearing before the
					// new one starts appearing.
					prevVc.viewDidDisappear(animated);
					viewController.viewWillAppear(animated);
					forceLayout();
					_isAlreadyAnimating = false;
					
					viewController.viewDidAppear(animated);

					topViewControllerChanged();

					


				}


			}
			else
			{
				
				viewController.viewWillAppear(animated);
				forceLayout();
				_isAlreadyAnimating = false;
				viewController.viewDidAppear(animated);
				
				topViewControllerChanged();
				

				
			}
		}
		else
		{
			// Before the view loads, only the previous controller is told it will disappear;
			// viewDidLoad raises the rest.
			if (this._vcs.size() > 1)
			{
				ViewController prevVc = (ViewController)this._vcs.get(this._vcs.size() - 2);
				prevVc.viewWillDisappear(animated);

				this._navBar.showBackButton(prevVc.getTitle());
			}
		}

	} // end push





	private void forceLayout()
	{
		if (this.viewHasLoaded())
		{
			this.getView().forceFullLayoutOfChildren();
		}
	}
	
	/**
	 * Pops view controllers on the receiver’s stack until the specified view controller is on top
	 * @param viewController 
	 * @param animated 
	 */
	public void popToViewController(ViewController viewController, boolean animated)
	{
		int itemCount = this._vcs.size();
		
		// With one controller or none there is nothing to pop.
		if (itemCount <= 1)
		{
			return;
		}
		
		// find the controller 
		int ndx = -1;
		
		for (int i = 0; i < itemCount;i++)
		{
			// Matches by reference, not by equals.
			if (viewController == (ViewController)this._vcs.get(i))
			{
				ndx = i;
				break;
			}
		}
		
		// Does nothing if the controller is not on the stack or is already the top.
		if (ndx != -1 && ndx != this._vcs.size() - 1) // validate
		{
			if (itemCount == ndx + 2) // if immediate then use pop method
			{
				this.popViewController(animated);
			}
			else
			{
				// Silently removes the controllers between the target and the top, then pops the
				// top with animation. With 5 items and ndx 1, indices 3 and 2 are removed, leaving
				// [0, 1, 4], and 4 is then popped.
				for (int i = itemCount - 2; i > ndx; i--)
				{
					ViewController vc = (ViewController)this._vcs.get(i);
					vc.viewWillDisappear(false);
					vc.viewDidDisappear(false);
					this.removeVC(vc);
				}
				
				this.popViewController(animated);
			}
		}
	}

	
	/**
	 * Pops all the view controllers on the stack except the root view controller and updates the display
	 * @param animated 
	 */
	public void popToRootViewController(boolean animated)
	{
		if (this._vcs.size() > 0)
		{
			this.popToViewController((ViewController)this._vcs.get(0), animated);
		}
	}
	
	/**
	 * Pops the top view controller from the navigation stack and updates the display.
	 * @param animated 
	 */
	public void popViewController(final boolean animated)
	{
		
		int itemCount = this._vcs.size();
		
		if (itemCount > 1)
		{
			// Raised before the stack changes, so the popped controller is still the top here.
			if (this._onPopppedAction != null)
			{
				this._onPopppedAction.invoke();
			}
			
			ViewController vc = (ViewController)this._vcs.get(this._vcs.size() - 1);
			final ViewController prevVc = (ViewController)this._vcs.get(this._vcs.size() - 2);
			
			this.updateNavBar(prevVc);
			
			// The back button shows the title of the controller that will sit below the new top.
			if (this._vcs.size() > 2)
			{
				final ViewController backButtonVc = (ViewController)this._vcs.get(this._vcs.size() - 3);
				this._navBar.showBackButton(backButtonVc.getTitle());
			}
			else
			{
				this._navBar.hideBackButton();
			}
			
			
			// hang onto animation state for onComplete method
			this._isAlreadyAnimating = animated;
			
			vc.viewWillDisappear(animated);
			prevVc.viewWillAppear(animated);
			
			int barHeight = this.resolveBarHeight();

			final int w = this.getView().getCurrentWidth();
			final int h = this.getView().getCurrentHeight() - barHeight;
			
			if (animated)
			{
				// The revealed view starts at -offset and slides back to 0 while the popped view
				// moves to +offset.
				this.measureView(prevVc.getView(), -this._navOffset, barHeight, w, h, 0);
				
				final int barHeight2 = barHeight;
				final ViewController closureCurrentVc = vc;
				
				this.getView().animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
					public void invoke()
					{
						CPNavigationViewController.this.measureView(prevVc.getView(), 0, barHeight2, w, h, 1);
						CPNavigationViewController.this.measureView(closureCurrentVc.getView(), CPNavigationViewController.this._navOffset, barHeight2, w, h, 0);
					}
				}, new ExecutionBoolBlock() {
					public void invoke(boolean param1)
					{
						CPNavigationViewController.this._isAlreadyAnimating = false;
						
						prevVc.viewDidAppear(animated);
						closureCurrentVc.viewDidDisappear(animated);
						
						// Removal waits until the animation ends so the popped view stays visible
						// while it slides out.
						CPNavigationViewController.this.removeVC(closureCurrentVc);
						
						CPNavigationViewController.this.topViewControllerChanged();
					}
				});
			}
			else
			{
				this.measureView(prevVc.getView(), 0, barHeight, w, h, 1);
				
				prevVc.viewDidAppear(animated);
				vc.viewDidDisappear(animated);
				
				this.removeVC(vc);
				
				this.topViewControllerChanged();
			}
		}
	}

	/**
	 * Replaces the view controllers currently managed by the navigation controller with the new array of view controllers
	 * @param viewControllers 
	 * @param animated 
	 */
	public void setViewControllers(ArrayList viewControllers, boolean animated)
	{
		
		int itemCount = this._vcs.size();
		
		if (this._isAlreadyAnimating)
		{
			this.getView().stopAnimation(false);
			this._isAlreadyAnimating = false;
		}
		
		
		for (int i = 0; i < itemCount; i++)
		{
			// Always takes index 0, because removeVC shrinks the list; the loop runs for the
			// original count.
			ViewController vc = (ViewController)this._vcs.get(0);
			vc.viewWillDisappear(false);
			vc.viewDidDisappear(false);
			this.removeVC(vc);
		}
		
		this._navBar.hideBackButton();
		
		itemCount = viewControllers.size();
		int lastNdx = itemCount - 1;
		
		for (int i = 0; i < itemCount; i++)
		{
			ViewController vc = (ViewController)viewControllers.get(i);
			
			boolean vcAnimated = false;
			
			// Only the final push is animated; an empty list leaves the stack empty.
			if (i == lastNdx)
			{
				vcAnimated = animated;
			}
			
			
			this.pushViewController(vc, vcAnimated);
		}
	}


	private void removeVC(ViewController vc)
	{
		// Unloads and detaches the controller before removing it from the stack and the child
		// list.
		vc.unload();
		vc.setNavigationController(null);

		this._vcs.remove(vc);

		this.removeSubViewController(vc);
	}

	/**
	 * Refreshes all navigation items and the back button.
	 */
	public void refreshButtons()
	{
		this.getNavigationBar().refreshButtons();	
	}

	/**
	 * Styles the navigation bar for the specified theme color set.
	 * @param colorSet 
	 */
	public void styleNavigationBar(CPThemeColorSet colorSet)
	{
		this.getNavigationBar().setBarColorSet(colorSet);
	}

	@Override
	public void unload()
	{

		// Children are unloaded before the container.
		int itemCount = this.getViewControllers().size();
		for (int i = 0; i < itemCount; i++)
		{
			((CPViewController)this.getViewControllers().get(i)).unload();
		}
		super.unload();
	}

	String _sectionId;
	@Override
	public void focusManagerRegistered()
	{
		super.focusManagerRegistered();

		CPSection section = CPKeyboardEventManager.getCurrentFocusManager().currentSection;
		// Without a current section, neither the bar nor the children are notified.
		if (section != null)
		{
			_sectionId = section.sectionId;
			this.getNavigationBar().focusManagerRegistered(_sectionId);

			for (int i = 0; i < this._vcs.size(); i++)
			{
				((ViewController)this._vcs.get(i)).focusManagerRegistered();
			}
		}


	}

	private void topViewControllerChanged()
	{
		if (this._onTopViewControllerChanged != null)
		{
			this._onTopViewControllerChanged.invoke();
		}
	}


	public ArrayList getSupportedKeyCommands()
	{


		ArrayList keys = new ArrayList();
		
			ViewController top = this.getTopViewController();
			// Key commands come only from the top controller; the list stays empty when there is
			// none.
			if (top != null && top instanceof ViewControllerBase)
			{
				ArrayList vcList = ((ViewControllerBase)top).getSupportedKeyCommands();
				ArrayUtility.addToCPReadOnlyList(keys, vcList);
			}

		

		return keys;

	}
	



}
