/*
 * Asks the system connectivity service for the active network and reports true only when one
 * exists and is connected. Having no active network at all gives false through the null check
 * rather than a failure.
 */
package adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkStatus {

    private Context _context;

    public NetworkStatus(Context context) {
        this._context = context;
    }

    public boolean checkNetworkStatus() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
