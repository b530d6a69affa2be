/*
 * Contract for request-body builders, where build returns the OkHttp RequestBody to send.
 */
package com.cyderia.data.remote.net.body;

import okhttp3.RequestBody;

public interface RetrofitBody {
    RequestBody build();
}
