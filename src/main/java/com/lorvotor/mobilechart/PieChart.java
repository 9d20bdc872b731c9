/*
 * Pie chart control whose public properties read and write fields on the current snapshot, cast to
 * PieChartSnapshot, so each setter changes state that the layers and hit tests read later. setup
 * registers the slice, label and legend layers. getItemsAtPoint asks each visible slice whether it
 * holds a point and wraps each match as a TooltipItem, and onTap reuses it to explode the tapped
 * slices inside an animation. initializeSnapshotTransition pads the start snapshot so that start
 * and end hold matching slices to interpolate. The remaining methods derive slice centres, tooltip
 * anchors and the chart centre from the snapshot's geometry.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPPopupPosition;
import com.lorvotor.controls.ExecutionBlock;

import java.util.ArrayList;

public class PieChart extends SliceChartBase {

	/**
	 * Writes straight into the current snapshot and echoes the value back. The other setters below
	 * follow the same pattern.
	 */
	public PieChartLabelLocation setLabelLocation(PieChartLabelLocation value){
		((PieChartSnapshot)_lastSnapshot).labelLocation = value;
		return value;
	}

	public PieChartLabelLocation getLabelLocation(){
		return ((PieChartSnapshot)_lastSnapshot).labelLocation;
	}


	public float setAngleOffset(float value){
		((PieChartSnapshot)_lastSnapshot).angleOffset = value;
		return value;
	}

	public float getAngleOffset(){
		return ((PieChartSnapshot)_lastSnapshot).angleOffset;
	}


	public ExplodedDisplayStyle setExplodedSliceDisplayStyle(ExplodedDisplayStyle value){
		((PieChartSnapshot)_lastSnapshot).explodedDisplayStyle = value;
		return value;
	}

	public ExplodedDisplayStyle getExplodedSliceDisplayStyle(){
		return ((PieChartSnapshot)_lastSnapshot).explodedDisplayStyle;
	}


	public float setExplosionExtent(float value){
		((PieChartSnapshot)_lastSnapshot).explosionExtent = value;
		return value;
	}

	public float getExplosionExtent(){
		return ((PieChartSnapshot)_lastSnapshot).explosionExtent;
	}


	/**
	 * onTap passes this value to animate as the explosion animation length.
	 */
	public float setExplosionAnimationDuartion(float value){
		((PieChartSnapshot)_lastSnapshot).explosionAnimationDuration = value;
		return value;
	}

	public float getExplosionAnimationDuartion(){
		return ((PieChartSnapshot)_lastSnapshot).explosionAnimationDuration;
	}


	public float setInnerExtent(float value){
		((PieChartSnapshot)_lastSnapshot).innerExtent = value;
		return value;
	}

	public float getInnerExtent(){
		return ((PieChartSnapshot)_lastSnapshot).innerExtent;
	}


	public float setRadiusFactor(float value){
		((PieChartSnapshot)_lastSnapshot).radiusFactor = value;
		return value;
	}

	public float getRadiusFactor(){
		return ((PieChartSnapshot)_lastSnapshot).radiusFactor;
	}


	/**
	 * Layers are added after the base setup, in this order: slice fills, then labels, then legend.
	 */
	public void setup(){
		super.setup();
		canvas.layers.add(new com.lorvotor.mobilechart.PieChartLayer());
		canvas.layers.add(new com.lorvotor.mobilechart.PieChartLabelLayer());
		canvas.layers.add(new SliceLegendLayer());
	}

	/**
	 * Factory used by the base class, which passes useDefaults through unchanged.
	 */
	protected SnapshotBase createNewSnapshot(boolean useDefaults){
		return new PieChartSnapshot(useDefaults);
	}

	/**
	 * Returns every visible slice that contains (x, y) as a TooltipItem, or an empty list when
	 * none does. Matches are not de-duplicated, so overlapping slices can all be returned.
	 */
	public ArrayList getItemsAtPoint(float x, float y){
		PieChartSnapshot rc = (PieChartSnapshot)_lastSnapshot;
		ArrayList ret = new ArrayList();

		for(int i = 0; i < rc.visibleSliceCount; i++)
		{
			PieChartSlice sl = (PieChartSlice)rc.resolveVisibleSliceAtIndex(i);
			boolean containsPoint = sl.containsPoint(rc, x, y);
			if (containsPoint)
			{
				TooltipItem ti = new TooltipItem();
				ti.color = sl.fillColor;
				ti.index = sl.index;
				ti.innerExtent = sl.innerExtent;
				ti.outerExtent = sl.outerExtent;
				ti.startAngle = sl.startAngle;
				ti.endAngle = sl.endAngle;
				ti.value = sl.value;
				ti.valueLabel = sl.label;
				ti.valueFormatted = ChartsUtility.labelForValue(sl.value, rc.valueFormatUseMKFormatting, rc.valueFormatNegativeMode, rc.valueFormatType,
						rc.valueFormatFractionDigits, rc.valueFormattingShowGroupingSeparator, rc.valueFormatCurrencySymbol, rc.valueFormatLocale);
				// The legend text is looked up by series 0 and visible position i, not by
				// slice.index.
				ti.legendText = rc.getLabelForLegend(0, i);
				ti.seriesKey = "";
				ti.seriesType = CombinedDataItemType.PIE;
				ti.percentage = sl.percentageFormatted;
				ret.add(ti);
			}
		}

		return ret;
	}

	public void initializeSnapshotTransition(SnapshotBase start, SnapshotBase end){
		super.initializeSnapshotTransition(start, end);

		PieChartSnapshot endCast = (PieChartSnapshot)end;
		PieChartSnapshot startCast = (PieChartSnapshot)start;
		int startCount = startCast.visibleSliceCount;
		int endCount = endCast.visibleSliceCount;

		// Growing from an empty chart copies the current snapshot into start and collapses each
		// slice's outer extent onto its inner extent, so slices start with zero thickness.
		if (startCount == 0 && endCount > 0)
		{
			_lastSnapshot.copyTo(startCast);

			for (int i = 0; i < endCount; i++)
			{
				PieChartSlice slc = (PieChartSlice)startCast.resolveVisibleSliceAtIndex(i);
				slc.outerExtent = slc.innerExtent;
			}
		}


		//arrays visibleSlices should have the same length
		int startLength = startCast.visibleSlices.length;
		int endLength = endCast.visibleSlices.length;
		// Makes the start array match the end length. For example, start [a,b,c] and end length 5
		// gives [a,b,c,end[3],end[4]]; a longer start is cut to the end length.
		if (startLength != endLength)
		{
			int[] vs = new int[endLength];
			for (int i = 0; i < endLength; i++)
			{
				vs[i] = i < startLength ? startCast.visibleSlices[i] : endCast.visibleSlices[i];
			}
			startCast.visibleSlices = vs;
		}

		// An others slice that only exists at the end starts as a zero-thickness copy of itself,
		// so it grows in.
		if (endCast.othersSlice != null && startCast.othersSlice == null)
		{
			PieChartSlice ps = (PieChartSlice)startCast.createSlice();
			endCast.othersSlice.copyTo(ps);
			ps.outerExtent = ps.innerExtent;
			startCast.othersSlice = ps;
		}

		// An others slice that only exists at the start gets a zero-thickness copy at the end, so
		// it shrinks away instead of vanishing.
		if (endCast.othersSlice == null && startCast.othersSlice != null)
		{
			PieChartSlice ps = (PieChartSlice)endCast.createSlice();
			startCast.othersSlice.copyTo(ps);
			ps.outerExtent = ps.innerExtent;
			endCast.othersSlice = ps;
		}

		// Equal counts make both snapshots iterate the same visible slices during the transition.
		startCast.visibleSliceCount = endCast.visibleSliceCount;
	}



	/**
	 * Ignored when interaction is disabled. The hit test runs before the animation, and each hit
	 * slice's index is exploded inside the animation block.
	 */
	public void onTap(final CPPoint value){
		if (!_lastSnapshot.userInteractionEnabled) return;

		final ArrayList items = getItemsAtPoint(value.x, value.y);
		PieChartSnapshot rc = (PieChartSnapshot)_lastSnapshot;
		animate(new ExecutionBlock() {
			public void invoke() {
				for(int i = 0; i < items.size(); i++)
				{
					TooltipItem tmpVar = (TooltipItem)items.get(i);
				explodeSliceAt(tmpVar.index);
				}
			}
		},rc.explosionAnimationDuration);
	}

	/**
	 * Returns the point halfway along the slice's mid angle between its inner and outer radius.
	 * For example, with availableSize 200, outerExtent 1, snapshot innerExtent 0.5 and angles 0 to
	 * 90, the radii are 100 and 50, so the point lies at r 75 and 45 degrees. Ordinary slices are
	 * searched by slice.index over all slices; when nothing matches, the result is (0, 0).
	 */
	public CPPoint getCenterOfSliceAtIndex(int index){
		PieChartSnapshot rc = (PieChartSnapshot)_lastSnapshot;

		if (index == SliceChartSnapshot.OthersSliceIndex && rc.othersSlice != null)
		{
			PieChartSlice slice = (PieChartSlice)rc.othersSlice;
			float angle = slice.startAngle + ((slice.endAngle - slice.startAngle) / 2);
			float outerRadius = (rc.availableSize / 2) * slice.outerExtent;
			float innerRadius = rc.innerExtent * outerRadius;
			float r = innerRadius + ((outerRadius - innerRadius) / 2);
			float rad = CPMathUtility.convertDegreesToRadians(angle);
			float x = CPMathUtility.translateX(rc.centerX, r, rad);
			float y = CPMathUtility.translateY(rc.centerY, r, rad);
			CPPoint point = new CPPoint(x, y);

			return point;
		}
		else
		{
			for (int i = 0; i < rc.slices.size(); i++)
			{
				PieChartSlice slice = (PieChartSlice)rc.slices.get(i);
				if (index == slice.index)
				{
					float angle = slice.startAngle + ((slice.endAngle - slice.startAngle) / 2);
					float outerRadius = (rc.availableSize / 2) * slice.outerExtent;
					float innerRadius = rc.innerExtent * outerRadius;
					float r = innerRadius + ((outerRadius - innerRadius) / 2);
					float rad = CPMathUtility.convertDegreesToRadians(angle);
					float x = CPMathUtility.translateX(rc.centerX, r, rad);
					float y = CPMathUtility.translateY(rc.centerY, r, rad);
					CPPoint point = new CPPoint(x, y);
					return point;
				}
			}
		}

		return new CPPoint(0, 0);
	}

	/**
	 * Returns a point on the horizontal line through the centre, at angle 180 for RIGHT and 0
	 * otherwise. An innerExtent of 0 falls back to 0.3, so availableSize 200 and radius factor 1
	 * give an offset of 30.
	 */
	public CPPoint getTooltipPointForLocation(CPPopupPosition position)
	{
		PieChartSnapshot rc = (PieChartSnapshot)_lastSnapshot;

		float angle = CPMathUtility.convertDegreesToRadians(position == CPPopupPosition.RIGHT ? 180 : 0);

		float inner = rc.innerExtent != 0 ? rc.innerExtent : 0.3f;
		float r = ((rc.availableSize / 2) * rc.actualRadiusFactor * inner);

		float x = CPMathUtility.translateX(rc.centerX, r, angle);
		float y = rc.centerY;
		CPPoint point = new CPPoint(x, y);

		return point;
	}

	public CPPoint getCenterPoint()
	{
		return new CPPoint(((PieChartSnapshot)_lastSnapshot).centerX, ((PieChartSnapshot)_lastSnapshot).centerY);
	}
}
