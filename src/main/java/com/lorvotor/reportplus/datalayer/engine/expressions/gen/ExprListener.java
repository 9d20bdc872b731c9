package com.lorvotor.reportplus.datalayer.engine.expressions.gen;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ExprParser}.
 */
public interface ExprListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link ExprParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterExpr(ExprParser.ExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitExpr(ExprParser.ExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#comparisonExpr}.
	 * @param ctx the parse tree
	 */
	void enterComparisonExpr(ExprParser.ComparisonExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#comparisonExpr}.
	 * @param ctx the parse tree
	 */
	void exitComparisonExpr(ExprParser.ComparisonExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#comparisonTerm}.
	 * @param ctx the parse tree
	 */
	void enterComparisonTerm(ExprParser.ComparisonTermContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#comparisonTerm}.
	 * @param ctx the parse tree
	 */
	void exitComparisonTerm(ExprParser.ComparisonTermContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#comparisonOperatorTerm}.
	 * @param ctx the parse tree
	 */
	void enterComparisonOperatorTerm(ExprParser.ComparisonOperatorTermContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#comparisonOperatorTerm}.
	 * @param ctx the parse tree
	 */
	void exitComparisonOperatorTerm(ExprParser.ComparisonOperatorTermContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#numericExpr}.
	 * @param ctx the parse tree
	 */
	void enterNumericExpr(ExprParser.NumericExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#numericExpr}.
	 * @param ctx the parse tree
	 */
	void exitNumericExpr(ExprParser.NumericExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#term}.
	 * @param ctx the parse tree
	 */
	void enterTerm(ExprParser.TermContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#term}.
	 * @param ctx the parse tree
	 */
	void exitTerm(ExprParser.TermContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#plusTerm}.
	 * @param ctx the parse tree
	 */
	void enterPlusTerm(ExprParser.PlusTermContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#plusTerm}.
	 * @param ctx the parse tree
	 */
	void exitPlusTerm(ExprParser.PlusTermContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#minusTerm}.
	 * @param ctx the parse tree
	 */
	void enterMinusTerm(ExprParser.MinusTermContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#minusTerm}.
	 * @param ctx the parse tree
	 */
	void exitMinusTerm(ExprParser.MinusTermContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#stringConcatTerm}.
	 * @param ctx the parse tree
	 */
	void enterStringConcatTerm(ExprParser.StringConcatTermContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#stringConcatTerm}.
	 * @param ctx the parse tree
	 */
	void exitStringConcatTerm(ExprParser.StringConcatTermContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#factor}.
	 * @param ctx the parse tree
	 */
	void enterFactor(ExprParser.FactorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#factor}.
	 * @param ctx the parse tree
	 */
	void exitFactor(ExprParser.FactorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#timesFactor}.
	 * @param ctx the parse tree
	 */
	void enterTimesFactor(ExprParser.TimesFactorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#timesFactor}.
	 * @param ctx the parse tree
	 */
	void exitTimesFactor(ExprParser.TimesFactorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#divFactor}.
	 * @param ctx the parse tree
	 */
	void enterDivFactor(ExprParser.DivFactorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#divFactor}.
	 * @param ctx the parse tree
	 */
	void exitDivFactor(ExprParser.DivFactorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#exponentFactor}.
	 * @param ctx the parse tree
	 */
	void enterExponentFactor(ExprParser.ExponentFactorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#exponentFactor}.
	 * @param ctx the parse tree
	 */
	void exitExponentFactor(ExprParser.ExponentFactorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#phrase}.
	 * @param ctx the parse tree
	 */
	void enterPhrase(ExprParser.PhraseContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#phrase}.
	 * @param ctx the parse tree
	 */
	void exitPhrase(ExprParser.PhraseContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#potentiallyNumericExpr}.
	 * @param ctx the parse tree
	 */
	void enterPotentiallyNumericExpr(ExprParser.PotentiallyNumericExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#potentiallyNumericExpr}.
	 * @param ctx the parse tree
	 */
	void exitPotentiallyNumericExpr(ExprParser.PotentiallyNumericExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#potentiallyNumericTermWithSign}.
	 * @param ctx the parse tree
	 */
	void enterPotentiallyNumericTermWithSign(ExprParser.PotentiallyNumericTermWithSignContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#potentiallyNumericTermWithSign}.
	 * @param ctx the parse tree
	 */
	void exitPotentiallyNumericTermWithSign(ExprParser.PotentiallyNumericTermWithSignContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#potentiallyNumericTerm}.
	 * @param ctx the parse tree
	 */
	void enterPotentiallyNumericTerm(ExprParser.PotentiallyNumericTermContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#potentiallyNumericTerm}.
	 * @param ctx the parse tree
	 */
	void exitPotentiallyNumericTerm(ExprParser.PotentiallyNumericTermContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#groupedNumericExpr}.
	 * @param ctx the parse tree
	 */
	void enterGroupedNumericExpr(ExprParser.GroupedNumericExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#groupedNumericExpr}.
	 * @param ctx the parse tree
	 */
	void exitGroupedNumericExpr(ExprParser.GroupedNumericExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#number}.
	 * @param ctx the parse tree
	 */
	void enterNumber(ExprParser.NumberContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#number}.
	 * @param ctx the parse tree
	 */
	void exitNumber(ExprParser.NumberContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#colReference}.
	 * @param ctx the parse tree
	 */
	void enterColReference(ExprParser.ColReferenceContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#colReference}.
	 * @param ctx the parse tree
	 */
	void exitColReference(ExprParser.ColReferenceContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#function}.
	 * @param ctx the parse tree
	 */
	void enterFunction(ExprParser.FunctionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#function}.
	 * @param ctx the parse tree
	 */
	void exitFunction(ExprParser.FunctionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#parameterList}.
	 * @param ctx the parse tree
	 */
	void enterParameterList(ExprParser.ParameterListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#parameterList}.
	 * @param ctx the parse tree
	 */
	void exitParameterList(ExprParser.ParameterListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#parameter}.
	 * @param ctx the parse tree
	 */
	void enterParameter(ExprParser.ParameterContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#parameter}.
	 * @param ctx the parse tree
	 */
	void exitParameter(ExprParser.ParameterContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#parameterPlaceholder}.
	 * @param ctx the parse tree
	 */
	void enterParameterPlaceholder(ExprParser.ParameterPlaceholderContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#parameterPlaceholder}.
	 * @param ctx the parse tree
	 */
	void exitParameterPlaceholder(ExprParser.ParameterPlaceholderContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#comparisonOp}.
	 * @param ctx the parse tree
	 */
	void enterComparisonOp(ExprParser.ComparisonOpContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#comparisonOp}.
	 * @param ctx the parse tree
	 */
	void exitComparisonOp(ExprParser.ComparisonOpContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExprParser#quotedString}.
	 * @param ctx the parse tree
	 */
	void enterQuotedString(ExprParser.QuotedStringContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExprParser#quotedString}.
	 * @param ctx the parse tree
	 */
	void exitQuotedString(ExprParser.QuotedStringContext ctx);
}
