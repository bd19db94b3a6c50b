/*
 * Callback that receives a finished request's TaskResult, whose retObj is null when the request
 * failed.
 */
package com.melranex.melranex.network;

public interface ITaskFinishListener {
    void onTaskFinished(TaskResult taskResult);
}
