/*
 * Decodes an image file, re-encodes it as JPEG until it fits a byte limit, and writes the result
 * to a new file under the image cache path. The builder methods only set fields. compress runs
 * compressToFile on a new thread and delivers the file path or the exception to the callback on
 * the main thread.
 */
package com.cyderia.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Compresses a picture into a JPEG file in the app's image cache:
 * with(context).load(path).limitByteSize(n).config(c).compress(callback), the settings in any
 * order. The work runs on a new thread and the callback is called on the main thread.
 */
public class BitmapCompressor {

    /**
     * The lowest JPEG quality tried before the picture is halved.
     */
    private static final int MIN_QUALITY = 10;

    private Context context;
    private String path;
    private int limitByteSize;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    private BitmapCompressor(Context context) {
        this.context = context;
    }

    public static BitmapCompressor with(Context context) {
        return new BitmapCompressor(context);
    }

    public BitmapCompressor load(String path) {
        this.path = path;
        return this;
    }

    /**
     * The largest size of the written file in bytes; 0 or less means no limit.
     */
    public BitmapCompressor limitByteSize(int limitByteSize) {
        this.limitByteSize = limitByteSize;
        return this;
    }

    public BitmapCompressor config(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public void compress(final CompressCallback callback) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(compressToFile());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String filePath) {
                        callback.onComplete(filePath);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Throwables that are not Exceptions are wrapped, so the callback always
                        // receives an Exception.
                        callback.onError(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                });
    }

    /**
     * Lowers the JPEG quality step by step, and halves the picture when even the lowest quality
     * is too big, until the data fits the limit.
     */
    private String compressToFile() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file is turned into an IOException so that the callback's onError runs.
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            // The buffer is reset so each attempt measures only its own output.
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            if (limitByteSize <= 0 || outputStream.size() <= limitByteSize) {
                break;
            }
            // Quality steps through 90, 80, down to 10. At 10 the picture is halved, so a
            // 4000x3000 image still too big becomes 2000x1500 and starts again at 90.
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                // The previous bitmap is recycled as soon as its scaled copy exists, to limit
                // memory use.
                bitmap.recycle();
                bitmap = scaled;
                quality = 90;
            } else {
                // With a side at 1 pixel the loop stops, and the last encoding is written whatever
                // its size.
                break;
            }
        }
        bitmap.recycle();

        // The file name comes from the current time in milliseconds.
        String filePath = FileUtils.getImageCachePath(context) + "IMG_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fileStream = new FileOutputStream(filePath);
        try {
            outputStream.writeTo(fileStream);
        } finally {
            // The stream is closed even when the write throws.
            FileUtils.closeSilence(fileStream);
        }
        return filePath;
    }

    public interface CompressCallback {
        void onComplete(String path);

        void onError(Exception exception);
    }
}
