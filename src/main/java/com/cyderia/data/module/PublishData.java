/*
 * Mutable record for one publication, holding route, goods and car details plus resend settings.
 * Its string fields start as empty strings rather than null, except content and time, which start
 * as null.
 */
package com.cyderia.data.module;

import com.cyderia.lib.util.StringUtil;

public class PublishData {

    /**
     * Declared constants 1 and 2; nothing in this class checks type against them.
     */
    public static final int TYPE_CAR = 1;
    public static final int TYPE_GOODS = 2;

    public long id;

    public int put;

    /**
     * from is a single int, while to is a string that formatTo splits on commas.
     */
    public int from;
    public String to = "";
    public String fromEx = "";
    public String toEx = "";

    public String goodsName = "";
    /**
     * Quantity, car length and car load come as pairs (goodsNumber and goodsNumberTo, and so on);
     * nothing here keeps the first value no larger than the second.
     */
    public float goodsNumber;
    public float goodsNumberTo;
    public String goodsUint = "";
    public float goodsSizeLength;
    public float goodsSizeWidth;
    public float goodsSizeHeight;
    public float goodsFreight;
    public String goodsFreightUint = "";

    public float carLength;
    public float carLengthTo;
    public String carLengthString = "";
    public float carLoad;
    public float carLoadTo;
    public String carName = "";

    public int carNumber;

    public String remark = "";
    public String phone = "";

    public int first;
    public int type;
    public int hash;

    public String content;

    public String time;

    /**
     * Plain values for resend timing; this class fixes no units and applies no limits to them.
     */
    public int reSendTimeInterval;
    public int reSendTimes;
    public long timeMillis;
    public boolean isSimple;

    /**
     * Parses to, which defaults to an empty string, through StringUtil.splitToIntArray with a
     * comma separator; the result for an empty or malformed string is whatever that helper
     * returns.
     */
    public int[] formatTo() {
        return StringUtil.splitToIntArray(to, ",");
    }

    /**
     * Prints every field in declaration order and quotes strings, so an unset content or time
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "PublishData{" +
                "id=" + id +
                ", put=" + put +
                ", from=" + from +
                ", to='" + to + '\'' +
                ", fromEx='" + fromEx + '\'' +
                ", toEx='" + toEx + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsNumber=" + goodsNumber +
                ", goodsNumberTo=" + goodsNumberTo +
                ", goodsUint='" + goodsUint + '\'' +
                ", goodsSizeLength=" + goodsSizeLength +
                ", goodsSizeWidth=" + goodsSizeWidth +
                ", goodsSizeHeight=" + goodsSizeHeight +
                ", goodsFreight=" + goodsFreight +
                ", goodsFreightUint='" + goodsFreightUint + '\'' +
                ", carLength=" + carLength +
                ", carLengthTo=" + carLengthTo +
                ", carLengthString='" + carLengthString + '\'' +
                ", carLoad=" + carLoad +
                ", carLoadTo=" + carLoadTo +
                ", carName='" + carName + '\'' +
                ", carNumber=" + carNumber +
                ", remark='" + remark + '\'' +
                ", phone='" + phone + '\'' +
                ", first=" + first +
                ", type=" + type +
                ", hash=" + hash +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", reSendTimeInterval=" + reSendTimeInterval +
                ", reSendTimes=" + reSendTimes +
                ", timeMillis=" + timeMillis +
                ", isSimple=" + isSimple +
                '}';
    }
}
