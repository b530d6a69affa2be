/*
 * Serializable record with a long id, int fields such as from, to, put, cat and two distances, and
 * strings for time, content, usrreg and toex.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class SearchItem implements Serializable {
    public long id;
    public int from;
    public int to;
    public int put;
    public String time;
    public int cat;
    public String content;
    public String usrreg;
    public int usrmsgcount;
    public int usridchecked;
    public int distance;

    public String toex;
    public int distance_motorway;

}
