/*
 * Mutable record carrying the arguments of one client action, with a static linked free list
 * guarded by SYNC_LOCKER. obtain pops the head of the list when size is above zero and allocates a
 * new instance otherwise. recycle resets a subset of fields under the same lock.
 */
package com.cyderia.mpc;

import java.io.Serializable;

import rx.Subscriber;

public class MpcData implements Serializable {

    /**
     * recycle returns at once, resetting nothing, when size equals this limit.
     */
    private static final int MAX_POOL_SIZE = 5;
    private static final Object SYNC_LOCKER = new Object();
    private static MpcData pool;
    private static int size = 0;

    public int action;
    public String server;
    public String username;
    public String password;
    public int kind;
    public String identity;
    public long ids;
    public String name;
    public CellLocationInfo locationInfo;
    public LocationMessage locationMessage;
    public String content;
    public String session;
    public String key;
    public int hash;
    public int repeatInterval;
    public int repeatCount;
    public int putFrom;
    public int putTo;
    public int cat;
    public float carLength;
    public float carLoad;
    public int radius;
    public String to;
    public String from;
    public boolean orderByDistance;
    public int loc;
    public int target;
    public String tel;
    public int state;
    public Subscriber<? super MpcResult> subscriber;

    /**
     * Links instances into the singly linked list headed by pool; obtain unlinks the head and
     * clears its next before handing it out.
     */
    public MpcData next;

    public static MpcData obtain() {
        synchronized (SYNC_LOCKER) {
            MpcData data;
            if (size == 0) {
                data = new MpcData();
            } else {
                data = pool;
                pool = data.next;
                data.next = null;
                size--;
            }
            return data;
        }
    }

    public void recycle() {
        synchronized (SYNC_LOCKER) {
            if (size == MAX_POOL_SIZE) {
                return;
            }
            // Only these fields are reset; the others, including subscriber, session and content,
            // keep their values.
            action = 0;
            server = null;
            username = null;
            password = null;
            kind = 0;
            locationInfo = null;
            locationMessage = null;
            next = null;
        }
    }
}
