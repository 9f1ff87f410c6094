// Stand-in for the base library's location answer: country, province, city, the fix's coordinates and whether permission was granted.
package com.base.commonlib.bridge;

public class LocationInfo {
    private final String country;
    private final String province;
    private final String city;
    private final String city_geocode;
    private final String permission_granted;

    public LocationInfo(String country, String province, String city, String city_geocode, String permission_granted) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.city_geocode = city_geocode;
        this.permission_granted = permission_granted;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCity_geocode() {
        return city_geocode;
    }

    public String getPermission_granted() {
        return permission_granted;
    }
}
