// Stand-in for com.baidu.location.BDAbstractLocationListener of the Baidu location SDK (not served
// by the registry): receives the results of a LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /**
     * Why locating is failing, when the SDK can tell; the stand-in sends none.
     */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
