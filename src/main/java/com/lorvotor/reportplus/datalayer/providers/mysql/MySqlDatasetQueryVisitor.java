/*
 * Translates dataset query expression nodes into MySQL SQL text, overriding the shared SQL visitor
 * wherever the MySQL spelling differs. Most overrides map a node to a same-named MySQL function
 * through visitFunctionWithName. The others build the text from the visited parameter strings that
 * processParameters returns, and give back null when that list is null. Field references become
 * backtick-quoted identifiers, the & operator becomes concat, and date and time constructors are
 * assembled from MySQL date arithmetic.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryBinaryOperationNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class MySqlDatasetQueryVisitor extends BaseSqlDatasetQueryVisitor {

    public MySqlDatasetQueryVisitor(IDataLayerContext context) {
        super(context);
    }

    protected String visitFieldReference(DatasetQueryFieldReferenceNode node,
                                         ArrayDeque queries, DataLayerErrorBlock errorBlock) {
        // The field name is wrapped in backticks as given; for example, Sales becomes `Sales`.
        return "`" + node.getFieldName() + "`";
    }

    @Override
    protected String visitConcatenate(DatasetQueryFunctionNode node, ArrayDeque queries,
                                      DataLayerErrorBlock errorBlock) {
        return visitFunction(node, queries, "concat(", ",", ")", errorBlock);
    }

    @Override
    protected String visitNow(DatasetQueryFunctionNode node, ArrayDeque queries,
                              DataLayerErrorBlock errorBlock) {
        // UTC_TIMESTAMP and UTC_DATE give the current moment and date in UTC rather than in the
        // session time zone.
        return visitFunctionWithName(node, queries, "UTC_TIMESTAMP", errorBlock);
    }

    @Override
    protected String visitToday(DatasetQueryFunctionNode node, ArrayDeque queries,
                                DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "UTC_DATE", errorBlock);
    }

    @Override
    protected String visitMonthName(DatasetQueryFunctionNode node, ArrayDeque queries,
                                    DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "MONTHNAME", errorBlock);
    }

    @Override
    protected String visitBinaryOperation(DatasetQueryBinaryOperationNode node, ArrayDeque queries,
                                          DataLayerErrorBlock errorBlock) {
        // Only the & operator is rewritten, as a two-argument concat; every other operation uses
        // the base translation.
        if (node.getOperation().equals("&")) {
            return visitFunction(new DatasetQueryFunctionNode("concat", 2), queries, "concat(", ",", ")", errorBlock);
        }
        return super.visitBinaryOperation(node, queries, errorBlock);
    }

    @Override
    protected String visitDate(DatasetQueryFunctionNode node, ArrayDeque queries,
                                     DataLayerErrorBlock errorBlock) {
        ArrayList<String> params = processParameters(node, queries, errorBlock);
        if (params == null)
            return null;
        int length = params.size();

        // An empty parameter list gives today's UTC date.
        if (length == 0) {
            return "utc_date()";
        }

        String resultExpression = "";
        int stage = 0;
        // The list is read from its last entry backwards, and each step wraps the expression built
        // so far. The last entry becomes the makedate year, then come month, day, hour, minute and
        // second offsets. For example, entries [5, 3, 2024] give makedate(2024, 1), then a (3-1)
        // month step, then a (5-1) day step, which is 5 March 2024. Entries before the
        // sixth-from-last match no case and are ignored.
        for (int i = length - 1; i >= 0; i--) {
            String param = params.get(i);
            switch (stage) {
                case 0:
                    String formatted = param;
                    resultExpression = "makedate(" + formatted + ", 1)";
                    break;
                case 1:
                    // Month and day are 1-based, so one is subtracted before each interval is
                    // added to the first day of the year.
                    resultExpression = "date_add(" + resultExpression + ", interval (" + param + "-1) month)";
                    break;
                case 2:
                    resultExpression = "date_add(" + resultExpression + ", interval (" + param + "-1) day)";
                    break;
                case 3:
                    resultExpression = "timestampadd(hour, " + param + ", " + resultExpression + ")";
                    break;
                case 4:
                    resultExpression = "timestampadd(minute, " + param + ", " + resultExpression + ")";
                    break;
                case 5:
                    resultExpression = "timestampadd(second, " + param + ", " + resultExpression + ")";
                    break;

            }
            stage++;
        }
        return resultExpression;
    }

    @Override
    protected String visitWeekDay(DatasetQueryFunctionNode node, ArrayDeque queries,
                                              DataLayerErrorBlock errorBlock) {
        ArrayList<String> params = processParameters(node, queries, errorBlock);
        if (params == null || params.size() == 0)
            return null;
        String dateExpr = params.get(0);
        // WEEKDAY counts Monday as 0 through Sunday as 6. This expression maps Sunday to 1 and
        // Monday to 2, up to Saturday as 7.
        return "IF(WEEKDAY(" + dateExpr + ")=6, 1, WEEKDAY(" + dateExpr + ")+2)";
    }

    @Override
    protected String visitWeekNum(DatasetQueryFunctionNode node, ArrayDeque queries,
                                 DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "WEEKOFYEAR", errorBlock);
    }

    @Override
    protected String visitTime(DatasetQueryFunctionNode node, ArrayDeque queries,
                              DataLayerErrorBlock errorBlock) {
        ArrayList<String> parameters = processParameters(node, queries, errorBlock);
        int length = parameters == null ? 0 : parameters.size();

        if (length == 0)
            return null;
        // The last entry goes first in MAKETIME, the one before it second and the one before that
        // third, and missing ones default to 0. For example, entries ["30", "12"] give
        // MAKETIME(12, 30, 0). Entries before the last three are ignored.
        String secondsExpr = parameters.get(length - 1);
        String minutesExpr = length > 1 ? parameters.get(length - 2) : "0";
        String hoursExpr = length > 2 ? parameters.get(length - 3) : "0";
        return "MAKETIME(" + secondsExpr + ", " + minutesExpr + ", " + hoursExpr + ")";
    }

    @Override
    protected String visitIf(DatasetQueryFunctionNode node, ArrayDeque queries,
                              DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "IF", errorBlock);
    }

    @Override
    protected String visitTrunc(DatasetQueryFunctionNode node, ArrayDeque queries,
                            DataLayerErrorBlock errorBlock) {
        // The closing ", 0)" adds a decimal count of zero, so a single argument x becomes
        // TRUNCATE(x, 0).
        return super.visitFunction(node, queries, "TRUNCATE(", ",", ", 0)", errorBlock);
    }

    @Override
    protected String visitRandBetween(DatasetQueryFunctionNode node, ArrayDeque queries,
                                 DataLayerErrorBlock errorBlock) {
        // RandBetween is built by the base class helper on top of RAND.
        return randBetweenUsingRand(node, queries, errorBlock);
    }

    @Override
    protected String visitReplace(DatasetQueryFunctionNode node, ArrayDeque queries, DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "REPLACE", errorBlock);
    }

    @Override
    protected String visitYear(DatasetQueryFunctionNode node, ArrayDeque queries,
                                 DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "YEAR", errorBlock);

    }

    @Override
    protected String visitQuarter(DatasetQueryFunctionNode node, ArrayDeque queries,
                               DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "QUARTER", errorBlock);
    }

    @Override
    protected String visitMonth(DatasetQueryFunctionNode node, ArrayDeque queries,
                                DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "MONTH", errorBlock);
    }

    @Override
    protected String visitDay(DatasetQueryFunctionNode node, ArrayDeque queries,
                              DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "DAY", errorBlock);
    }

    @Override
    protected String visitHour(DatasetQueryFunctionNode node, ArrayDeque queries,
                               DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "HOUR", errorBlock);
    }

    @Override
    protected String visitMinute(DatasetQueryFunctionNode node, ArrayDeque queries,
                                 DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "MINUTE", errorBlock);
    }

    @Override
    protected String visitMod(DatasetQueryFunctionNode node, ArrayDeque queries,
                              DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "MOD", errorBlock);
    }

    @Override
    protected String visitSecond(DatasetQueryFunctionNode node, ArrayDeque queries,
                                 DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "SECOND", errorBlock);
    }

    @Override
    protected String visitExp(DatasetQueryFunctionNode node, ArrayDeque queries,
                              DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "EXP", errorBlock);
    }

    @Override
    protected String visitRand(DatasetQueryFunctionNode node, ArrayDeque queries,
                               DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "RAND", errorBlock);
    }

    @Override
    protected String visitLog10(DatasetQueryFunctionNode node, ArrayDeque queries,
                                DataLayerErrorBlock errorBlock) {
        return visitFunctionWithName(node, queries, "LOG10", errorBlock);
    }

    @Override
    protected String visitLog(DatasetQueryFunctionNode node, ArrayDeque queries,
                              DataLayerErrorBlock errorBlock) {
        ArrayList<String> parameters = processParameters(node, queries, errorBlock);
        int length = parameters == null ? 0 : parameters.size();

        // One argument is a base-10 logarithm written as LOG(10, x), and two are passed in list
        // order. No arguments, or more than two, give null.
        if (length == 0 || length > 2)
            return null;
        else if (length == 1)
            return "LOG(10, " + parameters.get(0) + ")";
        else
            return "LOG(" + parameters.get(0) + ", " + parameters.get(1) + ")";
    }

    @Override
    protected String visitEmpty(DatasetQueryFunctionNode node, ArrayDeque queries,
                                DataLayerErrorBlock errorBlock) {
        // Empty maps to SQL NULL; the boolean nodes map to MySQL's true and false literals.
        return "NULL";
    }

    @Override
    protected String visitFalse(DatasetQueryFunctionNode node, ArrayDeque queries,
                                DataLayerErrorBlock errorBlock) {
        return "false";
    }

    @Override
    protected String visitTrue(DatasetQueryFunctionNode node, ArrayDeque queries,
                               DataLayerErrorBlock errorBlock) {
        return "true";
    }
}
