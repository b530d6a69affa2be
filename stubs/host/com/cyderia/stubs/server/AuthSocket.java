/*
 * Part of the stand-in server (stands in for the authentication service on
 * auth.example:25616): one msgpack map each way per connection, as SocketCall
 * and MessageMap write and read them. ACT Upload (send the papers), APPEND
 * (add the real-name papers when asked for) and Status; the reply holds
 * Result (1/0), Info and StatusCode. The state is kept per UID in the Store.
 */
package com.cyderia.stubs.server;

import com.cyderia.stubs.Platform;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.BinaryValue;
import org.msgpack.value.BooleanValue;
import org.msgpack.value.FloatValue;
import org.msgpack.value.IntegerValue;
import org.msgpack.value.StringValue;
import org.msgpack.value.Value;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

final class AuthSocket extends Thread {

    static final int PORT = 25616;

    /** the info the screen waits for to offer the real-name papers form (StatusCode 1) */
    static final String NEED_REAL_NAME = "审核通过,需补充实名资料";

    private final ServerSocket serverSocket;

    AuthSocket(String address, int port) throws IOException {
        super("stub-auth-socket");
        setDaemon(true);
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(address));
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }, "stub-auth-call");
            t.setDaemon(true);
            t.start();
        }
    }

    private static void serve(Socket socket) {
        try {
            socket.setSoTimeout(60000);
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(socket.getInputStream());
            Map<String, Object> request = new LinkedHashMap<>();
            Value value = unpacker.unpackValue();
            if (value.isMapValue()) {
                for (Map.Entry<Value, Value> e : value.asMapValue().map().entrySet()) {
                    Object key = toObject(e.getKey());
                    request.put(key instanceof byte[] ? new String((byte[]) key, MessagePack.UTF8)
                            : String.valueOf(key), toObject(e.getValue()));
                }
            }
            Map<String, Object> reply = answer(request);
            OutputStream out = socket.getOutputStream();
            MessagePacker packer = MessagePack.newDefaultPacker(out);
            packer.packMapHeader(reply.size());
            for (Map.Entry<String, Object> e : reply.entrySet()) {
                packer.packString(e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) {
                    packer.packBoolean((Boolean) v);
                } else if (v instanceof Integer) {
                    packer.packInt((Integer) v);
                } else {
                    packer.packString(String.valueOf(v));
                }
            }
            packer.flush();
            out.flush();
        } catch (IOException e) {
            // the caller hung up
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closing
            }
        }
    }

    /** by the value type and a cast: msgpack-core 0.7.1's asFloatValue/asBooleanValue throw on their own types */
    private static Object toObject(Value v) {
        switch (v.getValueType()) {
            case BINARY:
                return ((BinaryValue) v).asByteArray();
            case STRING:
                return ((StringValue) v).asString();
            case INTEGER:
                return ((IntegerValue) v).toLong();
            case FLOAT:
                return ((FloatValue) v).toDouble();
            case BOOLEAN:
                return ((BooleanValue) v).getBoolean();
            case NIL:
                return null;
            default:
                return v.toString();
        }
    }

    static Map<String, Object> answer(Map<String, Object> req) {
        String act = str(req, "ACT");
        String uid = str(req, "UID");
        if (uid.isEmpty() || Platform.get().account(uid) == null) {
            return reply(false, "用户不存在", -1);
        }
        Store store = Store.get();
        synchronized (store) {
            Store.Auth auth = store.auth.get(uid);
            if (auth == null) {
                auth = new Store.Auth();
                auth.info = "未提交认证资料";
                store.auth.put(uid, auth);
            }
            if ("Status".equalsIgnoreCase(act)) {
                return reply(true, auth.info, auth.status);
            }
            if ("Upload".equalsIgnoreCase(act)) {
                if (auth.status == 0) {
                    return reply(false, "认证资料已提交，正在审核，请耐心等待", auth.status);
                }
                if (auth.status == 1 && !NEED_REAL_NAME.equals(auth.info)) {
                    return reply(false, "已经通过认证，无需再次提交", auth.status);
                }
                int authType = num(req, "AUTHTYPE");
                String[] pictures = authType == 2 ? new String[]{"PICIDF", "PICIDB", "PICID"}
                        : new String[]{"PICID", "PICZ", "PICC"};
                String missing = missing(req, pictures);
                if (str(req, "REALNAME").isEmpty() || str(req, "IDNO").isEmpty()) {
                    return reply(false, "请填写真实姓名和身份证号码", auth.status);
                }
                if (missing != null) {
                    return reply(false, "缺少证件照片", auth.status);
                }
                if (authType != 2 && str(req, "CP").isEmpty()) {
                    return reply(false, "请填写车牌号码", auth.status);
                }
                auth.realName = str(req, "REALNAME");
                auth.idNo = str(req, "IDNO");
                auth.userName = str(req, "USERNAME");
                auth.userType = num(req, "USERTYPE");
                auth.authType = authType;
                auth.carNo = str(req, "CP");
                auth.carType = str(req, "CX");
                auth.carLength = dbl(req, "CC");
                auth.carLoad = dbl(req, "ZZ");
                auth.pictures.clear();
                for (String p : pictures) {
                    auth.pictures.put(p, (byte[]) req.get(p));
                }
                auth.status = 0;
                auth.info = "正在审核";
                auth.time = Platform.now();
                return reply(true, "提交成功", auth.status);
            }
            if ("APPEND".equalsIgnoreCase(act)) {
                if (auth.status != 1 || !NEED_REAL_NAME.equals(auth.info)) {
                    return reply(false, "无需补充资料", auth.status);
                }
                if (str(req, "REALNAME").isEmpty() || str(req, "IDNO").isEmpty()) {
                    return reply(false, "请填写真实姓名和身份证号码", auth.status);
                }
                if (missing(req, new String[]{"PICID"}) != null) {
                    return reply(false, "缺少证件照片", auth.status);
                }
                auth.realName = str(req, "REALNAME");
                auth.idNo = str(req, "IDNO");
                auth.pictures.put("PICID", (byte[]) req.get("PICID"));
                auth.status = 0;
                auth.info = "正在审核";
                auth.time = Platform.now();
                return reply(true, "提交成功", auth.status);
            }
        }
        return reply(false, "未知操作", -1);
    }

    private static String missing(Map<String, Object> req, String[] names) {
        for (String n : names) {
            Object v = req.get(n);
            if (!(v instanceof byte[]) || ((byte[]) v).length == 0) {
                return n;
            }
        }
        return null;
    }

    private static Map<String, Object> reply(boolean result, String info, int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Result goes out as 1/0: msgpack-core 0.7.1 can't read a boolean back into a Value
        // (asBooleanValue throws on it), and MessageMap.getBoolean reads a number as well.
        m.put("Result", result ? 1 : 0);
        m.put("Info", info);
        m.put("StatusCode", status);
        return m;
    }

    private static String str(Map<String, Object> req, String key) {
        Object v = req.get(key);
        if (v instanceof byte[]) {
            return new String((byte[]) v, MessagePack.UTF8);
        }
        return v == null ? "" : String.valueOf(v).trim();
    }

    private static int num(Map<String, Object> req, String key) {
        Object v = req.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(str(req, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(Map<String, Object> req, String key) {
        Object v = req.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(str(req, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
