/*
 * Holds one shared, lazily created instance that carries an optional randomness source for tests;
 * the source stays null until setTestRandomnessSource is called.
 */
package com.lorvotor.mobile.controls;

public class TestRandomness {

    private TestRandomness() {

    }

    private static TestRandomness _instance;

    /**
     * @hide 
     */
    public static TestRandomness getInstance() {
        // The private constructor makes this the only way to get an instance.
        if (_instance == null) {
            _instance = new TestRandomness();
        }
        return _instance;
    }

    /**
     * @hide 
     */
    private IRandomnessSource _testRandomnessSource;

    /**
     * @hide 
     */
    public IRandomnessSource setTestRandomnessSource(IRandomnessSource value) {
        _testRandomnessSource = value;
        return value;
    }

    public IRandomnessSource getTestRandomnessSource() {
        return _testRandomnessSource;
    }

}
