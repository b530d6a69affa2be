/*
 * Lists location sources, each paired with two integer codes, src and type; the setters change the
 * shared enum constant for the whole process.
 */
package com.cyderia.mpc;

public enum LocationType {

    SDK_GPS(2, 0),

    SDK_NETWORK(1, 0),

    BAIDU_GPS(2, 2),

    BAIDU_NETWORK(1, 2),

    EMPTY(0, 0),

    ;

    int src;
    int type;

    LocationType(int src, int type) {
        this.src = src;
        this.type = type;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getSrc() {
        return src;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
