/*
 * Serializable, cloneable search settings: searchMode takes one of four declared mode values and
 * source one of three, while the other fields hold the key, site, radius, city and from/to values,
 * with strings starting as empty text.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class SearchCondition implements Serializable, Cloneable {

    private static final long serialVersionUID = -5320412406137415834L;

    public static final int SEARCH_MODE_FUZZY = 1;  //模糊搜索
    public static final int SEARCH_MODE_ACCURATE = 2;  //精确搜索
    public static final int SEARCH_MODE_ROUTE = 3;

    public static final int SEARCH_MODE_EX = 4;

    public static final int SOURCE_ALL = 0;
    public static final int SOURCE_CAR = 1;
    public static final int SOURCE_GOODS = 2;

    public int searchMode;

    public int source;
    public String key = "";

    public int site;
    public int radius;
    public String cityIds = "";
    public String city = "";

    public int exactTo;
    public int exactFrom;


    public int from;
    public int to;
    public int fromRadius;
    public int toRadius;
    public String froms = "";
    public String tos = "";


    /**
     * Shallow copy: every field is an int or an immutable String, so the copy can be changed
     * without affecting the original. The catch is not reached because the class implements
     * Cloneable; if it were, null would be returned.
     */
    @Override
    public SearchCondition clone() {
        SearchCondition searchCondition = null;
        try {
            searchCondition = (SearchCondition) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return searchCondition;
    }

    /**
     * Prints unquoted name=value pairs inside square brackets, so an empty key shows as key= with
     * nothing after it.
     */
    @Override
    public String toString() {
        return "SearchCondition [" +
                "searchMode=" + searchMode +
                ", source=" + source +
                ", key=" + key +
                ", site=" + site +
                ", radius=" + radius +
                ", cityIds=" + cityIds +
                ", city=" + city +
                ", exactTo=" + exactTo +
                ", exactFrom=" + exactFrom +
                ", from=" + from +
                ", to=" + to +
                ", fromRadius=" + fromRadius +
                ", toRadius=" + toRadius +
                ", froms=" + froms +
                ", tos=" + tos +
                "]";
    }
}
