/*
 * Like the list callback, but each success method also receives an int total alongside the list.
 */
package com.cyderia.core.listener;

import java.util.List;

public interface SearchListListener<T> extends ErrorListener {
    void onRefreshSuccess(List<T> list, int total);
    void onMoreSuccess(List<T> list, int total);
    void onSuccess(List<T> list, int total);
}
