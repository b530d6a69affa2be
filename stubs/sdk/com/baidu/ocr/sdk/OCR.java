/* Stand-in for the Baidu OCR SDK (not served by any registry): only the members the app calls. It recognises nothing, so the screens take the typed values. */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

public class OCR {
    private static final OCR INSTANCE = new OCR();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The keys and context are ignored, and a token always comes back. The Baidu OCR service
     * instead exchanges the keys for a token and reports an error on bad ones.
     */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new AccessToken("stand-in"));
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        nothing(listener);
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        nothing(listener);
    }

    /**
     * Every recognition request ends in onError, whatever image or parameters were given.
     */
    private void nothing(final OnResultListener<?> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("nothing recognised"));
            }
        });
    }
}
