// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.tasks.TaskParameters
// (not available here).
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.Map;

/**
 * The parameters of a task. getParameters() and generateRequestParams() are two names for the request
 * parameters: each subclass writes one, and each answers through the other.
 */
public abstract class TaskParameters implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract boolean validate();

    public Map<String, String> getParameters() throws Exception {
        requireOverride("generateRequestParams");
        return generateRequestParams();
    }

    public Map<String, String> generateRequestParams() throws Exception {
        requireOverride("getParameters");
        return getParameters();
    }

    /** Stops the two methods calling each other endlessly when a subclass writes neither. */
    private void requireOverride(String method) throws NoSuchMethodException {
        if (getClass().getMethod(method).getDeclaringClass() == TaskParameters.class) {
            throw new UnsupportedOperationException(
                    getClass().getName() + " writes neither getParameters nor generateRequestParams");
        }
    }
}
