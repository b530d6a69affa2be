/*
 * Callback for failures, given an integer type code and a message.
 */
package com.cyderia.core.listener;

public interface ErrorListener {
    void onError(int type, String error);
}
