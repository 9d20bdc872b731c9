/*
 * Walks a filter expression tree and writes it out as OData filter text. Each visit method appends
 * to one shared builder, and toString returns everything appended so far. Nothing resets the
 * builder, so one instance should be used for one expression. Operators become OData keywords,
 * with parentheses added by precedence. Functions become name(args) calls, literals are written by
 * the configured emitter, and property names are written as they are.
 */
package com.lorvotor.mobile.controls;

public class ODataDataSourceFilterExpressionVisitor extends FilterExpressionVisitor
{
	private IGStringBuilder _sb;
	private ODataLiteralEmitter _literalEmitter;

    public ODataDataSourceFilterExpressionVisitor()
    {
        super();
        _literalEmitter = new DefaultODataLiteralEmitter();
        _sb = new IGStringBuilder();

    }

    public ODataDataSourceFilterExpressionVisitor(ODataLiteralEmitter literalEmitter)
    {
        // Calls this() first so the builder is created, then replaces the default emitter with the
        // caller's.
        this();
        _literalEmitter = literalEmitter;

    }

    @Override
    public String toString()
    {
        return _sb.toString();
    }

    @Override
    public void visitOperationExpression(IOperationFilterExpression expression)
    {
		// An operator not listed below falls to the default branch and is written as binary with
		// this initial "eq".
		String operator = "eq";
		boolean isBinary = false;
		switch (expression.getOperator()) {
		case AND:
			operator = "and";
			isBinary = true;
			break;
		case OR:
			operator = "or";
			isBinary = true;
			break;
		// GROUPING and NOT are the only unary operators; they write one child, taken from the left
		// side or, if that is null, from the right.
		case GROUPING:
			operator = "";
			break;
		case ADD:
			operator = "add";
			isBinary = true;
			break;
		case SUBTRACT:
			operator = "sub";
			isBinary = true;
			break;
		case MULTIPLY:
			operator = "mul";
			isBinary = true;
			break;
		case DIVIDE:
			operator = "div";
			isBinary = true;
			break;
		case MODULO:
			operator = "mod";
			isBinary = true;
			break;
		case NOT_EQUAL:
			operator = "ne";
			isBinary = true;
			break;
		case GREATER_THAN:
			operator = "gt";
			isBinary = true;
			break;
		case GREATER_THAN_OR_EQUAL:
			operator = "ge";
			isBinary = true;
			break;
		case LESS_THAN:
			operator = "lt";
			isBinary = true;
			break;
		case LESS_THAN_OR_EQUAL:
			operator = "le";
			isBinary = true;
			break;
		case NOT:
			operator = "not";
			break;
		default:
			isBinary = true;
			break;
		}
		if (isBinary) {
			// Each binary side is wrapped when needsGrouping says its precedence is lower than the
			// parent's, so for example "a or b" under an and becomes "(a or b) and c" when OR
			// ranks lower.
			if (needsGrouping(expression, expression.getLeft())) {
				_sb.append("(");
			}
			visit(expression.getLeft());
			if (needsGrouping(expression, expression.getLeft())) {
				_sb.append(")");
			}

			_sb.append(" ");
			_sb.append(operator);
			_sb.append(" ");

			if (needsGrouping(expression, expression.getRight())) {
				_sb.append("(");
			}
			visit(expression.getRight());
			if (needsGrouping(expression, expression.getRight())) {
				_sb.append(")");
			}
		} else {
			if (expression.getOperator() == FilterExpressionOperatorType.GROUPING) {
				_sb.append("(");
			} else {
				// NOT is written as "not " followed by its operand, while GROUPING writes its own
				// parentheses around the operand.
				_sb.append(StringHelper.add(operator, " "));
			}
			if (expression.getLeft() != null) {
				visit(expression.getLeft());
			} else {
				visit(expression.getRight());
			}
			if (expression.getOperator() == FilterExpressionOperatorType.GROUPING) {
				_sb.append(")");
			}
		}
	
    }

    private boolean needsGrouping(IFilterExpression parent,
    		IFilterExpression child)
    {
        int parentVal = parent.getPrecedence();
        // A null child counts as precedence 0, so it is wrapped whenever the parent's precedence
        // is above 0.
        int childVal = child != null ? child.getPrecedence() : 0;
        if (child != null &&
                child.getIsOperation() &&
                ((IOperationFilterExpression)child).getOperator() ==
                        FilterExpressionOperatorType.GROUPING
                )
        		{
        			// A GROUPING child already writes its own parentheses, so wrapping it again
        			// would produce "((...))".
        			return false;
        		}
                
        // Equal precedence is not wrapped, so left-to-right chains such as "a and b and c" stay
        // flat.
        return (childVal < parentVal);
    }

    @Override
    public void visitFunctionExpression(IFunctionFilterExpression expression)
    {
		String basicName;
		switch (expression.getFunctionType()) {
		case LENGTH:
			basicName = "length";
			break;
		case INDEX_OF:
			basicName = "indexof";
			break;
		case SUBSTRING:
			basicName = "substring";
			break;
		case TO_LOWER:
			basicName = "tolower";
			break;
		case TO_UPPER:
			basicName = "toupper";
			break;
		case TRIM:
			basicName = "trim";
			break;
		case CONCAT:
			basicName = "concat";
			break;
		case YEAR:
			basicName = "year";
			break;
		case MONTH:
			basicName = "month";
			break;
		case DAY:
			basicName = "day";
			break;
		case HOUR:
			basicName = "hour";
			break;
		case MINUTE:
			basicName = "minute";
			break;
		case SECOND:
			basicName = "second";
			break;
		case ROUND:
			basicName = "round";
			break;
		case FLOOR:
			basicName = "floor";
			break;
		case CEILING:
			basicName = "ceiling";
			break;
		case STARTS_WITH:
			basicName = "startswith";
			break;
		case ENDS_WITH:
			basicName = "endswith";
			break;
		case REPLACE:
			basicName = "replace";
			break;
		case CONTAINS:
			basicName = "contains";
			break;
		// An unmapped function type writes an empty name, so only the parenthesised argument list
		// appears.
		default:
			basicName = "";
			break;
		}
    	
    	
        _sb.append(basicName);

        _sb.append("(");
        boolean isFirst = true;
        // Arguments are separated by ", ", with none before the first, and each argument is
        // visited recursively so it can be any expression.
        for (int i = 0; i < expression.getFunctionArguments().getAll().getCount(); i++) {
            if (isFirst) {
                isFirst = false;
            }
            else {
                _sb.append(", ");
            }
            visit(expression.getFunctionArguments().getAll().getItem(i));
        }
        _sb.append(")");
    }

    @Override
    public void visitLiteralExpression(ILiteralFilterExpression expression)
    {
        renderLiteral(expression, expression.getLiteralValue());
    }

    private void renderLiteral(ILiteralFilterExpression expression,
    		Object value)
    {
        // The literal's own leave-unquoted flag is passed on, so the emitter decides both quoting
        // and the text form of the value.
        String str = _literalEmitter.emitLiteral(value, expression.getLeaveUnquoted());
        
       _sb.append(str);
        
    }

    @Override
    public void visitPropertyReferenceExpression(IPropertyReferenceFilterExpression expression)
    {
        renderPropertyReference(expression.getPropertyReference());
    }

    private void renderPropertyReference(String propertyName)
    {
        // Property names are appended with no escaping or quoting.
        _sb.append(propertyName);
    }

}
