package com.cyderia.data.remote.net.body;

import com.cyderia.data.remote.net.RetrofitHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A form-urlencoded body of key=value pairs joined with '&'. Values go out as given, not
 * percent-encoded: a caller that needs a literal '&' in a value passes "%26" (SystemCore.sendMessage
 * computes its CRC over the decoded text). A pair with an empty key is sent as the bare value.
 */
public class RetrofitPostBody implements RetrofitBody {

    private StringBuilder content = new StringBuilder();
    private String charset;

    private RetrofitPostBody(String charset) {
        this.charset = charset;
    }

    /**
     * Uses the charset supplied by RetrofitHelper.
     */
    public static RetrofitPostBody create() {
        return new RetrofitPostBody(RetrofitHelper.getCharset());
    }

    public RetrofitPostBody add(String key, String value) {
        if (content.length() > 0) {
            content.append('&');
        }
        if (key.length() > 0) {
            content.append(key).append('=');
        }
        content.append(value);
        return this;
    }

    public RetrofitPostBody add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    @Override
    public RequestBody build() {
        // OkHttp encodes the string using the charset named in this media type.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=" + charset), content.toString());
    }
}
