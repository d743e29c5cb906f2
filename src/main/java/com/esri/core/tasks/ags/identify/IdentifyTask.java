/*
 * Public entry point for an identify call: it keeps a service URL and optional credentials, and
 * each execute wraps the caller's parameters in a new IdentifyRequest, which checks them and then
 * sends the request and parses the reply on the calling thread.
 */
package com.esri.core.tasks.ags.identify;

import com.esri.core.io.UserCredentials;

/**
 * Executes a identify operation on a map service. The IdentifyParameters class defines all the parameters required for
 * an identify operation. This is done by sending a REST Identify request to the server.
 * <p>
 * The results are obtained from the Identify operation as an array containing the features found by the
 * task. Each feature includes its geometry, identifying attributes, and value.
 * 
 */
public class IdentifyTask {

    private String url;

    private UserCredentials credentials = null;

    /**
     * Initializes a new IdentifyTask instance.
     * 
     * @param url
     *            the url of the identify task
     */
    public IdentifyTask(String url) {
        this.url = url;
    }

    /**
     * Initializes a new IdentifyTask instance.
     * 
     * @param url
     *            the url of the identify task
     * @param credentials
     *            the user credentials used by the task
     */
    public IdentifyTask(String url, UserCredentials credentials) {
        this.url = url;
        // Stores credentials.getCopy() rather than the caller's object; null leaves the task
        // without credentials.
        this.credentials = credentials == null ? null : credentials.getCopy();
    }

    /**
     * Executes the Identify task with the specified parameters on the calling thread. The results are obtained as an
     * array containing the features found by the operation.
     * 
     * @param identifyInput
     *            the identify task parameters
     * 
     * @return the IdentifyResult[] object
     */
    public IdentifyResult[] execute(IdentifyParameters identifyInput) throws Exception {
        // The data object is passed on as is, so one IdentifyParameters can be changed and reused
        // between calls; its checks rerun every time.
        IdentifyParamsData params = identifyInput.params;
        IdentifyRequest request = new IdentifyRequest(params, url, credentials);
        return request.execute();
    }
}
