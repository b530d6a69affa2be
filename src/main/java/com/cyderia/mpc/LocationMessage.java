package com.cyderia.mpc;

import java.io.Serializable;

/**
 * A located position: coordinates, how they were obtained, the province and city there and the
 * time of the fix. It is saved and broadcast as fastjson text, hence the no-argument constructor
 * and the setters.
 */
public class LocationMessage implements Serializable {

    private double longitude;
    private double latitude;
    private LocationType type = LocationType.EMPTY;
    private String province;
    private String city;
    private long time;

    public LocationMessage() {
    }

    public LocationMessage(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public LocationType getType() {
        return type;
    }

    public void setType(LocationType type) {
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * True when the message holds a real position and a place name for it.
     */
    public boolean isValid() {
        String name = getLocName();
        return longitude > 0 && latitude > 0 && name != null && name.length() > 0;
    }

    /**
     * The name of the located place, as the location lookups take it: the city, or the province
     * when there is no city.
     */
    public String getLocName() {
        if (city != null && city.length() > 0) {
            return city;
        }
        return province;
    }
}
