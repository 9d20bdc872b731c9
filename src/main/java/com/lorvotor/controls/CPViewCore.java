/*
 * Base panel that remembers its last measured size, runs a sizeChanged hook and two lists of size
 * listeners when that size changes, animates its children's layout params through an
 * AnimationHelper, and keeps focusable child elements for a focus manager looked up by section id.
 * Children are placed with measureView, which stores the target frame in their params and lays
 * them out either at once or at their current animation percent. animate prepares the children,
 * runs the caller's block, then starts the helper; animationTick lays children out at each
 * percent, and animationFinished snaps them to 1 and fires the finish block. addView and
 * removeView keep focusElements in step with the children and the section's manager.
 */
package com.lorvotor.controls;

import android.view.View;

import java.util.ArrayList;

public class CPViewCore extends NativePanel implements
AnimationHelperDelegate,
FocusableElementDelegate,
CPSectionContainer,
ICPViewCore
{
	public CPViewCore()
	{
		// setup() is reached from this constructor, so a subclass override runs before the
		// subclass's own field initializers and constructor body.
		internalSetup();
	}

	/**
	 * A view carries the context id of the window (app) that the view or view controller creating
	 * it belongs to; it is set before setup() runs. A view made without one has a null id, which
	 * the managers resolve to the one app.
	 */
	public CPViewCore(String contextId)
	{
		_contextId = contextId;
		internalSetup();
	}

	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}

	public CPTheme getCurrentTheme()
	{
		return ThemeManager.theme(getContextId());
	}
	
	public void setup() { }
	
	boolean _isInit;
	
	double _percent = 1;
	
	public boolean getScalable() 
	{ 
		return true; 
	}
	
	public int getCurrentX() 
	{
		CPLayoutParams p = getParams(this);
		if (p == null)
		{
			return 0;
		}
		
		// Percent 1 reads the final position, not a mid-animation one.
		return p.getX(1);
	}
	
	public int getCurrentY() 
	{
		CPLayoutParams p = getParams(this);
		if (p == null)
		{
			return 0;
		}
		
		return p.getY(1);
	}
	
	public int getCurrentWidth() 
	{
		CPLayoutParams p = getParams(this);
		if (p == null)
		{
			// Without params the size falls back to the last size seen by measureChildren.
			return _prevW;
		}
		
		return p.getW(1);
	}
	
	public int getCurrentHeight() 
	{
		CPLayoutParams p = getParams(this);
		if (p == null)
		{
			return _prevH;
		}
		
		return p.getH(1);
	}
	
	boolean _isFocusable;
	
	public boolean setIsFocusable(boolean value)
	{ 
		_isFocusable = value;
		return value;
	}
	
	public boolean getIsFocusable() 
	{ 
		return _isFocusable; 
	}
	
	int _prevW, _prevH;
	/**
	 * Set by calculateSizeToFit and markSizeDirty so the next measureChildren reruns even when the
	 * size is unchanged.
	 */
	boolean _sizeIsDirty;
	
	@Override
	public void measureChildren(int width, int height)
	{
		// Runs only on a real change or a dirty flag: with a cached 100x50 and the flag clear,
		// measureChildren(100, 50) does nothing, while (120, 50) stores the new size, calls
		// sizeChanged, then the listeners.
		if (_prevW != width || _prevH != height || _sizeIsDirty)
		{
			_sizeIsDirty = false;
			_prevW = width;
			_prevH = height;
			
			sizeChanged(_prevW, _prevH);
			
			notifySizeChanged();
		}
	}
	
	private void notifySizeChanged()
	{
		if (_prevH > 0 && _prevW > 0)
		{
			int count = _sizeChangedBlocks.size();
			// Listeners run from a copy, so a block may register or unregister listeners during
			// the callback without disturbing this loop; none run while either dimension is 0.
			ArrayList copy = ArrayUtility.copyCPList(_sizeChangedBlocks);
			for (int i = 0; i < count; i++)
			{
				SizeChangeBlock block = (SizeChangeBlock)copy.get(i);
				block.invoke(_prevW, _prevH);
			}
		}
		
		notifyAfterSizeChanged();
	}
	
	private void notifyAfterSizeChanged()
	{
		if (_prevH > 0 && _prevW > 0)
		{
			int count = _afterSizeChangedBlocks.size();
			ArrayList copy = ArrayUtility.copyCPList(_afterSizeChangedBlocks);
			for (int i = 0; i < count; i++)
			{
				SizeChangeBlock block = (SizeChangeBlock)copy.get(i);
				block.invoke(_prevW, _prevH);
			}
		}
	}
	
	public void triggerSizeChanged()
	{
		if (getCurrentHeight() > 0 && getCurrentWidth() > 0)
		{
			sizeChanged(getCurrentWidth(), getCurrentHeight());
		}
	}
	
	public void forceFullLayoutOfChildren()
	{
		int prevWidth = _prevW;
		int prevHeight = _prevH;
	
		// Zeroing the cached size makes measureChildren see a change, so sizeChanged and the
		// listeners run again at the same size; if the cache was already 0x0 this happens only
		// when the size is dirty.
		_prevW = _prevH = 0;
		measureChildren(prevWidth, prevHeight);
		
		layoutChildren();
	}
	
	public void sizeChanged(int width, int height) { }
	
	@Override
	protected void layoutChildren() 
	{
		layoutChildren(_percent, false);
	}
	
	/*
	The idea for having this method is for the ListView to be able to layout
	all it's children no matter their animation progress.  I.E. Using 
	layoutChildRecursive instead of layoutChild for them.
	*/
	protected void layoutChildren(double percent, boolean ignoreAutomaticAnimations) 
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = getChildAt(i);
			CPLayoutParams params = getParams(v);
			
			// An animating child is laid out only when the caller asks to ignore automatic
			// animations, and then recursively; otherwise it keeps the frame its animation gave
			// it.
			if (params.getIsAnimating())
			{
				if (ignoreAutomaticAnimations)
				{
					layoutChildRecursive(v, params, percent);
				}
			}
			else
			{
				layoutChild(v, params, percent);
			}
		}
	}
	
	public void layoutChildrenRecursive(double percent)
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = getChildAt(i);
			CPLayoutParams params = getParams(v);
			layoutChildRecursive(v, params, percent);
		}
	}
	
	ArrayList _sizeChangedBlocks;
	ArrayList _afterSizeChangedBlocks;
	
	private void internalSetup()
	{
		// Runs once per instance; the helper and both listener lists exist before setup() runs, so
		// overrides can already register listeners.
		if (!_isInit)
		{
			_isInit = true;
			
			_animator = new AnimationHelper(this);
		
			_sizeChangedBlocks = new ArrayList();
			_afterSizeChangedBlocks = new ArrayList();
			
			setup();
		}
	}
	
	
	AnimationHelper _animator;
	
	// ICPViewCore
	public void changeAnimationType(AnimationType animType)
	{
		_animator.setAnimationType(animType);
	}
	
	public void animate(double duration,
			ExecutionBlock animBlock,
			ExecutionBoolBlock ensureFinish)
	{
		_isAnimatingView = true;
		
		// Replaces any finish block still pending from an earlier animation, so that block never
		// runs unless ensurePreviousAnimationStopped is called first.
		_finishAnimationBlock = ensureFinish;
		
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			// Children are prepared before animBlock runs, so layout changes made inside the block
			// meet params that are already prepared.
			getParams(getChildAt(i)).prepareForAnimation();
		}
		
		// sec to ms
		_duration = duration * 1000;
		
		animBlock.invoke();
		
		_percent = 0;
		_animator.start();
	}
	
	public void stopAnimation(boolean didFinish)
	{
		// Unlike animationFinished, this neither resets _percent nor runs the finish block;
		// children learn through didFinish whether the animation completed.
		_isAnimatingView = false;
		
		if (_animator != null)
		{
			_animator.stop();
			
			int count = getChildCount();
			for (int i = 0; i < count; i++)
			{
				getParams(getChildAt(i)).finishedAnimating(didFinish);
			}
		}
	}
	
	private ExecutionBoolBlock _finishAnimationBlock;
	
	boolean _isAnimatingView;

	public boolean getIsCurrentlyAnimating()
	{
		return _isAnimatingView;
	}
	
	private double _duration;
	
	public double animationDuration()
	{
		return _duration;
	}
	
	public void animationTick(double percent)
	{
		_percent = percent;
		
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = getChildAt(i);
			CPLayoutParams params = getParams(v);
			params.setPercent(_percent);
			
			// Each child is measured at its size for this percent before the layout pass that
			// follows.
			int width = params.getW(percent);
			int height = params.getH(percent);
			
			measureChild(v, width, height);
		}
		
		layoutChildren(percent, true);
	}
	
	public void ensurePreviousAnimationStopped()
	{
		if (_isAnimatingView)
		{
			_animator.stop();
			
			// Force the completion
			animationFinished();
		}
	}
	
	public void animationFinished()
	{
		_percent = 1;
		
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = getChildAt(i);
			CPLayoutParams p = getParams(v);
			p.finishedAnimating(true);
		}
		
		layoutChildren(1, false);
		
		_isAnimatingView = false;
		
		if (_finishAnimationBlock != null)
		{
			// The block is cleared before it is invoked, so it runs at most once, and an animate
			// started from inside it keeps its own finish block.
			ExecutionBoolBlock block = _finishAnimationBlock;
			_finishAnimationBlock = null;
			block.invoke(true);
		}
	}
	
	public void measureView(View view, int x, int y, int width, int height)
	{
		measureView(view, x, y, width, height, this.getAlpha());
	}
	
	public void measureView(View view, int x, int y, int width, int height, double a)
	{
		CPLayoutParams params = getParams(view);
		
		if (width < 0)
		{
			width = 0;
		}
		
		if (height < 0)
		{
			height = 0;
		}
		
		params.set(x, y, width, height, a);
		
		if (!params.getIsAnimating())
		{
			measureChild(view, width, height);
			layoutChild(view, params, 1);
			
			if (view instanceof CPViewCore)
			{
				CPViewCore viewCore = (CPViewCore)view;
				// A dirty CPViewCore child gets measureChildren with its new size, so its
				// sizeChanged hook and listeners run even when that size is unchanged.
				if (viewCore._sizeIsDirty)
				{
					viewCore.measureChildren(width, height);
				}
			}
		}
		else
		{
			// An animating child is measured and placed at its current percent, so its frame
			// follows the animation's progress instead of the final size.
			measureChild(view, params.getW(params.getPercent()), params.getH(params.getPercent()));
			layoutChild(view, params, params.getPercent());
		}
		
		
	}
	
	public void registerAfterSizeChangedListener(SizeChangeBlock block)
	{
		// Duplicates are not checked: a block added twice runs twice per change, and each
		// unregister removes one occurrence.
		_afterSizeChangedBlocks.add(block);
	}
	
	public void unregisterAfterSizeChangedListener(SizeChangeBlock block)
	{
		_afterSizeChangedBlocks.remove(block);
	}
	
	public void registerSizeChangedListener(SizeChangeBlock block)
	{
		_sizeChangedBlocks.add(block);
	}
	
	public void unregisterSizeChangedListener(SizeChangeBlock block)
	{
		_sizeChangedBlocks.remove(block);
	}
	
	@Override
	public void calculateSizeToFit()
	{
		_sizeIsDirty = true;
		
		super.calculateSizeToFit();
	}
	
	protected void markSizeDirty()
	{
		_sizeIsDirty = true;
	}
	
	boolean _isUnloaded;
	public boolean getIsUnloaded() { return _isUnloaded; }
	
	protected void unregisterFocus()
	{
		if (_isFocusManagerRegistered)
		{
			// Only a view that registered with a manager unregisters itself; the cast requires
			// such a view to be a CPViewBase.
			CPFocusManager fm = CPKeyboardEventManager.getFocusManagerWithSectionId(this.getSectionId());
			if (fm != null)
			{
				fm.unregisterFocusElement((CPViewBase)this, this.getSectionId());
			}
		}
		
		// Descendants are unregistered depth-first through focusElements; null delegates are
		// skipped.
		for (int i = 0; i < focusElements.size(); i++)
		{
			FocusableElement elem = (FocusableElement)focusElements.get(i);
			FocusableElementDelegate delegate = elem.getElement();
			if (delegate != null && delegate instanceof CPViewCore)
			{
				CPViewCore child = (CPViewCore)delegate;
				
				child.unregisterFocus();
			}
		}
	}
	
	public void unload()
	{
		_isUnloaded = true;
		
		unregisterFocus();
	}
	
	boolean _isFocusManagerRegistered  = false;
	private String _sectionId;
	public ArrayList focusElements = new ArrayList();
	
	public void focusManagerRegistered(String sectionID)
	{
		_sectionId = sectionID;
		
		// The registered flag is set only when there were elements and a manager was found;
		// otherwise later addView calls keep their elements local.
		if (focusElements.size() > 0 && sectionID != null)
		{
			CPFocusManager fm = CPKeyboardEventManager.getFocusManagerWithSectionId(_sectionId);
			if (fm != null)
			{
				fm.registerFocusableElements(focusElements, _sectionId);
				_isFocusManagerRegistered = true;
			}
		}
	}
	
	public void toggleFocusElements(boolean value)
	{
		// Enabling is refused while this view is hidden or disabled; disabling always goes
		// through, each child before its own element.
		if (value && (this.getIsHidden() || this.isDisabled()))
		{
			return;
		}
		
		for (int i = 0; i < focusElements.size(); i++)
		{
			FocusableElement elem = (FocusableElement)focusElements.get(i);
			FocusableElementDelegate delegate = elem.getElement();
			if (delegate != null && delegate instanceof CPViewBase) 
			{
				((CPViewBase)delegate).toggleFocusElements(value);
			}
			elem.setIsFocusable(value);
		}
	}
	
	protected void onIsHiddenChanged(boolean isHidden)
	{
		toggleFocusElements(!isHidden);
	}
	
	public String getSectionId()
	{
		return _sectionId;
	}
	
	public void elementGotFocus()
	{ }
	
	public void elementLostFocus()
	{ }
	
	public boolean supportsSectionKeyCommands()
	{ return false; }
	
	public FocusableElementDelegate getSectionView()
	{ return this; }
	
	public ArrayList getSupportedKeyCommands()
	{ return new ArrayList<>(); }
	
	public ArrayList getSupportedSectionKeyCommands()
	{ return new ArrayList<>(); }
	
	/**
	* This method must be overriden by the component that will act as a section receive paging key commands.
	* */
	public ArrayList getPagingKeyCommands()
	{ return new ArrayList<>(); }
	
	protected boolean getSupportsInsets()
	{ return false; }
	
	public int getTopInset()
	{ return 0; }
	
	public int getBottomInset()
	{ return 0; }
	
	protected void viewInsetsChanged()
	{
	}
	
	public boolean canSectionGetFocus()
	{
		boolean isVisible = !this.getIsHidden();
		return isVisible;
	}
	
	private String _containerId;
	private String _parentContainerId;
	
	public String setParentContainerId(String value)
	{
		_parentContainerId = value;
			
		return _parentContainerId;
	}
	
	public String getParentContainerId()
	{     
		return _parentContainerId;
	}
	
	public String getContainerId()
	{
		if (_containerId == null || _containerId.equals(""))
		{
			_containerId = NativeStringUtility.generateUID();
		}
		
		return _containerId;
	}
	
	public void registerChildElementInContainer(CPViewBase child, boolean shouldRecurse)
	{
		// With recursion, every descendant reached through focusElements gets this view's id, not
		// its own parent's: if A registers B and B holds C, C's parent container id is A's.
		child.setParentContainerId(this.getContainerId());
		
		if (shouldRecurse)
		{
			for (int i = 0; i < child.focusElements.size(); i++)
			{
				FocusableElement elem = (FocusableElement)child.focusElements.get(i);
				FocusableElementDelegate delegate = elem.getElement();
				if (delegate != null && delegate instanceof CPViewBase)
				{
					CPViewBase childViewBase = (CPViewBase)delegate;
					
					registerChildElementInContainer(childViewBase, shouldRecurse);
				}
			}
		}
	}
	
	@Override
	public void addView(View view)
	{
		super.addView(view);
		
		if (view instanceof CPViewBase)
		{
			addFocusableElement((FocusableElementDelegate)view);
		}
	}
	
	private void addFocusableElement(FocusableElementDelegate element)
	{
		FocusableElement elem = new FocusableElement(new CPWeakObject(element));
		
		// An element is registered with the manager at once only when this view is registered, not
		// unloaded and has a section; it is kept in focusElements in every case.
		if (_isFocusManagerRegistered && !_isUnloaded && this.getSectionId() != null)
		{
			elem.sectionId = this.getSectionId();
			
			ArrayList<FocusableElement> elements = new ArrayList<FocusableElement>();
			elements.add(elem);
			
			CPFocusManager fm = CPKeyboardEventManager.getFocusManagerWithSectionId(this.getSectionId());
			if (fm != null)
			{
				fm.registerFocusableElements(elements, this.getSectionId());
			}
		}
		
		focusElements.add(elem);
	}
	
	@Override
	public void removeView(View view)
	{
		for (int i = 0; i < focusElements.size(); i++)
		{
			FocusableElement elem = (FocusableElement)focusElements.get(i);
			FocusableElementDelegate delegate = elem.getElement();
			// Matched by identity; the element is unregistered from the section's manager and
			// dropped before the view leaves the panel.
			if (delegate != null && delegate == view)
			{
				CPFocusManager fm = CPKeyboardEventManager.getFocusManagerWithSectionId(this.getSectionId());
				if (fm != null)
				{
					fm.unregisterFocusElement((CPViewBase)delegate, this.getSectionId());
				}
				
				focusElements.remove(elem);
			}
		}
		
		super.removeView(view);
	}
}
