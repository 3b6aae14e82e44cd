/*
 * Resolves a host to all its addresses and returns each as text, keeping the order the resolver
 * gave.
 */
package app.main;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolver {
    public static String[] resolveAddresses(String host) throws UnknownHostException {
        InetAddress[] addresses = InetAddress.getAllByName(host);
        // getAllByName throws UnknownHostException when the host cannot be resolved, so that
        // failure reaches the caller instead of yielding an empty array.
        if (addresses != null && addresses.length > 0) {
            String[] retAddresses = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++)
                retAddresses[i] = addresses[i].getHostAddress();
            return retAddresses;
        } else {
            return new String[0];
        }
    }
}
