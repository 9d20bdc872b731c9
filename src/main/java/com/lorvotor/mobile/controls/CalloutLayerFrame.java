/*
 * Holds one animation frame of a callout layer as parallel per-callout lists: three object lists,
 * four brush lists, six number lists for stroke, padding and corner radius, and four position
 * lists. The constructor gives every list an empty instance, so interpolate can read a fresh frame
 * without null checks. interpolate fills this frame from two reference frames. It blends brushes
 * in RGB through FrameExtended and numbers through the inherited interpolate. Object lists go
 * through interpolateContents, which cannot blend and instead snaps to one side.
 */
package com.lorvotor.mobile.controls;

/**
 * @hidden 
 */
class CalloutLayerFrame extends Frame 
{
	/**
	 * Creates a new instance of the <strong>CalloutLayerFrame</strong> type.
	 */
	public CalloutLayerFrame()
	{
		// These lists hold arbitrary values that interpolateContents copies rather than blends.
		this.setContents(new List__1<Object>(new TypeInfo(Object.class)));
		this.setCallouts(new List__1<Object>(new TypeInfo(Object.class)));
		this.setContexts(new List__1<Object>(new TypeInfo(Object.class)));

		this.setCalloutTextColors(new List__1<Brush>(new TypeInfo(Brush.class)));
		this.setCalloutOutlines(new List__1<Brush>(new TypeInfo(Brush.class)));
		this.setCalloutLeaderBrushes(new List__1<Brush>(new TypeInfo(Brush.class)));
		this.setCalloutBackgrounds(new List__1<Brush>(new TypeInfo(Brush.class)));

		// Stroke, the four paddings and corner radius are separate number lists so each can be
		// blended on its own.
		this.setCalloutStrokeThicknesses(new DoubleList());
		this.setCalloutPaddingsLeft(new DoubleList());
		this.setCalloutPaddingsTop(new DoubleList());
		this.setCalloutPaddingsRight(new DoubleList());
		this.setCalloutPaddingsBottom(new DoubleList());
		this.setCalloutCornerRadius(new DoubleList());

		// Target and label coordinates are kept apart so that both ends of a callout move
		// independently during animation.
		this.setTargetXPositions(new DoubleList());
		this.setTargetYPositions(new DoubleList());
		this.setLabelXPositions(new DoubleList());
		this.setLabelYPositions(new DoubleList());
	}

	/**
	 * This override of Interpolate will populate all the properties in the current 
	 * frame at the appropriate position between referenceFrameA and referenceFrameB based on the normalizedFactor. 
	 */
	public void interpolate(float normalizedFactor, Frame referenceFrameA, Frame referenceFrameB)
	{
		// Both reference frames must be CalloutLayerFrame; any other Frame subtype throws
		// ClassCastException here.
		CalloutLayerFrame baseFrameA = (CalloutLayerFrame)referenceFrameA;
		CalloutLayerFrame baseFrameB = (CalloutLayerFrame)referenceFrameB;

		// Brushes are blended per color channel in RGB mode; handling of unequal list lengths is
		// left to FrameExtended.
		FrameExtended.interpolate(this.getCalloutTextColors(), normalizedFactor, baseFrameA.getCalloutTextColors(), baseFrameB.getCalloutTextColors(), InterpolationMode.RGB);
		FrameExtended.interpolate(this.getCalloutBackgrounds(), normalizedFactor, baseFrameA.getCalloutBackgrounds(), baseFrameB.getCalloutBackgrounds(), InterpolationMode.RGB);
		FrameExtended.interpolate(this.getCalloutOutlines(), normalizedFactor, baseFrameA.getCalloutOutlines(), baseFrameB.getCalloutOutlines(), InterpolationMode.RGB);
		FrameExtended.interpolate(this.getCalloutLeaderBrushes(), normalizedFactor, baseFrameA.getCalloutLeaderBrushes(), baseFrameB.getCalloutLeaderBrushes(), InterpolationMode.RGB);

		// These calls take DoubleList arguments, so they resolve to an inherited Frame overload,
		// not to this method.
		interpolate(this.getCalloutPaddingsLeft(), normalizedFactor, baseFrameA.getCalloutPaddingsLeft(), baseFrameB.getCalloutPaddingsLeft());
		interpolate(this.getCalloutPaddingsTop(), normalizedFactor, baseFrameA.getCalloutPaddingsTop(), baseFrameB.getCalloutPaddingsTop());
		interpolate(this.getCalloutPaddingsRight(), normalizedFactor, baseFrameA.getCalloutPaddingsRight(), baseFrameB.getCalloutPaddingsRight());
		interpolate(this.getCalloutPaddingsBottom(), normalizedFactor, baseFrameA.getCalloutPaddingsBottom(), baseFrameB.getCalloutPaddingsBottom());
		interpolate(this.getCalloutCornerRadius(), normalizedFactor, baseFrameA.getCalloutCornerRadius(), baseFrameB.getCalloutCornerRadius());
		interpolate(this.getCalloutStrokeThicknesses(), normalizedFactor, baseFrameA.getCalloutStrokeThicknesses(), baseFrameB.getCalloutStrokeThicknesses());

		interpolate(this.getTargetXPositions(), normalizedFactor, baseFrameA.getTargetXPositions(), baseFrameB.getTargetXPositions());
		interpolate(this.getTargetYPositions(), normalizedFactor, baseFrameA.getTargetYPositions(), baseFrameB.getTargetYPositions());
		interpolate(this.getLabelXPositions(), normalizedFactor, baseFrameA.getLabelXPositions(), baseFrameB.getLabelXPositions());
		interpolate(this.getLabelYPositions(), normalizedFactor, baseFrameA.getLabelYPositions(), baseFrameB.getLabelYPositions());

		// Object lists come last and use the snapping helper, because they have no numeric
		// midpoint.
		interpolateContents(this.getContents(), normalizedFactor, baseFrameA.getContents(), baseFrameB.getContents());
		interpolateContents(this.getCallouts(), normalizedFactor, baseFrameA.getCallouts(), baseFrameB.getCallouts());
		interpolateContents(this.getContexts(), normalizedFactor, baseFrameA.getContexts(), baseFrameB.getContexts());
	}

	/**
	 * interpolates an object list
	 */
	protected static void interpolateContents(List__1<Object> res, float normFactor, List__1<Object> fromList, List__1<Object> toList)
	{
		// Objects cannot be blended, so each slot takes the from value only when normFactor is
		// exactly 0, and the to value otherwise; a factor of 0.01 already shows the to list.
		int maxCount, start0Count, start1Count;
		start0Count = fromList.getCount();
		start1Count = toList.getCount();
		// res is sized to the longer input so every index of either list has a slot; from 3
		// entries and to 5 gives maxCount 5.
		maxCount = Math.max(start0Count, start1Count);

		// Growth appends nulls at the end, which the loops below then overwrite.
		if (res.getCount() < maxCount)
		{
			Object[] data = new Object[maxCount - res.getCount()];
			for (int i = 0; i < maxCount - res.getCount(); i++)
			{
				data[i] = null;
			}
			res.insertRange(res.getCount(), data);
		}

		// Extra trailing entries are dropped, so after both checks res holds exactly maxCount
		// entries.
		if (res.getCount() > maxCount)
		{
			res.removeRange(maxCount, res.getCount() - maxCount);
		}

		// Indices present in both lists switch wholesale between from and to.
		for (int i = 0; i < Math.min(start0Count, start1Count); i++)
		{
			if (normFactor == 0)
			{
				res.inner[i] = fromList.inner[i];
			}
			else
			{
				res.inner[i] = toList.inner[i];
			}
		}

		// With from 3 and to 5 at factor 0, slots 3 and 4 repeat from's entry at index 2, so new
		// callouts start as copies of the last existing one; an empty from list gives null.
		if (start0Count < start1Count)
		{
			Object last = start0Count > 0 ? fromList.inner[start0Count - 1] : null;

			for (int i = start0Count; i < start1Count; i++)
			{
				if (normFactor == 0)
				{
					res.inner[i] = last;
				}
				else
				{
					res.inner[i] = toList.inner[i];
				}
			}
		}
		else if (start0Count > start1Count)
		{
			// With from 5 and to 3 at any factor above 0, slots 3 and 4 take to's entry at index
			// 2, so departing callouts collapse onto it; an empty to list gives null.
			Object last = start1Count > 0 ? toList.inner[start1Count - 1] : null;

			for (int i = start1Count; i < start0Count; i++)
			{
				if (normFactor == 0)
				{
					res.inner[i] = fromList.inner[i];
				}
				else
				{
					res.inner[i] = last;
				}
			}
		}
	}

	/**
	 * property Contents
	 */
	private List__1<Object> _contents;
	/**
	 * Each setter stores the list by reference and returns it, and interpolate writes into these
	 * lists, so one list shared by two frames is changed for both.
	 */
	public List__1<Object> setContents(List__1<Object> value)
	{
		_contents = value;
		return value;
	}
	public List__1<Object> getContents()
	{
		return _contents;
	}

	/**
	 * property Callouts
	 */
	private List__1<Object> _callouts;
	public List__1<Object> setCallouts(List__1<Object> value)
	{
		_callouts = value;
		return value;
	}
	public List__1<Object> getCallouts()
	{
		return _callouts;
	}

	/**
	 * property Contexts
	 */
	private List__1<Object> _contexts;
	public List__1<Object> setContexts(List__1<Object> value)
	{
		_contexts = value;
		return value;
	}
	public List__1<Object> getContexts()
	{
		return _contexts;
	}

	/**
	 * property CalloutTextColors
	 */
	private List__1<Brush> _calloutTextColors;
	/**
	 * Brush lists are blended in RGB by interpolate; an entry's index must match the same callout
	 * in the other per-callout lists.
	 */
	public List__1<Brush> setCalloutTextColors(List__1<Brush> value)
	{
		_calloutTextColors = value;
		return value;
	}
	public List__1<Brush> getCalloutTextColors()
	{
		return _calloutTextColors;
	}

	/**
	 * property CalloutOutlines
	 */
	private List__1<Brush> _calloutOutlines;
	public List__1<Brush> setCalloutOutlines(List__1<Brush> value)
	{
		_calloutOutlines = value;
		return value;
	}
	public List__1<Brush> getCalloutOutlines()
	{
		return _calloutOutlines;
	}

	/**
	 * property CalloutLeaderBrushes
	 */
	private List__1<Brush> _calloutLeaderBrushes;
	public List__1<Brush> setCalloutLeaderBrushes(List__1<Brush> value)
	{
		_calloutLeaderBrushes = value;
		return value;
	}
	public List__1<Brush> getCalloutLeaderBrushes()
	{
		return _calloutLeaderBrushes;
	}

	/**
	 * property CalloutBackgrounds
	 */
	private List__1<Brush> _calloutBackgrounds;
	public List__1<Brush> setCalloutBackgrounds(List__1<Brush> value)
	{
		_calloutBackgrounds = value;
		return value;
	}
	public List__1<Brush> getCalloutBackgrounds()
	{
		return _calloutBackgrounds;
	}

	/**
	 * property CalloutStrokeThicknesses
	 */
	private DoubleList _calloutStrokeThicknesses;
	/**
	 * Number lists hold one entry per callout, in the same order as the object and brush lists.
	 */
	public DoubleList setCalloutStrokeThicknesses(DoubleList value)
	{
		_calloutStrokeThicknesses = value;
		return value;
	}
	public DoubleList getCalloutStrokeThicknesses()
	{
		return _calloutStrokeThicknesses;
	}

	/**
	 * property CalloutPaddingsLeft
	 */
	private DoubleList _calloutPaddingsLeft;
	public DoubleList setCalloutPaddingsLeft(DoubleList value)
	{
		_calloutPaddingsLeft = value;
		return value;
	}
	public DoubleList getCalloutPaddingsLeft()
	{
		return _calloutPaddingsLeft;
	}

	/**
	 * property CalloutPaddingsTop
	 */
	private DoubleList _calloutPaddingsTop;
	public DoubleList setCalloutPaddingsTop(DoubleList value)
	{
		_calloutPaddingsTop = value;
		return value;
	}
	public DoubleList getCalloutPaddingsTop()
	{
		return _calloutPaddingsTop;
	}

	/**
	 * property CalloutPaddingsRight
	 */
	private DoubleList _calloutPaddingsRight;
	public DoubleList setCalloutPaddingsRight(DoubleList value)
	{
		_calloutPaddingsRight = value;
		return value;
	}
	public DoubleList getCalloutPaddingsRight()
	{
		return _calloutPaddingsRight;
	}

	/**
	 * property CalloutPaddingsBottom
	 */
	private DoubleList _calloutPaddingsBottom;
	public DoubleList setCalloutPaddingsBottom(DoubleList value)
	{
		_calloutPaddingsBottom = value;
		return value;
	}
	public DoubleList getCalloutPaddingsBottom()
	{
		return _calloutPaddingsBottom;
	}

	/**
	 * property CalloutCornerRadius
	 */
	private DoubleList _calloutCornerRadius;
	public DoubleList setCalloutCornerRadius(DoubleList value)
	{
		_calloutCornerRadius = value;
		return value;
	}
	public DoubleList getCalloutCornerRadius()
	{
		return _calloutCornerRadius;
	}
	/**
	 *property TargetXPositions
	 */
	private DoubleList _targetXPositions;
	/**
	 * Position lists are blended like the other number lists, which is what makes callouts glide
	 * between frames.
	 */
	public DoubleList setTargetXPositions(DoubleList value)
	{
		_targetXPositions = value;
		return value;
	}
	public DoubleList getTargetXPositions()
	{
		return _targetXPositions;
	}

	/**
	 *property TargetYPositions
	 */
	private DoubleList _targetYPositions;
	public DoubleList setTargetYPositions(DoubleList value)
	{
		_targetYPositions = value;
		return value;
	}
	public DoubleList getTargetYPositions()
	{
		return _targetYPositions;
	}

	/**
	 *property LabelXPositions
	 */
	private DoubleList _labelXPositions;
	public DoubleList setLabelXPositions(DoubleList value)
	{
		_labelXPositions = value;
		return value;
	}
	public DoubleList getLabelXPositions()
	{
		return _labelXPositions;
	}

	/**
	 *property LabelYPositions
	 */
	private DoubleList _labelYPositions;
	public DoubleList setLabelYPositions(DoubleList value)
	{
		_labelYPositions = value;
		return value;
	}
	public DoubleList getLabelYPositions()
	{
		return _labelYPositions;
	}
}
