/*
 * Holds analytics settings read from configuration: an account id, a dispatch period in seconds
 * and a sample rate. The lowercase k after get/set keeps the derived property names equal to the
 * field names.
 */
package com.talrorel.emb.dat.config.json.models;

public class GanalyticsObject {

    private String kGANAccountId;
    /**
     * Both numbers are boxed Integers, so a missing key leaves null rather than 0.
     */
    private Integer kGANDispatchPeriodSec;
    private Integer kGANSampleRate;

    public String getkGANAccountId() {
        return kGANAccountId;
    }

    public void setkGANAccountId(String kGANAccountId) {
        this.kGANAccountId = kGANAccountId;
    }

    public Integer getkGANDispatchPeriodSec() {
        return kGANDispatchPeriodSec;
    }

    public void setkGANDispatchPeriodSec(Integer kGANDispatchPeriodSec) {
        this.kGANDispatchPeriodSec = kGANDispatchPeriodSec;
    }

    public Integer getkGANSampleRate() {
        return kGANSampleRate;
    }

    public void setkGANSampleRate(Integer kGANSampleRate) {
        this.kGANSampleRate = kGANSampleRate;
    }
}
