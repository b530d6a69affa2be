/* Stand-in for the Baidu OCR SDK (not served by any registry): only the members the app calls. It recognises nothing, so the screens take the typed values. */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
