/* Stand-in for the Baidu OCR SDK (not served by any registry): only the members the app calls. It recognises nothing, so the screens take the typed values. */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
