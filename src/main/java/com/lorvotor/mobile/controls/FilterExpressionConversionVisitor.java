/*
 * Turns a parsed filter syntax tree into a tree of filter expression objects by walking it from
 * the leaves up. Each visit method visits its children and pops the node each child left on the
 * shared conversion stack. It then builds its own node from those children and pushes it, so after
 * the root is visited the stack holds the finished tree, which getResult removes. Operator tokens
 * and function names are mapped onto the operator and function enums, and names with no mapping
 * are recorded in an error list without stopping the walk. Callers check getHasErrors or getErrors
 * after the walk before taking the result, as the parsing helper does.
 */
package com.lorvotor.mobile.controls;

/**
 * Visit overrides push one node for the syntax node they handle, except that the primitive-value
 * visit pushes nothing for value types it does not list. Parents pop each child's node right after
 * visiting it, so the stack holds at most one pending node per open level of the tree.
 */
class FilterExpressionConversionVisitor extends FilterSyntaxVisitor
{
    
    /**
     * The error list is created here, so logging and getHasErrors work from the first visit
     * onward.
     */
    public FilterExpressionConversionVisitor()
    {
        this.setErrorsInternal(new List__1<String>(new TypeInfo(String.class)));
    }
    
    /**
     * This is the hand-off point from child visits to parent visits. Nothing in the class clears
     * it.
     */
    private Stack__1<IFilterExpression> _conversionStack = new Stack__1<IFilterExpression>(new TypeInfo(IFilterExpression.class));
    private IGStringBuilder _sb = new IGStringBuilder();
    
    /**
     * Pops rather than peeks, so the root node can be taken only once after a walk; call it after
     * the root has been visited and the error list has been checked.
     */
    public IFilterExpression getResult()
    {
        return this._conversionStack.pop();
    }
    private IFilterExpression _result;
    
    private List__1<String> setErrorsInternal(List__1<String> value)
    {
        this._errorsInternal = value;
        return this._errorsInternal;
    }
    private List__1<String> getErrorsInternal()
    {
        return this._errorsInternal;
    }
    private List__1<String> _errorsInternal;
    
    /**
     * Only conversion errors appear in this list, meaning operators and functions that could not
     * be mapped; parse errors are reported separately by the parser's own result.
     */
    public boolean getHasErrors()
    {
        return this.getErrorsInternal().getCount() > 0;
    }
    
    public String[] getErrors()
    {
        return this.getErrorsInternal().toArray();
    }
    
    @Override
    public void visitBinaryOperatorExpression(FilterSyntaxBinaryOperatorExpressionSyntax node)
    {
        // The left side is visited and popped before the right side is visited, so each child's
        // node is off the stack before the next child adds its own.
        this.visit(node.getLeft());
        IFilterExpression left = this._conversionStack.pop();
        
        this.visit(node.getRight());
        IFilterExpression right = this._conversionStack.pop();
        // Example: a binary node with GT_TOKEN, identifier Price on the left and integer 5 on the
        // right becomes an operation with GREATER_THAN, a property reference to Price on the left
        // and a literal 5 on the right.
        OperationFilterExpression fe = new OperationFilterExpression();
        fe.setOperator(this.convertOperator(node.getOperation()));
        fe.setLeft(left);
        fe.setRight(right);
        this._conversionStack.push(fe);
    }
    
    /**
     * Appends to the error list and lets the walk go on; the problem surfaces afterward through
     * getHasErrors or getErrors.
     */
    private void logError(String msg)
    {
        this.getErrorsInternal().add(msg);
    }
    
    /**
     * Serves both binary and unary nodes. For example, a unary node with SUB_TOKEN becomes a
     * one-operand SUBTRACT, and NOT_TOKEN becomes NOT.
     */
    private FilterExpressionOperatorType convertOperator(FilterSyntaxTokenType op)
    {
        switch (op)
        {
            case EQ_TOKEN:
                return FilterExpressionOperatorType.EQUAL;
            case NE_TOKEN:
                return FilterExpressionOperatorType.NOT_EQUAL;
            case LT_TOKEN:
                return FilterExpressionOperatorType.LESS_THAN;
            case LE_TOKEN:
                return FilterExpressionOperatorType.LESS_THAN_OR_EQUAL;
            case GT_TOKEN:
                return FilterExpressionOperatorType.GREATER_THAN;
            case GE_TOKEN:
                return FilterExpressionOperatorType.GREATER_THAN_OR_EQUAL;
            case ADD_TOKEN:
                return FilterExpressionOperatorType.ADD;
            case SUB_TOKEN:
                return FilterExpressionOperatorType.SUBTRACT;
            case MUL_TOKEN:
                return FilterExpressionOperatorType.MULTIPLY;
            case DIV_TOKEN:
                return FilterExpressionOperatorType.DIVIDE;
            case MOD_TOKEN:
                return FilterExpressionOperatorType.MODULO;
            case NOT_TOKEN:
                return FilterExpressionOperatorType.NOT;
            case AND_TOKEN:
                return FilterExpressionOperatorType.AND;
            case OR_TOKEN:
                return FilterExpressionOperatorType.OR;
            default:
                // Any other token logs its name and yields NONE, so the parent node is still
                // built; the logged error is what makes the parsing helper discard the result.
                this.logError(StringHelper.add("unexpected operator: ", op.toString()));
                return FilterExpressionOperatorType.NONE;
        }
    }
    
    @Override
    public void visitIdentifierExpression(FilterSyntaxIdentifierExpressionSyntax node)
    {
        // The identifier's value is kept in its string form as the property name.
        PropertyReferenceFilterExpression fi = new PropertyReferenceFilterExpression();
        fi.setPropertyReference(node.getValue().toString());
        this._conversionStack.push(fi);
    }
    
    @Override
    public void visitMemberExpression(FilterSyntaxMemberExpressionSyntax node)
    {
        this.visit(node.getMember());
        // The member must have produced a property reference; any other node type makes this cast
        // throw ClassCastException.
        PropertyReferenceFilterExpression mem = (PropertyReferenceFilterExpression)this._conversionStack.pop();
        if (node.getSubMember() != null)
        {
            this.visit(node.getSubMember());
            PropertyReferenceFilterExpression submem = (PropertyReferenceFilterExpression)this._conversionStack.pop();
            // Example: member Order with submember Customer gives the reference "Order.Customer".
            // A submember that is itself a member expression already comes back as a dotted path,
            // so a chain such as a.b.c builds up the same way.
            mem.setPropertyReference(mem.getPropertyReference() + StringHelper.add(".", submem.getPropertyReference()));
        }
        // The member's own node is reused and pushed back, so one node replaces the two that were
        // visited.
        this._conversionStack.push(mem);
    }
    
    /**
     * Visits one argument and casts its node to the concrete FilterExpression class, whose date
     * predicate methods checkCustomFunctionTokens calls. An index past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private FilterExpression getArgumentFromSyntax(int argumentIndex, FilterSyntaxExpressionSyntax[] arguments)
    {
        this.visit(arguments[argumentIndex]);
        return (FilterExpression)this._conversionStack.pop();
    }
    
    /**
     * Returns true only when the called expression is an identifier carrying one of the date-range
     * tokens listed below. In that case the predicate built from argument 0 is pushed, and any
     * further arguments are never visited. On false, nothing is pushed and the caller takes the
     * general function path.
     */
    private boolean checkCustomFunctionTokens(FilterSyntaxExpressionSyntax expression, FilterSyntaxExpressionSyntax[] arguments)
    {
        // Date range tokens become predicates on their first argument
        if (Caster.dynamicCast(expression, FilterSyntaxIdentifierExpressionSyntax.class) != null)
        {
            FilterSyntaxIdentifierExpressionSyntax idExp = (FilterSyntaxIdentifierExpressionSyntax)expression;
            switch (idExp.getToken())
            {
                case TODAY_TOKEN:
                    // Example: a call with TODAY_TOKEN whose single argument names a date property
                    // pushes the result of isToday() on that property's node, not a
                    // FunctionFilterExpression. A call with an empty argument array throws here,
                    // because index 0 is read without a length check.
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isToday());
                    return true;
                case TOMORROW_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isTomorrow());
                    return true;
                case YESTERDAY_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isYesterday());
                    return true;
                case THIS_WEEK_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isThisWeek());
                    return true;
                case NEXT_WEEK_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isNextWeek());
                    return true;
                case LAST_WEEK_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isLastWeek());
                    return true;
                case THIS_MONTH_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isThisMonth());
                    return true;
                case NEXT_MONTH_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isNextMonth());
                    return true;
                case LAST_MONTH_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isLastMonth());
                    return true;
                case THIS_YEAR_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isThisYear());
                    return true;
                case NEXT_YEAR_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isNextYear());
                    return true;
                case LAST_YEAR_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isLastYear());
                    return true;
                case THIS_QUARTER_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isThisQuarter());
                    return true;
                case NEXT_QUARTER_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isNextQuarter());
                    return true;
                case LAST_QUARTER_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isLastQuarter());
                    return true;
                case Q1TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isQ1());
                    return true;
                case Q2TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isQ2());
                    return true;
                case Q3TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isQ3());
                    return true;
                case Q4TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isQ4());
                    return true;
                case QUARTER_TO_DATE_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isQuarterToDate());
                    return true;
                case YEAR_TO_DATE_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isYearToDate());
                    return true;
                case TRAILING_TWELVE_MONTHS_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isTrailingTwelveMonths());
                    return true;
                case MONTH_TO_DATE_TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isMonthToDate());
                    return true;
                case LAST7TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isLast7Days());
                    return true;
                case LAST30TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isLast30Days());
                    return true;
                case LAST365TOKEN:
                    this._conversionStack.push(this.getArgumentFromSyntax(0, arguments).isLast365Days());
                    return true;
                // Other identifier tokens, such as STARTS_WITH_TOKEN, fall through to false.
                default:
                    break;
            }
        }
        return false;
    }
    
    @Override
    public void visitMethodCallExpression(FilterSyntaxMethodCallExpressionSyntax node)
    {
        // Date-range tokens are handled first and return early, so they never reach
        // getFunctionType and never log an unsupported-function error.
        if (this.checkCustomFunctionTokens(node.getMethod(), node.getArguments()))
        {
            return;
        }
        FilterExpressionFunctionType fn = this.getFunctionType(node.getMethod());
        // The function starts with no arguments, which are appended below.
        FunctionFilterExpression func = new FunctionFilterExpression(fn, new IFilterExpression[0]);
        func.setFunctionType(fn);
        // A null argument array leaves the function with no arguments instead of failing.
        if (node.getArguments() != null)
        {
            for (int i = 0; i < node.getArguments().length; i += 1)
            {
                // Each argument is visited and popped before the next one, so the written order is
                // kept. For example, a CONCAT_TOKEN call with arguments A and B gets A at index 0
                // and B at index 1.
                this.visit(node.getArguments()[i]);
                IFilterExpression arg = this._conversionStack.pop();
                func.getFunctionArguments().add(arg);
            }
        }
        this._conversionStack.push(func);
    }
    
    /**
     * Maps the called expression's identifier token to a function type. Recognised tokens with no
     * matching type log "unsupported function: " plus the token, and anything else logs
     * "unsupported function type", including a method expression that is not an identifier. Both
     * cases return TO_LOWER, so the node is still built while the logged error keeps the helper
     * from using it. No branch returns IS_OF.
     */
    private FilterExpressionFunctionType getFunctionType(FilterSyntaxExpressionSyntax expression)
    {
        if (Caster.dynamicCast(expression, FilterSyntaxIdentifierExpressionSyntax.class) != null)
        {
            FilterSyntaxIdentifierExpressionSyntax id = (FilterSyntaxIdentifierExpressionSyntax)expression;
            switch (id.getToken())
            {
                case SUB_STRING_OF_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case STARTS_WITH_TOKEN:
                    return FilterExpressionFunctionType.STARTS_WITH;
                case ENDS_WITH_TOKEN:
                    return FilterExpressionFunctionType.ENDS_WITH;
                case REPLACE_TOKEN:
                    return FilterExpressionFunctionType.REPLACE;
                case LENGTH_TOKEN:
                    return FilterExpressionFunctionType.LENGTH;
                case INDEX_OF_TOKEN:
                    return FilterExpressionFunctionType.INDEX_OF;
                case SUBSTRING_TOKEN:
                    return FilterExpressionFunctionType.SUBSTRING;
                case CONTAINS_TOKEN:
                    return FilterExpressionFunctionType.CONTAINS;
                case TO_LOWER_TOKEN:
                    return FilterExpressionFunctionType.TO_LOWER;
                case TO_UPPER_TOKEN:
                    return FilterExpressionFunctionType.TO_UPPER;
                case TRIM_TOKEN:
                    return FilterExpressionFunctionType.TRIM;
                case CONCAT_TOKEN:
                    return FilterExpressionFunctionType.CONCAT;
                case YEAR_TOKEN:
                    return FilterExpressionFunctionType.YEAR;
                case MONTH_TOKEN:
                    return FilterExpressionFunctionType.MONTH;
                case DAY_TOKEN:
                    return FilterExpressionFunctionType.DAY;
                case DAYS_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case HOUR_TOKEN:
                    return FilterExpressionFunctionType.HOUR;
                case HOURS_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case MINUTE_TOKEN:
                    return FilterExpressionFunctionType.MINUTE;
                case MINUTES_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case SECOND_TOKEN:
                    return FilterExpressionFunctionType.SECOND;
                case SECONDS_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case DATE_TOKEN:
                    return FilterExpressionFunctionType.DATE;
                case TIME_TOKEN:
                    return FilterExpressionFunctionType.TIME;
                case ROUND_TOKEN:
                    return FilterExpressionFunctionType.ROUND;
                case FLOOR_TOKEN:
                    return FilterExpressionFunctionType.FLOOR;
                case CEILING_TOKEN:
                    return FilterExpressionFunctionType.CEILING;
                case ENV_TOKEN:
                    return FilterExpressionFunctionType.ENV;
                case FRACTIONAL_SECONDS_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case TOTAL_OFFSET_MINUTES_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case MIN_DATE_TIME_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case MAX_DATE_TIME_TOKEN:
                    this.logError(StringHelper.add("unsupported function: ", id.getToken()));
                    return FilterExpressionFunctionType.TO_LOWER;
                case NOW_TOKEN:
                    return FilterExpressionFunctionType.NOW;
                case CAST_TOKEN:
                    return FilterExpressionFunctionType.CAST;
                default:
                    break;
            }
        }
        // Reached for method expressions that are not identifiers and for identifier tokens not
        // listed above.
        this.logError("unsupported function type");
        return FilterExpressionFunctionType.TO_LOWER;
    }
    
    @Override
    public void visitNullExpression(FilterSyntaxNullExpressionSyntax node)
    {
        // A null expression becomes a literal whose value is null, so a comparison against null
        // stays an ordinary binary operation.
        LiteralFilterExpression lf = new LiteralFilterExpression();
        lf.setLiteralValue(null);
        this._conversionStack.push(lf);
    }
    
    @Override
    public void visitParenthesisExpression(FilterSyntaxParenthesisExpressionSyntax node)
    {
        // Parentheses are kept as a GROUPING operation that holds the inner expression as its left
        // operand; the right operand stays unset.
        OperationFilterExpression op = new OperationFilterExpression();
        op.setOperator(FilterExpressionOperatorType.GROUPING);
        this.visit(node.getExpression());
        op.setLeft(this._conversionStack.pop());
        this._conversionStack.push(op);
    }
    
    @Override
    public void visitPrimitiveValueExpression(FilterSyntaxPrimitiveValueExpressionSyntax node)
    {
        // Every listed value type is stored the same way, as a literal holding the syntax node's
        // value unchanged; no conversion by type happens here.
        switch (node.getValueType())
        {
            
            case INTEGER_LITERAL:
                LiteralFilterExpression il = new LiteralFilterExpression();
                il.setLiteralValue(node.getValue());
                this._conversionStack.push(il);
                break;
            case FLOATING_POINT_LITERAL:
                LiteralFilterExpression fl = new LiteralFilterExpression();
                fl.setLiteralValue(node.getValue());
                this._conversionStack.push(fl);
                break;
            case STRING_LITERAL:
                LiteralFilterExpression sl = new LiteralFilterExpression();
                sl.setLiteralValue(node.getValue());
                this._conversionStack.push(sl);
                break;
            case DATE_TIME_LITERAL:
            case DATE_TIME_OFFSET_LITERAL:
            case TIME_LITERAL:
                LiteralFilterExpression dl = new LiteralFilterExpression();
                dl.setLiteralValue(node.getValue());
                this._conversionStack.push(dl);
                break;
            case TRUE_TOKEN:
            case FALSE_TOKEN:
                LiteralFilterExpression lb = new LiteralFilterExpression();
                lb.setLiteralValue(node.getValue());
                this._conversionStack.push(lb);
                break;
            // Unlisted value types push nothing onto the stack.
            default:
                break;
        }
    }
    
    @Override
    public void visitUnaryOperatorExpression(FilterSyntaxUnaryOperatorExpressionSyntax node)
    {
        // The operand is visited and popped first, then wrapped with only a left side set; the
        // right side stays unset.
        this.visit(node.getExpression());
        IFilterExpression left = this._conversionStack.pop();
        OperationFilterExpression fe = new OperationFilterExpression();
        fe.setOperator(this.convertOperator(node.getOp()));
        fe.setLeft(left);
        this._conversionStack.push(fe);
    }
}
