/* Stand-in for the Baidu OCR SDK (not served by any registry): only the members the app calls. It recognises nothing, so the screens take the typed values. */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {
    public void setImageFile(File file) {
    }
}
