/*
 * Builds a JSON request body in two steps. First, create fixes the charset, either
 * RetrofitHelper's default or a given one, and a setJson overload stores either raw text or an
 * object serialized by fastjson. Then build wraps that text in an application/json media type that
 * names the charset, which OkHttp also uses to encode the text.
 */
package com.cyderia.data.remote.net.body;

import com.alibaba.fastjson.JSON;
import com.cyderia.data.remote.net.RetrofitHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitJsonBody implements RetrofitBody {

    private String json;
    private String charset;

    private RetrofitJsonBody(String charset) {
        this.charset = charset;
    }

    public static RetrofitJsonBody create() {
        return new RetrofitJsonBody(RetrofitHelper.getCharset());
    }

    public static RetrofitJsonBody create(String charset) {
        return new RetrofitJsonBody(charset);
    }

    public RetrofitJsonBody setJson(String json) {
        this.json = json;
        return this;
    }

    public RetrofitJsonBody setJson(Object object) {
        this.json = JSON.toJSONString(object);
        return this;
    }

    @Override
    public RequestBody build() {
        return RequestBody.create(MediaType.parse("application/json;charset=" + charset), json);
    }
}
