package com.melranex.melranex.network;

/**
 * What a finished request hands its listener: the parsed reply, or null when the request failed or
 * the body could not be parsed.
 */
public class TaskResult {
    public Object retObj;
}
