/*
 * Collects key/value pairs and converts them to and from one msgpack map. Callers either fill it
 * with put and putFile and then call writeTo, or call load and read the result through the typed
 * getters. An IOException in putFile, writeTo or load is printed, and the map keeps whatever was
 * added before it.
 */
package org.msgpack.core;

import org.msgpack.value.ValueType;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A msgpack map of string keys to string, int, float or binary values: the request that
 * SocketCall writes and the reply it loads. Neither writeTo nor load throws; a failure is printed.
 */
public class MessageMap {

    /**
     * A LinkedHashMap keeps put order, so writeTo emits keys in that order; putting an existing
     * key again replaces its value but keeps its first position.
     */
    private Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, float value) {
        values.put(key, value);
    }

    /**
     * Puts the bytes of the file at path as a binary value. A file that can't be read is left out.
     */
    public void putFile(String key, String path) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Reads in 4096-byte chunks until read returns -1; the value is stored only after the
            // whole file is read, so a failure partway adds nothing.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            values.put(key, outputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void writeTo(MessagePacker packer) {
        try {
            // The entry count is written first, and each key below is followed by exactly one
            // value, so the pairs match the header.
            packer.packMapHeader(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                packer.packString(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    packer.packInt((Integer) value);
                } else if (value instanceof Float) {
                    packer.packFloat((Float) value);
                } else if (value instanceof byte[]) {
                    byte[] bytes = (byte[]) value;
                    packer.packBinaryHeader(bytes.length);
                    packer.writePayload(bytes);
                } else {
                    // Anything that is not Integer, Float or byte[], such as a String, or a Long,
                    // Double or Boolean left by load, is written as text: a loaded 5L goes out as
                    // the string "5".
                    packer.packString(String.valueOf(value));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content with the map read from the unpacker. Integers are kept as Long, floats
     * as Double, booleans as Boolean, strings as String and binaries as byte[]; other values are
     * skipped.
     */
    public void load(MessageUnpacker unpacker) {
        values.clear();
        try {
            int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                String key = unpacker.unpackString();
                // Only peeks at the format of the next value without consuming it, so the matching
                // unpack call in the chosen branch reads it.
                ValueType type = unpacker.getNextFormat().getValueType();
                if (type == ValueType.BOOLEAN) {
                    values.put(key, unpacker.unpackBoolean());
                } else if (type == ValueType.INTEGER) {
                    values.put(key, unpacker.unpackLong());
                } else if (type == ValueType.FLOAT) {
                    values.put(key, unpacker.unpackDouble());
                } else if (type == ValueType.STRING) {
                    values.put(key, unpacker.unpackString());
                } else if (type == ValueType.BINARY) {
                    values.put(key, unpacker.readPayload(unpacker.unpackBinaryHeader()));
                } else {
                    // Unsupported values such as nil, arrays or nested maps are consumed, so the
                    // next key is read from the right position.
                    unpacker.skipValue();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // A number counts as true when its int value is nonzero: 0 gives false, 1 or -3 give
            // true, and 0.5 truncates to 0 and gives false.
            return ((Number) value).intValue() != 0;
        }
        return def;
    }

    public int getInt(String key, int def) {
        Object value = values.get(key);
        // Loaded Long and Double values are narrowed by intValue, so 2.9 gives 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return def;
    }

    public String getString(String key) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        // Binary values are decoded as UTF-8 text; any other value goes through String.valueOf, so
        // a Long 7 gives "7".
        if (value instanceof byte[]) {
            try {
                return new String((byte[]) value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return String.valueOf(value);
    }
}
