// Stand-in for the base library's location query: the device's LocationManager last fix, named through Geocoder; refusal without permission or fix.
package com.base.commonlib.bridge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.base.commonlib.AppContextHolder;

import java.util.List;
import java.util.Locale;

/**
 * Codes: "0" a location was found, "-1" no location permission, "-2" no location known on the
 * device.
 */
public class LocationBridge {
    private static final String TAG = "LocationBridge";
    public static final String CODE_SUCCESS = "0";
    public static final String CODE_NO_PERMISSION = "-1";
    public static final String CODE_NO_LOCATION = "-2";

    private static String sAppId;
    private static String sSdkType;
    private static String sSdkVersion;

    public static void init(Context context, String appId, String appKey, String sdkType, String sdkVersion) {
        AppContextHolder.remember(context);
        sAppId = appId;
        sSdkType = sdkType;
        sSdkVersion = sdkVersion;
    }

    public static void getLocationInfo(Context context, LocationManagerCallback callback) {
        AppContextHolder.remember(context);
        Log.i(TAG, "getLocationInfo appId=" + sAppId + " sdkType=" + sSdkType + " sdkVersion=" + sSdkVersion);
        boolean granted = granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!granted) {
            callback.onLocationCallback(CODE_NO_PERMISSION, new LocationInfo("", "", "", "", "0"));
            return;
        }
        Location location = lastKnownLocation(context);
        if (location == null) {
            callback.onLocationCallback(CODE_NO_LOCATION, new LocationInfo("", "", "", "", "1"));
            return;
        }
        String country = "";
        String province = "";
        String city = "";
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    country = nonNull(address.getCountryName());
                    province = nonNull(address.getAdminArea());
                    city = nonNull(address.getLocality());
                }
            } catch (Exception e) {
                Log.w(TAG, "geocoder failed", e);
            }
        }
        String geocode = location.getLatitude() + "," + location.getLongitude();
        callback.onLocationCallback(CODE_SUCCESS, new LocationInfo(country, province, city, geocode, "1"));
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    private static Location lastKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
