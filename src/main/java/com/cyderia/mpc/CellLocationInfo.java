/*
 * Reads the serving cell's identity from TelephonyManager into a serializable value: network kind,
 * country code, network code, area and cell id. get returns null when the service or the cell
 * location is missing, or when the network type and location class are not one of the two pairs it
 * handles.
 */
package com.cyderia.mpc;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.cyderia.lib.util.StringUtil;

import java.io.Serializable;

public class CellLocationInfo implements Serializable {

    public static final int TYPE_CDMA = 1;
    public static final int TYPE_GSM = 2;

    public int type;
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;

    public CellLocationInfo() {
    }

    public CellLocationInfo(int type, int mcc, int mnc, int lac, int cid) {
        this.type = type;
        this.mcc = mcc;
        this.mnc = mnc;
        this.lac = lac;
        this.cid = cid;
    }

    @SuppressWarnings("deprecation")
    public static CellLocationInfo get(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        int networkType = telephonyManager.getNetworkType();
        CellLocation cellLocation = telephonyManager.getCellLocation();
        String operator = telephonyManager.getNetworkOperator();
        if (cellLocation == null) {
            return null;
        }
        // Needs both a CDMA-family network type (EVDO-A, CDMA or 1xRTT) and a CdmaCellLocation;
        // types such as LTE or UMTS fall through to null.
        if ((networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
            || networkType == TelephonyManager.NETWORK_TYPE_CDMA
            || networkType == TelephonyManager.NETWORK_TYPE_1xRTT)
            && cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation myCdmaCellLocation = (CdmaCellLocation) cellLocation;
            if (myCdmaCellLocation != null) {
                // For CDMA, the system id fills lac, the network id plus 20 fills mnc, and the
                // base station id fills cid.
                int lac = myCdmaCellLocation.getSystemId();
                // mcc is the operator's first three characters, so "46003" gives 460; an empty or
                // non-numeric operator gives 0.
                if (operator.length() > 3) {
                    operator = operator.substring(0, 3);
                }
                int mcc = StringUtil.parseInt(operator);
                int mnc = myCdmaCellLocation.getNetworkId() + 20;
                int cid = myCdmaCellLocation.getBaseStationId();
                return new CellLocationInfo(TYPE_CDMA, mcc, mnc, lac, cid);
            }
        } else if ((networkType == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkType == TelephonyManager.NETWORK_TYPE_EDGE)
                   && cellLocation instanceof GsmCellLocation) {
            GsmCellLocation myGsmCellLocation = (GsmCellLocation) cellLocation;
            if (myGsmCellLocation != null) {
                int lac = myGsmCellLocation.getLac();
                int mcc = StringUtil.parseInt(operator.length() > 3
                                              ? operator.substring(0, 3)
                                              : operator);
                // Characters 3–4 give mnc, so "46001" yields mcc 460 and mnc 1; an operator
                // shorter than 5 characters is parsed whole as mnc.
                if (operator.length() >= 5) {
                    operator = operator.substring(3, 5);
                }
                int mnc = StringUtil.parseInt(operator);
                int cid = myGsmCellLocation.getCid();
                return new CellLocationInfo(TYPE_GSM, mcc, mnc, lac, cid);
            }
        }
        return null;
    }
}
