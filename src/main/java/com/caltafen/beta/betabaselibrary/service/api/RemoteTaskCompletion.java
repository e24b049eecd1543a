package com.caltafen.beta.betabaselibrary.service.api;

/**
 * Result of an API call: success, the parsed answer (null when the call failed before one was
 * read) and the exception that made it fail, if any.
 */
public interface RemoteTaskCompletion<T> {
    void run(boolean success, T result, Exception e);
}
