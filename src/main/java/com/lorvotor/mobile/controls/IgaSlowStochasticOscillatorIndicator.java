/*
 * A slow stochastic oscillator indicator that supplies a SlowStochasticOscillatorIndicator from
 * createImplementation and reads or writes the period on it, reaching it through a cast of the
 * inherited _implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaSlowStochasticOscillatorIndicator extends IgaStrategyBasedIndicator {
    @Override
    protected SlowStochasticOscillatorIndicator createImplementation() {
        return new SlowStochasticOscillatorIndicator();
    }

    protected SlowStochasticOscillatorIndicator getSlowStochasticOscillatorIndicator_i() {
        return (SlowStochasticOscillatorIndicator) this._implementation;
    }

    public int getPeriod() {
        return getSlowStochasticOscillatorIndicator_i().getPeriod();
    }

    public void setPeriod(int value) {
        getSlowStochasticOscillatorIndicator_i().setPeriod(value);
    }
}
