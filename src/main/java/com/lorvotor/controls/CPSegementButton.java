/*
 * Pill-shaped bar of icon/label buttons laid out left to right inside a clipped inner container.
 * An optional alternative button can take the last segment's slot. showAltButton and hideAltButton
 * set a flag and rerun sizeChanged inside an animation, so the swap moves into place. Whichever
 * button is out of use is parked outside the container, either below it or at its right edge,
 * where clipping hides it. getCalculatedWidth repeats the same layout arithmetic to report the
 * width the bar needs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPSegementButton extends CPView {

	public CPSegementButton() {
		super();

		_segments = new ArrayList();

		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		ThemeManager.theme().applyLevel3Shadow(this);

		_container = new CPViewBase();
		// Clipping is what hides the parked button, either the last segment or the alternative.
		_container.setClipToBounds(true);
		addView(_container);
	}

	CPIconLabelButton _alternativeButton;
	boolean _alternativeVisible;
	ArrayList _segments;
	CPViewBase _container;

	public CPIconLabelButton getSegmentButton(int index) {
		// Indexes only the regular segments, because the alternative button is never added to
		// _segments.
		return (CPIconLabelButton)_segments.get(index);
	}

	
	public void addSegment(String title, PathIcon icon, CPIconButtonStyle style, CPThemeColorSet accentColor, final ExecutionBlock action, String guideIdentifier) {
		// The third argument is true only when a title is given without an icon.
		CPIconLabelButton segment = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, style, icon == null && title != null);

		segment.setText(title);
		segment.setIcon(icon);

		if (accentColor != null) { segment.setAccentColor(accentColor); }

		segment.setTooltip(guideIdentifier, null);

		segment.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { action.invoke(); } });

		_container.addView(segment);
		_segments.add(segment);
	}

	public void addAlternativeButton(String title, PathIcon icon, final ExecutionBlock action) {
		CPIconLabelButton segment = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);

		segment.setText(title);
		segment.setIcon(icon);
		segment.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { action.invoke(); } });

		// The button is added to the view tree but kept out of _segments, and sizeChanged
		// positions it separately.
		_container.addView(segment);

		_alternativeButton = segment;
	}

	public void showAltButton() {
		_alternativeVisible = true;

		_container.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() { public void invoke() {
			sizeChanged(getCurrentWidth(), getCurrentHeight());
		} }, null);
	}

	public void hideAltButton() {
		_alternativeVisible = false;

		_container.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() { public void invoke() {
			sizeChanged(getCurrentWidth(), getCurrentHeight());
		} }, null);
	}

	public int getCalculatedHeight() {
		return NativeUIUtility.utility().densify(70);
	}

	public int getCalculatedWidth() {
		int segmentCount = _segments.size();
		int width = 0;

		for (int i = 0; i < segmentCount; i++)
		{
			CPIconLabelButton segment;
			// Only the last slot can be replaced by the alternative button.
			boolean alternative = i == segmentCount - 1;

			if (_alternativeVisible && alternative) {
				segment = _alternativeButton;
				segment.calculateSizeToFit();
				width += segment.getCalculatedWidth();
			}
			else
			{
				segment = (CPIconLabelButton)_segments.get(i);
				segment.calculateSizeToFit();
				width += segment.getCalculatedWidth();
			}
		}

		// Adds half the height on each side, matching sizeChanged starting at x = height / 2,
		// which leaves room for the rounded ends.
		width += getCalculatedHeight();
		// n segments have n - 1 gaps between them.
		width += (segmentCount - 1) * ThemeManager.theme().getToolbarButtonSpacing();

		return width;
	}

	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);

		// A radius of half the height makes both ends fully round.
		setCornerRadius((double)newHeight / 2);

		measureView(_container, 0, 0, newWidth, newHeight);
		
		int segmentCount = _segments.size();

		// x starts past the left rounded end, and y is the vertical center used to center each
		// button.
		int x = newHeight / 2;
		int y = newHeight / 2;

		if (segmentCount > 0) {

			for (int i = 0; i < segmentCount; i++)
			{
				CPIconLabelButton segment;
				boolean alternative = i == segmentCount - 1;

				segment = (CPIconLabelButton)_segments.get(i);

				segment.calculateSizeToFit();

				int elementWidth = segment.getCalculatedWidth();
				int elementHeight = segment.getCalculatedHeight();

				if (_alternativeVisible && alternative) {
					// the alternative button takes the last segment's place, so push that segment out of view
					_container.measureView(segment, x, newHeight, elementWidth, elementHeight);
				}
				else
				{
					_container.measureView(segment, x, y - elementHeight / 2, elementWidth, elementHeight);
					x += elementWidth + ThemeManager.theme().getToolbarButtonSpacing();
				}
			}
		}

		if (_alternativeButton != null) {
			_alternativeButton.calculateSizeToFit();

			int elementWidth = _alternativeButton.getCalculatedWidth();
			int elementHeight = _alternativeButton.getCalculatedHeight();

			// If visible, the alternative sits where the next segment would go; otherwise it is
			// parked at the right edge and clipped. For example, with height 70, widths 100 and
			// 120, spacing 10 and the alternative visible: the first segment is at x 35, x becomes
			// 145, the second segment is pushed to y 70, and the alternative goes to x 145.
			int altX = _alternativeVisible ? x : newWidth;

			_container.measureView(_alternativeButton, altX, y - elementHeight / 2, elementWidth, elementHeight);
		}
	}
}
