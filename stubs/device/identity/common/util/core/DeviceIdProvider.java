// Stand-in for the device-identity library's DeviceIdProvider: a random id kept in SharedPreferences.
package device.identity.common.util.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    /** The same id on every call for this app's data; made on the first. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_identity", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
