/*
 * Callback that receives a typed result on success and inherits error reporting.
 */
package com.cyderia.core.listener;

public interface ActionListener<T> extends ErrorListener {
    void onSuccess(T result);
}
