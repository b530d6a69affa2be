/*
 * Decodes a response body as text in the configured charset and converts it to the declared return
 * type. String passes straight through, and boxed or primitive numeric, boolean and char types are
 * parsed by helpers that fall back to a zero-like default instead of throwing. Every other type is
 * handed to fastjson.
 */
package com.cyderia.data.remote.net.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class RetrofitResponseBodyConverters<T> implements Converter<ResponseBody, T> {

    private Type type;
    private String charset;

    public RetrofitResponseBodyConverters(Type type, String charset) {
        this.type = type;
        this.charset = charset;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // bytes() reads the whole body into memory, so a large response is fully buffered before
        // any conversion starts.
        String body = new String(value.bytes(), charset);
        // Types are matched by identity against Class objects, so a parameterized type such as
        // List<String> skips all these checks and reaches fastjson.
        if (type == String.class) {
            return (T) body;
        }

        // Boolean.parseBoolean does not throw, so any text other than true in any letter case,
        // such as yes or 1, yields false.
        if (type == Boolean.class || type == boolean.class) {
            return (T) parseBoolean(body);
        }

        if (type == Byte.class || type == byte.class) {
            return (T) parseByte(body);
        }

        if (type == Character.class || type == char.class) {
            return (T) parseCharacter(body);
        }

        if (type == Double.class || type == double.class) {
            return (T) parseDouble(body);
        }

        if (type == Float.class || type == float.class) {
            return (T) parseFloat(body);
        }

        if (type == Integer.class || type == int.class) {
            return (T) parseInteger(body);
        }

        if (type == Long.class || type == long.class) {
            return (T) parseLong(body);
        }

        if (type == Short.class || type == short.class) {
            return (T) parseShort(body);
        }

        return JSON.parseObject(body, type);
    }

    private Boolean parseBoolean(String body) {
        try {
            return Boolean.parseBoolean(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Byte parseByte(String body) {
        try {
            return Byte.parseByte(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private Character parseCharacter(String body) {
        // An empty body yields the NUL character; otherwise only the first character is kept, so
        // abc gives a.
        return body.length() == 0 ? '\0' : body.charAt(0);
    }

    private Double parseDouble(String body) {
        try {
            return Double.parseDouble(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0d;
    }

    private Float parseFloat(String body) {
        try {
            return Float.parseFloat(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    private Integer parseInteger(String body) {
        try {
            // Surrounding whitespace is not trimmed, so a body of 42 followed by a newline fails
            // to parse and returns 0 after printing the stack trace.
            return Integer.parseInt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private Long parseLong(String body) {
        try {
            return Long.parseLong(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    private Short parseShort(String body) {
        try {
            return Short.parseShort(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
