/*
 * Creates a ConsoleLogger per requested name, falling back to "Global" when the name is null.
 */
package com.lorvotor.controls;

public class ConsoleLoggerFactory implements ILoggerFactory {

    public ConsoleLoggerFactory() {
    }

    @Override
    public ILogger getLogger(String name) {
        return new ConsoleLogger(name == null ? "Global" : name);
    }
}
