/*
 * Reaches the authentication screen the way a user does, through a withdrawal that is refused. It
 * then supplies three images and the identity fields for a shipper and for a driver, checks each
 * toast for a missing field, and checks what the Store records. openFromWithdrawal seeds the
 * Platform and the Store, logs in and walks to the refusal. threeImages takes two pictures through
 * the camera screen and picks the third from the image picker. All of them come from the PNG that
 * is written before each test.
 */
package com.cyderia.ydt.common.activity;

import android.graphics.Bitmap;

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
public class AuthenticationActivityTest {

    /**
     * Written again before each test; the host's photo command hands this file to the camera and
     * to the picker.
     */
    private File photo;

    @Before
    public void photo() throws Exception {
        photo = File.createTempFile("card", ".png");
        Bitmap b = Bitmap.createBitmap(400, 260, Bitmap.Config.ARGB_8888);
        // One solid colour is enough, because the checks count the pictures that arrive and never
        // look at their content.
        b.eraseColor(0xff3366cc);
        try (FileOutputStream o = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /**
     * Logs in (type 0 shipper, 1 driver) with a balance and a bank card that the withdrawal screen
     * loads; the card is unbound before the withdrawal, which the money service then refuses as
     * unauthenticated, and the dialog's button opens authentication.
     */
    private Host openFromWithdrawal(String user, int type) throws Exception {
        Platform.reset();
        Store.reset();
        // The last digit of the phone is the account type, so the shipper and the driver get
        // different numbers.
        Platform.get().register(user, "pass1234", "1390013900" + type, 0x030100, type);
        Store.MoneyAccount a = new Store.MoneyAccount();
        a.balance = 5000;
        // The pay password is stored in the form the app's own PayPasswordUtil produces, so typing
        // 123456 on the keypad matches it.
        a.payPassword = com.cyderia.lib.util.PayPasswordUtil.EncodePayPassword("123456");
        a.card = new java.util.LinkedHashMap<>();
        a.card.put("BankName", "测试银行");
        a.card.put("BankNo", "6222000011112222");
        Store.get().money.put(user, a);
        // The host opens only after seeding, so the login sees the account and the money record.
        Host host = new Host().open();
        host.script("type username_view " + user + "\ntype password_view pass1234\ntap login_button\nwait 2\ntap me_tab");
        host.script("tap money_layout\nwait 2\ntap take_money_layout\nwait 2");
        a.card = null;
        String out = host.script("type money_view 20\ntap take_button\n" + MoneyTestSupport.digits("123456") + "wait 2\nshow");
        assertTrue(out, out.contains("您还没有认证，认证后才能提现，是否去认证？"));
        out = host.script("tap ok_button\nwait 2\nshow");
        assertTrue(out, out.contains("screen: " + AuthenticationActivity.class.getName()));
        return host;
    }

    private void threeImages(Host host) throws Exception {
        // the shutter: the button the camera screen draws below its frame
        host.script("photo " + photo + "\ntap img1_view\nwait 1\ntouch frame_view down 160 352\nwait 1\n"
                + "tap img2_view\nwait 1\ntouch frame_view down 160 352");
        // The third image comes from the picker grid instead of the camera, and afterwards the
        // screen is back on authentication.
        String out = host.script("wait 1\ntap img3_view\nwait 1\nitem image_picker_grid_view 1\nwait 3\nshow");
        assertTrue(out, out.contains("screen: " + AuthenticationActivity.class.getName()));
        // next_button moves on to the identity page, and its name field must be shown there.
        out = host.script("tap next_button\nshow");
        assertTrue(out, out.contains("id_name_view"));
    }

    @Test
    public void aShipperSendsThreeImagesWithNameAndIdAndTheStateScreenShowsThemWaiting() throws Exception {
        Host host = openFromWithdrawal("shipper9", 0);
        String out = host.script("show");
        assertTrue(out, out.contains("title_view AppCompatTextView \"货主认证\""));
        threeImages(host);

        // Each refused submit names the first problem it finds: the name is checked before the id,
        // then an empty id is refused, then a 14-digit id fails the format check.
        out = host.script("type id_code_view 110101199001011234\ntap submit_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入真是姓名\""));
        out = host.script("type id_name_view 张三\ntype id_code_view \ntap submit_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入身份证号码\""));
        out = host.script("type id_code_view 11010119900101\ntap submit_button\nshow");
        assertTrue(out, out.contains("toast: \"身份证号码格式不正确\""));
        // The auth record keeps status 255 through all three refused submits; only the accepted
        // submit below changes it, to 0.
        assertEquals(255, Store.get().auth.values().iterator().next().status);

        out = host.script("type id_code_view 110101199001011234\ntap submit_button\nwait 3\nshow");
        assertTrue(out, out.contains("authenticate_state_view AppCompatTextView \"正在努力审核，请耐心等待\""));
        assertTrue(out, out.contains("真实姓名：张三"));
        Store.Auth auth = Store.get().auth.values().iterator().next();
        assertEquals(0, auth.status);
        assertEquals("110101199001011234", auth.idNo);
        // The shipper's record gets authType 2, while the driver test below expects 1.
        assertEquals(2, auth.authType);
        assertEquals(3, auth.pictures.size());
    }

    @Test
    public void aDriverAddsCarNumberCarInfoAndLoadAndEachIsRequired() throws Exception {
        Host host = openFromWithdrawal("driver9", 1);
        String out = host.script("show");
        assertTrue(out, out.contains("title_view AppCompatTextView \"司机认证\""));
        threeImages(host);
        host.script("type id_name_view 李四\ntype id_code_view 320101198805051234");

        // With the name and id filled in, the driver form still refuses until the car number, the
        // car info and the load are set, and it asks for them in that order.
        out = host.script("tap submit_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入车牌号码\""));
        // Seven option picks build the number one character at a time, which is why carNo later
        // has length 7.
        out = host.script("tap car_number_view\nitem option_view 0\nitem option_view 0\nitem option_view 0\nitem option_view 0\n"
                + "item option_view 0\nitem option_view 0\nitem option_view 0\nshow");
        assertTrue(out, !out.contains("car_number_view AppCompatTextView \"\""));
        out = host.script("tap submit_button\nshow");
        assertTrue(out, out.contains("toast: \"请选择车长车型\""));

        // a length without a type is refused by the caller
        out = host.script("tap car_info_view\nitem car_len_grid_view 12\ntap ok_button\nshow");
        assertTrue(out, out.contains("toast: \"车长车型都要选\""));
        // Length item 12 and type item 7 read back as 9.6米 厢式车, and these are the values that
        // carLength and carType store.
        out = host.script("tap car_info_view\nitem car_len_grid_view 12\nitem car_name_grid_view 7\ntap ok_button\nshow");
        assertTrue(out, out.contains("car_info_view AppCompatTextView \"9.6米 厢式车\""));
        out = host.script("tap submit_button\nshow");
        assertTrue(out, out.contains("toast: \"请输入最大载重\""));

        // The load dialog's begin_view takes 30, which is stored as carLoad.
        out = host.script("tap car_load_view\ntype begin_view 30\ntap ok_button\ntap submit_button\nwait 3\nshow");
        assertTrue(out, out.contains("authenticate_state_view AppCompatTextView \"正在努力审核，请耐心等待\""));
        assertTrue(out, out.contains("车长车型：9.6米 厢式车"));
        Store.Auth auth = Store.get().auth.values().iterator().next();
        assertEquals(1, auth.authType);
        assertEquals("厢式车", auth.carType);
        assertEquals(9.6, auth.carLength, 0.001);
        assertEquals(30, auth.carLoad, 0.001);
        assertEquals(7, auth.carNo.length());
    }
}
