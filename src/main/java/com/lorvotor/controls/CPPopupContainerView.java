/*
 * Shows popup content over a root view, with a CPPopupManagerBase manager deciding placement,
 * animation and options. The constructor gives the manager a close action and listens for root
 * size changes. It adds an optional background view and auto-hide animator, attaches itself to the
 * root and starts showing. Showing either animates into the manager's layout or lays out at once
 * and finishes on a short timer; finishing starts auto-hide only if the popup is still open. Root
 * and self size changes both lead to layoutPopup, which stores the size on the manager and hands
 * off to it, and hide undoes the setup in reverse.
 */
package com.lorvotor.controls;

/**
 * Displays popup content
 * 
 * @exclude
 */
public class CPPopupContainerView extends CPViewBase {
		public CPPopupContainerView(String popupId, CPPopupManagerBase manager, CPViewBase root) {
			super();
			setShouldSteaFocusFromTextEditors(false);
			// -1 means no color applied yet, so the first ensureBgColor call sets the native color
			// unless the manager's color is also -1.
			_prevBackGroundColor = -1;

			_root = root;

			//ensure we don't paint these items outside the bounds of this view
			setClipToBounds(true);

			_popupId = popupId;
			_manager = manager;

			// The manager closes this popup through this block, which goes through
			// CPPopupManager.closePopup by id rather than calling hide directly.
			_manager.setClosePopupAction(new ExecutionBoolBlock(){ @Override public void invoke(boolean animate) { CPPopupContainerView.this.close(animate);}});

			_isOpen = true;

			_sizeChangeBlock = new SizeChangeBlock() {
				@Override
				public void invoke(int width, int height) {
					CPPopupContainerView.this.containerSizeChanged(width, height);
				}
			};
			// The block is kept in a field so hide can unregister the same instance.
			root.registerAfterSizeChangedListener(_sizeChangeBlock);

			//base this initial layout off the root as it comes in raw
			int rootW = root.getCurrentWidth();
			int rootH = root.getCurrentHeight();

			// Seeds the manager's sizes that startShowingPopup reads; later layoutPopup calls
			// overwrite them.
			_manager.containerWidth = rootW;
			_manager.containerHeight = rootH;
			
			if (_manager.getSupportsBackgroundView())
			{
				_backgroundView = new CPPopupContainerBackgroundView();
				addView(_backgroundView);

				// The click handler is only attached when the flag is set at construction;
				// backgroundClicked checks the flag again on each click.
				if (_manager.getAutoHideWhenClickingOutsideView())
				{
					_backgroundView.addClickHandler(new PointExecutionBlock(){
						@Override
						public void invoke(int x, int y) {
							CPPopupContainerView.this.backgroundClicked();					
						}
					});
				}
			}

			// _autoHideAnimator exists only under this flag, and each later use (finishedShowing,
			// mouse enter and leave) is guarded by the same getter.
			if (_manager.getAutoHidesAfterDuration())
			{
				_animatorDelegate = new CPPopupAnimatorDelegate(new ExecutionBlock(){
					@Override
					public void invoke() {
						CPPopupContainerView.this.close(true);
					}
				}, manager.getAutoHideDuration());
				_autoHideAnimator = new AnimationHelper(_animatorDelegate);
			}

			// Must be attached before startShowingPopup, because layoutPopup does nothing while
			// getParent is null.
			root.addView(this);

			bringToFront();

			startShowingPopup();
		}

		private void startShowingPopup()
		{
			// Final copies so the animation block can capture them.
			final int containerWidth = _manager.containerWidth;
			final int containerHeight = _manager.containerHeight;			

			_manager.show(this);
			_manager.isShowing = true;
			// The background is measured with 0.0 here and 1.0 in the animated block, so it moves
			// from one to the other over the show animation.
			_manager.prepareForAnimation(this, _root, containerWidth, containerHeight);

			if (_backgroundView != null)
			{
				ensureBgColor();
				measureView(_backgroundView, 0, 0, containerWidth, containerHeight, 0.0);
			}

			// -1 means use the theme duration; for example an override of 0 makes animTime 0, so
			// the else branch lays out immediately.
			double animTime = _manager.getOverrideAnimationInDuration();
			if (animTime == -1)
			{
				animTime = ThemeManager.theme().getAnimationDuration();
			}

			if (_manager.getSupportsAnimating() && animTime > 0)
			{
				animate(animTime, new ExecutionBlock(){@Override public void invoke(){
						layoutPopup(containerWidth, containerHeight);

						if (_backgroundView != null)
						{
							ensureBgColor();
							measureView(_backgroundView, 0, 0, containerWidth, containerHeight, 1.0);
						} 
					}}, new ExecutionBoolBlock(){@Override public void invoke(boolean done){
						finishedShowing();
					}});
			}
			else
			{
				layoutPopup(containerWidth, containerHeight);

				if (_backgroundView != null)
				{
					ensureBgColor();
					measureView(_backgroundView, 0, 0, containerWidth, containerHeight, 1.0);
				}

				//call finishedShowing through a very short timer instead of immediately
				_finishedTimer = new CPTimer();
				// The tick block is empty; only the completion matters, and finishedShowing stops
				// and clears this timer.
				_finishedTimer.start(.0001, new AnimationTickBlock(){
					@Override
					public void invoke(double t) {
					}}, new ExecutionBlock(){
						@Override
						public void invoke() {
							finishedShowing();
						}});
			}
		}

		public String getPopupId()
		{
			return _popupId;
		}
		CPTimer _finishedTimer;

		private void backgroundClicked()
		{
			if (_manager.getAutoHideWhenClickingOutsideView())
			{
				close(true);
			}
		}

		public void close(boolean animate)
		{
			CPPopupManager.closePopup(getPopupId(), animate);
		}

		public ObjectBlock closingBlock;
		private void autoHide()
		{
		}
		CPPopupAnimatorDelegate _animatorDelegate;
		AnimationHelper _autoHideAnimator;

		SizeChangeBlock _sizeChangeBlock;
		/**
		 * Comparing with the last laid-out size skips repeated notifications of an unchanged size.
		 */
		private void containerSizeChanged(int width, int height)
		{
			if (width != _prevW || height != _prevH)
			{
				if (this.getParent() != null)
				{
					// While set, sizeChanged skips its own layout if the manager's layout resizes
					// this view.
					_isContainerChangingSize = true;

					//need to keep up with current content size if it needed to be put in a specific location
					layoutPopup(width, height);

					_isContainerChangingSize = false;
				}
			}
		}
		private void layoutPopup(int containerWidth, int containerHeight)
		{
			_prevW = containerWidth;
			_prevH = containerHeight;

			_manager.containerWidth = containerWidth;
			_manager.containerHeight = containerHeight;

			// When detached, the manager is not asked to lay out, but the sizes above are still
			// recorded.
			CPViewBase root = (CPViewBase	)this.getParent();
			if (root != null)
			{
				_manager.layoutPopup(this, root, containerWidth, containerHeight);

				if (_backgroundView != null)
				{
					ensureBgColor();
					measureView(_backgroundView, 0, 0, containerWidth, containerHeight, 1.0);
				} 
			}
		}

		private void ensureBgColor() {
			if (_backgroundView != null)
			{
				final int color;
				
				// Large screens use getBackgroundViewColor, others the small-screen color; the
				// native view is only updated when the chosen color differs from the last one
				// applied.
				if (ThemeManager.theme().getIsLargeScreen())
				{
					color = _manager.getBackgroundViewColor();
				}
				else
				{
					color = _manager.getSmallScreenBackgroundViewColor();	
				}
				if (_prevBackGroundColor != color) {
					_prevBackGroundColor = color;
					_backgroundView.setBackgroundColor(ColorUtility.convertToNative(_prevBackGroundColor));
				}
			}
		}
		private void finishedShowing()
		{
			if (_finishedTimer != null)
			{
				_finishedTimer.stop();
				_finishedTimer = null;
			}
			// A popup closed before showing finished neither starts auto-hide nor reports
			// finishedShowing to the manager.
			if (CPPopupManager.isPopupOpen(this.getPopupId()))
			{
				if (_manager.getAutoHidesAfterDuration())
				{
					_autoHideAnimator.start();
				}

				_manager.finishedShowing();
			} 
		}
		@Override
		protected void handleMouseEnter(int x, int y) {
			// Hovering pauses the auto-hide countdown and leaving restarts it.
			if (_manager.getAutoHidesAfterDuration())
			{
				_autoHideAnimator.stop();
			}				
		}
		@Override
		protected void handleMouseLeave(int x, int y) {
			if (_manager.getAutoHidesAfterDuration())
			{
				_autoHideAnimator.start();
			}				
		}


		public CPPopupManagerBase getManager()
		{
			return _manager;
		}


		@Override
		public void sizeChanged(int newWidth, int newHeight) {
			super.sizeChanged(newWidth, newHeight);

			//when the container itself is changing size, containerSizeChanged already lays out the popup
			if (!_isContainerChangingSize)
			{
				layoutPopup(newWidth, newHeight);
			}
		} 


		boolean _isContainerChangingSize;

		String _popupId;
		CPPopupManagerBase _manager;
		CPViewBase _root;
		int _prevW, _prevH;
		CPPopupContainerBackgroundView _backgroundView;
		boolean _isOpen;

		int _prevBackGroundColor;

		public void hide(boolean isAnimated) {
			// Only the first call does the work; later calls return without touching the manager
			// or the view tree.
			if (_isOpen)
			{
				_isOpen = false;

				if (closingBlock != null)
				{
					closingBlock.invoke(this);
				}

				// Assumes the view is still attached, since the parent is used to unregister the
				// listener and remove this view.
				final CPViewBase root = (CPViewBase	)this.getParent();

				root.unregisterAfterSizeChangedListener(_sizeChangeBlock);
				_manager.hide();

				_manager.isShowing = false;
				_manager.closing();

				// Same -1 rule as the show duration, using the out override.
				double animTime = _manager.getOverrideAnimationOutDuration();
				if (animTime == -1)
				{
					animTime = ThemeManager.theme().getAnimationDuration();
				} 

				if (isAnimated && _manager.getSupportsAnimating() && animTime > 0)
				{
					animate(animTime, new ExecutionBlock(){
						@Override
						public void invoke() {
							if (_backgroundView != null)
							{
								measureView(_backgroundView, 0, 0, _backgroundView.getCurrentWidth(), _backgroundView.getCurrentHeight(), 0.0);
							}

							// Returns the popup to the manager's prepared start state, reversing
							// the show animation.
							_manager.prepareForAnimation(CPPopupContainerView.this, root, root.getCurrentWidth(), root.getCurrentHeight());
						}}, new ExecutionBoolBlock(){
							@Override
							public void invoke(boolean done) {
								// Removal and root cleanup wait for the animation to complete so
								// the popup stays visible while it animates out.
								_manager.cleanUp();
								root.removeView(CPPopupContainerView.this);

								NativeUIUtility.utility().cleanUpRoot(root);
							}
						});
				}
				else
				{
					_manager.cleanUp();
					root.removeView(this);

					NativeUIUtility.utility().cleanUpRoot(root);	
				}
			}
		}

		@Override
		protected boolean handlesUIInteraction() {
			return true;
		} 
}
