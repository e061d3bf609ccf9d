/*
 * Holds the system-tool log settings as a chainable bean whose setters return the same object, so
 * a whole set of values can be set in one statement, as the tests do. There are six on/off
 * switches and five keep-day counts. The job switch has no keep-day count here, and the socket
 * client list has none of its own.
 */
package com.bratalin.extjs.systemtool;

/**
 * Switches of the system-tool logs and the days each log keeps. Every log is off until switched
 * on, and every log keeps 7 days.
 */
public class FastSystemToolConfig {

    /**
     * FastSystemToolWeb.onInit reads this once at start, so switching it on later does not
     * register the interceptor there.
     */
    private boolean logActionRequest;
    private boolean logSql;
    private boolean logHttp;
    private boolean logSelenium;
    private boolean logSocket;
    /**
     * FastSystemToolWeb.onInit does not read this switch. In the tests the job menu stays hidden
     * with it on until quartz is set to use the database.
     */
    private boolean logJob;
    /**
     * Used as a clearData keepDay, 7 moves the cutoff back six days, keeping today and the six
     * days before. A value of 1 or less keeps only today.
     */
    private int logActionRequestMaxKeepDay = 7;
    private int logSqlMaxKeepDay = 7;
    private int logHttpMaxKeepDay = 7;
    private int logSeleniumMaxKeepDay = 7;
    /**
     * Named for socket messages; no separate count exists for socket client rows.
     */
    private int logSocketMessageMaxKeepDay = 7;

    public boolean isLogActionRequest() {
        return logActionRequest;
    }

    public FastSystemToolConfig setLogActionRequest(boolean logActionRequest) {
        this.logActionRequest = logActionRequest;
        return this;
    }

    public boolean isLogSql() {
        return logSql;
    }

    public FastSystemToolConfig setLogSql(boolean logSql) {
        this.logSql = logSql;
        return this;
    }

    public boolean isLogHttp() {
        return logHttp;
    }

    public FastSystemToolConfig setLogHttp(boolean logHttp) {
        this.logHttp = logHttp;
        return this;
    }

    public boolean isLogSelenium() {
        return logSelenium;
    }

    public FastSystemToolConfig setLogSelenium(boolean logSelenium) {
        this.logSelenium = logSelenium;
        return this;
    }

    public boolean isLogSocket() {
        return logSocket;
    }

    public FastSystemToolConfig setLogSocket(boolean logSocket) {
        this.logSocket = logSocket;
        return this;
    }

    public boolean isLogJob() {
        return logJob;
    }

    public FastSystemToolConfig setLogJob(boolean logJob) {
        this.logJob = logJob;
        return this;
    }

    public int getLogActionRequestMaxKeepDay() {
        return logActionRequestMaxKeepDay;
    }

    public FastSystemToolConfig setLogActionRequestMaxKeepDay(int logActionRequestMaxKeepDay) {
        this.logActionRequestMaxKeepDay = logActionRequestMaxKeepDay;
        return this;
    }

    public int getLogSqlMaxKeepDay() {
        return logSqlMaxKeepDay;
    }

    public FastSystemToolConfig setLogSqlMaxKeepDay(int logSqlMaxKeepDay) {
        this.logSqlMaxKeepDay = logSqlMaxKeepDay;
        return this;
    }

    public int getLogHttpMaxKeepDay() {
        return logHttpMaxKeepDay;
    }

    public FastSystemToolConfig setLogHttpMaxKeepDay(int logHttpMaxKeepDay) {
        this.logHttpMaxKeepDay = logHttpMaxKeepDay;
        return this;
    }

    public int getLogSeleniumMaxKeepDay() {
        return logSeleniumMaxKeepDay;
    }

    public FastSystemToolConfig setLogSeleniumMaxKeepDay(int logSeleniumMaxKeepDay) {
        this.logSeleniumMaxKeepDay = logSeleniumMaxKeepDay;
        return this;
    }

    public int getLogSocketMessageMaxKeepDay() {
        return logSocketMessageMaxKeepDay;
    }

    public FastSystemToolConfig setLogSocketMessageMaxKeepDay(int logSocketMessageMaxKeepDay) {
        this.logSocketMessageMaxKeepDay = logSocketMessageMaxKeepDay;
        return this;
    }
}
