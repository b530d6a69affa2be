/*
 * Mutable settings for a nearby search, kept in private fields behind getters and setters, with a
 * LocationMessage for the position. No setter checks its input, so a radius of 0 or negative sizes
 * are stored exactly as given.
 */
package com.cyderia.data.module;

import com.cyderia.mpc.LocationMessage;

public class NearbyCondition {

    private int cat;
    private int loc;
    private int dest;
    /**
     * Held by reference: neither the setter nor the getter copies it, so later changes to the same
     * LocationMessage object show up here.
     */
    private LocationMessage message;
    private int radius;
    private float len;
    private float load;

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }

    public LocationMessage getMessage() {
        return message;
    }

    public void setMessage(LocationMessage message) {
        this.message = message;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public float getLen() {
        return len;
    }

    public void setLen(float len) {
        this.len = len;
    }

    public float getLoad() {
        return load;
    }

    public void setLoad(float load) {
        this.load = load;
    }

    public int getDest() {
        return dest;
    }

    public void setDest(int dest) {
        this.dest = dest;
    }
    
    

    /**
     * Prints dest last, after load, which differs from the field order; message prints through its
     * own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "NearbyCondition{" +
                "cat=" + cat +
                ", loc=" + loc +
                ", message=" + message +
                ", radius=" + radius +
                ", len=" + len +
                ", load=" + load +
                ", dest=" + dest +
                '}';
    }
}
