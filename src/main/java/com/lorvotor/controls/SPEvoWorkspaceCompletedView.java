/*
 * Shows a disabled progress-step slider whose value is the percentage of completed tasks in an
 * aggregate resolved through a linked document provider. updateUI first drops any earlier listener
 * registration, then resolves the aggregate, registers a callback that reruns updateUI and re-lays
 * out the view, and sets the slider value. cleanupAg and unload remove that registration again.
 * sizeChanged centres the slider vertically and pads it equally on both sides.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceCompletedView
    extends CPViewBase
{
	/**
	 * These three ids record where the change callback was registered, so cleanupAg can unregister
	 * it later; _regId is null while no registration is held.
	 */
	String _regDocId;
	String _providerId;
	String _regId;
	
	CPProgressStepSlider _sliderView;

	public SPEvoWorkspaceCompletedView(String contextID, String docId, boolean locked)
	{
		super(contextID);

		_sliderView = new CPProgressStepSlider(this.getContextId(), docId, null);
		// Disabled so the slider only displays progress and cannot be dragged.
		_sliderView.disable();
		this.addView(_sliderView);
	}

	@Override
	public int getCalculatedHeight()
	{
		// The view is exactly as tall as the theme's button guide for the slider's sizing guide
		// name.
		return this.getCurrentTheme().resolveButtonGuide(_sliderView.getButtonSizingGuideName()).getSize();
	}
	
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int offset = _sliderView.getLabelPadding();
		_sliderView.calculateSizeToFit();
		int sliderH = _sliderView.getCalculatedHeight();
		// Centres the slider vertically: a height of 60 with a slider of 20 gives a top of 20; the
		// width loses the label padding on both sides, so 300 with padding 10 gives 280 starting
		// at x 10.
		height = (height - sliderH) / 2;
		
		this.measureView(_sliderView,
						 offset,
						 height,
						 width - offset * 2,
						 sliderH, 1.0);
	}

	public int getOffset()
	{
		CPProgressStepSlider slider = _sliderView;
		int HInset = slider.getHInset();
		int offset = this.getCurrentTheme().getPadding3();

		return HInset + offset;
	}

	public void updateUI(final String providerId, final String docId)
	{
		// Unregistering first keeps at most one registration per view; the callback itself calls
		// updateUI, so without this each change would add another listener.
		this.cleanupAg();

		_providerId = providerId;
		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerId);

		// Stays 0 when the provider or aggregate cannot be resolved, while data is loading, or
		// when the task total is 0.
		double percentage = 0;

		if (provider != null)
		{
			SPEvoOverviewTasksAggregate ag = (SPEvoOverviewTasksAggregate) (provider.resolveChild(docId, null));
			if (ag != null)
			{
				_regDocId = docId;
				_regId = ag.register(new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						updateUI(providerId, docId);
						triggerSizeChanged();
					}
				});

				if (!ag.getIsLoading())
				{
					long completed = ag.getCompletedTotal();
					long total = ag.getTaskTotal();

					// The total > 0 guard avoids dividing by zero; 3 completed of 12 gives 25.0.
					if (total > 0)
						percentage = ((double) completed / (double) total) * 100.0;
				}
				else if (!ag.getHasBeenRequested())
				{
					// Data is requested only once while loading; later changes reach this view
					// through the callback registered above.
					ag.requestData();
				}
			}

		}

		_sliderView.setValue(percentage);
	}

	private void cleanupAg()
	{
		if (_regId != null)
		{
			EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerId);
			if (provider != null)
			{
				SPEvoOverviewTasksAggregate ag = (SPEvoOverviewTasksAggregate) (provider.resolveChild(_regDocId, null));
				if (ag != null)
				{
					ag.unregister(_regId);
				}
				// The ids are cleared only when the provider resolves; if it does not, _regId
				// stays set.
				_regId = null;
				_regDocId = null;
			}
		}
	}

	@Override
	public void unload()
	{
		super.unload();
		this.cleanupAg();
	}
}
