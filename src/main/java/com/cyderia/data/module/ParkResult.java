/*
 * Response holding a Count string and a List of Park entries, each of which has four strings.
 */
package com.cyderia.data.module;

import java.util.List;

/**
 * 停车场返回
 */

public class ParkResult {

    public String Count;

    public List<Park> List;

    public static class Park {
        public String ID;
        public String ParkName;
        public String hits;
        public String CompanyName;
    }

}
