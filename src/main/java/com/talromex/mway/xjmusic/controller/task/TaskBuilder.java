/*
 * Produces a Task of type T; build may throw any exception, so callers must handle failure.
 */
package com.talromex.mway.xjmusic.controller.task;

public interface TaskBuilder<T extends Task> {

    public T build() throws Exception;
}
