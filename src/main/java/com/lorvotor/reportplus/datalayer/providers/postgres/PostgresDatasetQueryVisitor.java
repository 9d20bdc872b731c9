/*
 * Turns dataset query expression nodes into PostgreSQL SQL text. Constant nodes return fixed SQL.
 * Simple functions go to the base helpers visitFunction or visitFunctionWithName with a PostgreSQL
 * name or prefix and suffix. The others call processParameters and build the SQL by hand,
 * returning null when the argument count does not fit. The hand-built methods treat the parameter
 * list's last element as the first piece written.
 */
package com.lorvotor.reportplus.datalayer.providers.postgres;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class PostgresDatasetQueryVisitor extends BaseSqlDatasetQueryVisitor {

    // Constructor
    public PostgresDatasetQueryVisitor(IDataLayerContext context) {
        // Passes PostgreSQL's strpos, which returns the 1-based position of a substring, to the
        // base class.
        super(context, "strpos");
    }

    // DatasetQueryVisitor Impl
    protected String visitFieldReference(final DatasetQueryFieldReferenceNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        String fieldName = node.getFieldName();
        // Double quotes make PostgreSQL keep the name's exact case and accept spaces or reserved
        // words, so Order Date becomes "Order Date".
        return "\"" + fieldName + "\"";
    }

    protected String visitLog10(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        // With a single argument, visitLog yields a base-10 logarithm, which is what Log10 needs.
        return this.visitLog(node, enumerable, error);
    }

    protected String visitLog(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        ArrayList<String> ps = this.processParameters(node, enumerable, error);
        int psCount = ps == null ? 0 : ps.size();
        if (psCount == 0 || psCount > 2) {
            return null;
        }

        if (psCount == 1) {
            // PostgreSQL's two-argument LOG takes numeric values, so the value is cast and 10 is
            // supplied as the base.
            return "LOG(10, CAST(" + ps.get(0) + " AS numeric))";
        }

        // PostgreSQL's LOG takes the base first, so element 0 becomes the base and element 1 the
        // value.
        return "LOG(CAST(" + ps.get(0) + " AS numeric), CAST(" + ps.get(1) + " AS numeric))";
    }

    protected String visitMonthName(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        ArrayList<String> ps = this.processParameters(node, enumerable, error);
        if (ps == null || ps.size() != 1) {
            return null;
        }
        // to_char pads month names with 'Month' to a fixed width, and trim strips that padding, so
        // May comes back without trailing spaces.
        return "trim(to_char(" + ps.get(0) + ",'Month'))";
    }

    protected String visitMonthShortName(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        ArrayList<String> ps = this.processParameters(node, enumerable, error);
        if (ps == null || ps.size() != 1) {
            return null;
        }
        // 'Mon' gives the three-letter abbreviation, trimmed the same way.
        return "trim(to_char(" + ps.get(0) + ",'Mon'))";
    }

    protected String visitDate(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        ArrayList<String> ps = this.processParameters(node, enumerable, error);
        if (ps == null) {
            return null;
        }

        int psCount = ps.size();
        if (psCount == 0) {
            // With no arguments, DATE means the current UTC timestamp.
            return "timezone('utc', now())";
        }

        StringBuilder b = new StringBuilder();
        b.append("CAST(");
        int arg = 0;
        // The components are joined as text into one literal and then cast. For ps = [d, m, y]
        // this yields CAST(CAST(y AS TEXT) || '-' || CAST(m AS TEXT) || '-' || CAST(d AS TEXT) AS
        // TIMESTAMP).
        for (int i = psCount - 1; i >= 0; i--) {
            if (arg > 0) {
                b.append(" || ");
                // The separator before component 1 or 2 is '-', before the hour it is a space, and
                // before minutes and seconds it is ':'.
                if (arg < 3) {
                    b.append("'-'");
                } else if (arg == 3) {
                    b.append("' '");
                } else {
                    b.append("':'");
                }
                b.append(" || ");
            }
            b.append("CAST(");
            b.append(ps.get(i));
            b.append(" AS TEXT)");
            arg++;
        }

        // Missing parts are padded so the text stays a full timestamp. One argument becomes
        // January 1, two become day 1, and four or five fill in minutes and seconds. Three or six
        // arguments need no padding.
        if (psCount == 1) {
            b.append(" || '-01-01'");
        }
        if (psCount == 2) {
            b.append(" || '-01'");
        }
        if (psCount == 4) {
            b.append(" || ':00:00'");
        }
        if (psCount == 5) {
            b.append(" || ':00'");
        }
        b.append(" AS TIMESTAMP)");

        return NativeDataLayerUtility.getStringFromBuilder(b);
    }

    protected String visitWeekDay(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        // date_part('dow') counts Sunday as 0 through Saturday as 6, and the +1 shifts this to 1
        // through 7.
        return this.visitFunction(node, enumerable, "date_part('dow', ", ",", ")+1", error);
    }

    protected String visitWeekNum(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        // date_part('week') returns the ISO week number.
        return this.visitFunction(node, enumerable, "date_part('week',", ",", ")", error);
    }

    protected String visitTime(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        ArrayList<String> ps = this.processParameters(node, enumerable, error);
        if (ps == null) {
            return null;
        }

        int psCount = ps.size();
        if (psCount == 0) {
            // With no arguments, TIME means the current UTC timestamp.
            return "timezone('utc', now())";
        }

        StringBuilder b = new StringBuilder();
        b.append("CAST(");
        int arg = 0;
        for (int i = psCount - 1; i >= 0; i--) {
            if (arg > 0) {
                // Hours, minutes and seconds are joined with ':', and any fourth component follows
                // a '.' as a fraction.
                if (arg < 3) {
                    b.append(" || ':' || ");
                } else {
                    b.append(" || '.' || ");
                }
            }
            b.append("CAST(");
            b.append(ps.get(i));
            b.append(" AS TEXT)");
            arg++;
        }

        // For ps = [m, h] the result is CAST(CAST(h AS TEXT) || ':' || CAST(m AS TEXT) || ':00' AS
        // TIME). A lone hour gets ':00:00'.
        if (psCount == 1) {
            b.append(" || ':00:00'");
        }
        if (psCount == 2) {
            b.append(" || ':00'");
        }
        b.append(" AS TIME)");

        return NativeDataLayerUtility.getStringFromBuilder(b);
    }

    protected String visitTrunc(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return super.visitFunctionWithName(node, enumerable, "TRUNC", error);
    }

    protected String visitRandBetween(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        ArrayList<String> ps = this.processParameters(node, enumerable, error);
        if (ps == null || ps.size() != 2) {
            return null;
        }
        // The result starts at element 1 and spreads by RANDOM() up to and including element
        // 0.
        String top = ps.get(0), bottom = ps.get(1);
        // For bottom 1 and top 6, RANDOM() in [0, 1) is scaled by 6 and offset by 1, so FLOOR
        // gives 1 through 6.
        return "FLOOR((" + bottom + ") + RANDOM() * ((" + top + ")-(" + bottom + ")+1))";
    }

    protected String visitReplace(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunctionWithName(node, enumerable, "REPLACE", error);
    }

    protected String visitYear(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        // date_part returns double precision, so this and the other date parts below come back as
        // floating-point values.
        return this.visitFunction(node, enumerable, "date_part('year',", ",", ")", error);
    }

    protected String visitQuarter(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunction(node, enumerable, "date_part('quarter',", ",", ")", error);
    }

    protected String visitMonth(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunction(node, enumerable, "date_part('month',", ",", ")", error);
    }

    protected String visitDay(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunction(node, enumerable, "date_part('day',", ",", ")", error);
    }

    protected String visitHour(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunction(node, enumerable, "date_part('hour',", ",", ")", error);
    }

    protected String visitMinute(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunction(node, enumerable, "date_part('minute',", ",", ")", error);
    }

    protected String visitMod(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        ArrayList<String> ps = this.processParameters(node, enumerable, error);
        int psCount = ps == null ? 0 : ps.size();
        if (psCount != 2) {
            return null;
        }
        // Element 1 is the dividend and element 0 the divisor, so ps = [3, 10] gives MOD(10, 3) =
        // 1. The numeric casts let non-integer inputs through.
        return "MOD(CAST(" + ps.get(1) + " AS numeric), CAST(" + ps.get(0) + " AS numeric))";
    }

    protected String visitSecond(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunction(node, enumerable, "date_part('second',", ",", ")", error);
    }

    protected String visitExp(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunctionWithName(node, enumerable, "EXP", error);
    }

    protected String visitRand(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        // PostgreSQL's RANDOM returns a value in [0, 1).
        return this.visitFunctionWithName(node, enumerable, "RANDOM", error);
    }

    protected String visitMid(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        return this.visitFunctionWithName(node, enumerable, "SUBSTRING", error);
    }

    protected String getConcatenateOperator() {
        // PostgreSQL's string concatenation operator.
        return "||";
    }

    protected String visitEmpty(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        // Empty maps to SQL NULL whatever arguments the node has.
        return "NULL";
    }

    protected String visitFalse(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error)
    {
        return "false";
    }

    protected String visitNow(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        // now() is the transaction start time with time zone, and timezone('utc', ...) turns it
        // into a UTC timestamp without a zone.
        return "timezone('utc', now())";
    }

    protected String visitToday(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error) {
        // Casting to date drops the time part, so this gives the current UTC calendar date.
        return "cast(timezone('utc', now()) as date)";
    }

    protected String visitTrue(DatasetQueryFunctionNode node, ArrayDeque enumerable, DataLayerErrorBlock error)
    {
        return "true";
    }
}
