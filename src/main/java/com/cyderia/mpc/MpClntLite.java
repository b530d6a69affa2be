/*
 * Static bindings into the native library mpcv6lite, loaded on first use of the class. They
 * convert between location or site ids and names and look up distances and nearby places;
 * LocIdToName is LocIdToName2 with options 0.
 */
package com.cyderia.mpc;

public class MpClntLite {

    static {
        System.loadLibrary("mpcv6lite");
    }

    public static String LocIdToName(int id) {
        return LocIdToName2(id, 0);
    }

    public native static int LocNameToId(String name);

    public native static String LocIdToName2(int id, int options);

    public native static String GetLoc(int id);

    public native static String LocDist(int id1, int id2);

    public native static String GetNear(int txId, int nMiles);

    public native static int SiteNameToId(String name);

    public native static String SiteIdToName(int id);

    public native static String GetSite(int siteId);

    public native static int SiteToLoc(int siteId);

}
