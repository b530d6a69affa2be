/*
 * RxJava error handler that prints the throwable's stack trace and passes its message to an
 * ErrorListener with type 0.
 */
package com.cyderia.core.listener;

import rx.functions.Action1;

public class ErrorAction implements Action1<Throwable> {

    private ErrorListener listener;

    public ErrorAction(ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
        listener.onError(0, throwable.getMessage());
    }
}
