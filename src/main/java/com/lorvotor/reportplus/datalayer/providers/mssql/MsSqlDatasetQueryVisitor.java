/*
 * Translates dataset-expression functions into T-SQL text by overriding the shared SQL visitor.
 * Each visit method takes the function node and the operand queue, gets the already-translated
 * argument strings from processParameters, and returns an SQL fragment. It returns null when a
 * step fails. The code treats index 0 as the last source argument, as the FIND start position
 * check shows, so builders that order arguments walk the list from the highest index down.
 * Functions that map one-to-one delegate to visitFunctionWithName with the T-SQL name.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class MsSqlDatasetQueryVisitor extends BaseSqlDatasetQueryVisitor {
    public MsSqlDatasetQueryVisitor(IDataLayerContext context){
		super(context);
    }
    
   @Override
    protected String visitFind(DatasetQueryFunctionNode node, ArrayDeque queue,
            final DataLayerErrorBlock errorBlock) {
        // A null parameter list means processParameters failed, so null is passed on without
        // reporting again.
        final ArrayList<String> params = processParameters(node, queue, errorBlock);
        if (params == null) {
            return null;
        }
        int paramsLength = params.size();
        // Parameter giving the startposition is not supported. It needs to be 1 by default.
        boolean fromPosOneSpecified = false;
        // With three arguments, index 0 is the start position. Only the literal "1" is accepted,
        // and it is then dropped, because CHARINDEX here receives just the search text and the
        // searched text.
        if (paramsLength == 3) {
            if (params.get(0) == null || !params.get(0).equals("1")  ) {
                errorBlock.invoke(new ReportPlusError("Invalid parameter for FIND, only 1 is supported for the start position"));
                return null;
            }
            fromPosOneSpecified = true;
        }
        boolean first= true;
        StringBuilder result = new StringBuilder();
        result.append("CHARINDEX(");
        // Arguments are written from the highest index down; for example, ["1", "[Name]", "'a'"]
        // becomes CHARINDEX('a', [Name]).
        for (int i=paramsLength-1; i >= 0; i--) {
            if (i == 0 && fromPosOneSpecified) {
                continue;
            }
            if (first) {
                first = false;
            }
            else {
                result.append(", ");
            }
            result.append(params.get(i));
        }
        result.append(")");
        return NativeDataLayerUtility.getStringFromBuilder(result);
    }


    @Override
    protected String visitDate(DatasetQueryFunctionNode node, ArrayDeque queue,
            final DataLayerErrorBlock errorBlock) {
        ArrayList<String> params = processParameters(node, queue, errorBlock);
        if (params == null) {
            return null;
        }
        int paramsLength = params.size();
        StringBuilder result = new StringBuilder();
        result.append("CAST(");
        // Each part is converted to VARCHAR and joined by a separator chosen by its position: the
        // first two gaps get '-', the third a space and later ones ':'. Six parts p5 down to p0
        // give p5-p4-p3 p2:p1:p0, which CAST then reads as a DATETIME.
        int delimiterIndex = 0;
        for (int i =paramsLength-1; i >= 0; i--) {
            if (delimiterIndex > 0) {
                result.append(" + ");
                if (delimiterIndex < 3) {
                    result.append("'-'");
                }
                else if (delimiterIndex == 3) {
                    result.append("' '");
                }
                else {
                    result.append("':'");
                }
                result.append(" + ");
            }
            result.append("CONVERT(VARCHAR, ");
            result.append(params.get(i));
            result.append(")");
            delimiterIndex++;
        }
        result.append(" AS DATETIME)");
        return NativeDataLayerUtility.getStringFromBuilder(result);
    }


    @Override
    protected String visitMonthName(DatasetQueryFunctionNode node, ArrayDeque queue,
            final DataLayerErrorBlock errorBlock) {
        ArrayList<String> params = processParameters(node, queue, errorBlock);
        if (params == null) {
            return null;
        }

        // A second argument, the locale, is reported as unsupported; otherwise DATENAME returns
        // the month name of the single argument.
        if (params.size() > 1) {
            return this.unsupportedFunctionWithName("Monthname with locale parameter",  errorBlock);
        }
        return "DATENAME(month, " + params.get(0) + ")";
    }


    @Override
    protected String visitLen(DatasetQueryFunctionNode node, ArrayDeque queue,
            final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "LEN", errorBlock);
    }


    @Override
    protected String visitYear(DatasetQueryFunctionNode node, ArrayDeque queue,
            final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "YEAR", errorBlock);
    }


    @Override
    protected String visitQuarter(DatasetQueryFunctionNode node, ArrayDeque queue,
           final DataLayerErrorBlock errorBlock) {
        ArrayList<String> params = processParameters(node, queue, errorBlock);
        if (params == null) {
            return null;
        }
        // DATEPART with the q abbreviation yields the quarter number, 1 to 4.
        return "DATEPART(q, " + params.get(0) + ")";
    }


    @Override
    protected String visitMonth(DatasetQueryFunctionNode node, ArrayDeque queue,
           final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "MONTH", errorBlock);
    }


    @Override
    protected String visitDay(DatasetQueryFunctionNode node, ArrayDeque queue,
            final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "DAY", errorBlock);
    }


    @Override
    protected String visitReplace(DatasetQueryFunctionNode node, ArrayDeque queue,
           final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "REPLACE", errorBlock);
    }


    @Override
    protected String visitMid(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "SUBSTRING", errorBlock);
    }

    
    @Override
    protected String visitTrim(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        // LTRIM and RTRIM each strip one side, so nesting them trims both ends of the argument.
        return this.visitFunction(node, queue, "RTRIM(LTRIM(", ",", "))", errorBlock);
    }


    @Override
    protected String visitExp(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "EXP", errorBlock);
    }


    @Override
    protected String visitLog10(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "LOG10", errorBlock);
    }


    @Override
    protected String visitLog(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        ArrayList<String> params = processParameters(node, queue, errorBlock);
        if (params == null) {
                    return null;
        }
        // One argument gives a base-10 logarithm. Two give the change-of-base form
        // LOG(x)/LOG(base), with x taken from index 1 and the base from index 0, so ["2", "8"]
        // gives LOG(8)/LOG(2), which is 3. An empty list reports an error.
        if (params.size() == 1) {
            return "LOG10(" + params.get(0) + ")";
        }
        else if (params.size() > 1) {
            return "LOG(" + params.get(1) + ")/LOG(" + params.get(0) + ")";
        }
        errorBlock.invoke(new ReportPlusError("Wrong number of parameters for function LOG"));
        return null;
    }


    @Override
    protected String visitTrunc(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        // ROUND with a non-zero third argument truncates instead of rounding, so TRUNC(2.7)
        // becomes ROUND(2.7, 0, 1), which is 2.0.
        return this.visitFunction(node, queue, "ROUND(", ", ", ", 0, 1)", errorBlock);
    }


    @Override
    protected String visitMod(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        ArrayList<String> params = processParameters(node, queue, errorBlock);
        // Anything but exactly two arguments returns null. Both sides are cast to NUMERIC and
        // index 1 is the dividend, so ["3", "10"] becomes CAST(10 AS NUMERIC) % CAST(3 AS
        // NUMERIC), which is 1.
        int paramsLength = params == null ? 0 : params.size();
        if (paramsLength != 2) {
            return null;
        }
        return "CAST(" + params.get(1) + " AS NUMERIC) % CAST(" + params.get(0) + " AS NUMERIC)";
    }
    @Override
    protected String visitRand(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        return this.visitFunctionWithName(node, queue, "RAND", errorBlock);
    }


    @Override
    protected String visitRandBetween(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        // RANDBETWEEN is assembled by the base class helper on top of RAND.
        return randBetweenUsingRand(node, queue, errorBlock);
    }


    @Override
    protected String getConcatenateOperator() {
        // T-SQL joins strings with +, so concatenation uses that operator.
        return "+";
    }


    @Override
    protected String visitEmpty(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        // EMPTY maps to the SQL NULL literal.
        return "NULL";
    }


    @Override
    protected String visitFalse(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        // T-SQL has no boolean literal, so FALSE and TRUE become comparisons that always fail or
        // always hold: 1=0 here and 1=1 below.
        return "1=0";
    }


    @Override
    protected String visitTrue(DatasetQueryFunctionNode node, ArrayDeque queue, final DataLayerErrorBlock errorBlock) {
        return "1=1";
    }
}
