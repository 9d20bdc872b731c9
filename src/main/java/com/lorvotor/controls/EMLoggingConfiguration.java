/*
 * Configures logback to write to a size-rolled file in a logs folder under the given base path,
 * and keeps the chosen level in a static field. The same folder can later be zipped, and the level
 * can be changed at runtime. initializeLogger must run first, since setLoggingLevel uses the root
 * logger it stores and compressLogsDirectory uses the base path it stores.
 */
package com.lorvotor.controls;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

public class EMLoggingConfiguration
{
    private static Logger _root;
    private static LogLevel _currentLoggingLevel;
    private static String _filePathBase;


    public static void initializeLogger(LogLevel loggingLevel, String filePath)
    {
        _filePathBase = filePath;


        LoggerContext lc = (LoggerContext) org.slf4j.LoggerFactory.getILoggerFactory();
        // Reset drops appenders and settings from any earlier configuration, so a second
        // initializeLogger call replaces the setup rather than adding another file appender.
        lc.reset();

        _root = (Logger)org.slf4j.LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

        String logsDir = getLogsDir();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(lc);
        // Each line holds time to the millisecond, level padded to five characters, logger name
        // abbreviated to about 36 characters, then the message, separated by pipes.
        encoder.setPattern("%d{HH:mm:ss.SSS}|%-5level|%logger{36}|%msg%n");
        encoder.start();

        RollingFileAppender rollingFileAppender = new RollingFileAppender();
        rollingFileAppender.setContext(lc);
        rollingFileAppender.setFile(logsDir + "app.log");
        rollingFileAppender.setEncoder(encoder);

        // Archives are app.0.log through app.9.log, so at most ten rolled files are kept beside
        // app.log.
        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setMinIndex(0);
        rollingPolicy.setMaxIndex(9);
        rollingPolicy.setFileNamePattern(logsDir + "app.%i.log");
        rollingFileAppender.setRollingPolicy(rollingPolicy);

        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.setContext(lc);
        rollingPolicy.start();

        SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy();
        // Once app.log passes 10 MB it is rolled into that window.
        triggeringPolicy.setMaxFileSize(FileSize.valueOf("10MB"));
        triggeringPolicy.setContext(lc);
        triggeringPolicy.start();
        rollingFileAppender.setTriggeringPolicy(triggeringPolicy);

        rollingFileAppender.start();

        _root.addAppender(rollingFileAppender);

        System.out.println("File log going to " + logsDir);

        _root.setLevel(getLogbackLevel(loggingLevel));

        // Points the app's own LoggerFactory at a logback-backed factory, after the root logger is
        // fully set up.
        LoggerFactory.getInstance().initialize(new LogbackLoggerFactory());

        _currentLoggingLevel = loggingLevel;
    }

    /**
     * The trailing slash lets file names be appended directly; before initializeLogger the base is
     * null and this yields "null/logs/".
     */
    private static String getLogsDir()
    {
        return _filePathBase + "/logs/";
    }

    public static boolean compressLogsDirectory(String destinationFile)
    {
        return NativeCoreUtility.zipDirectoryContents(getLogsDir(), destinationFile);
    }

    /**
     * Returns null for any LogLevel other than the four listed.
     */
    private static Level getLogbackLevel(LogLevel level)
    {
        switch (level)
        {
            case DEBUG:
                return Level.DEBUG;
            case INFO:
                return Level.INFO;
            case WARN:
                return Level.WARN;
            case ERROR:
                return Level.ERROR;
            default:
                return null;
        }
    }

    public static LogLevel getLoggingLevel()
    {
        return _currentLoggingLevel;
    }

    /**
     * Needs initializeLogger to have run, since _root is only assigned there.
     */
    public static void setLoggingLevel(LogLevel loggingLevel)
    {
        _root.setLevel(getLogbackLevel(loggingLevel));
        _currentLoggingLevel = loggingLevel;
    }

}
