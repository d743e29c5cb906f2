// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.tasks.Task (not available here).
package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

import java.io.Serializable;

/** A request to an ArcGIS REST service, run on the calling thread by execute(). */
public abstract class Task<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected TaskParameters parameters;

    protected String serviceUrl;

    private final UserCredentials credentials;

    public Task(TaskParameters parameters, String url, UserCredentials credentials) {
        this(parameters, url, credentials, null);
    }

    /** The listener is accepted for the callers' sake; nothing here calls it. */
    public Task(TaskParameters parameters, String url, UserCredentials credentials, TaskListener<T> listener) {
        this.parameters = parameters;
        this.serviceUrl = url;
        this.credentials = credentials;
    }

    public UserCredentials getCredentials() {
        return credentials;
    }

    public abstract T execute() throws Exception;
}
