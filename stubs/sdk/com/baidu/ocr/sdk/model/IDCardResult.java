/* Stand-in for the Baidu OCR SDK (not served by any registry): only the members the app calls. It recognises nothing, so the screens take the typed values. */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    public Word getName() {
        return new Word();
    }

    public Word getIdNumber() {
        return new Word();
    }
}
