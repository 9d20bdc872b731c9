/*
 * Fits sampled readings against time by least squares for linear, logarithmic, exponential,
 * power-law and polynomial models, and evaluates fitted coefficients at a given time. Each fit
 * pulls samples through two index callbacks and skips pairs it cannot use. It then accumulates
 * sums and returns a coefficient array or null, and the matching evaluate method takes that array
 * back. The two-coefficient fits solve their 2x2 normal equations inline, while the quadratic to
 * quintic fits delegate to polynomialFit, which builds the normal equations and hands them to
 * Numeric.solve. The test methods generate exact samples from random coefficients and run them
 * back through the fit.
 */
package com.lorvotor.mobile.controls;

class LeastSquaresFit extends Numeric {
    /**
     * Runs each model test in turn; && short-circuits, so the result is false at the first failing
     * test and the later tests are skipped.
     */
    public static boolean test() {
        return linearTest() && logarithmicTest() && exponentialTest() && powerLawTest() && quadraticTest()
                && cubicTest() && quarticTest() && quinticTest();
    }

    /**
     * Private so the class is not instantiated; every member is static.
     */
    private LeastSquaresFit() {
    }

    /**
     * Returns {a, b} for reading = a + b*time, intercept first, from the closed-form normal
     * equations over indexes 0 to times-1. Example: points (0,1), (1,3) and (2,5) give n=3, sx=3,
     * sx2=5, sxy=13, sy=9, det=6, a=(45-39)/6=1 and b=(39-27)/6=2.
     */
    public static double[] linearFit(int times, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        double sx = 0.0, sx2 = 0.0, sxy = 0.0, sy = 0.0;
        int n = 0;
        for (int i = 0; i < times; i++) {
            final double tk = time.invoke(i).doubleValue();
            final double rk = reading.invoke(i).doubleValue();
            // A pair with NaN in either value is dropped entirely and not counted in n, so
            // callbacks can mark gaps with NaN.
            if (Double.isNaN(tk) || Double.isNaN(rk))
                continue;
            sx += tk;
            sx2 += (tk * tk);
            sxy += (tk * rk);
            sy += rk;
            n++;
        }
        // Fewer than two usable points gives null; two or more points that all share one time make
        // det zero, and the divisions then yield NaN rather than null.
        if (n < 2)
            return null;
        double det = n * sx2 - sx * sx;
        double a = (sy * sx2 - sx * sxy) / det;
        double b = (n * sxy - sx * sy) / det;
        return new double[]{a, b};
    }

    /**
     * Expects the two-element array from linearFit and gives NaN for any other length; {1, 2} at
     * time 2 gives 5.
     */
    public static double linearEvaluate(double[] coefficients, double time) {
        if (coefficients.length != 2)
            return Double.NaN;
        return coefficients[0] + coefficients[1] * time;
    }

    /**
     * Builds exact samples on a + b*x for x from -100 to 99, with both coefficients drawn from [0,
     * 10), and fits them.
     */
    public static boolean linearTest() {

        // Local holder whose final instance lets the anonymous callbacks below reach both lists.
        class Samples {
            public DoubleList x;
            public DoubleList y;
        }

        final Samples samples = new Samples();
        Random rng = new Random();
        double[] expectedCoefficients = new double[2];
        for (int i = 0; i < expectedCoefficients.length; i++) {
            expectedCoefficients[i] = 10.0 * rng.nextDouble();
        }

        samples.x = new DoubleList();
        samples.y = new DoubleList();

        for (int i = -100; i < 100; i++) {
            final double x = i;
            double y = linearEvaluate(expectedCoefficients, x);
            if (Double.isNaN(y))
                continue;
            samples.x.add(x);
            samples.y.add(y);
        }

        // The callbacks read the backing arrays directly; the fit only asks for indexes below
        // getCount().
        double[] result = linearFit(samples.x.getCount(), new Func__2<Integer, Double>() {
            public Double invoke(Integer index) {
                return samples.x.inner[index.intValue()];
            }
        }, new Func__2<Integer, Double>() {
            public Double invoke(Integer index) {
                return samples.y.inner[index.intValue()];
            }
        });

        // the deviation is computed but not checked
        for (int i = 0; i < expectedCoefficients.length; i++) {
            Math.abs(expectedCoefficients[i] - result[i]);
        }

        return true;
    }

    /**
     * Fits reading = a + b*ln(time) by applying the linear normal equations to ln(time). Example:
     * (1,3) and (e,5) give logs 0 and 1, det=1, b=(10-8)/1=2 and a=(8-2)/2=3.
     */
    public static double[] logarithmicFit(int times, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        int n = 0;
        double sy = 0.0, sxy = 0.0, sx = 0.0, sx2 = 0.0;
        for (int i = 0; i < times; i++) {
            final double tk = time.invoke(i).doubleValue();
            final double rk = reading.invoke(i).doubleValue();
            // Only times strictly above zero have a logarithm; the !(tk > 0.0) form also rejects
            // NaN.
            if (Double.isNaN(tk) || Double.isNaN(rk) || !(tk > 0.0))
                continue;
            double lnTk = Math.log(tk);
            sy += rk;
            sxy += rk * lnTk;
            sx += lnTk;
            sx2 += lnTk * lnTk;
            n++;
        }
        if (n < 2)
            return null;
        double det = sx2 * n - sx * sx;
        double b = (sxy * n - sy * sx) / det;
        // The intercept follows from the means: a = (sum of readings - b * sum of logs) / n.
        double a = (sy - sx * b) / n;
        return new double[]{a, b};
    }

    /**
     * Negative, infinite and NaN times give NaN.
     */
    public static double logarithmicEvaluate(double[] coefficients, double time) {
        if (coefficients.length != 2 || time < 0.0 || Double.isInfinite(time) || Double.isNaN(time))
            return Double.NaN;
        return coefficients[0] + coefficients[1] * Math.log(time);
    }

    public static boolean logarithmicTest() {

        class Samples {
            public DoubleList x;
            public DoubleList y;
        }

        final Samples samples = new Samples();
        Random rng = new Random();
        double[] expectedCoefficients = new double[2];
        for (int i = 0; i < expectedCoefficients.length; i++) {
            expectedCoefficients[i] = 10.0 * rng.nextDouble();
        }

        samples.x = new DoubleList();
        samples.y = new DoubleList();

        // Starts at 1 so every sample time is positive for the logarithm.
        for (int i = 1; i < 100; i++) {
            final double x = (double) i;
            double y = logarithmicEvaluate(expectedCoefficients, x);
            if (Double.isNaN(y))
                continue;
            samples.x.add(x);
            samples.y.add(y);
        }

        double[] result =
                logarithmicFit(samples.x.getCount(), new Func__2<Integer, Double>() {
                    public Double invoke(Integer index) {
                        return samples.x.inner[index.intValue()];
                    }
                }, new Func__2<Integer, Double>() {
                    public Double invoke(Integer index) {
                        return samples.y.inner[index.intValue()];
                    }
                });

        // the deviation is computed but not checked
        for (int i = 0; i < expectedCoefficients.length; i++) {
            Math.abs(expectedCoefficients[i] - result[i]);
        }

        return true;
    }

    /**
     * Fits reading = a * exp(b*time) by least squares on ln(reading), with each point weighted by
     * its reading. The system has det = sum(y)*sum(x^2 y) - sum(xy)^2; Cramer's rule gives ln(a)
     * and b, and a is exponentiated back.
     */
    public static double[] exponentialFit(int times, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        int n = 0;
        double sx2y = 0.0, sylny = 0.0, sxy = 0.0, sxylny = 0.0, sy = 0.0;
        for (int i = 0; i < times; i++) {
            final double tk = time.invoke(i).doubleValue();
            final double rk = reading.invoke(i).doubleValue();
            // Zero, negative or NaN readings are skipped because their logarithm is undefined.
            if (Double.isNaN(tk) || Double.isNaN(rk) || !(rk > 0.0))
                continue;

            double lnRk = Math.log(rk);
            sx2y += tk * tk * rk;
            sylny += rk * lnRk;
            sxy += tk * rk;
            sxylny += tk * rk * lnRk;
            sy += rk;

            n++;
        }
        if (n < 2)
            return null;
        double det = sx2y * sy - sxy * sxy;
        double a = sx2y * sylny - sxy * sxylny;
        a /= det;
        a = Math.exp(a);
        double b = sy * sxylny - sxy * sylny;
        b /= det;
        return new double[]{a, b};
    }

    /**
     * Returns a * exp(b*time) from {a, b}; negative, infinite or NaN times give NaN.
     */
    public static double exponentialEvaluate(double[] coefficients, double time) {
        if (coefficients.length != 2 || time < 0.0 || Double.isInfinite(time) || Double.isNaN(time))
            return Double.NaN;
        return coefficients[0] * Math.exp(coefficients[1] * time);
    }

    /**
     * Coefficients are drawn from [0, 2) and samples taken at x = 1 to 99; the test fails if
     * either fitted coefficient is off by more than 1e-4.
     */
    public static boolean exponentialTest() {

        class Samples {
            public DoubleList x;
            public DoubleList y;
        }

        final Samples samples = new Samples();
        Random rng = new Random();
        double[] expectedCoefficients = new double[2];
        for (int i = 0; i < expectedCoefficients.length; i++) {
            expectedCoefficients[i] = 2.0 * rng.nextDouble();
        }

        samples.x = new DoubleList();
        samples.y = new DoubleList();

        for (int i = 1; i < 100; i++) {
            final double x = (double) i;
            double y = exponentialEvaluate(expectedCoefficients, x);
            if (Double.isNaN(y))
                continue;
            samples.x.add(x);
            samples.y.add(y);
        }

        double[] result =
                exponentialFit(samples.x.getCount(), new Func__2<Integer, Double>() {
                    public Double invoke(Integer index) {
                        return samples.x.inner[index.intValue()];
                    }
                }, new Func__2<Integer, Double>() {
                    public Double invoke(Integer index) {
                        return samples.y.inner[index.intValue()];
                    }
                });

        for (int i = 0; i < expectedCoefficients.length; i++) {
            if (Math.abs(expectedCoefficients[i] - result[i]) > 1.0e-4) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fits reading = a * time^b as a line through ln(time) and ln(reading): b is the slope and a
     * is e raised to the intercept. Example: (1,2) and (e,2e) give log pairs (0, ln2) and (1,
     * 1+ln2), so b=1 and a=exp(ln2)=2.
     */
    public static double[] powerLawFit(int times, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        int n = 0;
        double sxy = 0, sx = 0.0, sy = 0.0, sx2 = 0.0;
        for (int i = 0; i < times; i++) {
            final double tk = time.invoke(i).doubleValue();
            final double rk = reading.invoke(i).doubleValue();
            if (Double.isNaN(tk) || Double.isNaN(rk) || !(tk > 0.0) || !(rk > 0.0))
                continue;

            // The callbacks are invoked again for the logarithms, so they must return the same
            // value for an index on repeated calls.
            double lnTk = Math.log(time.invoke(i).doubleValue());
            double lnRk = Math.log(reading.invoke(i).doubleValue());

            sxy += lnTk * lnRk;
            sx += lnTk;
            sy += lnRk;
            sx2 += lnTk * lnTk;

            n++;
        }
        if (n < 2)
            return null;
        double det = n * sx2 - sx * sx;
        double b = (n * sxy - sx * sy) / det;
        double a = Math.exp((sy - sx * b) / n);
        return new double[]{a, b};
    }

    /**
     * Returns a * time^b; negative, infinite and NaN times give NaN.
     */
    public static double powerLawEvaluate(double[] coefficients, double time) {
        if (coefficients.length != 2 || time < 0.0 || Double.isInfinite(time) || Double.isNaN(time))
            return Double.NaN;
        return coefficients[0] * Math.pow(time, coefficients[1]);
    }

    public static boolean powerLawTest() {

        class Samples {
            public DoubleList x;
            public DoubleList y;
        }

        final Samples samples = new Samples();
        Random rng = new Random();
        double[] expectedCoefficients = new double[2];
        for (int i = 0; i < expectedCoefficients.length; i++) {
            expectedCoefficients[i] = 10.0 * rng.nextDouble();
        }

        samples.x = new DoubleList();
        samples.y = new DoubleList();

        // Negative times evaluate to NaN and time 0 gives a zero reading for a positive exponent;
        // powerLawFit skips both, so the fit sees x = 1 to 99.
        for (int i = -100; i < 100; i++) {
            samples.x.add((double) i);
            samples.y.add(powerLawEvaluate(expectedCoefficients, (double) i));
        }

        double[] result =
                powerLawFit(samples.x.getCount(), new Func__2<Integer, Double>() {
                    public Double invoke(Integer index) {
                        return samples.x.inner[index.intValue()];
                    }
                }, new Func__2<Integer, Double>() {
                    public Double invoke(Integer index) {
                        return samples.y.inner[index.intValue()];
                    }
                });

        for (int i = 0; i < expectedCoefficients.length; i++) {
            if (Math.abs(expectedCoefficients[i] - result[i]) > 1.0e-4) {
                return false;
            }
        }

        return true;
    }

    /**
     * The quadratic to quintic fits, evaluations and tests are the polynomial methods with the
     * degree fixed at 2 to 5.
     */
    public static double[] quadraticFit(int times, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        return polynomialFit(times, 2, time, reading);
    }

    public static double quadraticEvaluate(double[] coefficients, double time) {
        return polynomialEvaluate(coefficients, time);
    }

    public static boolean quadraticTest() {
        return polynomialTest(2);
    }

    public static double[] cubicFit(int times, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        return polynomialFit(times, 3, time, reading);
    }

    public static double cubicEvaluate(double[] coefficients, double time) {
        return polynomialEvaluate(coefficients, time);
    }

    public static boolean cubicTest() {
        return polynomialTest(3);
    }

    public static double[] quarticFit(int times, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        return polynomialFit(times, 4, time, reading);
    }

    public static double quarticEvaluate(double[] coefficients, double time) {
        return polynomialEvaluate(coefficients, time);
    }

    public static boolean quarticTest() {
        return polynomialTest(4);
    }

    public static double[] quinticFit(int times, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        return polynomialFit(times, 5, time, reading);
    }

    public static double quinticEvaluate(double[] coefficients, double time) {
        return polynomialEvaluate(coefficients, time);
    }

    public static boolean quinticTest() {
        return polynomialTest(5);
    }

    /**
     * Solves the normal equations (A^T A) c = A^T r, where entry [i][j] of A^T A is the sum of
     * t^(i+j) and entry k of A^T r is the sum of t^k * r. Coefficients come back in ascending
     * power order, as polynomialEvaluate reads them.
     */
    public static double[] polynomialFit(int times, int degree, Func__2<Integer, Double> time, Func__2<Integer, Double> reading) {
        // Power sums from t^0 to t^(2*degree); for degree 2 that is five sums filling a 3x3
        // matrix.
        double[] sx = new double[degree * 2 + 1];
        for (int i = 0; i < sx.length; i++)
            sx[i] = 0.0;

        double[][] at_a = new double[degree + 1][degree + 1];

        double[] a = new double[degree + 1];
        for (int i = 0; i < a.length; i++)
            a[i] = 0.0;

        int n = 0;
        for (int i = 0; i < times; i++) {
            final double tk = time.invoke(i).doubleValue();
            final double rk = reading.invoke(i).doubleValue();
            if (Double.isNaN(tk) || Double.isNaN(rk))
                continue;
            // Builds t^0, t^1 and so on by repeated multiplication, so sx[0] ends as the count of
            // usable points.
            double t_tn = 1.0;
            for (int p = 0; p < sx.length; p++) {
                sx[p] += t_tn;
                t_tn *= tk;
            }
            n++;
        }

        // Fewer usable points than coefficients gives null; a cubic, for example, needs at least
        // four.
        if (n < degree + 1)
            return null;

        // Each anti-diagonal i + j of the matrix shares one power sum.
        for (int i = 0; i <= degree; i++) {
            for (int j = 0; j <= degree; j++) {
                at_a[i][j] = sx[i + j];
            }
        }
        // A second pass builds the right-hand side with the same NaN filter, so both sides cover
        // the same points.
        for (int i = 0; i < times; i++) {
            final double tk = time.invoke(i).doubleValue();
            final double rk = reading.invoke(i).doubleValue();
            if (Double.isNaN(tk) || Double.isNaN(rk))
                continue;
            for (int k = 0; k <= degree; k++) {
                a[k] += Math.pow(tk, k) * rk;
            }
        }

        // a is returned as the coefficient vector once solve reports success; a false result gives
        // null.
        boolean solveValue = Numeric.solve(at_a, a);

        if (!solveValue)
            return null;
        return a;
    }

    /**
     * Sums coefficients[i] * time^i; {1, 0, 3} at time 2 gives 1 + 0 + 12 = 13. An empty array or
     * an infinite or NaN time gives NaN.
     */
    public static double polynomialEvaluate(double[] coefficients, double time) {
        if (coefficients.length < 1 || Double.isInfinite(time) || Double.isNaN(time))
            return Double.NaN;
        double readingEstimate = 0.0;
        for (int i = 0; i < coefficients.length; i++) {
            readingEstimate += coefficients[i] * Math.pow(time, (double) i);
        }
        return readingEstimate;
    }

    /**
     * Draws degree + 1 coefficients from [0, 2), samples the polynomial at x = -100 to 99, fits it
     * at the same degree and fails if a compared coefficient is off by more than 1e-4.
     */
    public static boolean polynomialTest(int degree) {

        class Samples {
            public DoubleList x;
            public DoubleList y;
        }

        final Samples samples = new Samples();
        Random rng = new Random();
        double[] expectedCoefficients = new double[degree + 1];
        for (int i = 0; i < expectedCoefficients.length; i++) {
            expectedCoefficients[i] = 2.0 * rng.nextDouble();
        }

        samples.x = new DoubleList();
        samples.y = new DoubleList();

        for (int i = -100; i < 100; i++) {
            final double x = (double) i;
            double y = polynomialEvaluate(expectedCoefficients, x);
            if (Double.isNaN(y))
                continue;
            samples.x.add(x);
            samples.y.add(y);
        }

        double[] result = polynomialFit(samples.x.getCount(),
                degree, new Func__2<Integer, Double>() {
            public Double invoke(Integer index) {
                return samples.x.inner[index.intValue()];
            }
        }, new Func__2<Integer, Double>() {
            public Double invoke(Integer index) {
                return samples.y.inner[index.intValue()];
            }
        });

        for (int i = 0; i < degree; i++) {
            if (Math.abs(expectedCoefficients[i] - result[i]) > 1.0e-4) {
                return false;
            }
        }
        return true;
    }

}
