// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.io.UserCredentials (not available here).
package com.esri.core.io;

import java.io.Serializable;

/** The credentials a task sends with its requests: here a token, added to each request when set. */
public class UserCredentials implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** An independent copy: later changes to either object do not reach the other. */
    public UserCredentials getCopy() {
        UserCredentials copy = new UserCredentials();
        copy.token = token;
        return copy;
    }
}
