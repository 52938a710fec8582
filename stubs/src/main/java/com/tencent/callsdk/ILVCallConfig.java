// Stand-in for the Tencent call SDK (outside code, not available here): call settings (answer timeout in seconds, automatic busy reply).
package com.tencent.callsdk;

public class ILVCallConfig {
    int timeOut = 30;
    boolean autoBusy;

    public ILVCallConfig setTimeOut(int seconds) {
        timeOut = seconds;
        return this;
    }

    public ILVCallConfig setAutoBusy(boolean autoBusy) {
        this.autoBusy = autoBusy;
        return this;
    }
}
