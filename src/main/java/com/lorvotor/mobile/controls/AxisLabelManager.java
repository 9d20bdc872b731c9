/*
 * Gathers an axis's label objects and their positions into two parallel lists and then hands both
 * lists to a target panel. A pass runs as clear, then addLabelObject for each label, then
 * updateLabelPanel. The lists, panel and axis must all be set before clear, because most methods
 * use them without null checks. Plain labels are written into the axis's pooled text blocks, while
 * element labels go straight into the panel's children.
 */
package com.lorvotor.mobile.controls;

class AxisLabelManager
{
	private List__1<Object> _labelDataContext;

	private List__1<LabelPosition> _labelPositions;

	private AxisLabelPanelBase _targetPanel;

	private Axis _axis;

	private Action__1<Double> _floatPanelAction;

	public List__1<Object> setLabelDataContext(List__1<Object> value)
	{
		return ((_labelDataContext = value));
	}

	public List__1<Object> getLabelDataContext()
	{
		return this._labelDataContext;
	}

	public List__1<LabelPosition> setLabelPositions(List__1<LabelPosition> value)
	{
		return ((_labelPositions = value));
	}

	public List__1<LabelPosition> getLabelPositions()
	{
		return this._labelPositions;
	}

	public AxisLabelPanelBase setTargetPanel(AxisLabelPanelBase value)
	{
		return ((_targetPanel = value));
	}

	public AxisLabelPanelBase getTargetPanel()
	{
		return this._targetPanel;
	}

	public Axis setAxis(Axis value)
	{
		return ((_axis = value));
	}

	public Axis getAxis()
	{
		return this._axis;
	}

	public Action__1<Double> setFloatPanelAction(Action__1<Double> value)
	{
		return ((_floatPanelAction = value));
	}

	public Action__1<Double> getFloatPanelAction()
	{
		return this._floatPanelAction;
	}

	public AxisLabelManager()
	{
		// The default float action does nothing, so floatPanel has no effect until another action
		// is set.
		this.setFloatPanelAction(new Action__1<Double>()
		{
			@Override
			public void invoke(Double position)
			{
			}
		});
	}

	public void clear(Rect windowRect, Rect plotAreaViewportRect)
	{
		this.getLabelDataContext().clear();
		this.getLabelPositions().clear();
		this.getTargetPanel().setAxis(this.getAxis());
		this.getTargetPanel().setWindowRect(windowRect);
		this.getTargetPanel().setViewportRect(plotAreaViewportRect);
		// An empty viewport or window rectangle drops every text block and annotation slot, which
		// lets the panel's children be cleared below.
		if (plotAreaViewportRect.getIsEmpty() || windowRect.getIsEmpty())
		{
			this.setTextBlockCount(0);
			this.getAxis().getAnnotationTextBlocks().setCount(0);
			this.getAxis().getAnnotationBackings().setCount(0);
		}
		// The panel's children are kept whenever any text block remains in either pool.
		if (this.getAxis().getTextBlocks().getCount() == 0 && this.getAxis().getAnnotationTextBlocks().getCount() == 0)
		{
			this.getTargetPanel().getChildren().clear();
		}
	}

	/**
	 * Adds to both lists together so a label and its position share an index.
	 */
	public void addLabelObject(Object label, LabelPosition position)
	{
		this.getLabelDataContext().addObject(label);
		this.getLabelPositions().add(position);
	}

	public void updateLabelPanel()
	{
		// A label that is no element is written into the axis' next text block; an element goes
		// into the panel itself. Hidden labels leave no text blocks.
		int textBlockCount = 0;
		for (int i = 0; !this.getLabelsHidden() && i < this.getLabelDataContext().getCount(); i++)
		{
			Object label = this.getLabelDataContext().inner[i];
			if (label instanceof FrameworkElement)
			{
				this.addLabel((FrameworkElement)label);
			}
			else
			{
				((TextBlock)this.getTextBlock(textBlockCount++)).setText(label == null ? "" : label.toString());
			}
		}
		// Trims the pool to the blocks written: the labels "0", an element and "20" use blocks 0
		// and 1, so the count becomes 2.
		this.setTextBlockCount(textBlockCount);
		// Annotations are added after the regular labels and before the lists are handed to the
		// panel.
		this.addAnnotations();
		this.getTargetPanel().setLabelDataContext(this.getLabelDataContext());
		this.getTargetPanel().setLabelPositions(this.getLabelPositions());
		this.getTargetPanel().resetTruncationStatus();
	}

	public static void bindLabel(FrameworkElement label, AxisLabelSettings labelSettings)
	{
		AxisLabelManager.bindLabel(label, false, labelSettings);
	}

	public static void bindTitleLabel(FrameworkElement label, TitleSettings titleSettings)
	{
		AxisLabelManager.bindTitle(label, true, titleSettings);
	}

	private static void bindLabel(FrameworkElement label, boolean isTitle, AxisLabelSettings labelSettings)
	{
	}

	private static void bindTitle(FrameworkElement label, boolean isTitle, TitleSettings titleSettings)
	{
	}

	public void addLabel(FrameworkElement textBlock)
	{
		this.getTargetPanel().getChildren().add(textBlock);
	}

	public void setLabelInterval(double interval)
	{
		this.getTargetPanel().setInterval(interval);
	}

	public void floatPanel(double width)
	{
		this.getFloatPanelAction().invoke(width);
	}

	public FrameworkElement getTextBlock(int index)
	{
		return (TextBlock) this.getAxis().getTextBlocks().getItem(index);
	}

	public void setTextBlockCount(int value)
	{
		// With no axis set, the call is ignored.
		if (this.getAxis() == null)
		{
			return;
		}
		this.getAxis().getTextBlocks().setCount(value);
	}

	public boolean getLabelsHidden()
	{
		// Labels count as hidden only when label settings exist and are not VISIBLE; missing
		// settings leave them shown.
		return this.getAxis() != null && (this.getAxis().getLabelSettings() != null && this.getAxis().getLabelSettings().getVisibility() != Visibility.VISIBLE);
	}

	/**
	 * Empties all three of the axis's pools and the label panel's text block list.
	 */
	public void resetLabels()
	{
		this.getAxis().getTextBlocks().setCount(0);
		this.getAxis().getAnnotationTextBlocks().setCount(0);
		this.getAxis().getAnnotationBackings().setCount(0);
		this.getAxis().getLabelPanel().getTextBlocks().clear();
	}

	public void notifyMustRefresh()
	{
		this.getAxis().setMustInvalidateLabels(true);
	}

	public void addAnnotations()
	{
		this.getAxis().addAnnotations();
	}
}
