/*
 * Turns dashboard formula functions into Databricks SQL text. generateExpression upper-cases the
 * function name and sends it to one private builder, and each builder pastes the already rendered
 * parameter strings into a Spark SQL call. DATEADD and DATEDIFF also read the raw parameter nodes
 * so that a constant period can become a bare keyword instead of a literal.
 */
package com.lorvotor.reportplus.datalayer.providers.databricks;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.sql.ISqlExpressionGenerator;

import java.util.ArrayList;

public class DatabricksSqlExpressionGenerator implements ISqlExpressionGenerator {

    @Override
    public String generateExpression(FunctionNode fun, ArrayList<String> parameters, ArrayList<ExpressionNode> parameterNodes, Func__2<ExpressionNode, DashboardDataType> fn) {
        // Upper-casing makes the match case-insensitive: "dateDiff" and "DATEDIFF" choose the same
        // builder.
        String funName = fun.getFunctionName().toUpperCase();
        if(funName.equals(Functions.DATEDIFF))
            return generateDateDiff(fun, parameters);
        else if(funName.equals(Functions.dATE))
            return generateDate(parameters);
        else if(funName.equals(Functions.MONTHNAME))
            return generateMonthName(parameters);
        else if(funName.equals(Functions.MONTHSHORTNAME))
            return generateMonthShortName(parameters);
        else if(funName.equals(Functions.WEEKDAY))
            return generateWeekday(parameters);
        else if(funName.equals(Functions.ENDOFMONTH))
            return generateEndOfMonth(parameters);
        else if(funName.equals(Functions.TRUNC))
            return generateTrunc(parameters);
        else if(funName.equals(Functions.LOG))
            return generateLog(parameters);
        else if(funName.equals(Functions.RANDBETWEEN))
            return generateRandBetween(parameters);
        else if(funName.equals(Functions.TRUE))
            return "true";
        else if(funName.equals(Functions.FALSE))
            return "false";
        else if(funName.equals(Functions.EMPTY))
            return "null";
        else if(funName.equals(Functions.APPLYTIMEZONE))
            return generateApplyTimeZone(parameters);
        else if(funName.equals(Functions.DATEADD))
            return generateDateAdd(fun, parameters);
        else if(funName.equals(Functions.MILLISECOND))
            return generateMillisecond(parameters);
        else if(funName.equals(Functions.FORMATDATE))
            return generateFormatDate(parameters);
        else if(funName.equals(Functions.DATEVALUE))
            return generateDateValue(parameters);
        else if (funName.equals(Functions.ISEMPTY))
            return generateIsEmpty(parameters);
        else
            return null;
    }


    private static String generateDateAdd(FunctionNode fun, ArrayList<String> parameters) {

        String period = null;
        // Index 1 of the node list is the period, matching parameters.get(1); parameters 0 and 2
        // are the date and the amount.
        ExpressionNode expr = fun.getParameters().get(1);

        if (expr instanceof ConstantNode) {
            Object value = ((ConstantNode)expr).getValue();
            // A constant string period made of letters only is upper-cased and used directly in the SQL string.
            if (value instanceof String) {
                String upperPeriod = StringHelper.toUpperCaseInvariant((String)value);
                if (isDatePartKeyword(upperPeriod))
                    period = upperPeriod;
            }
        }

        // In case 1 parameter is not a constant node, then we would concat it in the SQL string
        String datePart = period == null ? parameters.get(1) : period;

        // The order is unit, amount, date. For example, a date d, period "month" and amount 3 give
        // "dateadd(MONTH, 3, d)".
        return "dateadd(" + datePart + ", " + parameters.get(2) + ", " + parameters.get(0) + ")";
    }

    /**
     * Accepts only non-empty strings made of the letters A to Z. For example, "MONTH" passes,
     * while "DAY1" and "" fail.
     */
    private static boolean isDatePartKeyword(String value) {
        if (value == null || value.isEmpty())
            return false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 'A' || c > 'Z')
                return false;
        }
        return true;
    }


    private static String generateDateDiff(FunctionNode fun, ArrayList<String> parameters)
    {

        String period = null;
        // For DATEDIFF the period is the third parameter, after the two dates.
        ExpressionNode expr = fun.getParameters().get(2);

        if (expr instanceof ConstantNode) {
            Object value = ((ConstantNode)expr).getValue();
            // If the period is a string and its upperCase version matches the datePart pattern, we can use it in the SQL string.
            if (value instanceof String) {
                String periodForCompare = ((String)value).toUpperCase();
                // Only "h", "d" and "dh" (in any case) become keywords; any other constant falls
                // back to its rendered parameter text.
                if (periodForCompare.equals("H"))
                    period = "HOUR";
                else if (periodForCompare.equals("D"))
                    period = "DAY";
                else if (periodForCompare.equals("DH"))
                    period = "DH";
            }
        }

        String datePart = period == null ? parameters.get(2) : period;

        String tsDiff = "timestampdiff(";
        if (datePart.equals("DH"))
            return tsDiff + "HOUR" + ", " + parameters.get(0) + ", " + parameters.get(1) + ") % 24";
        else
            return tsDiff + datePart + ", " + parameters.get(0) + ", " + parameters.get(1) + ")";
    }

    private static String generateDate(ArrayList<String> parameters)
    {
        // Missing trailing parameters take defaults. For example, DATE(2020, 5) becomes
        // make_timestamp(2020, 5, 1, 0, 0, 0).
        String year = parameters.size() > 0 ? parameters.get(0) : "1";
        String month = parameters.size() > 1 ? parameters.get(1) : "1";
        String day = parameters.size() > 2 ? parameters.get(2) : "1";
        String hours = parameters.size() > 3 ? parameters.get(3) : "0";
        String minutes = parameters.size() > 4 ? parameters.get(4) : "0";
        String seconds = parameters.size() > 5 ? parameters.get(5) : "0";

        return "make_timestamp(" + year + ", " + month + ", " + day + ", " + hours + ", " + minutes + ", " + seconds + ")";
    }


    private static String generateEndOfMonth(ArrayList<String> parameters)
    {
        // last_day returns a date, so the cast makes the result a timestamp at midnight of the
        // month's last day.
        return "cast(last_day(" + parameters.get(0) + ") as TIMESTAMP)";
    }

    private static String generateMonthName(ArrayList<String> parameters)
    {
            // A second parameter is taken as the locale, which switches to the to_csv form.
            if (parameters.size() > 1)
                return generateDateFormatWithLocale(parameters.get(0), "MMMM", parameters.get(1));
            else
                return generateDateFormat(parameters.get(0), "MMMM");
    }

    private static String generateMonthShortName(ArrayList<String> parameters)
    {
        if (parameters.size() > 1)
            return generateDateFormatWithLocale(parameters.get(0), "MMM", parameters.get(1));
        else
            return generateDateFormat(parameters.get(0), "MMM");
    }

    private static String generateDateFormat(String parameter, String format) {

        String jdbcFormatString = format;
        return "date_format(" + parameter + ", '" + jdbcFormatString + "')";
    }


    private static String generateDateFormatWithLocale(String parameter, String format, String locale) {

        String pattern = format;
        // to_csv writes the one-field struct as text and applies timestampFormat and locale from
        // the options map. This lets month names follow the given locale, which date_format
        // cannot. The locale is inserted as already rendered SQL, so it is not quoted here.
        return "to_csv(named_struct('timestamp', " + parameter + "), map('timestampFormat', '" + pattern + "', 'locale', " + locale + "))";
    }


    private static String generateWeekday(ArrayList<String> parameters) {

        String value = parameters.get(0);
        // Spark's WEEKDAY numbers Monday 0 through Sunday 6; this maps Sunday to 1 and Monday to
        // Saturday to 2 through 7. For example, a Monday gives 0+2 = 2.
        return "IF(WEEKDAY(" + value + ")=6, 1, WEEKDAY(" + value + ")+2)";
    }


    private static String generateTrunc(ArrayList<String> parameters)
    {
        String value = parameters.get(0);
            // Casting to bigint drops the fraction toward zero. For example, 2.7 gives 2 and -2.7
            // gives -2.
            return "cast(" + value + " as bigint)";
    }

    private static String generateLog(ArrayList<String> parameters)
    {
        // Spark's log takes the base first, so the formula's second parameter (the base) goes
        // first. For example, LOG(8, 2) becomes log(2, 8) = 3.
        return "log(" + parameters.get(1) + ", " + parameters.get(0) + ")";
    }

    private static String generateRandBetween(ArrayList<String> parameters)
    {
        String v = parameters.get(0);
        // rand() lies in [0, 1), so the result is a fraction from the first bound up to the
        // second. For example, bounds 1 and 5 give a value in [1, 5).
        return v + " + (" + parameters.get(1) + " - " + v + ")*rand()";
    }

    private static String generateApplyTimeZone(ArrayList<String> parameters)
    {
        // The first parameter is taken as a UTC timestamp and shifted into the time zone given by
        // the second.
        return "from_utc_timestamp(" + parameters.get(0) + ", " + parameters.get(1) + ")";
    }

    private static String generateMillisecond(ArrayList<String> parameters)
    {
        // The "SSS" pattern gives the millisecond part as three digits.
        return generateDateFormat(parameters.get(0), "SSS");
    }


    private static String generateFormatDate(ArrayList<String> parameters)
    {

        // The rendered format arrives as a quoted literal. Removing its quotes lets the builders
        // wrap it once: for example, 'yyyy-MM' becomes yyyy-MM.
        String format = NativeStringUtility.replace(parameters.get(1),"'","");

        if (parameters.size() > 2)
            return generateDateFormatWithLocale(parameters.get(0), format, parameters.get(2));
        else
            return generateDateFormat(parameters.get(0), format);
    }


    private static String generateDateValue(ArrayList<String> parameters)
    {
        return "to_timestamp(" + parameters.get(0) + ", " + parameters.get(1) + ")";
    }


    private static String generateIsEmpty(ArrayList<String> parameters)
    {
        // nullif turns an empty string into null, so both null and '' give true.
        return "isnull(nullif(" + parameters.get(0) + ", ''))";
    }
}
