// Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.core.internal.tasks.TaskListener
// (not available here).
package com.esri.core.internal.tasks;

/** Only a type here: tasks run synchronously through execute() and nothing calls a listener back. */
public interface TaskListener<T> {
}
