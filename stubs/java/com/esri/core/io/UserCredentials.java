// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.io.UserCredentials (not available here).
package com.esri.core.io;

import java.io.Serializable;

/** The credentials a task is given. The app gives none, so here they carry nothing. */
public class UserCredentials implements Serializable {
    private static final long serialVersionUID = 1L;

    /** An independent copy. */
    public UserCredentials getCopy() {
        return new UserCredentials();
    }
}
