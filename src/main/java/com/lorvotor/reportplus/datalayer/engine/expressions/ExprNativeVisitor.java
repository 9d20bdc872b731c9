/*
 * Walks an ANTLR parse tree of an expression and forwards each recognised construct to an
 * IExprVisitorDelegate, which builds the nodes. Operator visits call super first, so the operand
 * nodes reach the delegate before the operator node, which gives postfix order. Functions flagged
 * for dynamic evaluation instead call pushExpression before each parameter is visited, so each
 * parameter's nodes are collected in a list of their own. Values returned by the super calls are
 * ignored; each visit returns whatever the delegate returns.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.datalayer.engine.expressions.gen.ExprBaseVisitor;
import com.lorvotor.reportplus.datalayer.engine.expressions.gen.ExprParser;

import java.util.List;

import org.antlr.v4.runtime.Token;

public class ExprNativeVisitor extends ExprBaseVisitor<ExprNode> {
    /**
     * Receives every callback; the node output builds up in its state across visits, not in the
     * visitor's return values.
     */
    private IExprVisitorDelegate visitor;

    public ExprNativeVisitor(IExprVisitorDelegate visitor) {
        this.visitor = visitor;
    }

    @Override
    public ExprNode visitNumber(ExprParser.NumberContext ctx) {
        // The source text travels with the parsed double, so "1.50" keeps its spelling while the
        // value is 1.5; text that Double.parseDouble rejects throws NumberFormatException.
        return visitor.visitNumericConstant(ctx.getText(), Double.parseDouble(ctx.getText()));
    }

    @Override
    public ExprNode visitPlusTerm(ExprParser.PlusTermContext ctx) {
        // visit children
        super.visitPlusTerm(ctx);
        // Operands were visited just above, so for "a + b" the delegate sees a, then b, then "+".
        return visitor.visitPlusTerm();
    }

    @Override
    public ExprNode visitMinusTerm(ExprParser.MinusTermContext ctx) {
        // visit children
        super.visitMinusTerm(ctx);
        return visitor.visitMinusTerm();
    }

    @Override
    public ExprNode visitTimesFactor(ExprParser.TimesFactorContext ctx) {
        // visit children
        super.visitTimesFactor(ctx);
        return visitor.visitTimesFactor();
    }

    @Override
    public ExprNode visitDivFactor(ExprParser.DivFactorContext ctx) {
        // visit children
        super.visitDivFactor(ctx);
        return visitor.visitDivFactor();
    }

    @Override
    public ExprNode visitExponentFactor(ExprParser.ExponentFactorContext ctx) {
        // visit children
        super.visitExponentFactor(ctx);
        return visitor.visitExponentFactor();
    }

    @Override
    public ExprNode visitFunction(ExprParser.FunctionContext ctx) {
        String functionName = ctx.WORD().getText();
        // A call with no parameter list counts as zero, e.g. "F()" gives 0 and "F(a, b)" gives 2.
        int parameterCount = (ctx.parameterList() == null ? 0 : ctx.parameterList().parameter().size());
        if (ExprFunctionFactory.isDynamicEvaluationFunction(functionName)) {
            // The list is fetched only when there are parameters; with a count of 0 the loop never
            // runs, so the null is never read.
            List<ExprParser.ParameterContext> parameters = parameterCount == 0 ? null : ctx.parameterList().parameter();
            for (int i = 0; i < parameterCount; i++) {
                // A new expression frame must be opened before the parameter is visited so that
                // its nodes land in their own list.
                visitor.pushExpression();
                parameters.get(i).accept(this);
            }
            return visitor.visitDynamicEvaluationFunctionCall(functionName, parameterCount);
        } else {
            // Ordinary functions visit all arguments in order first, so the function node follows
            // its argument nodes.
            super.visitFunction(ctx);
            return visitor.visitFunctionCall(functionName, parameterCount);
        }
    }

    @Override
    public ExprNode visitPotentiallyNumericTermWithSign(ExprParser.PotentiallyNumericTermWithSignContext ctx) {
        // visit children
        super.visitPotentiallyNumericTermWithSign(ctx);

        // Only a leading minus adds a node; with no MINUS token nothing is added and null is
        // returned.
        if (ctx.MINUS() != null)
            return visitor.visitUnaryMinusTerm();
        else
            return null;
    }

    @Override
    public ExprNode visitStringConcatTerm(ExprParser.StringConcatTermContext ctx) {
        // visit children
        super.visitStringConcatTerm(ctx);
        return visitor.visitStringConcatTerm();
    }

    @Override
    public ExprNode visitQuotedString(ExprParser.QuotedStringContext ctx) {
        String text = ctx.getText();
        // Skip quotes
        text = text.substring(1, text.length() - 1);
        return visitor.visitStringConstant(text);
    }

    @Override
    public ExprNode visitColReference(ExprParser.ColReferenceContext ctx) {
        String text = ctx.getText();
        // Skip quotes
        text = text.substring(1, text.length() - 1);
        Token t = ctx.getStart();
        // Location is the start character index of the first token and length is stop minus start
        // plus one, e.g. a token spanning 4..9 gives location 4 and length 6.
        return visitor.visitColumnReference(text, t.getStartIndex(), t.getStopIndex() - t.getStartIndex() + 1);
    }

    @Override
    public ExprNode visitComparisonOperatorTerm(ExprParser.ComparisonOperatorTermContext ctx) {
        // visit children
        super.visitComparisonOperatorTerm(ctx);
        // The operator is passed exactly as written, e.g. ">=".
        String comparisonOperator = ctx.comparisonOp().getText();
        return visitor.visitComparisonOperatorTerm(comparisonOperator);
    }

    @Override
    public ExprNode visitParameterPlaceholder(ExprParser.ParameterPlaceholderContext ctx) {
        String text = ctx.getText();
        // Skip braces
        text = text.substring(1, text.length() - 1);
        // No need to visit children
        return visitor.visitParameterPlaceholder(text);
    }
}
