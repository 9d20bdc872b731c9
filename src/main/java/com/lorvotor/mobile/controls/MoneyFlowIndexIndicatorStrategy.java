package com.lorvotor.mobile.controls;

class MoneyFlowIndexIndicatorStrategy extends IndicatorCalculationStrategy
{
    public MoneyFlowIndexIndicatorStrategy()
    {
    }
    public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        List__1<String> columns = new List__1<String>(new TypeInfo(String.class));
        // Reads the columns the typical column is derived from, plus volume.
        columns.addRange(dataSource.getTypicalColumn().getBasedOn());
        columns.add("VolumeColumn");
        return columns;
    }
    public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        IEnumerator__1<Double> typicalEnum = dataSource.getTypicalColumn().getEnumerator();
        IEnumerator__1<Double> volumeEnum = dataSource.getVolumeColumn().getEnumerator();
        // A zero period makes index % period throw ArithmeticException. A negative period fails
        // when the arrays are allocated.
        int period = dataSource.getPeriod();
        //creating circular buffers that contains the Positive/Negative Money Flow values
        double[] posMoneyFlow = new double[period];
        for (int i = 0; i < period; i ++)
        {
            posMoneyFlow[i] = 0;
        }
        double[] negMoneyFlow = new double[period];
        for (int i = 0; i < period; i ++)
        {
            negMoneyFlow[i] = 0;
        }
        //storing the sum of all the Positive/Negative Money Flow values
        double positiveCurrentSum = 0;
        double negativeCurrentSum = 0;
        double moneyFlow = 0;
        double prevTypical = 0;
        //for every data point
        int index = 0;
        // Stops at the shorter of the two sequences. Items beyond that point are not written.
        while (typicalEnum.moveNext() && volumeEnum.moveNext())
        {
            //get the index to insert in the circular buffers
            int circBufferIndex = index % period;
            //calculate the money flow value for the typical graph
            moneyFlow = typicalEnum.getCurrent() * volumeEnum.getCurrent();
            //reseting the currentSum values, before they get over writter by the circular buffer
            positiveCurrentSum -= posMoneyFlow[circBufferIndex];
            negativeCurrentSum -= negMoneyFlow[circBufferIndex];
            //determining if the current money flow is possitive or negative 
            switch ((int)Math.signum(typicalEnum.getCurrent() - prevTypical))
            {
                case -1: 
                    posMoneyFlow[circBufferIndex] = 0;
                    negMoneyFlow[circBufferIndex] = moneyFlow;
                    break;
                case 0: 
                    posMoneyFlow[circBufferIndex] = 0;
                    negMoneyFlow[circBufferIndex] = 0;
                    break;
                case 1: 
                    posMoneyFlow[circBufferIndex] = moneyFlow;
                    negMoneyFlow[circBufferIndex] = 0;
                    break;
            }
            //updating the money flow sums for the current buffers rows
            positiveCurrentSum += posMoneyFlow[circBufferIndex];
            negativeCurrentSum += negMoneyFlow[circBufferIndex];
            //calculating the mf index value   
            double val = supportingCalculations.getMakeSafe().invoke((100 * positiveCurrentSum) / (positiveCurrentSum + negativeCurrentSum));
            //setting the value in the indicator column
            dataSource.getIndicatorColumn().setItem(index, val);
            //update variable values
            prevTypical = typicalEnum.getCurrent();
            index++;
        }
        return true;
    }


}
