/*
 * List callback with refresh, load-more and plain success methods, plus inherited error reporting.
 */
package com.cyderia.core.listener;

import java.util.List;

public interface ListListener<T> extends ErrorListener {
    void onRefreshSuccess(List<T> list);
    void onMoreSuccess(List<T> list);
    void onSuccess(List<T> list);
}
