// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.tasks.ServiceTask
// (not available here).
package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

/** The same thing as Task, for the callers that name the service URL {@code url}. */
public abstract class ServiceTask<T> extends Task<T> {
    private static final long serialVersionUID = 1L;

    protected String url;

    public ServiceTask(TaskParameters parameters, String url, UserCredentials credentials) {
        this(parameters, url, credentials, null);
    }

    public ServiceTask(TaskParameters parameters, String url, UserCredentials credentials, TaskListener<T> listener) {
        super(parameters, url, credentials, listener);
        this.url = url;
    }

    public void setParameters(TaskParameters parameters) {
        this.parameters = parameters;
    }
}
