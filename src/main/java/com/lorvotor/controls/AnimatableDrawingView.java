/*
 * Base for drawing views that animate. setup hands the view to an AnimationHelper as its delegate,
 * and the delegate methods forward each progress value to the subclass's tick with a re-render,
 * and completion to animationComplete.
 */
package com.lorvotor.controls;

public abstract class AnimatableDrawingView extends DrawingViewBase implements AnimationHelperDelegate
{
	public AnimatableDrawingView() { }

	public AnimatableDrawingView(String contextId) { super(contextId); }

	AnimationHelper _animator;

	@Override
    public void setup()
    {
        super.setup();

        // start, stop, startWhereWeLeftOff and getPercent all use _animator, so setup must run
        // before any of them.
        _animator = new AnimationHelper(this, getAnimationType());
    }


	public AnimationType getAnimationType()
    {
        return AnimationType.EASE_IN_EASE_OUT;
    }

	public void animationTick(double percent)
    {
        this.tick(percent);
        this.render(true);
    }

	public void animationFinished()
    {
        this.animationComplete();
    }

	public void startWhereWeLeftOff()
    {
        _animator.startWhereWeLeftOff();
    }

	public void start()
    {
        _animator.start();
    }

	public void stop()
    {
        _animator.stop();
    }

	public double getPercent()
    {
        return _animator.getPercent();
    }

    public abstract void animationComplete();;

    public abstract void tick(double percent);;
}
