/*
 * Checks the profile screen and the head image upload. Setup clears stub.location, resets the
 * Platform and the Store, and opens the host before registering the user. The test builds a PNG
 * and hands it to the host, picks it in the image picker and crops it. It then expects one head
 * stored in the Store as JPEG bytes.
 */
package com.cyderia.ydt.common.activity;

import com.cyderia.stubs.Platform;
import com.cyderia.stubs.host.Host;
import com.cyderia.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileActivityTest {

    private Host host;

    @Before
    public void logIn() throws Exception {
        System.clearProperty("stub.location");
        Platform.reset();
        Store.reset();
        // the device's clock is set when it opens: the account's month of service counts from it
        host = new Host().open();
        Platform.get().register("13800000001", "123456", "13800000001", 0x030100, 0);
        host.script("type username_view 13800000001\ntype password_view 123456\ntap login_button\nwait 2");
    }

    @Test
    public void profileShowsTheUserAndANewHeadIsUploaded() throws Exception {
        String out = host.script("tap me_tab\ntap profile_button\nshow");
        assertTrue(out, out.contains("name_view AppCompatTextView \"13800000001\""));
        assertTrue(out, out.contains("mobile_view AppCompatTextView \"13800000001\""));
        // 30 days, because the account was registered just after the host set the device clock.
        assertTrue(out, out.contains("days_view AppCompatTextView \"30 天后到期\""));

        // A 200x120 solid-colour PNG in a temp file stands in as the one photo on the device.
        File image = File.createTempFile("face", ".png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(200, 120, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream o = new FileOutputStream(image)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        // The host's "photo" command makes that file available. The picker's folder count then
        // reads one image.
        out = host.script("photo " + image + "\ntap head_layout\nwait 1\nshow");
        assertTrue(out, out.contains("screen: com.soltevio.image.picker.ImagePickerActivity"));
        assertTrue(out, out.contains("image_picker_folder_count AppCompatTextView \"1张\""));

        // Grid item 1 opens the crop screen for the photo.
        out = host.script("item image_picker_grid_view 1\nwait 2\nshow");
        assertTrue(out, out.contains("screen: com.soundcloud.android.crop.CropImageActivity"));

        // The long wait covers cropping and the upload that follows before the profile screen
        // returns.
        out = host.script("tap btn_done\nwait 8\nshow");
        assertTrue(out, out.contains("screen: " + ProfileActivity.class.getName()));
        assertEquals(1, Store.get().heads.size());
        byte[] jpeg = Store.get().heads.values().iterator().next();
        // The bytes must start with 0xFF 0xD8, the JPEG start-of-image marker, so the PNG is
        // stored re-encoded rather than as-is.
        assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
    }
}
