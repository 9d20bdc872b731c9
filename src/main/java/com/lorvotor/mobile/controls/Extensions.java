/*
 * Static helpers for emptying geometry collections, detaching an element from its parent, moving
 * children between panels, and checking that a point or rectangle has finite coordinates.
 */
package com.lorvotor.mobile.controls;

class Extensions
{
	/**
	 * The net result is an empty figure collection, reached by clearing it, then adding and
	 * removing one new figure.
	 */
	public static void reset(PathGeometry geometry)
	{
		geometry.getFigures().clear();
		geometry.getFigures().add(new PathFigure());
		geometry.getFigures().removeAt(0);
	}

	public static void reset(GeometryGroup group)
	{
		group.getChildren().clear();
		group.getChildren().add(new PathGeometry());
		group.getChildren().removeAt(0);
	}

	/**
	 * A parent that is a Panel loses the element from its children. A parent that is a
	 * ContentControl has its content set to null. Any other parent, or none, leaves the element
	 * where it is.
	 */
	public static void detach(FrameworkElement element)
	{
		if (element == null)
		{
			return;
		}

		Panel parentPanel = (Panel)Caster.dynamicCast(element.getParent(), Panel.class);

		if (parentPanel != null)
		{
			parentPanel.getChildren().remove(element);
			return;
		}

		ContentControl parentControl = (ContentControl)Caster.dynamicCast(element.getParent(), ContentControl.class);

		if (parentControl != null)
		{
			parentControl.setContent(null);
		}
	}

	/**
	 * Children are first copied into a separate list, so the source collection is not changed
	 * while its own enumerator walks it. They are then moved one by one, keeping their order, and
	 * are appended after any children dest already has.
	 */
	public static void transferChildrenTo(Panel source, Panel dest)
	{
		List__1<UIElement> children = new List__1<UIElement>(new TypeInfo(UIElement.class));

		IEnumerator__1<UIElement> __enum = source.getChildren().getEnumerator();
		while (__enum.moveNext())
		{
			UIElement child = __enum.getCurrent();
			{
				if (Caster.dynamicCast(child, UIElement.class) != null)
				{
					children.add(child);
				}
			}
		}

		__enum = children.getEnumerator();
		while (__enum.moveNext())
		{
			UIElement child = __enum.getCurrent();
			{
				source.getChildren().remove(child);
				dest.getChildren().add(child);
			}
		}
	}

	/**
	 * True only when both coordinates are finite. Example: (NaN, 3) or (Infinity, 0) returns
	 * false, while (0, 0) returns true.
	 */
	public static boolean isPlottable(Point point)
	{
		return !Double.isNaN(point.getX()) &&
			!Double.isNaN(point.getY()) &&
			!Double.isInfinite(point.getX()) &&
			!Double.isInfinite(point.getY());
	}

	public static boolean isPlottable(Rect rect)
	{
		return !Double.isNaN(rect._left) &&
			!Double.isNaN(rect._right) &&
			!Double.isNaN(rect._top) &&
			!Double.isNaN(rect._bottom) &&
			!Double.isInfinite(rect._left) &&
			!Double.isInfinite(rect._right) &&
			!Double.isInfinite(rect._top) &&
			!Double.isInfinite(rect._bottom);
	}
}
