/*
 * Sends one MessagePack-encoded request over a plain TCP socket and reads the reply back into the
 * same map. Callers chain putParam and putFile to fill the map, then call(), which runs link() on
 * a new thread and reports to the callback on the Android main thread. link() connects, writes the
 * packed map and loads the answer into that map, so after onSuccess the getters return response
 * values.
 */
package com.cyderia.data.remote.net;

import com.cyderia.lib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import org.msgpack.core.MessageMap;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SocketCall {
    /**
     * Both limits are in milliseconds: 10 s to open the connection and 60 s for each blocking read
     * of the reply.
     */
    private static final int CONNECT_MAX_TIME = 10000;
    private static final int SO_TIME_OUT = 60000;
    private String ip;

    /**
     * Holds the outgoing parameters and, once link() succeeds, the decoded reply as well.
     */
    private MessageMap map;

    private int port;

    public SocketCall(String ip, int port) {
        this.ip = ip;
        this.port = port;
        map = new MessageMap();
    }

    public SocketCall putParam(String key, String value) {
        if (key != null && key.length() != 0 && value != null && value.length() != 0) {
            map.put(key, value);
        }
        return this;
    }

    /**
     * Zero is skipped, so an int parameter equal to 0 never reaches the packed map and its key is
     * absent from the request.
     */
    public SocketCall putParam(String key, int value) {
        if (key != null && key.length() != 0 && value != 0) {
            map.put(key, value);
        }
        return this;
    }

    /**
     * The 0 is promoted to float: 0.0f and -0.0f are both skipped, but NaN compares unequal to 0
     * and is kept.
     */
    public SocketCall putParam(String key, float value) {
        if (key != null && key.length() != 0 && value != 0) {
            map.put(key, value);
        }
        return this;
    }

    public SocketCall putFile(String key, String value) {
        if (key != null && key.length() != 0 && value != null && value.length() != 0) {
            map.putFile(key, value);
        }
        return this;
    }

    /**
     * Serializes the whole map; if flushing or closing the packer throws an IOException it returns
     * null instead of bytes.
     */
    private byte[] packData() {
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        MessagePack pack = new MessagePack();
        MessagePacker packer = pack.newPacker(dataStream);
        map.writeTo(packer);
        try {
            packer.flush();
            packer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return dataStream.toByteArray();
    }

    private void unpackData(InputStream inputStream) {
        MessagePack pack = new MessagePack();
        MessageUnpacker unpacker = pack.newUnpacker(inputStream);
        map.load(unpacker);
    }

    public boolean getBoolean(String key, boolean def) {
        return map.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return map.getInt(key, def);
    }

    public String getString(String key) {
        return map.getString(key);
    }

    /**
     * Results always arrive on the main thread: a null from link() means success, any other string
     * is an error message, and an exception thrown out of link() reaches the second action, which
     * forwards its message. A null callback drops the result.
     */
    public void call(final SocketCallback callback) {
        Observable<String> rx = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String error = link();
                subscriber.onNext(error);
            }
        });
        rx.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String error) {
                        if (callback != null) {
                            if (error == null) {
                                callback.onSuccess(SocketCall.this);
                            } else {
                                callback.onFail(error);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onFail(throwable.getMessage());
                        }
                    }
                });
    }

    private String link() {
        Socket client = null;
        OutputStream out = null;
        InputStream in = null;
        String error;
        try {
            SocketAddress address = new InetSocketAddress(ip, port);
            client = new Socket();
            client.connect(address, CONNECT_MAX_TIME);
            out = client.getOutputStream();
            in = client.getInputStream();
            // Set before the write and read, so unpackData blocks for at most 60 s on each read
            // from a silent server; when that expires a SocketTimeoutException is raised.
            client.setSoTimeout(SO_TIME_OUT);
            out.write(packData());
            unpackData(in);
            error = null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            error = "连接超时";
        } catch (IOException e) {
            e.printStackTrace();
            error = "连接错误";
        } finally {
            FileUtils.closeSilence(in);
            FileUtils.closeSilence(out);
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null here tells call() the exchange succeeded.
        return error;
    }

    public interface SocketCallback {
        void onFail(String error);

        void onSuccess(SocketCall socket);
    }
}
