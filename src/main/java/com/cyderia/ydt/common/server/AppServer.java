/*
 * Runs as a started Android service that owns one location poller, one subscription poller per
 * route tag and at most one new-order checker. Each static helper sends a start intent with an
 * integer command, plus a RouteCondition extra for subscription commands, and onStartCommand
 * dispatches on that command. The location poller lives from onCreate to onDestroy, while the
 * others are created and destroyed by commands, and any still held are destroyed in onDestroy.
 */
package com.cyderia.ydt.common.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cyderia.data.module.RouteCondition;

import java.util.HashMap;
import java.util.Map;

public class AppServer extends Service{
    private static final int COMMAND_STOP = 1;

    private static final int COMMAND_START_SUBSCRIBE = 2;

    private static final int COMMAND_STOP_SUBSCRIBE = 3;

    private static final int COMMAND_START_CHECK_NEW_ORDER = 4;

    private static final int COMMAND_LOGOUT = 100;

    /**
     * An intent without this extra reads as -1 and passes through the dispatch untouched, which is
     * what start() relies on.
     */
    private static final String KEY_OF_COMMAND = "command_key";

    private static final String FIELD_ROUTE_CONDITION = "route_condition_field";

    private LocationServer locationServer;

    /**
     * Keyed by RouteCondition.getTag(), so conditions sharing a tag share one poller.
     */
    private Map<String, SubscribeServer> subscribeServerMap;

    /**
     * Null until the first new-order command, so every destroy on it is null-checked.
     */
    private CheckOrderServer checkOrderServer;

    @Override
    public void onCreate() {
        super.onCreate();

        // Location polling begins as soon as the service is created, before any command arrives.
        locationServer = new LocationServer(this);
        subscribeServerMap = new HashMap<>();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only driven by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int command = intent.getIntExtra(KEY_OF_COMMAND, -1);
            if (command != -1) {
                switch (command) {
                    case COMMAND_STOP:
                        stopSelf();
                        break;

                    case COMMAND_START_SUBSCRIBE:
                        RouteCondition startCondition = (RouteCondition) intent.getSerializableExtra(FIELD_ROUTE_CONDITION);
                        if (startCondition != null) {
                            SubscribeServer startServer = subscribeServerMap.get(startCondition.getTag());
                            // A tag that already has a poller is left alone, so repeated start
                            // calls don't stack timers.
                            if (startServer == null) {
                                SubscribeServer startServer1 = new SubscribeServer(this, startCondition);
                                subscribeServerMap.put(startCondition.getTag(), startServer1);
                            }
                        }
                        break;

                    case COMMAND_STOP_SUBSCRIBE:
                        RouteCondition stopCondition = (RouteCondition) intent.getSerializableExtra(FIELD_ROUTE_CONDITION);
                        if (stopCondition != null) {
                            SubscribeServer stopServer = subscribeServerMap.get(stopCondition.getTag());
                            // An unknown tag is ignored. Destroy runs before removal so the
                            // poller's timer stops and its late results are dropped.
                            if (stopServer != null) {
                                stopServer.destroy();
                                subscribeServerMap.remove(stopCondition.getTag());
                            }
                        }
                        break;

                    case COMMAND_START_CHECK_NEW_ORDER:
                        // The old checker is destroyed first, otherwise its timer would keep
                        // firing beside the new one.
                        if (checkOrderServer != null) {
                            checkOrderServer.destroy();
                        }
                        checkOrderServer = new CheckOrderServer(this);
                        break;

                    case COMMAND_LOGOUT:
                        // Logout stops subscriptions and order checks but keeps the location
                        // poller and the service itself running.
                        for (SubscribeServer server : subscribeServerMap.values()) {
                            server.destroy();
                        }
                        if (checkOrderServer != null) {
                            checkOrderServer.destroy();
                        }

                        subscribeServerMap.clear();
                        break;
                }
            }
        }
        // If the system kills the process, the service is restarted and the last delivered intent
        // is sent again, so the last command is replayed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        locationServer.destroy();
        if (checkOrderServer != null) {
            checkOrderServer.destroy();
        }
        for (SubscribeServer subscribeServer : subscribeServerMap.values()) {
            subscribeServer.destroy();
        }
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AppServer.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, AppServer.class);
        // Stopping goes through stopSelf in onStartCommand, which leads to onDestroy tearing the
        // pollers down.
        intent.putExtra(KEY_OF_COMMAND, COMMAND_STOP);
        context.startService(intent);
    }

    public static void startSubscribe(Context context, RouteCondition condition) {
        Intent intent = new Intent(context, AppServer.class);
        intent.putExtra(KEY_OF_COMMAND, COMMAND_START_SUBSCRIBE);
        // Only the tag of this condition selects the poller, so stopSubscribe must be given a
        // condition with the same tag.
        intent.putExtra(FIELD_ROUTE_CONDITION, condition);
        context.startService(intent);
    }

    public static void stopSubscribe(Context context, RouteCondition condition) {
        Intent intent = new Intent(context, AppServer.class);
        intent.putExtra(KEY_OF_COMMAND, COMMAND_STOP_SUBSCRIBE);
        intent.putExtra(FIELD_ROUTE_CONDITION, condition);
        context.startService(intent);
    }

    public static void startCheckNewOrder(Context context) {
        Intent intent = new Intent(context, AppServer.class);
        // Every call replaces the running checker, so its first check runs again immediately.
        intent.putExtra(KEY_OF_COMMAND, COMMAND_START_CHECK_NEW_ORDER);
        context.startService(intent);
    }

    public static void logout(Context context) {
        Intent intent = new Intent(context, AppServer.class);
        intent.putExtra(KEY_OF_COMMAND, COMMAND_LOGOUT);
        context.startService(intent);
    }
}
