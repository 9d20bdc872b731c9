/*
 * Computes a TextBlock's bounds in canvas space after its render transform is applied. It builds
 * the layout rectangle from the canvas position and actual size, then reads a rotation angle and a
 * translation offset, either from the transform itself or from the children of a transform group.
 * The rectangle is rotated about the rotation's center and then shifted by the offset. Any other
 * transform type leaves the rectangle unchanged.
 */
package com.lorvotor.mobile.controls;

class VisualExportHelper
{
	public static Rect getRotatedBounds(TextBlock tb)
	{
		Point origin = new Point(tb.getCanvasLeft(), tb.getCanvasTop());
		Rect rect = new Rect(origin.getX(), origin.getY(), tb.getActualWidth(), tb.getActualHeight());
		Transform transform = tb.getRenderTransform();

		// With no transform, the layout rectangle is returned as it is.
		if (transform == null)
		{
			return rect;
		}

		double angle = 0.0;
		double offsetX = 0.0;
		double offsetY = 0.0;
		RotateTransform rt = null;
		if (Caster.dynamicCast(transform, RotateTransform.class) != null)
		{
			rt = (RotateTransform)Caster.dynamicCast(transform, RotateTransform.class);
			angle = rt.getAngle();
		}
		else if (Caster.dynamicCast(transform, TranslateTransform.class) != null)
		{
			offsetX = ((TranslateTransform)Caster.dynamicCast(transform, TranslateTransform.class)).getX();
			offsetY = ((TranslateTransform)Caster.dynamicCast(transform, TranslateTransform.class)).getY();
		}
		else if (Caster.dynamicCast(transform, TransformGroup.class) != null)
		{
			// Within a group, a later rotate or translate child overwrites an earlier one, so only
			// the last of each kind counts; other child types are skipped.
			IEnumerator__1<Transform> enumerator = ((TransformGroup)Caster.dynamicCast(transform, TransformGroup.class)).getChildren().getEnumerator();
			while (enumerator.moveNext())
			{
				Transform innerTransform = enumerator.getCurrent();
				if (Caster.dynamicCast(innerTransform, RotateTransform.class) != null)
				{
					rt = (RotateTransform)Caster.dynamicCast(innerTransform, RotateTransform.class);
					angle = rt.getAngle();
				}

				if (Caster.dynamicCast(innerTransform, TranslateTransform.class) != null)
				{
					offsetX = ((TranslateTransform)Caster.dynamicCast(innerTransform, TranslateTransform.class)).getX();
					offsetY = ((TranslateTransform)Caster.dynamicCast(innerTransform, TranslateTransform.class)).getY();
				}
			}
		}

		// Rotation is always applied before the offset, whatever order the children have in the
		// group.
		if (rt != null)
		{
			rect = RectUtil.rotateAboutPoint(rect, rt.getCenterX(), rt.getCenterY(), angle);
		}

		// Example: after rotation x is 10 and offsetX is 5, so the returned x is 15.
		rect.setX(rect._x + offsetX);
		rect.setY(rect._y + offsetY);

		return rect;
	}
}
