/*
 * Base for the pollers: keeps the context until destroy clears it, which subclasses check.
 */
package com.cyderia.ydt.common.server;

import android.content.Context;

public class SubServer {
    protected Context context;

    public SubServer(Context context) {
        this.context = context;
    }

    public void destroy() {
        context = null;
    }
}
