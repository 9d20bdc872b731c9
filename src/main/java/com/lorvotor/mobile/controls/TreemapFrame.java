package com.lorvotor.mobile.controls;

/** 
 Represents a collection of treemap node frames in a particular state, 
 such as expanded or collapsed. The frame not only captures the 
 bounds of nodes, but is also used as storage location for offline 
 visual settings.
 
 Each item in the frame is identified by an id.
 Frames are blended by calling interpolate with
 two different frames and a progress value.
*/
class TreemapFrame
{
	// Private member variables:
	private List__1<String> _frameKeys;
	/**
	 * Holds one TreemapNodeFrame per node id. Each id is also listed in the frame keys in
	 * insertion order, which is the order interpolate walks. Every path that adds a frame here
	 * also appends its key, and clear empties both.
	 */
	private com.lorvotor.mobile.controls.Dictionary__2<String, TreemapNodeFrame> _frames;

	/** 
	 Creates a new instance of TreemapFrame.
	*/
	public TreemapFrame()
	{
		this.setFrameKeys(new List__1<String>(new TypeInfo(String.class)));
		_frames = new com.lorvotor.mobile.controls.Dictionary__2<String, TreemapNodeFrame>(new TypeInfo(String.class), new TypeInfo(TreemapNodeFrame.class));
	}

	/** 
	 The ids of the nodes in this frame to match against the nodes 
	 of the collection being animated.
	*/
	public List__1<String> setFrameKeys(List__1<String> value)
	{
		_frameKeys = value;
		return value;
	}
	public List__1<String> getFrameKeys()
	{
		return _frameKeys;
	}

	/** 
	 Interpolates this frame with the specified frames and progress.
	 
	 @param progress  The interpolation value.
	 @param first   The first frame to apply.
	 @param second   The second frame to blend.
	*/
	public void interpolate(double progress, TreemapFrame first, TreemapFrame second)
	{
		// This frame is cleared first, so first and second must be other instances. Passing this
		// frame as either one would empty it before it is read.
		this.clear();
	
		// Ids only in first shrink toward empty, ids only in second grow from empty, and ids in
		// both are blended. The three groups are disjoint, so no id is added twice. The result
		// lists vanishing nodes first, then appearing ones, then shared ones.
		this.interpolateFramesToEmpty(progress, first, second);
		this.interpolateFramesFromEmpty(progress, first, second);
		this.interpolateFrames(progress, first, second);
	}
	private void interpolateFrames(double progress, TreemapFrame first, TreemapFrame second)
	{
		// The backing array inner is indexed directly; getCount keeps the index within the live
		// items.
		for (int j = 0; j < first.getFrameKeys().getCount(); j++)
		{
			String id = first.getFrameKeys().inner[j];
			if (second._frames.containsKey(id))
			{
				// Both frames contain this id, so neither lookup misses.
				TreemapNodeFrame animated = TreemapNodeFrame.interpolate(progress, first._frames.getItem(id), second._frames.getItem(id));
				_frames.add(animated.getID(), animated);
				this.getFrameKeys().add(animated.getID());
			}
		}
	}

	private void interpolateFramesFromEmpty(double progress, TreemapFrame first, TreemapFrame second)
	{
		for (int j = 0; j < second.getFrameKeys().getCount(); j++)
		{
			String id = second.getFrameKeys().inner[j];
			if (!first._frames.containsKey(id))
			{
				TreemapNodeFrame animated = TreemapNodeFrame.interpolateFromEmpty(progress, second._frames.getItem(id));
				_frames.add(animated.getID(), animated);
				this.getFrameKeys().add(animated.getID());
			}
		}
	}

	private void interpolateFramesToEmpty(double progress, TreemapFrame first, TreemapFrame second)
	{
		for (int j = 0; j < first.getFrameKeys().getCount(); j++)
		{
			String id = first.getFrameKeys().inner[j];
			if (!second._frames.containsKey(id))
			{
				TreemapNodeFrame animated = TreemapNodeFrame.interpolateToEmpty(progress, first._frames.getItem(id));
				_frames.add(animated.getID(), animated);
				this.getFrameKeys().add(animated.getID());
			}
		}
	}

	/** 
	 Sets the node's bounds within this frame to the Rect provided.
	 
	 @param node The node to set bounds on.
	 @param rect The new bounds.
	*/
	public void setBounds(TreemapTreeNode node, Rect rect)
	{
		TreemapNodeFrame frame = null;
		ByRefParam<TreemapNodeFrame> tempRef_frame = new ByRefParam<TreemapNodeFrame>(frame);
		// The first call for a node creates and registers its frame. Later calls only replace the
		// bounds, so the key list never gets a duplicate.
		boolean tempVar = !(_frames.tryGetValue(node.getID(), tempRef_frame));
		frame = tempRef_frame.value;
		if (tempVar)
		{
			frame = new TreemapNodeFrame();
			frame.setID(node.getID());
			frame.setNode(node);
			_frames.setItem(frame.getID(), frame);
			this.getFrameKeys().add(frame.getID());
		}
		frame.setBounds(rect);
	}

	/** 
	 Sets node's bounds as adjusted to add dirty marker to frame.
	 
	 @param node The node to set adjustbound status on.
	 @param isAdjusted 	Whether or not node's bounds have been adjusted.
	*/
	public void setIsAdjustedBounds(TreemapTreeNode node, boolean isAdjusted)
	{
		// Unlike getIsAdjustedBounds, this does not check that the node exists. Call it only after
		// setBounds has created the node's frame.
		_frames.getItem(node.getID()).setIsAdjustedBounds(isAdjusted);
	}

	/** 
	 Gets whether or not node's bounds have been adjusted to add dirty marker to frame.
	 
	 @param node The node to get adjustbound status on.
	 @return Whether or not node's bounds have been adjusted.
	*/
	public boolean getIsAdjustedBounds(TreemapTreeNode node)
	{
		// A node without a frame reports false instead of being looked up.
		if (!_frames.containsKey(node.getID()))
		{
			return false;
		}
		return _frames.getItem(node.getID()).getIsAdjustedBounds();
	}

	/** 
	 Returns the bounding rect of the node within this frame.
	 
	 @param node The node to return bounds for.
	 @return The bounding rect of the requested node.
	*/
	public Rect getBounds(TreemapTreeNode node)
	{
		TreemapNodeFrame frame = null;
		ByRefParam<TreemapNodeFrame> tempRef_frame = new ByRefParam<TreemapNodeFrame>(frame);
		boolean tempVar = !(_frames.tryGetValue(node.getID(), tempRef_frame));
		frame = tempRef_frame.value;
		if (tempVar)
		{
			// A missing node yields the empty rect, and layout callers test getIsEmpty on it.
			return com.lorvotor.mobile.controls.Rect.getEmpty();
		}
	
		return frame.getBounds();
	}

	/** 
	 Sets the visuals for the given node.
	 
	 @param node The node to set the visuals for.
	 @param label The label text.
	 @param fillColor The fill color.
	 @param outlineColor The outline color.
	 @param headerColor The header color.
	 @param nodeFontBrush The font brush.
	 @param strokeThickness The stroke thickness.
	 @param headerDisplayMode The display mode of the header.
	 @param headerWidth The header's width.
	 @param headerHeight The header's height.
	 @param headerLabelLeftMargin The header label's left margin
	 @param headerLabelTopMargin The header label's top margin
	 @param headerLabelRightMargin The header label's right margin
	 @param headerLabelBottomMargin The header label's bottom margin
	 @param labelLeftMargin The label's left margin
	 @param labelTopMargin The label's top margin
	 @param labelRightMargin The label's right margin
	 @param labelBottomMargin The label's bottom margin
	 @param labelHorizontalAlignment The label's horizontal alignment 
	 @param labelVerticalAlignment The label's vertical alignment
	*/
	public void setAppearance(TreemapTreeNode node, String label, Brush fillColor, Brush outlineColor, Brush headerColor, Brush nodeFontBrush, double strokeThickness, TreemapHeaderDisplayMode headerDisplayMode, double headerWidth, double headerHeight, double headerLabelLeftMargin, double headerLabelTopMargin, double headerLabelRightMargin, double headerLabelBottomMargin, double labelLeftMargin, double labelTopMargin, double labelRightMargin, double labelBottomMargin, HorizontalAlignment labelHorizontalAlignment, VerticalAlignment labelVerticalAlignment)
	{
		TreemapNodeFrame frame = null;
		ByRefParam<TreemapNodeFrame> tempRef_frame = new ByRefParam<TreemapNodeFrame>(frame);
		boolean tempVar = !(_frames.tryGetValue(node.getID(), tempRef_frame));
		frame = tempRef_frame.value;
		if (tempVar)
		{
			// Appearance is stored only on frames that setBounds has created. For any other node
			// this call does nothing.
			return;
		}
	
		frame.setLabel(label);
		frame.setFillColor(fillColor);
		frame.setOutlineColor(outlineColor);
		frame.setStrokeThickness(strokeThickness);
		frame.setHeaderColor(headerColor);
		frame.setHeaderDisplayMode(headerDisplayMode);
		frame.setHeaderWidth(headerWidth);
		frame.setHeaderHeight(headerHeight);
		frame.setNodeFontBrush(nodeFontBrush);
		frame.setHeaderLabelLeftMargin(headerLabelLeftMargin);
		frame.setHeaderLabelTopMargin(headerLabelTopMargin);
		frame.setHeaderLabelRightMargin(headerLabelRightMargin);
		frame.setHeaderLabelBottomMargin(headerLabelBottomMargin);
		frame.setLabelLeftMargin(labelLeftMargin);
		frame.setLabelTopMargin(labelTopMargin);
		frame.setLabelRightMargin(labelRightMargin);
		frame.setLabelBottomMargin(labelBottomMargin);
		frame.setLabelHorizontalAlignment(labelHorizontalAlignment);
		frame.setLabelVerticalAlignment(labelVerticalAlignment);
	}

	/** 
	 Clears all information stored in this frame.
	*/
	public void clear()
	{
		// Keys and frames are cleared together so the key list and the dictionary stay in step.
		this.getFrameKeys().clear();
		_frames.clear();
	}

	/** 
	 Tells whether this frame contains a frame with the specified key.
	 
	 @param key 	The key to check for existence.
	 @return Whether  specified key exists.
	*/
	public boolean hasFrame(String key)
	{
		return _frames.containsKey(key);
	}

	/** 
	 Returns a frame with the specified key.
	 
	 @param key 	The key of the frame to return.
	 @return Corresponding frame instance.
	*/
	public TreemapNodeFrame getNodeFrame(String key)
	{
		// This does not check that the key exists. Use hasFrame first when the key may be absent.
		return _frames.getItem(key);
	}

	/** 
	 Applies a style to this frame for the specified node.
	 
	 @param node The node to apply a style to.
	 @param style The style to apply.
	 @param fontBrushSelector A function which selects a font brush 
	 based on the node instance and the node's colors.
	*/
	public void applyStyleMapping(TreemapTreeNode node, TreemapNodeStyle style, Func__4<TreemapTreeNode, Brush, Brush, Brush> fontBrushSelector) 
	{
		TreemapNodeFrame frame = null;
		ByRefParam<TreemapNodeFrame> tempRef_frame = new ByRefParam<TreemapNodeFrame>(frame);
		boolean tempVar = !(_frames.tryGetValue(node.getID(), tempRef_frame));
		frame = tempRef_frame.value;
		if (tempVar)
		{
			// Styles apply only to nodes that already have a frame.
			return;
		}
	
		// A node whose children are null counts as a leaf.
		boolean hasChildren = (node.getChildren()) != null && node.getChildren().getCount() > 0;
		// Only properties the style marks dirty are copied. All others keep their current frame
		// values.
		if (style.isDirty("Label"))
			frame.setLabel(style.getLabel());
		if (style.isDirty("Fill"))
			frame.setFillColor(style.getFill());
		if (style.isDirty("LabelHorizontalAlignment"))
			frame.setLabelHorizontalAlignment(style.getLabelHorizontalAlignment());
		if (style.isDirty("Outline"))
			frame.setOutlineColor(style.getOutline());
		if (style.isDirty("StrokeThickness"))
			frame.setStrokeThickness(style.getStrokeThickness());
		if (style.isDirty("HeaderBackground"))
			frame.setHeaderColor(style.getHeaderBackground());
		// The font brush is resolved after Fill and HeaderBackground are written, so the selector
		// sees the updated colors. Parents use HeaderTextColor and leaves use TextColor. An
		// explicit color wins. Otherwise a changed fill or header background recomputes the brush,
		// and if neither changed the brush is left as it was.
		if (hasChildren)
		{
			if (style.isDirty("HeaderTextColor"))
				frame.setNodeFontBrush(style.getHeaderTextColor());
			else if (style.isDirty("Fill") || style.isDirty("HeaderBackground"))
				frame.setNodeFontBrush(fontBrushSelector.invoke(node, frame.getFillColor(), frame.getHeaderColor()));
		}
		else
		{
			if (style.isDirty("TextColor"))
				frame.setNodeFontBrush(style.getTextColor());
			else if (style.isDirty("Fill") || style.isDirty("HeaderBackground"))
				frame.setNodeFontBrush(fontBrushSelector.invoke(node, frame.getFillColor(), frame.getHeaderColor()));
		}
		if (style.isDirty("HeaderLabelLeftMargin"))
			frame.setHeaderLabelLeftMargin(style.getHeaderLabelLeftMargin());
		if (style.isDirty("HeaderLabelTopMargin"))
			frame.setHeaderLabelTopMargin(style.getHeaderLabelTopMargin());
		if (style.isDirty("HeaderLabelRightMargin"))
			frame.setHeaderLabelRightMargin(style.getHeaderLabelRightMargin());
		if (style.isDirty("HeaderLabelBottomMargin"))
			frame.setHeaderLabelBottomMargin(style.getHeaderLabelBottomMargin());
		if (style.isDirty("LabelLeftMargin"))
			frame.setLabelLeftMargin(style.getLabelLeftMargin());
		if (style.isDirty("LabelTopMargin"))
			frame.setLabelTopMargin(style.getLabelTopMargin());
		if (style.isDirty("LabelRightMargin"))
			frame.setLabelRightMargin(style.getLabelRightMargin());
		if (style.isDirty("LabelBottomMargin"))
			frame.setLabelBottomMargin(style.getLabelBottomMargin());
	}
}
