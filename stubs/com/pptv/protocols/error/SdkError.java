/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): an error of the SDK's
 * data requests.
 */
package com.pptv.protocols.error;

public class SdkError {
    public String msg;

    public SdkError(String msg) {
        this.msg = msg;
    }
}
