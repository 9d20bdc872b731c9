package com.lorvotor.reportplus.datalayer.providers.composite.cql.gen;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link CQLListener},
 * which can be extended to create a listener which only needs to handle a subset
 * of the available methods.
 */
public class CQLBaseListener implements CQLListener {
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterCql(CQLParser.CqlContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitCql(CQLParser.CqlContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterSelectStatement(CQLParser.SelectStatementContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitSelectStatement(CQLParser.SelectStatementContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterSelectCore(CQLParser.SelectCoreContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitSelectCore(CQLParser.SelectCoreContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterProjection(CQLParser.ProjectionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitProjection(CQLParser.ProjectionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterJoinSource(CQLParser.JoinSourceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitJoinSource(CQLParser.JoinSourceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterJoin(CQLParser.JoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitJoin(CQLParser.JoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterSingleSource(CQLParser.SingleSourceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitSingleSource(CQLParser.SingleSourceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterJoinConstraint(CQLParser.JoinConstraintContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitJoinConstraint(CQLParser.JoinConstraintContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterEqConditions(CQLParser.EqConditionsContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitEqConditions(CQLParser.EqConditionsContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterEqCondition(CQLParser.EqConditionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitEqCondition(CQLParser.EqConditionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterTableAttributeAlias(CQLParser.TableAttributeAliasContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitTableAttributeAlias(CQLParser.TableAttributeAliasContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterTableAttribute(CQLParser.TableAttributeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitTableAttribute(CQLParser.TableAttributeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterTableAlias(CQLParser.TableAliasContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitTableAlias(CQLParser.TableAliasContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterAttribute(CQLParser.AttributeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitAttribute(CQLParser.AttributeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterJoinOp(CQLParser.JoinOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitJoinOp(CQLParser.JoinOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterLeftJoin(CQLParser.LeftJoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitLeftJoin(CQLParser.LeftJoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterInnerJoin(CQLParser.InnerJoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitInnerJoin(CQLParser.InnerJoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterRightJoin(CQLParser.RightJoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitRightJoin(CQLParser.RightJoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterFullOuterJoin(CQLParser.FullOuterJoinContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitFullOuterJoin(CQLParser.FullOuterJoinContext ctx) { }

	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterEveryRule(ParserRuleContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitEveryRule(ParserRuleContext ctx) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void visitTerminal(TerminalNode node) { }
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void visitErrorNode(ErrorNode node) { }
}
