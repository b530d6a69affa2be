/*
 * Shows a back-camera preview under a framing overlay and lets the user tap to focus. The
 * overlay's button takes a JPEG, which is clipped to the frame, saved into the image cache, and
 * its path returned as the activity result. Camera permission is requested once the looper first
 * goes idle after onCreate, and the camera opens only when it is accepted. The surface callbacks
 * and cameraReleased close the camera when the surface is destroyed and reopen it when the surface
 * comes back. parseCertificate reads the saved path out of the returned intent.
 */
package com.cyderia.ydt.common.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.cyderia.lib.util.FileUtils;
import com.cyderia.lib.util.StatusBarUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.FrameView;
import com.soltevio.image.picker.PermissionHelper;
import com.soltevio.view.finder.AutoFind;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@AutoFind
public class TakeCertificateActivity extends BaseActivity<TakeCertificateViewFinder> implements FrameView.OnButtonClickListener, FrameView.OnFocusChangedListener, Camera.AutoFocusCallback {
    /**
     * The result intent and parseCertificate share this key.
     */
    private static final String FIELD_CERTIFICATE = "certificate_field";

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set only when the surface is destroyed while a camera is open. It tells surfaceCreated that
     * the camera must be reopened, not merely attached.
     */
    private boolean cameraReleased;
    private PermissionHelper.OnPermissionCallback permissionCallback = new PermissionHelper.OnPermissionCallback() {
        @Override
        public void onPermissionAccept(int requestCode, @NonNull String... permission) {
            initCamera();
        }

        @Override
        public void onPermissionRefuse(int requestCode, @NonNull String... permission) {
            toast("没有拍照权限");
            finish();
        }
    };
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Reopen path after a surface teardown. A null camera without the flag, as before
            // permission is granted, is left for the permission callback to open.
            if (camera == null && cameraReleased) {
                cameraReleased = false;
                initCamera();
                return;
            }
            // The camera was opened before the surface existed, so it is attached and previewed
            // now.
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera == null || holder.getSurface() == null) {
                return;
            }
            // The preview is stopped before the display is reattached. A failure here is ignored
            // because the preview may not be running.
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                cameraReleased = true;
            }
            releaseCamera();
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_take_certificate;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparencyBar(this);

        finder.frameView.setOnButtonClickListener(this);
        finder.frameView.setOnFocusChangedListener(this);

        holder = finder.preview.getHolder();
        holder.addCallback(surfaceCallback);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The permission request waits until the main queue is idle. Returning false removes the
        // handler, so the request is made once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                PermissionHelper.requestPermission(TakeCertificateActivity.this, new String[]{
                        Manifest.permission.CAMERA
                }, permissionCallback);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards system results to PermissionHelper so it can call the accept or refuse
        // callback.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults, permissionCallback);
    }

    private void initCamera() {
        // With no camera, or one that fails to open, the user gets a toast and the activity
        // closes.
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            toast("查找不到摄像头");
            finish();
            return;
        }
        camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (camera == null) {
            toast("打开相机失败");
            finish();
            return;
        }

        // Rotates the preview 90 degrees for portrait. setPreviewOrientation applies the same
        // rotation again.
        camera.setDisplayOrientation(90);
        setCameraParameters(camera);
        setPreviewOrientation(camera);
        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (holder.getSurface() != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
                // The field is cleared only when stop and release both succeed.
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null instead of throwing when the camera cannot be opened, and initCamera handles
     * that case.
     */
    private Camera openCamera(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    private void setCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        Camera.Size tempSize = null;
        for (Camera.Size size : sizeList) {
            // Picks the first supported preview size whose height equals the screen width or whose
            // width equals the screen height, since preview sizes are landscape. On a 1080x1920
            // screen, 1920x1080 matches. With no match the camera's default sizes are kept.
            if (screenWidth == size.height || screenHeight == size.width) {
                tempSize = size;
                break;
            }
        }
        if (tempSize != null) {
            parameters.setPreviewSize(tempSize.width, tempSize.height);
            parameters.setPictureSize(tempSize.width, tempSize.height);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(parameters);
    }

    private void setPreviewOrientation(Camera camera) {
        camera.setDisplayOrientation(90);
    }

    @Override
    public void onButtonClick() {
        if (camera != null) {
            // Shutter and raw callbacks are null, so only the JPEG data reaches onPictureTaken.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The decoded photo is cut down to the area inside the overlay's frame.
                    bitmap = finder.frameView.clip(bitmap);

                    OutputStream stream = null;
                    // The file name uses the current time in milliseconds inside the image cache
                    // directory.
                    String path = FileUtils.getImageCachePath(TakeCertificateActivity.this) + "IMG_" + System.currentTimeMillis() + ".jpg";
                    try {
                        stream = new FileOutputStream(path);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whether or not it opened. The path is
                        // then returned and the activity finishes.
                        FileUtils.closeSilence(stream);
                    }

                    Intent intent = new Intent();
                    intent.putExtra(FIELD_CERTIFICATE, path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onFocusChanged(Rect rect) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // A single focus area is set only when the device reports at least one is supported.
            // Its weight of 1000 is the largest allowed for Camera.Area.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areaList = new ArrayList<>();
                Camera.Area area = new Camera.Area(rect, 1000);
                areaList.add(area);
                parameters.setFocusAreas(areaList);
            }
            // Any running focus is cancelled before the new parameters are applied and a fresh
            // autofocus starts.
            camera.cancelAutoFocus();
            camera.setParameters(parameters);
            camera.autoFocus(this);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The focus result is only logged.
        System.err.print("聚焦  -> " + success);
    }

    public static String parseCertificate(Intent intent) {
        return intent.getStringExtra(FIELD_CERTIFICATE);
    }
}
