/*
 * Describes one summary as a property name plus an operand, and supplies calculators for it.
 * Setting a built-in operand also installs a matching calculator. fetchCalculator instead builds a
 * new one on each call and, for CUSTOM, asks the registered listener. After seal, the name,
 * display flag, operand and calculator setters throw, while alias and listener stay writable.
 */
package com.lorvotor.mobile.controls;

public class SummaryDescription {
    private String _propertyName;
    private DataSourceSummaryOperand _operand;
    private boolean _shouldDisplay;
    private String _alias;
    private boolean _sealed;
    private SummaryCalculator _calculator;
    private IOnProvideCalculatorListener _provideCalculatorListener;

    public SummaryDescription() {
    }

    /**
     * A name-only description defaults to COUNT. The no-argument constructor leaves the operand
     * null.
     */
    public SummaryDescription(String propertyName) {
        setPropertyName(propertyName);
        setOperand(DataSourceSummaryOperand.COUNT);
    }

    public SummaryDescription(String propertyName, DataSourceSummaryOperand operand) {
        setPropertyName(propertyName);
        setOperand(operand);
    }

    public String setPropertyName(String value) {
        if (this._sealed) {
            throw new UnsupportedOperationException(new SRProvider().getObject_Sealed());
        }
        this._propertyName = value;
        return value;
    }

    public String getPropertyName() {
        return this._propertyName;
    }

    public boolean setShouldDisplay(boolean value) {
        if (this._sealed) {
            throw new UnsupportedOperationException(new SRProvider().getObject_Sealed());
        }
        this._shouldDisplay = value;
        return value;
    }

    public boolean getShouldDisplay() {
        return this._shouldDisplay;
    }

    public DataSourceSummaryOperand setOperand(DataSourceSummaryOperand value) {
        if (this._sealed) {
            throw new UnsupportedOperationException(new SRProvider().getObject_Sealed());
        }
        this._operand = value;
        // Only MIN, MAX, SUM, AVERAGE and COUNT replace the calculator. Any other operand, such as
        // CUSTOM, keeps the calculator already set.
        switch (this._operand) {
            case MIN:
                setCalculator(new MinSummaryCalculator());
                break;
            case MAX:
                setCalculator(new MaxSummaryCalculator());
                break;
            case SUM:
                setCalculator(new SumSummaryCalculator());
                break;
            case AVERAGE:
                setCalculator(new AverageSummaryCalculator());
                break;
            case COUNT:
                setCalculator(new CountSummaryCalculator());
                break;
            default:
                break;
        }
        return this._operand;
    }

    public DataSourceSummaryOperand getOperand() {
        return this._operand;
    }

    public String setAlias(String value) {
        this._alias = value;
        return value;
    }

    public String getAlias() {
        return this._alias;
    }

    public SummaryCalculator setCalculator(SummaryCalculator value) {
        if (this._sealed) {
            throw new UnsupportedOperationException(new SRProvider().getObject_Sealed());
        }
        this._calculator = value;
        return value;
    }

    public SummaryCalculator getCalculator() {
        return this._calculator;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument casts to null and falls through to Object.equals, which returns false.
        SummaryDescription other = (SummaryDescription) obj;
        if (other == null) {
            return super.equals(obj);
        }
        // Only property name and operand count. Alias, display flag and calculator are ignored,
        // which matches hashCode.
        return StringHelper.areEqual(other.getPropertyName(), getPropertyName()) && other.getOperand() == getOperand();
    }

    @Override
    public int hashCode() {
        int nameHash = getPropertyName() == null ? 0 : getPropertyName().hashCode();
        int operandValue = getOperand() == null ? 0 : getOperand().getValue();
        // A name hash of 3 with operand value 2 gives 3 * 17 + 2 = 53. A null name or operand
        // contributes 0.
        return (nameHash * 17) + operandValue;
    }

    public void seal() {
        this._sealed = true;
    }

    public IOnProvideCalculatorListener setProvideCalculatorListener(IOnProvideCalculatorListener value) {
        this._provideCalculatorListener = value;
        return value;
    }

    public IOnProvideCalculatorListener getProvideCalculatorListener() {
        return this._provideCalculatorListener;
    }

    private SummaryCalculator notifyProvideCalculator() {
        if (getProvideCalculatorListener() != null) {
            ProvideCalculatorEventArgs e = new ProvideCalculatorEventArgs();
            getProvideCalculatorListener().onProvideCalculator(this, e);
            // Returns whatever calculator the listener left in the event args.
            return e.getCalculator();
        }
        return null;
    }

    /**
     * Builds a new calculator rather than returning the stored one, so each caller gets its own
     * running state.
     */
    public SummaryCalculator fetchCalculator() {
        SummaryCalculator result = null;
        switch (this._operand) {
            case MIN:
                result = new MinSummaryCalculator();
                break;
            case MAX:
                result = new MaxSummaryCalculator();
                break;
            case SUM:
                result = new SumSummaryCalculator();
                break;
            case AVERAGE:
                result = new AverageSummaryCalculator();
                break;
            case COUNT:
                result = new CountSummaryCalculator();
                break;
            case CUSTOM:
                result = notifyProvideCalculator();
                // A CUSTOM summary with no listener, or with a listener that supplies nothing,
                // throws.
                if (result == null) {
                    throw new IllegalArgumentNullException("Calculator", "No custom calculator was provided.");
                }
                break;
            default:
                break;
        }
        if (result != null) {
            // The display flag is copied at fetch time, so later changes to this description do
            // not reach the calculator.
            result.setShouldDisplay(getShouldDisplay());
        }
        return result;
    }
}
