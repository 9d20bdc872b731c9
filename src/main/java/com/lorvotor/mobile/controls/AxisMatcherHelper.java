/*
 * Finds the axes of a chart that satisfy an AxisMatcher and returns them as an array. Only a
 * XamDataChart viewer is searched; any other viewer yields an empty array. Companion axes are
 * filtered out first, and each remaining axis is tested by isMatch against its position in that
 * filtered list. A second pass then adds the axis found at TypedIndex among the axes of the
 * requested type.
 */
package com.lorvotor.mobile.controls;

//** 
// * Class to help with matching <see cref="AxisMatcher" /> instances to actual <see cref="Axis" /> instances in a chart.
//**
class AxisMatcherHelper
{
	public static Axis[] findMatches(SeriesViewer seriesViewer, AxisMatcher matcher)
	{
		List__1<Axis> __matchedAxes = new List__1<Axis>(new TypeInfo(Axis.class));

		if (Caster.dynamicCast(seriesViewer, XamDataChart.class) != null)
		{
			XamDataChart chart = (XamDataChart)seriesViewer;
			List__1<Axis> axes = new List__1<Axis>(new TypeInfo(Axis.class));
			// Only add the non-companion axes
			for (int i = 0; i < chart.getFullAxes().getCount(); i++)
			{
				Axis a = chart.getFullAxes().inner[i];
				if (!a.getIsCompanionAxis())
				{
					axes.add(a);
				}
			}

			// Check each axis for a match
			for (int index = 0; index < axes.getCount(); index++)
			{
				final Axis axis = axes.inner[index];

				// The index passed here is the axis's position among non-companion axes, not its
				// position in getFullAxes.
				if (isMatch(matcher, axis, index))
				{
					__matchedAxes.add(axis);
				}
			}

			// Only a TypedIndex above 0 needs this pass, because isMatch already accepts every
			// axis of the type when TypedIndex is 0 or -1. Example with the type "Numeric" and
			// TypedIndex 1: for axes A (NumericAxis), B (CategoryAxis) and C (NumericAxis),
			// typedAxes becomes [A, C] and C is added.
			if (matcher.getAxisType() != null && matcher.getTypedIndex() > 0)
			{
				List__1<Axis> typedAxes = new List__1<Axis>(new TypeInfo(Axis.class));

				for (int index = 0; index < axes.getCount(); index++)
				{
					final Axis axis = axes.inner[index];
					//"NumericAxis" => "Numeric"
					String axisTypeExpected = axis.getClass().getSimpleName().replace("Axis", "");
					// Both sides are lower-cased, so "numeric" matches "Numeric". Note that
					// replace removes every occurrence of "Axis" in the class name, not only a
					// trailing one.
					if (matcher.getAxisType().toLowerCase().equals(axisTypeExpected.toLowerCase()))
					{
						typedAxes.add(axis);
					}

				} // for axes

				for (int index = 0; index < typedAxes.getCount(); index++)
				{
					final Axis axis = typedAxes.inner[index];
					//"NumericAxis" => "Numeric"
					String axisTypeExpected = axis.getClass().getSimpleName().replace("Axis", "");
					if (matcher.getAxisType().toLowerCase().equals(axisTypeExpected.toLowerCase()))
					{
						if (matcher.getTypedIndex() == index)
						{
							__matchedAxes.add(axis);
						}

					} // if match
				} // for typedAxes
			} // axis type matching
		}

		// Convert the list to an array
		return __matchedAxes.toArray();
	}

	private static boolean isMatch(AxisMatcher matcher, Axis axis, int index)
	{
		// The criteria are tried in order and combined with OR; the first one that passes returns
		// true.
		if (matcher.getIndex() >= 0 && index == matcher.getIndex()) return true;
		if (matcher.getName() != null && matcher.getName().equals(axis.getName())) return true;
		if (matcher.getTitle() != null && matcher.getTitle().equals(axis.getTitle())) return true;
		if (matcher.getMemberPathType() != null && matcher.getMemberPath() != null)
		{
			String seriesMPT = matcher.getMemberPathType();
			// A missing suffix is appended, so "X" becomes "XMemberPath", while "XMemberPath" is
			// left unchanged.
			if (!seriesMPT.endsWith("MemberPath")) seriesMPT += "MemberPath";
			String axisValue = axis.getMemberPathValue(seriesMPT);
			if (matcher.getMemberPath().equals(axisValue)) return true;
		}
		if (matcher.getAxisType() != null)
		{
			//"NumericAxis" => "Numeric"
			String axisTypeExpected = axis.getClass().getSimpleName().replace("Axis", "");
			if (matcher.getAxisType().toLowerCase().equals(axisTypeExpected.toLowerCase()))
			{
				if (matcher.getTypedIndex() == -1 || matcher.getTypedIndex() == 0)
				{
					return true;
				}
			}
		}
		return false;
	}


}
