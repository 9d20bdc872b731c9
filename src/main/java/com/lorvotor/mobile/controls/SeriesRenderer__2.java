package com.lorvotor.mobile.controls;

/**
 * Drives one render pass of a frame-based series: when the pass animates, the frames are cycled,
 * the new current frame is prepared and the animation started; otherwise the current frame is
 * prepared (unless skipped) and drawn at once.
 */
class SeriesRenderer__2<TFrame, TView>
{
	private Action__2<TFrame, TView> _prepareFrame;
	private Action__2<TFrame, TView> _renderFrame;
	private Func__1<Boolean> _animationActive;
	private Action _startAnimation;
	private Action _checkFlush;
	private Action__1<TFrame> _prepareStep;

	public SeriesRenderer__2(TypeInfo frameType, TypeInfo viewType, Action__2<TFrame, TView> prepareFrame, Action__2<TFrame, TView> renderFrame, Func__1<Boolean> animationActive, Action startAnimation, Action checkFlush)
	{
		this(frameType, viewType, prepareFrame, renderFrame, animationActive, startAnimation, checkFlush, null);
	}

	/**
	 * prepareStep, when given, runs on each frame right before it is prepared.
	 */
	public SeriesRenderer__2(TypeInfo frameType, TypeInfo viewType, Action__2<TFrame, TView> prepareFrame, Action__2<TFrame, TView> renderFrame, Func__1<Boolean> animationActive, Action startAnimation, Action checkFlush, Action__1<TFrame> prepareStep)
	{
		this._prepareFrame = prepareFrame;
		this._renderFrame = renderFrame;
		this._animationActive = animationActive;
		this._startAnimation = startAnimation;
		this._checkFlush = checkFlush;
		this._prepareStep = prepareStep;
	}

	private void prepare(TFrame frame, TView view)
	{
		if (this._prepareStep != null)
		{
			this._prepareStep.invoke(frame);
		}
		this._prepareFrame.invoke(frame, view);
	}

	/**
	 * The three frames come by reference: an animated pass swaps them, so the caller must read
	 * them back from the holders.
	 */
	public void render(SeriesRenderingArguments args, ByRefParam<TFrame> previousFrame, ByRefParam<TFrame> currentFrame, ByRefParam<TFrame> transitionFrame, TView view)
	{
		Series series = args.getSeries();
		if (series.shouldAnimate(args.getAnimate()) && !args.getSkipPrepare())
		{
			TFrame temp = previousFrame.value;
			if (this._animationActive.invoke())
			{
				this._checkFlush.invoke();
				previousFrame.value = transitionFrame.value;
				transitionFrame.value = temp;
			}
			else
			{
				previousFrame.value = currentFrame.value;
				currentFrame.value = temp;
			}
			this.prepare(currentFrame.value, view);
			this._startAnimation.invoke();
		}
		else
		{
			if (!args.getSkipPrepare())
			{
				this.prepare(currentFrame.value, view);
			}
			this._renderFrame.invoke(currentFrame.value, view);
		}
	}
}
