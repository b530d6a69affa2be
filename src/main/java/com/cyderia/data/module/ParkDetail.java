/*
 * Plain holder of seven string fields, with hits also kept as text.
 */
package com.cyderia.data.module;

/**
 * 停车场详细
 */

public class ParkDetail {
    public String ParkName;
    public String hits;
    public String Address;
    public String Telephone;
    public String CompanyName;
    public String RoadLine;
    public String CompanyContent ;
}
