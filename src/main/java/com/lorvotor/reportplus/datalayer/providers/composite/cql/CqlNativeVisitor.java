/*
 * Walks a parsed CQL tree with the generated base visitor and, for each recognised rule, records
 * one matching CqlNode through a CqlVisitorDelegate. Every visit method visits its children first
 * and only then asks the delegate for its own node, so nodes are recorded in post-order: children
 * always come before their parent. The evaluate methods of the nodes rely on this order, because
 * each one pops the results its children pushed onto a shared stack. Attribute texts have their
 * first and last characters removed before they reach the delegate, while table alias text is
 * passed through whole.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.providers.composite.cql.gen.CQLBaseVisitor;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.gen.CQLParser;

public class CqlNativeVisitor extends CQLBaseVisitor<CqlNode> {
	
	/**
	 * Receives one call per visited rule and collects the nodes in the order the calls arrive.
	 */
	private CqlVisitorDelegate visitor;
	
	public CqlNativeVisitor(CqlVisitorDelegate visitorDelegate) {
		visitor = visitorDelegate;
	}
	
	@Override
	public CqlNode visitSelectStatement(CQLParser.SelectStatementContext ctx) {
		// Visiting the children before creating this node puts the children's nodes earlier in the
		// delegate's list. If the two steps were swapped, the parent node would come before the
		// child results it pops during evaluation.
		this.visitChildren(ctx);
		return this.visitor.visitSelectStatement();		
	}
	@Override
	public CqlNode visitSelectCore(CQLParser.SelectCoreContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitSelectCore();		
	}
	@Override
	public CqlNode visitJoinSource(CQLParser.JoinSourceContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitJoinSource();		
	}
	@Override
	public CqlNode visitJoin(CQLParser.JoinContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitJoin();		
	}
	@Override
	public CqlNode visitJoinConstraint(CQLParser.JoinConstraintContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitJoinConstraint();
	}
	@Override
	public CqlNode visitEqCondition(CQLParser.EqConditionContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitEqCondition();
	}
	@Override
	public CqlNode visitProjection(CQLParser.ProjectionContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitProjection();		
	}
	
	@Override
	public CqlNode visitTableAttributeAlias(CQLParser.TableAttributeAliasContext ctx) {
		this.visitChildren(ctx);
		// Drops the first and last character of the attribute text. For example, a 6-character
		// text becomes substring(1, 5), which keeps characters 1 to 4. A text shorter than two
		// characters makes substring throw.
		String alias = ctx.attribute().getText();
		alias = alias.substring(1, alias.length() - 1);
		return this.visitor.visitTableAttributeAlias(alias);
	}	
	
	@Override
	public CqlNode visitTableAttribute(CQLParser.TableAttributeContext ctx) {
		this.visitChildren(ctx);
		String attribute = ctx.attribute().getText();
		// Applies the same trimming as the alias text, so the attribute name reaches the delegate
		// without its outer characters.
		attribute = attribute.substring(1, attribute.length() - 1);
		return this.visitor.visitTableAttribute(attribute);
	}	
	@Override
	public CqlNode visitTableAlias(CQLParser.TableAliasContext ctx) {
		this.visitChildren(ctx);
		// The alias uses the full rule text with no trimming, unlike the two attribute rules
		// above.
		return this.visitor.visitTableAlias(ctx.getText());		
	}
	
	@Override
	public CqlNode visitLeftJoin(CQLParser.LeftJoinContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitLeftJoin();		
	}
	
	@Override
	public CqlNode visitInnerJoin(CQLParser.InnerJoinContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitInnerJoin();		
	}
	
	@Override
	public CqlNode visitRightJoin(CQLParser.RightJoinContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitRightJoin();		
	}
	
	@Override
	public CqlNode visitFullOuterJoin(CQLParser.FullOuterJoinContext ctx) {
		this.visitChildren(ctx);
		return this.visitor.visitFullOuterJoin();		
	}
}
