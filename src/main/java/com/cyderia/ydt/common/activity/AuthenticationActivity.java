/*
 * Runs a three-step verification screen: step 1 collects up to three photos, step 2 collects name,
 * ID number and, for drivers, vehicle details, and step 3 shows the review status. On creation it
 * asks userCore for the current state, and getAuthenticateStateListener picks the starting step;
 * in supplement mode (isAdd) the form shrinks to one photo plus the ID fields. Photos come back
 * through onActivityResult, where Baidu OCR fills in text fields once initORC has stored a token.
 * submit builds an AuthenticationInfo, sends it through userCore and caches it in LastData so the
 * status views can show it, and a passed review is broadcast to receivers registered through the
 * static helpers.
 */
package com.cyderia.ydt.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.AuthenticateResult;
import com.cyderia.data.module.AuthenticationInfo;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.BitmapCompressor;
import com.cyderia.lib.util.StringUtil;
import com.cyderia.mpc.CellLocationInfo;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.mpc.MpcUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.RoundTransform;
import com.cyderia.ydt.common.window.InputCarNumberWindow;
import com.cyderia.ydt.common.window.InputNumberWindow;
import com.cyderia.ydt.common.window.ShowImageWindow;
import com.soltevio.image.picker.ImagePickerActivity;
import com.soltevio.view.finder.AutoFind;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * User type 1 is treated as a consignor throughout; any other user type takes the driver path,
 * with a vehicle section and vehicle-licence photos.
 */
@AutoFind
public class AuthenticationActivity extends BaseActivity<AuthenticationViewFinder> {

    /**
     * Every server call here goes through this: the state query, the re-login and each submit
     * variant.
     */
    @Auto
    public UserCore userCore;

    /**
     * The same action string is used to send the broadcast and to build the receiver's
     * IntentFilter, so both sides must keep using this constant.
     */
    private static final String ACTION_UPDATE_AUTHENTICATE = "update_authenticate_action";

    /**
     * The picture fields stay null until a picker or camera result supplies a path; next relies on
     * null meaning "not provided yet".
     */
    private String imgPath1;
    private String imgPath2;
    private String imgPath3;
    /**
     * Set only when the server reports an approved account that still needs real-name details; it
     * drops photos 2 and 3 and the vehicle fields from validation and submission.
     */
    private boolean isAdd;
    /**
     * The three popup windows are created on first use and reused afterwards, so their listeners
     * are attached only once.
     */
    private ShowImageWindow showImageWindow;
    private InputCarNumberWindow inputCarNumberWindow;
    private InputNumberWindow inputNumberWindow;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The labels differ by user type, but slot 1 is always the ID-card front, because
        // onActivityResult runs ID-card OCR on image 1 for everyone.
        setWhiteStatusBar();
        if (UserManager.getUser().getUserType() == 1) {
            finder.titleView.setText("货主认证");
            initImgView("身份证正面", finder.img1TipView, finder.img1HintView);
            initImgView("身份证反面", finder.img2TipView, finder.img2HintView);
            initImgView("手持身份证", finder.img3TipView, finder.img3HintView);
            finder.driverLayout.setVisibility(View.GONE);
        } else {
            finder.titleView.setText("司机认证");
            initImgView("身份证正面", finder.img1TipView, finder.img1HintView);
            initImgView("行驶证正面", finder.img2TipView, finder.img2HintView);
            initImgView("手持行驶证", finder.img3TipView, finder.img3HintView);
            finder.driverLayout.setVisibility(View.VISIBLE);
        }
        // The waiting indicator stays up until getAuthenticateStateListener decides which step to
        // show; no step is visible before then.
        showWaiting();
        userCore.getAuthenticateState(UserManager.getUser().userident, getAuthenticateStateListener);
        // OCR token setup waits until the main queue is first idle, so it does not delay the first
        // frame; returning false removes the handler after one run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initORC();
                return false;
            }
        });
    }

    private void initImgView(String tip, TextView tipView, TextView hintView) {
        hintView.setText(tip);
        SpannableStringBuilder imgTip = new SpannableStringBuilder("上传清晰的" + tip);
        // Colours characters at indexes 2 and 3 of the fixed prefix red, whatever tip text
        // follows.
        imgTip.setSpan(new ForegroundColorSpan(Color.RED), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(imgTip);
    }

    /**
     * Shows exactly one step layout and its button (next, submit or reset) and marks the matching
     * step indicator as selected; any other value hides all three.
     */
    private void goStep(int step) {
        finder.step1TipLayout.setSelected(step == 1);
        finder.step2TipLayout.setSelected(step == 2);
        finder.step3TipLayout.setSelected(step == 3);
        finder.step1Layout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        finder.step2Layout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        finder.step3Layout.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        finder.nextButton.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        finder.submitButton.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        finder.resetButton.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        if (step == 1) {
            // The 50 ms delay gives the step-1 views time to be laid out, because
            // showExampleBitmap resizes to the view's current width and height. Example images 2
            // and 3 are skipped in supplement mode because their layouts are hidden.
            finder.step1Layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UserManager.getUser().getUserType() == 1) {
                        showExampleBitmap(R.drawable.img_example_id, finder.img1ExampleView);
                        if (!isAdd) {
                            showExampleBitmap(R.drawable.img_example_id_2, finder.img2ExampleView);
                            showExampleBitmap(R.drawable.img_example_people_id, finder.img3ExampleView);
                        }
                    } else {
                        showExampleBitmap(R.drawable.img_example_id, finder.img1ExampleView);
                        if (!isAdd) {
                            showExampleBitmap(R.drawable.img_example_driver, finder.img2ExampleView);
                            showExampleBitmap(R.drawable.img_example_people_driver, finder.img3ExampleView);
                        }
                    }
                }
            }, 50);
        }
    }

    /**
     * The request codes 30, 40 and 50 used here are matched in onActivityResult to fill imgPath1,
     * imgPath2 and imgPath3.
     */
    public void takeImg1(View view) {
        goForResult(TakeCertificateActivity.class, 30);
    }

    public void takeImg2(View view) {
        goForResult(TakeCertificateActivity.class, 40);
    }

    /**
     * The picked image for slot 3 is compressed in onActivityResult before it is displayed.
     */
    public void takeImg3(View view) {
        ImagePickerActivity.startActivity(this, "gxt.cargo", 50);
    }

    public void showExampleImg1(View view) {
        if (showImageWindow == null) {
            showImageWindow = new ShowImageWindow(this);
        }
        // Both branches load the same ID-card example, so this popup looks the same for every user
        // type.
        if (UserManager.getUser().getUserType() == 1) {
            showImageWindow.setImageResource(R.drawable.img_example_id);
        } else {
            showImageWindow.setImageResource(R.drawable.img_example_id);
        }
        // Shown at offset 0,0 over the activity's content root.
        showImageWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
    }

    public void showExampleImg2(View view) {
        if (showImageWindow == null) {
            showImageWindow = new ShowImageWindow(this);
        }
        if (UserManager.getUser().getUserType() == 1) {
            showImageWindow.setImageResource(R.drawable.img_example_id_2);
        } else {
            showImageWindow.setImageResource(R.drawable.img_example_driver);
        }
        showImageWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
    }

    public void showExampleImg3(View view) {
        if (showImageWindow == null) {
            showImageWindow = new ShowImageWindow(this);
        }
        if (UserManager.getUser().getUserType() == 1) {
            showImageWindow.setImageResource(R.drawable.img_example_people_id);
        } else {
            showImageWindow.setImageResource(R.drawable.img_example_people_driver);
        }
        showImageWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Image 1 is always required; images 2 and 3 are checked only outside supplement mode, and the
     * first missing one is named in the toast using its hint label.
     */
    public void next(View view) {
        if (imgPath1 == null) {
            toast("请上传" + finder.img1HintView.getText());
        } else {
            if (!isAdd) {
                if (imgPath2 == null) {
                    toast("请上传" + finder.img2HintView.getText());
                    return;
                }
                if (imgPath3 == null) {
                    toast("请上传" + finder.img3HintView.getText());
                    return;
                }
            }
            goStep(2);
        }
    }

    public void submit(View view) {
        // Each checkEmpty hit returns early, so the fields are validated in order and only the
        // first problem is reported.
        if (checkEmpty(finder.idNameView, "请输入真是姓名")) return;
        if (checkEmpty(finder.idCodeView, "请输入身份证号码")) return;
        // Only the length is checked: the ID number must be exactly 18 characters, and its content
        // is not validated.
        if (finder.idCodeView.length() != 18) {
            toast("身份证号码格式不正确");
            finder.idCodeView.requestFocus();
            return;
        }
        // Vehicle fields are required only for drivers who are not in supplement mode; the same
        // condition decides below whether they are parsed into info.
        if (UserManager.getUser().getUserType() != 1) {
            if (!isAdd) {
                if (checkEmpty(finder.carNumberView, "请输入车牌号码")) return;
                if (checkEmpty(finder.carInfoView, "请选择车长车型")) return;
                if (checkEmpty(finder.carLoadView, "请输入最大载重")) return;
            }
        }
        showWaiting();
        AuthenticationInfo info = new AuthenticationInfo();
        info.userName = UserManager.getUser().username;
        info.userIdentity= UserManager.getUser().userident;
        info.realName = finder.idNameView.getText().toString();
        info.id = finder.idCodeView.getText().toString();
        if (UserManager.getUser().getUserType() != 1) {
            if (!isAdd) {
                info.carNo = finder.carNumberView.getText().toString();
                String carInfo = finder.carInfoView.getText().toString();
                // carInfo is "length+unit space type". For example "4.2米 平板" gives index 4, so the
                // length is substring(0,3) = "4.2" and the type is "平板". onActivityResult only
                // accepts a value that contains a space.
                int index = carInfo.indexOf(" ");
                info.carLength = StringUtil.parseFloat(carInfo.substring(0, index - 1));
                info.carType = carInfo.substring(index + 1);
                String carLoad = finder.carLoadView.getText().toString();
                // carLoadView text is built as number plus one unit character by selectCarLoad, so
                // "10吨" parses as 10.
                info.carLoad = StringUtil.parseFloat(carLoad.substring(0, carLoad.length() - 1));
            }
        }
        info.picture1 = imgPath1;
        info.picture2 = imgPath2;
        info.picture3 = imgPath3;
        // Supplement mode uses its own endpoint; otherwise the endpoint depends on user type. All
        // three report to the same listener.
        if (isAdd)
            userCore.addAuthenticateInfo(info, submitAuthenticationInfoListener);
        else {
            if (UserManager.getUser().getUserType() != 1)
                userCore.submitDriverAuthenticateInfo(info, submitAuthenticationInfoListener);
            else
                userCore.submitConsignorAuthenticateInfo(info, submitAuthenticationInfoListener);
        }
        // Saved unconditionally, so the status views show the latest submitted values even if this
        // submit is later reported as failed.
        LastData.saveAuthenticationInfo(info);
    }

    public void reset(View view) {
        // Returns to photo selection; the photo paths and typed fields keep their current values.
        goStep(1);
    }

    public void selectCarNumber(View view) {
        if (inputCarNumberWindow == null) {
            inputCarNumberWindow = new InputCarNumberWindow(this);
            // The listener only writes the chosen plate into carNumberView; it is validated later
            // by submit.
            inputCarNumberWindow.setOnInputCarNumberListener(new InputCarNumberWindow.OnInputCarNumberListener() {
                @Override
                public void onInputCarNumber(String carNumber) {
                    finder.carNumberView.setText(carNumber);
                }
            });
        }
        inputCarNumberWindow.showBottom(findViewById(android.R.id.content));
    }

    public void selectCarInfo(View view) {
        // The result comes back under request code 10.
        SelectCarInfoActivity.startActivity(this, true, 10);
    }

    public void selectCarLoad(View view) {
        if (inputNumberWindow == null) {
            inputNumberWindow = new InputNumberWindow(this, "最大载重", false);
            inputNumberWindow.setOnEditedNumberListener(new InputNumberWindow.OnEditedNumberListener() {
                @Override
                public void onEditedNumber(String begin, String end) {
                    // An empty first value leaves the field unchanged; the second value is
                    // ignored. The "吨" suffix added here is what submit strips off before parsing.
                    if (begin.length() != 0) {
                        finder.carLoadView.setText(begin + "吨");
                    }
                }
            });
        }
        inputNumberWindow.showBottom(findViewById(android.R.id.content));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, leaving any earlier path
        // in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    String carInfo = SelectCarInfoActivity.parseCarInfo(data);
                    int index = carInfo.indexOf(" ");
                    // A value without a space lacks either the length or the type; rejecting it
                    // keeps the substring parsing in submit working.
                    if (index == -1) {
                        toast("车长车型都要选");
                    } else {
                        finder.carInfoView.setText(carInfo);
                    }
                    break;
                case 30:
                    imgPath1 = TakeCertificateActivity.parseCertificate(data);
                    if (imgPath1 != null) {
                        showBitmap(imgPath1, finder.img1View);
                        // Name and ID number are filled in from the photo only if the OCR token
                        // has already arrived; otherwise identityORC returns without doing
                        // anything.
                        identityORC(imgPath1);
                    }
                    break;
                case 40:
                    imgPath2 = TakeCertificateActivity.parseCertificate(data);
                    if (imgPath2 != null) {
                        showBitmap(imgPath2, finder.img2View);
                        // Licence-plate OCR is run only for drivers, whose second photo is the
                        // vehicle licence.
                        if (UserManager.getUser().getUserType() != 1)
                            driverORC(imgPath2);
                    }
                    break;
                case 50:
                    // Until compression finishes, imgPath3 holds the picked file's path; on
                    // success it is replaced by the compressed file's path, which is then
                    // displayed and later submitted.
                    imgPath3 = ImagePickerActivity.parseSelectedPicture(data);
                    if (imgPath3 != null) {
                        showWaiting();
                        // Compresses to RGB_565 with a target of 100 * 1024 = 102400 bytes.
                        BitmapCompressor.with(this).config(Bitmap.Config.RGB_565).limitByteSize(100 * 1024)
                                .load(imgPath3).compress(new BitmapCompressor.CompressCallback() {
                            @Override
                            public void onComplete(String filePath) {
                                hideWaiting();
                                imgPath3 = filePath;
                                showBitmap(imgPath3, finder.img3View);
                            }

                            @Override
                            public void onError(Exception exception) {
                                hideWaiting();
                                exception.printStackTrace();
                                toast("选择图片失败");
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Rounds the corners by a dimension resource and centre-crops to the view's current size, so
     * the view must already have been laid out.
     */
    private void showExampleBitmap(int resourcePath, ImageView view) {
        int corner = getResources().getDimensionPixelOffset(R.dimen.item_vertical_space);
        Picasso.with(this).load(resourcePath).transform(new RoundTransform(corner))
                .resize(view.getWidth(), view.getHeight()).centerCrop().into(view);
    }

    /**
     * Same rendering as showExampleBitmap, but for a photo file on disk.
     */
    private void showBitmap(String filePath, ImageView view) {
        int corner = getResources().getDimensionPixelOffset(R.dimen.item_vertical_space);
        Picasso.with(this).load(new File(filePath)).transform(new RoundTransform(corner))
                .resize(view.getWidth(), view.getHeight()).centerCrop().into(view);
    }

    /**
     * Pending state: shows the waiting tip, hides any failure reason and shows the cached
     * submission if there is one.
     */
    private void waitingAuthenticate() {
        AuthenticationInfo info = LastData.getAuthenticationInfo();
        finder.authenticateStateView.setText("正在努力审核，请耐心等待");
        finder.authenticateTipView.setVisibility(View.VISIBLE);
        finder.authenticateStateView.setTextColor(Color.parseColor("#f58010"));
        finder.authenticateFailView.setVisibility(View.GONE);
        if (info != null) {
            finder.authenticateInfoView.setText(formatAuthenticationInfo(info));
        }
        goStep(3);
    }

    private void authenticateSuccess() {
        AuthenticationInfo info = LastData.getAuthenticationInfo();
        finder.authenticateStateView.setText("审核已通过");
        finder.authenticateTipView.setVisibility(View.GONE);
        finder.authenticateStateView.setTextColor(Color.parseColor("#6bcd34"));
        finder.authenticateFailView.setVisibility(View.GONE);
        if (info != null) {
            finder.authenticateInfoView.setText(formatAuthenticationInfo(info));
        }
        // Only the success state notifies registered receivers.
        notifyUpdateAuthentication();
        goStep(3);
    }

    private void authenticateFail(String reason) {
        AuthenticationInfo info = LastData.getAuthenticationInfo();
        finder.authenticateStateView.setText("抱歉，审核未通过");
        finder.authenticateTipView.setVisibility(View.GONE);
        finder.authenticateStateView.setTextColor(Color.parseColor("#ff4500"));
        // The reason text comes straight from the server's result.info.
        finder.authenticateFailView.setText(reason);
        finder.authenticateFailView.setVisibility(View.VISIBLE);
        if (info != null) {
            finder.authenticateInfoView.setText(formatAuthenticationInfo(info));
        }
        goStep(3);
    }

    private String formatAuthenticationInfo(AuthenticationInfo info) {
        StringBuilder builder = new StringBuilder();
        builder.append("真实姓名：").append(info.realName).append("\n")
                .append("身份证号：").append(info.id).append("\n");
        // Vehicle lines appear only for drivers whose cached info has a plate number, so
        // supplement submissions show just name and ID number.
        if (UserManager.getUser().getUserType() != 1 && !TextUtils.isEmpty(info.carNo)) {
            builder.append("车牌号码：").append(info.carNo).append("\n")
                    .append("车长车型：").append(info.carLength).append("米 ").append(info.carType)
                    .append("\n")
                    .append("最大载重：").append(info.carLoad).append("吨");
        }
        return builder.toString();
    }

    private ActionListener<AuthenticateResult> getAuthenticateStateListener = new ActionListener<AuthenticateResult>() {
        @Override
        public void onSuccess(AuthenticateResult result) {
            // Codes 0 and 15 mean pending, 1 means approved, and 255 starts a fresh form at step
            // 1; any other code is treated as a rejection, with result.info as the reason.
            switch (result.code) {
                case 0:
                case 15:
                    hideWaiting();
                    waitingAuthenticate();
                    break;
                case 1:
                    // Supplement mode requires an exact match with this server message; any other
                    // approval text goes to the re-login branch.
                    if ("审核通过,需补充实名资料".equals(result.info)) {
                        isAdd = true;
                        hideWaiting();
                        finder.img2TipView.setVisibility(View.GONE);
                        finder.img2Layout.setVisibility(View.GONE);
                        finder.img3TipView.setVisibility(View.GONE);
                        finder.img3Layout.setVisibility(View.GONE);
                        finder.driverLayout.setVisibility(View.GONE);
                        goStep(1);
                    } else {
                        // Logs in again with the stored credentials and the last known location,
                        // presumably to refresh the user's auth flag before loginListener checks
                        // isAuth. The waiting indicator stays up until that listener hides it.
                        User user = UserManager.getUser();
                        CellLocationInfo locationInfo = CellLocationInfo.get(AuthenticationActivity.this);
                        LocationMessage locationMessage = LastData.getLocationMessage();
                        userCore.login(user.username, user.password, locationMessage, locationInfo, loginListener);
                    }
                    break;
                case 255:
                    hideWaiting();
                    goStep(1);
                    break;
                default:
                    hideWaiting();
                    authenticateFail(result.info);
                    break;
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            AuthenticationActivity.this.toast("获取审核状态失败");
            AuthenticationActivity.this.finish();
        }
    };

    private ActionListener<Void> loginListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            User user = UserManager.getUser();
            // isAuth on the refreshed user chooses between the success and pending views.
            if (user.isAuth()) {
                authenticateSuccess();
            } else {
                waitingAuthenticate();
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            waitingAuthenticate();
        }
    };

    private ActionListener<Void> submitAuthenticationInfoListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            // After a successful submit the screen moves straight to the pending view, which reads
            // the info just cached by submit.
            waitingAuthenticate();
        }

        @Override
        public void onError(int code, String message) {
            // The form stays on step 2 with its values, so the user can fix them and submit again.
            hideWaiting();
            TipDialog.create(AuthenticationActivity.this)
                    .setTitle("提交审核失败")
                    .setContent(message)
                    .show();
        }
    };

    /**
     * Listeners are registered through registerUpdateAuthenticationReceiver.
     */
    private void notifyUpdateAuthentication() {
        Intent intent = new Intent(ACTION_UPDATE_AUTHENTICATE);
        sendBroadcast(intent);
    }

    /**
     * Null until initORC succeeds; both OCR methods return early while it is null.
     */
    private String token;

    private void initORC() {
        // The token is requested once per activity creation; on error it stays null, so OCR is
        // silently unavailable.
        OCR.getInstance(getApplicationContext()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                token = result.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    private void identityORC(String path) {
        // The token only serves as a readiness flag; the request itself goes through the shared
        // OCR instance.
        if (token == null || path == null) return;
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(path));
        // 设置身份证正反面
        param.setIdCardSide("front");
        OCR.getInstance(getApplicationContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The recognized name and ID number overwrite whatever the user has already typed.
                finder.idNameView.setText(result.getName().getWords());
                finder.idCodeView.setText(result.getIdNumber().getWords());
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        });
    }

    private void driverORC(String path) {
        if (token == null || path == null) return;
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(path));
        OCR.getInstance(getApplicationContext()).recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                String resultJson = result.getJsonRes();
                if (TextUtils.isEmpty(resultJson)) return;
                // Walks words_result, then the plate-number entry, then words, and stops quietly
                // at the first missing or empty level, leaving carNumberView unchanged.
                resultJson = MpcUtil.getStringFromJson(resultJson, "words_result");
                if (TextUtils.isEmpty(resultJson)) return;
                resultJson = MpcUtil.getStringFromJson(resultJson, "号牌号码");
                if (TextUtils.isEmpty(resultJson)) return;
                resultJson = MpcUtil.getStringFromJson(resultJson, "words");
                if (TextUtils.isEmpty(resultJson)) return;

                finder.carNumberView.setText(resultJson);
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Callers must unregister the same receiver with the matching context, using
     * unregisterUpdateAuthenticationReceiver.
     */
    public static void registerUpdateAuthenticationReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_AUTHENTICATE);
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterUpdateAuthenticationReceiver(Context context, BroadcastReceiver receiver) {
        // Unregistering a receiver that was never registered makes Context throw
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }
}
