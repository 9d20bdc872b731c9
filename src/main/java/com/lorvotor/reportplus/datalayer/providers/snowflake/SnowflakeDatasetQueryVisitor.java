/*
 * Translates dataset query function nodes into Snowflake SQL expression text, overriding the base
 * SQL visitor where Snowflake syntax differs. Methods that call processParameters get the
 * translated argument strings with the last argument at index 0, so loops run from the end and
 * two-argument functions swap indexes. A null parameter list gives null, and FIND and the
 * month-name functions report bad input through errorBlock or unsupportedFunctionWithName. The
 * date and time constructors build text by concatenation and then cast it.
 */
package com.lorvotor.reportplus.datalayer.providers.snowflake;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class SnowflakeDatasetQueryVisitor extends BaseSqlDatasetQueryVisitor
{
	public SnowflakeDatasetQueryVisitor(IDataLayerContext context)
	{
		super(context);
	}

	/**
	 * FIND maps to CHARINDEX(search, text). With a third argument, index 0 holds the start
	 * position, which CHARINDEX is not given, so only the literal 1 passes. Example: FIND('x',
	 * [Name], 1) arrives as 1, "Name", 'x' by index and becomes CHARINDEX('x', "Name").
	 */
	@Override
	protected String visitFind(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> parameters = processParameters(node, resultStack, errorBlock);
		if (parameters == null)
			return null;

		int count = parameters.size();
		boolean hasOffset = false;

		if (count == 3)
		{
			// Offset is the start position. it's not supported by CHARINDEX
			if (parameters.get(0) == null || !parameters.get(0).equals("1"))
			{
				errorBlock.invoke(new ReportPlusError("Invalid parameter for FIND, only 1 is supported for the start position"));

				return null;
			}

			hasOffset = true;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("CHARINDEX(");

		boolean first = true;
		// Walks from the last index to restore call order; first tracks whether a comma is due.
		for (int i = count - 1; i >= 0; i--)
		{
			if (i != 0 || !hasOffset) // skip the offset parameter
			{
				if (first)
					first = false;
				else
					sb.append(", ");

				sb.append(parameters.get(i));
			}
		}

		sb.append(")");

		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	/**
	 * Field names become double-quoted identifiers with embedded quotes doubled, so a"b becomes
	 * "a""b"; a null name gives "".
	 */
	@Override
	protected String visitFieldReference(DatasetQueryFieldReferenceNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		String fieldName = node.getFieldName();

		return "\"" + (fieldName == null ? "" : fieldName.replace("\"", "\"\"")) + "\"";
	}

	/**
	 * LOG10 reuses visitLog, where its single argument takes the base-10 branch.
	 */
	@Override
	protected String visitLog10(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitLog(node, resultStack, errorBlock);
	}

	/**
	 * One argument gives LOG(10, x). With two, index 0 (the last argument) goes first into LOG and
	 * index 1 second, both cast to numeric. Zero or more than two arguments return null without
	 * calling errorBlock.
	 */
	@Override
	protected String visitLog(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> parameters = processParameters(node, resultStack, errorBlock);
		int count = parameters == null ? 0 : parameters.size();

		if (count == 0 || count > 2)
			return null;

		String text = null;
		if (count == 1)
		{
			text = "LOG(10, CAST(" + parameters.get(0) + " AS numeric))";
		}
		else
		{
			text = "LOG(CAST(" + parameters.get(0) + " AS numeric), CAST(" + parameters.get(1) + " AS numeric))";
		}

		return text;
	}

	/**
	 * A locale argument is rejected through unsupportedFunctionWithName. Otherwise to_char with
	 * 'MMMM' gives the month name, and trim strips surrounding spaces.
	 */
	@Override
	protected String visitMonthName(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> parameters = processParameters(node, resultStack, errorBlock);
		if (parameters == null)
			return null;

		if (parameters.size() > 1)
		{
			return unsupportedFunctionWithName("Monthname with locale parameter", errorBlock);
		}
		else
		{
			return "trim(to_char(" + parameters.get(0) + ",'MMMM'))";
		}
	}

	/**
	 * Same as visitMonthName, but with the 'MON' format.
	 */
	@Override
	protected String visitMonthShortName(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> parameters = processParameters(node, resultStack, errorBlock);
		if (parameters == null)
			return null;

		if (parameters.size() > 1)
		{
			return unsupportedFunctionWithName("Monthshortname with locale parameter", errorBlock);
		}
		else
		{
			return "trim(to_char(" + parameters.get(0) + ",'MON'))";
		}
	}

	/**
	 * DATE with no arguments falls back to visitToday.
	 */
	@Override
	protected String visitDate(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> parameters = processParameters(node, resultStack, errorBlock);
		if (parameters == null)
			return null;

		// Date()
		int count = parameters.size();
		if (count == 0)
			return visitToday(node, resultStack, errorBlock);

		// Years
		// 0 -> 2017-01-01
		// 1 -> 2017-[month]-01
		// 2 -> 2017-[month]-[day]
		// Hours
		// 3 -> 2017-[month]-[day] [hour]:00:00
		// 4 -> 2017-[month]-[day] [hour]:[minutes]:00
		// 5 -> 2017-[month]-[day] [hour]:[minutes]:[seconds]
		StringBuilder sb = new StringBuilder();
		sb.append("CAST(");
		int numberOfParameters = 0;
		// Each argument is cast to TEXT and joined in call order. The separator depends on
		// position: '-' before the second and third parts, ' ' before the fourth, ':' before the
		// fifth and sixth. Example: DATE(2017, 3) gives CAST(CAST(2017 AS TEXT) || '-' || CAST(3
		// AS TEXT) || '-01' AS TIMESTAMP).
		for (int i = count - 1; i >= 0; i--)
		{
			if (numberOfParameters > 0)
			{
				sb.append(" || ");

				if (numberOfParameters < 3)
					sb.append("'-'");
				else if (numberOfParameters == 3)
					sb.append("' '");
				else
					sb.append("':'");

				sb.append(" || ");
			}

			// Normalize the parameter type
			sb.append("CAST(");
			sb.append(parameters.get(i));
			sb.append(" AS TEXT)");

			numberOfParameters++;
		}

		// Padding fills only missing trailing parts; three or six arguments already form a full
		// date or timestamp and get none.
		if (count == 1) // Fixed parameters are only the year
			sb.append(" || '-01-01'");

		if (count == 2) // Fixed parameters are the year and month
			sb.append(" || '-01'");

		// If there is an hours value then there are always minutes and seconds - pad them with fixed values
		if (count == 4) // hour only, no minutes or seconds
			sb.append(" || ':00:00'");

		if (count == 5) // no seconds
			sb.append(" || ':00'");

		sb.append(" AS TIMESTAMP)");

		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	/**
	 * TIME with no arguments falls back to visitNow, a full timestamp. Otherwise ':' goes before
	 * the second and third parts and '.' before the fourth. Example: TIME(9, 30) gives CAST(CAST(9
	 * AS TEXT) || ':' || CAST(30 AS TEXT) || ':00' AS TIME).
	 */
	@Override
	protected String visitTime(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> parameters = processParameters(node, resultStack, errorBlock);
		if (parameters == null)
			return null;

		// Time()
		int count = parameters.size();
		if (count == 0)
			return visitNow(node, resultStack, errorBlock);

		// hour -> [hour]:00:00
		// hour, minutes -> [hour]:[minutes]:00
		// hour, minutes, seconds -> [hour]:[minutes]:[seconds]
		// hour, minutes, seconds, ms -> [hour]:[minutes]:[seconds].[ms]
		StringBuilder sb = new StringBuilder();
		sb.append("CAST(");
		int numberOfParameters = 0;
		for (int i = count - 1; i >= 0; i--)
		{
			if (numberOfParameters > 0)
			{
				if (numberOfParameters < 3)
				{
					sb.append(" || ':' || ");
				}
				else
				{
					sb.append(" || '.' || ");
				}
			}

			// Normalize the parameter type
			sb.append("CAST(");
			sb.append(parameters.get(i));
			sb.append(" AS TEXT)");
			numberOfParameters++;
		}

		if (count == 1) // no minutes or seconds
			sb.append(" || ':00:00'");

		if (count == 2) // no seconds
			sb.append(" || ':00'");

		sb.append(" AS TIME)");

		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	/**
	 * TRUNC, REPLACE and EXP map onto the Snowflake function of the same name.
	 */
	@Override
	protected String visitTrunc(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return super.visitFunctionWithName(node, resultStack, "TRUNC", errorBlock);
	}

	@Override
	protected String visitReplace(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, resultStack, "REPLACE", errorBlock);
	}

	/**
	 * The prefix, separator and suffix wrap the translated arguments, so YEAR on d yields
	 * date_part('year',d). The following date-part methods differ only in the part name.
	 */
	@Override
	protected String visitYear(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, resultStack, "date_part('year',", ",", ")", errorBlock);
	}

	@Override
	protected String visitQuarter(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, resultStack, "date_part('quarter',", ",", ")", errorBlock);
	}

	@Override
	protected String visitMonth(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, resultStack, "date_part('month',", ",", ")", errorBlock);
	}

	@Override
	protected String visitDay(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, resultStack, "date_part('day',", ",", ")", errorBlock);
	}

	@Override
	protected String visitHour(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, resultStack, "date_part('hour',", ",", ")", errorBlock);
	}

	@Override
	protected String visitMinute(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, resultStack, "date_part('minute',", ",", ")", errorBlock);
	}

	@Override
	protected String visitSecond(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, resultStack, "date_part('second',", ",", ")", errorBlock);
	}

	/**
	 * The +1 suffix shifts the result to start at 1: Sunday gives 1 and Saturday gives 7.
	 */
	@Override
	protected String visitWeekDay(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		// In SF, 0 = Sunday
		return visitFunction(node, resultStack, "date_part('dow', ", ",", ")+1", errorBlock);
	}

	@Override
	protected String visitWeekNum(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, resultStack, "date_part('week',", ",", ")", errorBlock);
	}

	/**
	 * Exactly two arguments are required, or the result is null. Indexes are swapped back to call
	 * order, so MOD(7, 3) becomes MOD(CAST(7 AS numeric), CAST(3 AS numeric)).
	 */
	@Override
	protected String visitMod(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> parameters = processParameters(node, resultStack, errorBlock);

		int count = parameters == null ? 0 : parameters.size();
		if (count != 2)
			return null;

		// Normalize the parameter types
		String first = parameters.get(1);
		String second = parameters.get(0);

		return "MOD(CAST(" + first + " AS numeric), CAST(" + second + " AS numeric))";
	}

	@Override
	protected String visitExp(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, resultStack, "EXP", errorBlock);
	}

	/**
	 * Any argument count other than two returns null.
	 */
	@Override
	protected String visitRandBetween(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> parameters = processParameters(node, resultStack, errorBlock);
		if (parameters == null || parameters.size() != 2)
		{
			return null;
		}

		String firstVal = parameters.get(0);
		String secondVal = parameters.get(1);

		// Index 1 is the lower bound. Example: RANDBETWEEN(1, 10) gives FLOOR((1) + u *
		// ((10)-(1)+1)), with u drawn between 0 and 1.
		return "FLOOR((" + secondVal + ") + UNIFORM(0::float, 1::float, RANDOM()) * ((" + firstVal + ")-(" + secondVal + ")+1))";
	}

	/**
	 * MID maps onto Snowflake's SUBSTRING.
	 */
	@Override
	protected String visitMid(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, resultStack, "SUBSTRING", errorBlock);
	}

	@Override
	protected String visitEmpty(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return "NULL";
	}

	@Override
	protected String visitFalse(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return "false";
	}

	/**
	 * The current timestamp is converted to UTC and cast to timestamp_ntz, so the result carries
	 * no time zone.
	 */
	@Override
	protected String visitNow(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return "CONVERT_TIMEZONE('UTC', CURRENT_TIMESTAMP())::timestamp_ntz";
	}

	/**
	 * Uses UNIFORM between 0 and 1 as floats, with RANDOM() feeding its generator argument.
	 */
	@Override
	protected String visitRand(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return "UNIFORM(0::float, 1::float, RANDOM())";
	}

	@Override
	protected String visitToday(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		// Today's date in UTC, as visitNow, typed as a timestamp without a zone at midnight.
		return "CONVERT_TIMEZONE('UTC', CURRENT_TIMESTAMP())::date::timestamp_ntz";
	}

	@Override
	protected String visitTrue(DatasetQueryFunctionNode node, ArrayDeque resultStack, DataLayerErrorBlock errorBlock)
	{
		return "true";
	}
}
