/*
 * Keeps one fixed table of expression functions and answers three kinds of request over it: lookup
 * by name, a cloned list for display, and a node instance made by reflection. Name lookups ignore
 * case because both the index keys and the query are lowered with Locale.ROOT. AVERAGE and
 * AVERAGEIF resolve to the AVG and AVGIF entries. The table and its index are built once, when the
 * class loads. The isAggregationFunction, isVariableFunction and isDynamicEvaluationFunction
 * checks work from the name alone and never consult the table.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The calculated-field functions. Each one is a class named ExprFunctionNode + its name with the
 * first letter upper-cased (YEAR: ExprFunctionNodeYear), in the package of its category.
 * Aggregations, PREVIOUS and VARIABLE are evaluated dynamically over their own parameter expressions.
 */
public class ExprFunctionFactory {
    /**
     * Category names stored in each descriptor. When one is passed to createFunction as
     * categoryName it becomes the subpackage of the class name. For example, DATE with YEAR gives
     * expressions.date.ExprFunctionNodeYear.
     */
    private static final String AGGREGATION = "aggregation", DATE = "date", INFORMATION = "information", LOGIC = "logic",
            LOOKUP = "lookupandreference", MATH = "math", STRING = "string";

    /**
     * Lower-case names that isAggregationFunction matches. The list includes the average and
     * averageif aliases, while the table itself has entries only for AVG and AVGIF.
     */
    private static final String[] AGGREGATIONS = { "sum", "sumif", "count", "countif", "avg", "average", "avgif", "averageif",
            "min", "minif", "max", "maxif", "var", "varif", "stdev", "stdevif" };

    /**
     * One entry per function, grouped by category; getFunctionDescriptors returns them in this
     * order. A max of -1 means no upper limit. COUNT (0, -1) therefore accepts zero or more
     * parameters, although it lists one parameter name.
     */
    private static final ExprFunctionDescriptor[] FUNCTIONS = {
        new ExprFunctionDescriptor(AGGREGATION, "SUM", 1, 1, "Sum of the values over all rows.", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "SUMIF", 2, 2, "Sum of the values over the rows that meet the condition.", "condition", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "COUNT", 0, -1, "Number of rows.", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "COUNTIF", 1, -1, "Number of rows that meet the condition.", "condition"),
        new ExprFunctionDescriptor(AGGREGATION, "AVG", 1, 1, "Average of the values over all rows.", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "AVGIF", 2, 2, "Average of the values over the rows that meet the condition.", "condition", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "MIN", 1, 1, "Smallest of the values over all rows.", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "MINIF", 2, 2, "Smallest of the values over the rows that meet the condition.", "condition", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "MAX", 1, 1, "Largest of the values over all rows.", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "MAXIF", 2, 2, "Largest of the values over the rows that meet the condition.", "condition", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "VAR", 1, 1, "Variance of the values over all rows.", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "VARIF", 2, 2, "Variance of the values over the rows that meet the condition.", "condition", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "STDEV", 1, 1, "Standard deviation of the values over all rows.", "value"),
        new ExprFunctionDescriptor(AGGREGATION, "STDEVIF", 2, 2, "Standard deviation of the values over the rows that meet the condition.", "condition", "value"),
        new ExprFunctionDescriptor(DATE, "APPLYTIMEZONE", 1, 2, "The date moved to a time zone.", "date", "timezone"),
        new ExprFunctionDescriptor(DATE, "CURRENTTIMEZONE", 0, 0, "The current time zone."),
        new ExprFunctionDescriptor(DATE, "DATE", 1, 6, "A date from its parts.", "year", "month", "day", "hour", "minute", "second"),
        new ExprFunctionDescriptor(DATE, "DATEDIFF", 2, 3, "The difference between two dates.", "unit", "start", "end"),
        new ExprFunctionDescriptor(DATE, "DATETIMEFROMUNIXTS", 1, 1, "A date and time from a Unix timestamp.", "timestamp"),
        new ExprFunctionDescriptor(DATE, "DATEVALUE", 1, 3, "A date read from text.", "text", "format", "locale"),
        new ExprFunctionDescriptor(DATE, "DAY", 1, 1, "Day of the month of a date.", "date"),
        new ExprFunctionDescriptor(DATE, "ENDOFMONTH", 1, 2, "Last day of the month of a date.", "date", "months"),
        new ExprFunctionDescriptor(DATE, "FORMATDATE", 2, 3, "A date as text in the given format.", "date", "format", "locale"),
        new ExprFunctionDescriptor(DATE, "FQUARTER", 1, 2, "Fiscal quarter of a date.", "date", "first month"),
        new ExprFunctionDescriptor(DATE, "FYEAR", 1, 2, "Fiscal year of a date.", "date", "first month"),
        new ExprFunctionDescriptor(DATE, "HOUR", 1, 1, "Hour of a date and time.", "date"),
        new ExprFunctionDescriptor(DATE, "MILLISECOND", 1, 1, "Millisecond of a date and time.", "date"),
        new ExprFunctionDescriptor(DATE, "MINUTE", 1, 1, "Minute of a date and time.", "date"),
        new ExprFunctionDescriptor(DATE, "MONTH", 1, 1, "Month of a date.", "date"),
        new ExprFunctionDescriptor(DATE, "MONTHNAME", 1, 2, "Name of the month of a date.", "date", "locale"),
        new ExprFunctionDescriptor(DATE, "MONTHSHORTNAME", 1, 2, "Short name of the month of a date.", "date", "locale"),
        new ExprFunctionDescriptor(DATE, "NOW", 0, 0, "The current date and time."),
        new ExprFunctionDescriptor(DATE, "QUARTER", 1, 1, "Quarter of a date.", "date"),
        new ExprFunctionDescriptor(DATE, "SECOND", 1, 1, "Second of a date and time.", "date"),
        new ExprFunctionDescriptor(DATE, "TIME", 1, 4, "A time from its parts.", "hour", "minute", "second", "millisecond"),
        new ExprFunctionDescriptor(DATE, "TODAY", 0, 0, "The current date."),
        new ExprFunctionDescriptor(DATE, "WEEKDAY", 1, 1, "Day of the week of a date.", "date"),
        new ExprFunctionDescriptor(DATE, "WEEKNUM", 1, 1, "Week of the year of a date.", "date"),
        new ExprFunctionDescriptor(DATE, "YEAR", 1, 1, "Year of a date.", "date"),
        new ExprFunctionDescriptor(INFORMATION, "EMPTY", 0, 0, "An empty value."),
        new ExprFunctionDescriptor(INFORMATION, "ISDATE", 1, 1, "Whether the value is a date.", "value"),
        new ExprFunctionDescriptor(INFORMATION, "ISDATETIME", 1, 1, "Whether the value is a date and time.", "value"),
        new ExprFunctionDescriptor(INFORMATION, "ISEMPTY", 1, 1, "Whether the value is empty.", "value"),
        new ExprFunctionDescriptor(INFORMATION, "ISNUMBER", 1, 1, "Whether the value is a number.", "value"),
        new ExprFunctionDescriptor(INFORMATION, "ISTEXT", 1, 1, "Whether the value is text.", "value"),
        new ExprFunctionDescriptor(INFORMATION, "ISTIME", 1, 1, "Whether the value is a time.", "value"),
        new ExprFunctionDescriptor(LOGIC, "AND", 1, -1, "Whether all the conditions are true.", "condition"),
        new ExprFunctionDescriptor(LOGIC, "FALSE", 0, 0, "The value false."),
        new ExprFunctionDescriptor(LOGIC, "IF", 3, 3, "One of two values, by a condition.", "condition", "value if true", "value if false"),
        new ExprFunctionDescriptor(LOGIC, "NOT", 1, 1, "The opposite of a condition.", "condition"),
        new ExprFunctionDescriptor(LOGIC, "OR", 1, -1, "Whether any of the conditions is true.", "condition"),
        new ExprFunctionDescriptor(LOGIC, "TRUE", 0, 0, "The value true."),
        new ExprFunctionDescriptor(LOOKUP, "PREVIOUS", 1, 2, "The value of the expression on the previous row.", "value", "default"),
        new ExprFunctionDescriptor(LOOKUP, "ROW", 0, 0, "Number of the current row."),
        new ExprFunctionDescriptor(LOOKUP, "VARIABLE", 1, -1, "The value of a dashboard variable.", "name"),
        new ExprFunctionDescriptor(MATH, "ABS", 1, 1, "Absolute value of a number.", "number"),
        new ExprFunctionDescriptor(MATH, "EXP", 1, 1, "e raised to a number.", "number"),
        new ExprFunctionDescriptor(MATH, "LOG", 1, 2, "Logarithm of a number.", "number", "base"),
        new ExprFunctionDescriptor(MATH, "LOG10", 1, 1, "Base-10 logarithm of a number.", "number"),
        new ExprFunctionDescriptor(MATH, "MOD", 2, 2, "Remainder of a division.", "number", "divisor"),
        new ExprFunctionDescriptor(MATH, "RAND", 0, 0, "A random number from 0 to 1."),
        new ExprFunctionDescriptor(MATH, "RANDBETWEEN", 2, 2, "A random whole number between two numbers.", "bottom", "top"),
        new ExprFunctionDescriptor(MATH, "SIGN", 1, 1, "Sign of a number.", "number"),
        new ExprFunctionDescriptor(MATH, "SQRT", 1, 1, "Square root of a number.", "number"),
        new ExprFunctionDescriptor(MATH, "TRUNC", 1, 1, "A number without its decimals.", "number"),
        new ExprFunctionDescriptor(STRING, "CONCATENATE", 1, -1, "The texts joined.", "text"),
        new ExprFunctionDescriptor(STRING, "FIND", 2, 3, "Position of a text inside another.", "find", "within", "start"),
        new ExprFunctionDescriptor(STRING, "LEN", 1, 1, "Length of a text.", "text"),
        new ExprFunctionDescriptor(STRING, "LOWER", 1, 1, "A text in lower case.", "text"),
        new ExprFunctionDescriptor(STRING, "MID", 3, 3, "Part of a text.", "text", "start", "length"),
        new ExprFunctionDescriptor(STRING, "REPLACE", 3, 3, "A text with a part replaced.", "text", "old", "new"),
        new ExprFunctionDescriptor(STRING, "SORTINTERVAL", 1, 2, "A sortable label for a number's interval.", "value", "interval"),
        new ExprFunctionDescriptor(STRING, "TRIM", 1, 1, "A text without surrounding spaces.", "text"),
        new ExprFunctionDescriptor(STRING, "UPPER", 1, 1, "A text in upper case.", "text"),
    };

    /**
     * Maps each lower-case name to the descriptor shared with FUNCTIONS. Only the static block
     * below writes to it.
     */
    private static final HashMap<String, ExprFunctionDescriptor> BY_NAME = new HashMap<>();
    static {
        for (ExprFunctionDescriptor fd : FUNCTIONS) {
            // Lowering with Locale.ROOT keeps the keys the same under any default locale. Under a
            // Turkish locale, for instance, the default lowering of "IF" would not give "if".
            BY_NAME.put(fd.getName().toLowerCase(Locale.ROOT), fd);
        }
        // The aliases point at the same objects as avg and avgif, so a lookup of AVERAGE returns a
        // descriptor whose getName is AVG. These lines must come after the loop; before it, get
        // would return null.
        BY_NAME.put("average", BY_NAME.get("avg"));
        BY_NAME.put("averageif", BY_NAME.get("avgif"));
    }

    public ExprFunctionDescriptor getFunctionDescriptor(String name) {
        // Lookup is case-insensitive: "Sum", "SUM" and "sum" all return the SUM entry. An unknown
        // name gives null, and a null name throws NullPointerException.
        return BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * A copy of the list, in category order, for the function list of the expression editor.
     */
    public ArrayList getFunctionDescriptors() {
        // Every item is a clone, so a caller may reorder the list or flip isEnabled on an item
        // without touching FUNCTIONS. The parameter-name lists inside the clones are still shared
        // with the table.
        ArrayList result = new ArrayList();
        for (ExprFunctionDescriptor fd : FUNCTIONS) {
            result.add(fd.clone());
        }
        return result;
    }

    public static ExprFunctionNode createFunction(String categoryName, String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        // categoryName is used as given and is not lowered. Only the first letter of the name is
        // upper-cased and the rest is lowered: category "math" with name "LOG10" gives
        // expressions.math.ExprFunctionNodeLog10. An empty name throws from charAt(0).
        String className = ExprFunctionFactory.class.getPackage().getName() + "." + categoryName + ".ExprFunctionNode"
                + Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
        try {
            // The class needs a no-argument constructor. Any reflective failure, such as a missing
            // class or constructor, returns null, so callers must check the result. A class that
            // exists but is not an ExprFunctionNode throws ClassCastException, which this catch
            // does not cover.
            return (ExprFunctionNode) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static boolean isAggregationFunction(String name) {
        // The name is lowered with Locale.ROOT and then compared against the sixteen names in
        // AGGREGATIONS in turn. "AverageIf" matches, while "ROW" does not.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String aggregation : AGGREGATIONS) {
            if (aggregation.equals(lower)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVariableFunction(String name) {
        // equalsIgnoreCase compares character by character and uses no locale, so "VARIABLE" and
        // "Variable" both match.
        return name.equalsIgnoreCase("variable");
    }

    public static boolean isDynamicEvaluationFunction(String name) {
        // True for the aggregation names, VARIABLE and PREVIOUS, in any case. ROW, although in the
        // same lookup category, is not included.
        return isAggregationFunction(name) || isVariableFunction(name) || name.equalsIgnoreCase("previous");
    }
}
