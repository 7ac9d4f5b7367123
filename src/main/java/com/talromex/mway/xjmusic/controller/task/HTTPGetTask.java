/*
 * Lets HTTPGetTaskExecutor fetch a plain URL, which each subclass supplies through getUrl.
 */
package com.talromex.mway.xjmusic.controller.task;

/**
 * A task whose executor GETs getUrl() instead of posting a request.
 */
public abstract class HTTPGetTask extends Task {

    private static final long serialVersionUID = 1L;

    public abstract String getUrl();
}
