/*
 * Serializable holder of a user, tel, long id, photoident string and int state.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    public String user;
    public String tel;
    public long id;
    public String photoident;
    public int state;
}
