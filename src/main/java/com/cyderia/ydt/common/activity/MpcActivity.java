/*
 * Base activity that binds to the MpcServer service, hands the returned binder to MpcDispatcher as
 * a Messenger, and retries until a connection appears or a retry limit is reached. Binding starts
 * one post after onCreate unless autoConnect is overridden to return false, in which case the
 * subclass calls connectMpc. Subclasses react through serviceConnected, serviceDisconnected and
 * failToConnectMpc, and onDestroy releases the binding.
 */
package com.cyderia.ydt.common.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.support.annotation.Nullable;

import com.cyderia.data.remote.mpc.MpcDispatcher;
import com.cyderia.mpc.MpcServer;
import com.soltevio.view.finder.ViewFinder;

public abstract class MpcActivity<F extends ViewFinder> extends BaseActivity<F> {

    /* 连接到远程服务 */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Ignores a connect callback while already connected, so repeated binds from the retry
            // loop do not pass the messenger to the dispatcher twice.
            if (isConnected) {
                System.err.println("Mpc Server has Connected");
                return;
            }
            Messenger remoteMessenger = new Messenger(service);
            MpcDispatcher.onServerBind(remoteMessenger);
            isConnected = true;
            serviceConnected();
            System.err.println("Mpc Server Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the dispatcher is told first, then the subclass hook runs, then a
            // fresh bind starts its own retry cycle.
            MpcDispatcher.onServerUnbind();
            isConnected = false;
            serviceDisconnected();
            System.err.println("Mpc Server Disconnected");
            bindRemoteService();
        }
    };
    /**
     * Counts failed one-second checks and is reset only when a check finds a connection, so after
     * failToConnectMpc it stays at 3 and a later connectMpc that fails reports failure after a
     * single check.
     */
    private int failCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoConnect()) {
            // Posting to the content view defers the bind until the main thread's queue reaches
            // it, after onCreate has returned.
            findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    bindRemoteService();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        unbindRemoteService();
        super.onDestroy();
    }

    public void connectMpc() {
        bindRemoteService();
    }

    private void bindRemoteService() {
        Intent intent = new Intent(this, MpcServer.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
        isBound = true;
        // Each bind schedules a check one second later. Starting from failCount 0 with no
        // connection, the checks at 1s, 2s and 3s bind again (failCount 1, 2, 3) and the check at
        // 4s calls failToConnectMpc, giving four bind calls in all.
        findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the chain once the activity is destroyed, so no new bind follows the unbind
                // in onDestroy.
                if (isDestroyed()) {
                    return;
                }
                if (!isConnected) {
                    if (failCount < 3) {
                        failCount++;
                        bindRemoteService();
                    } else {
                        failToConnectMpc();
                    }
                } else {
                    failCount = 0;
                }
            }
        }, 1000);
    }

    private void unbindRemoteService() {
        // Unbinds once a bind has been requested. Errors from unbindService are printed and swallowed.
        if (isBound) {
            isBound = false;
            try {
                unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void serviceConnected() {
    }

    protected void serviceDisconnected() {
    }

    protected void failToConnectMpc() {
    }

    /**
     * Subclasses return false to skip the bind in onCreate and start it themselves through
     * connectMpc.
     */
    protected boolean autoConnect() {
        return true;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Written only by the connection callbacks; the delayed check reads it to choose between
     * retrying and resetting failCount.
     */
    private boolean isConnected;

    /**
     * Set when a bind is requested and cleared on unbind, so onDestroy unbinds only after a bind.
     */
    private boolean isBound;
}
