// Stand-in for org.webrtc.CameraEnumerator of the WebRTC Android library (not served by the registry).
// The cameras of the device and their capturers.
package org.webrtc;

public interface CameraEnumerator {

    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    /**
     * @return a capturer for the named camera, or null for an unknown name
     */
    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
