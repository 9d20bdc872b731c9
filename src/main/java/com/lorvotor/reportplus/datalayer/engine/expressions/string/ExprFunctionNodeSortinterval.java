package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.IFormattingService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class ExprFunctionNodeSortinterval extends ExprFunctionNode
{
	/**
	 * Returns the 1-based number and text of the interval that holds the first argument; e.g. 15
	 * with boundaries 10 and 20 falls in the second of <10, (10, 20], >20.
	 */
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		// Sortinterval requires at least 2 parameters - an input which is a number and at least
		// one interval boundary
		if (this.getParameterCount() <= 1)
		{
			popAllParameters(stack);
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		// Loop through the parameters and collect the interval boundaries.
		ArrayList intervals = new ArrayList();
		// Boundaries are popped last-first and inserted at the front, so the list keeps argument
		// order.
		for (int i = 0; i < this.getParameterCount() - 1; ++i)
		{
			intervals.add(0, NativeDataLayerUtility.unwrapNull(stack.pop()));
		}

		// Pop the input parameter from the stack
		double input = NativeDataLayerUtility.toDouble(NativeDataLayerUtility.unwrapNull(stack.pop()));

		// If the input parameter was not a number, return null
		if (Double.isNaN(input))
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		// Build the list of intervals.
		ArrayList processedIntervals = buildIntervals(intervals);

		// Loop through the intervals and see if the value is contained in it
		int interval = -1;
		// Intervals are checked in order and the first that holds the input wins; intervals built
		// from non-numeric or descending boundaries never match.
		for (int i = 0; i < processedIntervals.size(); ++i)
		{
			Interval currentInterval = (Interval)processedIntervals.get(i);
			if (currentInterval.isPointInside(input))
			{
				interval = i;
				break;
			}
		}

		// If the point is not contained in any interval, return null
		if (interval < 0)
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		// Push the formatted interval
		stack.push(formatOutput(interval, (Interval)processedIntervals.get(interval), context.getDataLayerContext().getFormatting()));
	}

	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.STRING1);
	}

	/**
	 * N boundaries give N + 1 intervals: below the first, one per adjacent pair, above the last.
	 * evaluate always passes at least one boundary; an empty list returns null.
	 */
	private ArrayList buildIntervals(ArrayList parsedIntervals)
	{
		// Build the list of intervals
		if (parsedIntervals.size() < 1) return null;

		ArrayList processedIntervals = new ArrayList();

		// Get the first interval - <a
		processedIntervals.add(new Interval(parsedIntervals.get(0), true));

		// Get all middle intervals
		if (parsedIntervals.size() > 1)
		{
			for (int i = 0; i < parsedIntervals.size() - 1; ++i)
			{
				processedIntervals.add(new Interval(parsedIntervals.get(i), parsedIntervals.get(i + 1)));
			}
		}

		// Get the last interval - >a
		processedIntervals.add(new Interval(parsedIntervals.get(parsedIntervals.size() - 1), false));

		return processedIntervals;
	}

	/**
	 * Output is the 1-based interval number, a space, and the interval text; e.g. index 1 with no
	 * formatting service gives "2 [10.0, 20.0]".
	 */
	private String formatOutput(int outputNumber, Interval interval, com.lorvotor.reportplus.datalayer.IFormattingService formatting)
	{
		if (formatting != null)
		{
			return formatting.formatNumber((double)outputNumber + 1, Caster.dynamicCast(formatting.getDefaultFormattingSpec(DashboardDataType.NUMBER), NumberFormattingSpec.class), true) + " " + interval.getStringRepresentation(formatting);
		}
		else
		{
			return Integer.toString(outputNumber + 1) + " " + interval.getStringRepresentation(formatting);
		}
	}
}
