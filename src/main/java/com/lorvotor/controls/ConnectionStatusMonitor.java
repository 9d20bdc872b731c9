/*
 * Tracks which cellular or Wi-Fi networks are currently up and reports to
 * EMNativeNetworkStatusManager whether any network is available. enable registers the single
 * shared instance with the system ConnectivityManager. After that, onAvailable always reports true
 * and onLost reports true only while another tracked network remains.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.HashSet;
import java.util.Set;

public class ConnectionStatusMonitor extends ConnectivityManager.NetworkCallback {
    
    private static ConnectionStatusMonitor instance = null;
    public static ConnectionStatusMonitor sharedInstance() {
        if (instance == null) {
            instance = new ConnectionStatusMonitor();
        }
        return instance;
    }
    
    /**
     * A request with several transport types matches a network that has any one of them, so both
     * cellular and Wi-Fi networks are reported.
     */
    final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();
    
    private final Set<Network> availableNetworks = new HashSet<>();
    
    public void enable(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerNetworkCallback(networkRequest, this);
    }
    
    @Override
    public void onAvailable(Network network) {
        availableNetworks.add(network);
        EMNativeNetworkStatusManager.sharedInstance().networkAvailabilityChanged(true);
    }
    
    @Override
    public void onLost(Network network) {
        availableNetworks.remove(network);
        // Uses the set rather than just reporting false, so losing Wi-Fi while cellular is still
        // up keeps the status available.
        EMNativeNetworkStatusManager.sharedInstance().networkAvailabilityChanged(!availableNetworks.isEmpty());
    }
}
