/*
 * Builds a rectangular data annotation for one row: it reads start and end label and value
 * columns, fills a missing coordinate from the opposite corner, takes the midpoint as the center,
 * and stores four corner points plus one center label point on the annotation item at that index.
 * generateAnnotationShape overrides the point layer's version and relies on inherited column
 * getters, axes and display-mode resolvers. Each call sets fresh shape and label point lists on
 * the item, so points from an earlier call for the same index are not kept.
 */
package com.lorvotor.mobile.controls;

class DataAnnotationRectLayer extends DataAnnotationPointLayer {
	public DataAnnotationRectLayer() {
		this.setDefaultStyleKey(DataAnnotationRectLayer.class);
	}
	@Override
	protected Series createCloneInstance() {
		return new DataAnnotationRectLayer();
	}
	
	@Override
	protected void generateAnnotationShape(int index) {
		// Holds this call's working values; it lives only for one call, so nothing carries over
		// between annotations.
		final class GenerateShapeState {
			public DataAnnotationItem annotation;
			public boolean notTargetingXAxis;
			public boolean notTargetingYAxis;
			public DataAnnotationDisplayMode centerDisplayModeX;
			public DataAnnotationDisplayMode centerDisplayModeY;
		}
		
		GenerateShapeState state = new GenerateShapeState();
		
		if (!isValidAnnotationAt(index))
		{
			return;
		}
		state.annotation = _dataAnnotations.inner[index];
		
		// The new lists are set before any point is added: the four corners go into the shape
		// points and the single center label into the label points.
		state.annotation.setShapePoints(new List__1<>(new TypeInfo(DataAnnotationInfo.class)));
		state.annotation.setLabelPoints(new List__1<>(new TypeInfo(DataAnnotationInfo.class)));
		
		state.annotation.setCenterLabelX(this.getLabelAt(index, getCenterLabelXColumn()));
		state.annotation.setCenterLabelY(this.getLabelAt(index, getCenterLabelYColumn()));
		
		state.annotation.setStartLabelX(this.getLabelAt(index, getStartLabelXColumn()));
		state.annotation.setStartLabelY(this.getLabelAt(index, getStartLabelYColumn()));
		state.annotation.setEndLabelX(this.getLabelAt(index, getEndLabelXColumn()));
		state.annotation.setEndLabelY(this.getLabelAt(index, getEndLabelYColumn()));
		
		// X values are read against xAxis and Y values against yAxis, so each coordinate is in its
		// own axis's data space.
		state.annotation.setShapeStartX(this.getValueAt(index, getStartValueXColumn(), xAxis));
		state.annotation.setShapeStartY(this.getValueAt(index, getStartValueYColumn(), yAxis));
		state.annotation.setShapeEndX(this.getValueAt(index, getEndValueXColumn(), xAxis));
		state.annotation.setShapeEndY(this.getValueAt(index, getEndValueYColumn(), yAxis));
		
		// A missing start or end coordinate falls back to the other one
		if (Double.isNaN(state.annotation.getShapeStartX()))
		{
			state.annotation.setShapeStartX(state.annotation.getShapeEndX());
		}
		
		if (Double.isNaN(state.annotation.getShapeStartY()))
		{
			state.annotation.setShapeStartY(state.annotation.getShapeEndY());
		}
		
		
		// The end checks run after the start checks. If only startX is NaN and endX is 5, startX
		// becomes 5 and this check then finds no NaN. If both are NaN, both stay NaN and the
		// center is NaN too.
		if (Double.isNaN(state.annotation.getShapeEndX()))
		{
			state.annotation.setShapeEndX(state.annotation.getShapeStartX());
		}
		
		if (Double.isNaN(state.annotation.getShapeEndY()))
		{
			state.annotation.setShapeEndY(state.annotation.getShapeStartY());
		}
		
		// The midpoint is start plus half the span: start 2 and end 10 give 2 + (10 - 2) / 2 = 6,
		// and reversed ends (start 10, end 2) also give 6.
		state.annotation.setShapeCenterX(state.annotation.getShapeStartX() + (state.annotation.getShapeEndX() - state.annotation.getShapeStartX()) / 2.0);
		state.annotation.setShapeCenterY(state.annotation.getShapeStartY() + (state.annotation.getShapeEndY() - state.annotation.getShapeStartY()) / 2.0);
		
		// With no target axis both flags are false. Targeting xAxis sets only notTargetingYAxis,
		// and an axis that is neither sets both.
		state.notTargetingXAxis = ((getTargetAxis() != null) && (getTargetAxis() != xAxis));
		state.notTargetingYAxis = ((getTargetAxis() != null) && (getTargetAxis() != yAxis));
		
		// The four rectangle corners: start, (startX, endY), end, (endX, startY)
		do
		{
			DataAnnotationInfo shapePoint = new DataAnnotationInfo();
			// The start corner carries the start label text, colors and display modes, with its
			// own coordinates as its data values.
			shapePoint.setIsStartLabel(true);
			shapePoint.setTextColor(this.getStartLabelTextColor());
			shapePoint.setBackground(this.getStartLabelBackground());
			shapePoint.setBorderColor(this.getStartLabelBorderColor());
			shapePoint.setShapePointX(state.annotation.getShapeStartX());
			shapePoint.setShapePointY(state.annotation.getShapeStartY());
			shapePoint.setDataLabelX(state.annotation.getStartLabelX());
			shapePoint.setDataLabelY(state.annotation.getStartLabelY());
			shapePoint.setDataValueX(state.annotation.getShapeStartX());
			shapePoint.setDataValueY(state.annotation.getShapeStartY());
			shapePoint.setXAxisDisplayMode(resolveValueMode(this.getStartLabelXDisplayMode(), state.notTargetingXAxis));
			shapePoint.setYAxisDisplayMode(resolveValueMode(this.getStartLabelYDisplayMode(), state.notTargetingYAxis));
			state.annotation.getShapePoints().add(shapePoint);
		}
	while (false);
		
		do
		{
			DataAnnotationInfo shapePoint = new DataAnnotationInfo();
			// The two off-diagonal corners set only a position; no label flag, text or color is
			// assigned to them.
			shapePoint.setShapePointX(state.annotation.getShapeStartX());
			shapePoint.setShapePointY(state.annotation.getShapeEndY());
			state.annotation.getShapePoints().add(shapePoint);
		}
	while (false);
		
		do
		{
			DataAnnotationInfo shapePoint = new DataAnnotationInfo();
			shapePoint.setIsEndLabel(true);
			shapePoint.setTextColor(this.getEndLabelTextColor());
			shapePoint.setBackground(this.getEndLabelBackground());
			shapePoint.setBorderColor(this.getEndLabelBorderColor());
			shapePoint.setShapePointX(state.annotation.getShapeEndX());
			shapePoint.setShapePointY(state.annotation.getShapeEndY());
			shapePoint.setDataLabelX(state.annotation.getEndLabelX());
			shapePoint.setDataLabelY(state.annotation.getEndLabelY());
			shapePoint.setDataValueX(state.annotation.getShapeEndX());
			shapePoint.setDataValueY(state.annotation.getShapeEndY());
			shapePoint.setXAxisDisplayMode(resolveValueMode(this.getEndLabelXDisplayMode(), state.notTargetingXAxis));
			shapePoint.setYAxisDisplayMode(resolveValueMode(this.getEndLabelYDisplayMode(), state.notTargetingYAxis));
			state.annotation.getShapePoints().add(shapePoint);
		}
	while (false);
		
		do
		{
			DataAnnotationInfo shapePoint = new DataAnnotationInfo();
			shapePoint.setShapePointX(state.annotation.getShapeEndX());
			shapePoint.setShapePointY(state.annotation.getShapeStartY());
			state.annotation.getShapePoints().add(shapePoint);
		}
	while (false);
		
		// Center modes also take the center label text, unlike the corners, which pass no label to
		// resolveValueMode.
		state.centerDisplayModeX = resolveCenterMode(getCenterLabelXDisplayMode(), state.notTargetingXAxis, state.annotation.getCenterLabelX());
		state.centerDisplayModeY = resolveCenterMode(getCenterLabelYDisplayMode(), state.notTargetingYAxis, state.annotation.getCenterLabelY());
		
		do
		{
			// The center is the only entry in the label points; the start and end labels ride on
			// their corner entries instead.
			DataAnnotationInfo labelPoint = new DataAnnotationInfo();
			labelPoint.setIsCenterLabel(true);
			labelPoint.setTextColor(this.getCenterLabelTextColor());
			labelPoint.setBackground(this.getCenterLabelBackground());
			labelPoint.setBorderColor(this.getCenterLabelBorderColor());
			labelPoint.setShapePointX(state.annotation.getShapeCenterX());
			labelPoint.setShapePointY(state.annotation.getShapeCenterY());
			labelPoint.setDataLabelX(state.annotation.getCenterLabelX());
			labelPoint.setDataLabelY(state.annotation.getCenterLabelY());
			labelPoint.setDataValueX(state.annotation.getShapeCenterX());
			labelPoint.setDataValueY(state.annotation.getShapeCenterY());
			labelPoint.setXAxisDisplayMode(state.centerDisplayModeX);
			labelPoint.setYAxisDisplayMode(state.centerDisplayModeY);
			state.annotation.getLabelPoints().add(labelPoint);
		}
	while (false);
		
	}
	
	@Override
	Object _createExternal() {
		return new IgaDataAnnotationRectLayer();
	}
	
}
