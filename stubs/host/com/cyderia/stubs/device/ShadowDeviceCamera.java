/*
 * Stands in for the device's camera (android.hardware.Camera, which Robolectric leaves without a
 * camera and shoots empty pictures): one back camera, whose shot is the newest picture the host's
 * `photo` put in the pictures folder, scaled to the picture size the screen gives (height x width)
 * and handed over as JPEG. Without such a picture it shoots as Robolectric does.
 */
package com.cyderia.stubs.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int id, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        File newest = null;
        File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        Bitmap photo = newest == null ? null : BitmapFactory.decodeFile(newest.getPath());
        if (photo == null) {
            super.takePicture(shutter, raw, jpeg);
            return;
        }
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap shot = Bitmap.createScaledBitmap(photo, Math.max(m.widthPixels, m.heightPixels), Math.min(m.widthPixels, m.heightPixels), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
