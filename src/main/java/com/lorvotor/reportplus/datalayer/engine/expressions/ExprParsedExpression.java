package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

/**
 * Represents the result of parsing an expression.
 *
 */
public class ExprParsedExpression {
    private ParsingErrorLocation errorLocation;

    private ReportPlusError error;

    private ArrayList nodes;

    /**
     * Constructor with node list for successful parse.
     *
     * @param nodes ArrayList<ExprNode> List of expression nodes
     */
    public ExprParsedExpression(ArrayList nodes) {
        this.nodes = nodes;
    }

    /**
     * Constructor with error and location for failed parse.
     *
     * @param error         ReportPlusError resulting from the parse.
     * @param errorLocation ParsingErrorLocation Range of the error.
     */
    public ExprParsedExpression(ReportPlusError error, ParsingErrorLocation errorLocation) {
        // Rewrites ANTLR messages into shorter ones. For example, "mismatched input 'x' expecting
        // ')'" becomes "Expected  ')'". Both arguments must be non-null.
        String errorMessage = error.getErrorMessage();
        String suffix = null;
        if (error.getErrorMessage().contains("mismatched input")) {
            String[] parts = com.lorvotor.controls.NativeStringUtility.split(error.getErrorMessage(), "expecting");
            if (parts.length > 1) {
                suffix = parts[1];
                errorMessage = "Expected " + suffix;
            }
        } else if (error.getErrorMessage().contains("#NAME")) {
            String[] parts = com.lorvotor.controls.NativeStringUtility.split(error.getErrorMessage(), "#NAME");
            suffix = parts[1];
            errorMessage = "Unexpected input " + suffix;
        }
        this.errorLocation = errorLocation;
        String errorMessageWithLocation = errorMessage;
        // Position 0 is not appended, so errors at the very start carry no position.
        if (errorLocation.getPositionInLine() > 0)
            errorMessageWithLocation += " at position " + errorLocation.getPositionInLine();
        this.error = new ReportPlusError(errorMessageWithLocation);
    }

    public ParsingErrorLocation getErrorLocation() {
        return errorLocation;
    }

    public ReportPlusError getError() {
        return error;
    }

    /**
     * This is null for a failed parse, because only the error constructor runs then.
     */
    public ArrayList getNodes() {
        return nodes;
    }
}
