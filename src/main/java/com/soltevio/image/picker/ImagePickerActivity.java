/*
 * Lets the user pick one JPEG or PNG from the device's folders, or take a new photo, and returns
 * the chosen path as an activity result. At creation a background task queries MediaStore to build
 * folderList. Its completion picks a "camera" folder if there is one, otherwise the first folder,
 * and fills dataList for the grid. Grid position 0 is a camera slot that asks for camera
 * permission and starts a capture into a cache file; every other position returns the tapped path.
 * The provider authority and any pending photo path are kept across recreation in the saved state.
 */
package com.soltevio.image.picker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ImagePickerActivity extends AppCompatActivity implements PermissionHelper.OnPermissionCallback {

    /**
     * Tells the capture result apart in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE = 18;
    private static final String IMAGE_DIR = "image";
    private static final String FIELD_PROVIDER = "provider_field";
    private static final String FIELD_SELECTED_PICTURE = "select_picture_field";
    private static final String FIELD_TAKE_PICTURE_PATH = "take_picture_path_field";

    private TextView folderNameView;
    private TextView folderCountView;
    private ImageView folderDropView;
    private ProgressBar waiting;
    private GridView gridView;
    private FolderListWindow folderListWindow;
    private List<ImageFolder> folderList = new ArrayList<>();
    private List<String> dataList = new ArrayList<>();
    private ImagePickerAdapter adapter;

    /**
     * Set just before the camera is launched and read back when it returns. It is saved in the
     * instance state because the activity may be recreated in between.
     */
    private String takePicturePath;
    /**
     * FileProvider authority supplied by the caller. It is used only on Android N and above.
     */
    private String provider;
    /**
     * An AsyncTask instance can run only once, so this field is executed once per activity
     * instance, from onCreate.
     */
    private AsyncTask<Void, Void, Void> initImageTask = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and appends to folderList. onPostExecute reads that list on
            // the main thread after the scan finishes.
            initImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            waiting.setVisibility(View.GONE);
            // Discarded here so that the next showFolderList call rebuilds the window around the
            // complete folder list.
            folderListWindow = null;
            ImageFolder imageFolder = null;
            // No break, so the last folder whose name equals "camera", ignoring case, wins.
            // "Camera" and "CAMERA" both match.
            for (ImageFolder folder : folderList) {
                if (folder.getName().equalsIgnoreCase("camera")) {
                    imageFolder = folder;
                }
            }
            // The fallback is the folder of the earliest-modified image. The query sorts
            // date_modified ascending, and folders are added in the order their first image
            // appears.
            if (imageFolder == null && folderList.size() > 0) {
                imageFolder = folderList.get(0);
            }
            // If no images were found, the grid stays empty and the folder labels keep their
            // layout text.
            if (imageFolder != null) selectImageFolder(imageFolder);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, both values come from the saved state. On a fresh start, only provider is
        // read, from the launching intent.
        if (savedInstanceState != null) {
            provider = savedInstanceState.getString(FIELD_PROVIDER);
            takePicturePath = savedInstanceState.getString(FIELD_TAKE_PICTURE_PATH);
        } else {
            provider = getIntent().getStringExtra(FIELD_PROVIDER);
        }

        setContentView(R.layout.activity_image_picker);
        waiting = (ProgressBar) findViewById(R.id.image_picker_waiting);
        adapter = new ImagePickerAdapter(this, dataList);
        gridView = (GridView) findViewById(R.id.image_picker_grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 holds the empty placeholder that selectImageFolder inserts, so it
                // opens the camera. Every other position is a real file path.
                if (position == 0) {
                    openCamera();
                } else {
                    selectFinish(dataList.get(position));
                }
            }
        });
        folderNameView = (TextView) findViewById(R.id.image_picker_folder_name);
        folderCountView = (TextView) findViewById(R.id.image_picker_folder_count);
        folderDropView = (ImageView) findViewById(R.id.image_picker_folder_drop);

        initImageTask.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(FIELD_PROVIDER, provider);
        outState.putString(FIELD_TAKE_PICTURE_PATH, takePicturePath);
        super.onSaveInstanceState(outState);
    }

    public void back(View view) {
        ImagePickerActivity.this.finish();
    }

    private void initImage() {
        HashSet<String> existPath = new HashSet<>();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        // Returns only JPEG and PNG rows, oldest modified first.
        Cursor cursor = contentResolver.query(imageUri, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified");
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File file = new File(path);
            // Skips rows whose file has since been removed from disk.
            if (file == null || !file.exists()) continue;
            File parentFile = file.getParentFile();
            if (parentFile == null || !parentFile.exists()) continue;

            String dirPath = parentFile.getAbsolutePath();
            // Keeps one ImageFolder per directory. The first image seen in a directory, which is
            // its oldest, becomes that folder's cover.
            if (existPath.contains(dirPath)) continue;
            existPath.add(dirPath);
            if (parentFile.list() == null) continue;
            // The count comes from the directory listing filtered by extension, not from the
            // MediaStore rows, so it can include files the query did not return.
            int picSize = parentFile.list(filenameFilter).length;
            ImageFolder imageFolder = new ImageFolder(dirPath, path, parentFile.getName(), picSize);
            folderList.add(imageFolder);
        }
        cursor.close();
    }

    private FilenameFilter filenameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // Matching is case-sensitive: "a.jpg" is accepted, "A.JPG" is not.
            return filename.endsWith(".jpg") || (filename.endsWith(".png") || filename.endsWith(".jpeg"));
        }
    };

    private void selectImageFolder(ImageFolder imageFolder) {
        dataList.clear();
        File file = new File(imageFolder.getDir());
        File[] files = file.listFiles(filenameFilter);
        // Arrays.asList gives a fixed-size view of the array, and sorting it reorders the array in
        // place.
        List<File> list = Arrays.asList(files);
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Sorts newest first. With lhs at 100 and rhs at 200, the result is 1, so the
                // older lhs is placed after rhs.
                return lhs.lastModified() < rhs.lastModified() ? 1 : lhs.lastModified() > rhs.lastModified() ? -1 : 0;
            }
        });
        for (File f : list) {
            dataList.add(f.getAbsolutePath());
        }
        // An empty entry at index 0 is the camera slot. It shifts the real paths by one, so a grid
        // position equals its dataList index.
        dataList.add(0, "");
        adapter.notifyDataSetChanged();

        if (imageFolder.getName().equalsIgnoreCase("camera")) {
            folderNameView.setText("相机");
        } else {
            folderNameView.setText(imageFolder.getName());
        }
        // Shows the count from scan time, such as "12张", not the length of the listing just built.
        folderCountView.setText(imageFolder.getCount() + "张");
    }


    public void showFolderList(View view) {
        // Built on first open and again after the scan finishes; its height is fixed by
        // folderList's size at that moment.
        if (folderListWindow == null) {
            folderListWindow = new FolderListWindow(this, folderList);
            folderListWindow.setListener(new FolderListWindow.OnSelectedImageFolderListener() {
                @Override
                public void onSelectedImageFolder(int position) {
                    // The position refers to folderList, the same list the window was built from.
                    ImagePickerActivity.this.selectImageFolder(folderList.get(position));
                }
            });
            folderListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    folderDropView.setSelected(false);
                }
            });
        }
        // The drop arrow shows a selected state while the popup is open; the dismiss listener
        // clears it.
        folderDropView.setSelected(true);
        folderListWindow.show(findViewById(R.id.image_picker_folder_layout));
    }

    private void openCamera() {
        PermissionHelper.requestPermission(ImagePickerActivity.this, new String[]{Manifest.permission.CAMERA}, this);
    }

    private Uri parseUri(Context context, String path) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, provider, new File(path));
        } else {
            imageUri = Uri.fromFile(new File(path));
        }
        return imageUri;
    }

    private String getCachePath() {
        String cachePath;
        // External cache is used when storage is mounted or built in. getExternalCacheDir can
        // still return null, and then internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = getApplicationContext().getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            } else {
                cachePath = getApplicationContext().getCacheDir().getPath();
            }
        } else {
            cachePath = getApplicationContext().getCacheDir().getPath();
        }
        return cachePath;
    }

    private String getImageCachePath() {
        String cachePath = getCachePath();
        String imagePath = cachePath + File.separator + IMAGE_DIR;
        File file = new File(imagePath);
        // mkdir creates only the final "image" level, which sits inside a cache directory the
        // platform call has already returned.
        if (!file.exists() || !file.isDirectory()) file.mkdir();
        return imagePath;
    }

    @Override
    public void onPermissionAccept(final int requestCode, String... permissions) {
        // The file name has the form <cache>/image/IMG_<millis>.jpg. The timestamp keeps each
        // capture's file distinct.
        this.takePicturePath = getImageCachePath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = parseUri(ImagePickerActivity.this, takePicturePath);
        intent.putExtra("orientation", 0);
        // EXTRA_OUTPUT makes the camera write the full image to that file, so the result is read
        // from takePicturePath and not from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE);
    }

    @Override
    public void onPermissionRefuse(int requestCode, String... permission) {
        Toast.makeText(this, "请允许打开摄像头", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture leaves the picker open with its current folder.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE) {
                selectFinish(takePicturePath);
            }
        }
    }

    /**
     * The path is stored under the key that parseSelectedPicture reads.
     */
    private void selectFinish(String picture) {
        Intent intent = new Intent();
        intent.putExtra(FIELD_SELECTED_PICTURE, picture);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The caller passes its FileProvider authority and its own request code. The picked path
     * reaches the caller's onActivityResult.
     */
    public static void startActivity(Activity activity, String provider, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(FIELD_PROVIDER, provider);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String parseSelectedPicture(Intent data) {
        return data.getStringExtra(FIELD_SELECTED_PICTURE);
    }
}
