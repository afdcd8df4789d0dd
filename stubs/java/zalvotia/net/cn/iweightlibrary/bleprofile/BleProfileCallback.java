/*
 * Stand-in for the AiCare scale library's BleProfileCallback (the library is not served; this
 * replaces it): what a profile manager reports back to its service.
 */
package zalvotia.net.cn.iweightlibrary.bleprofile;

public interface BleProfileCallback {
    int STATE_DISCONNECTED = 0;
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;

    /** The link to the scale at this address changed; state is one of the STATE_ values. */
    void onStateChanged(String address, int state);
}
