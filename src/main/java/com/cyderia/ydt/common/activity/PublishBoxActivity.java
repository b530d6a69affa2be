/*
 * Form screen for publishing a container-haulage posting, optionally pre-filled from a
 * PublishBoxHistory. It arrives as an intent extra or from saved state. Four tabs each map to a
 * category code in TYPES, and reset() reconfigures which address rows show, their labels and
 * defaults for the selected tab. Address pickers return through onActivityResult keyed by request
 * code; the other fields come from bottom popup windows writing straight into the views. publish()
 * reads the fields and views back into a new PublishBoxHistory, sends it through MessageCore, and
 * publishListener finishes with RESULT_OK on success or shows the error message.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.cyderia.core.MessageCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.data.local.constant.OptionData;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.OptionItem;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.StringUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.window.InputFreightWindow;
import com.cyderia.ydt.common.window.InputNumberWindow;
import com.cyderia.ydt.common.window.InputTextWindow;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.cyderia.ydt.common.window.OptionWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

@AutoFind
public class PublishBoxActivity extends BaseActivity<PublishBoxViewFinder> {

    /**
     * Single key used both for the launching intent extra (startActivity) and for the saved
     * instance state bundle, so either source yields the same PublishBoxHistory.
     */
    private static final String FIELD_PUBLISH_HISTORY = "publish_history_field";

    /**
     * Category codes indexed by tab position: the tab at index i selects TYPES[i] as type, and
     * initHistory maps a stored category back to a tab by comparing against this array.
     */
    private static final int[] TYPES = new int[]{4, 20, 36, 5};
    /**
     * Entries shown by selectTime; the chosen string is copied verbatim into timeView and later
     * into the loadTime of the published history.
     */
    private static final String[] TIMES = new String[]{"明天", "现在", "今天", "后天", "下周"};
    private static final String[] SUB_TIMES = new String[]{"早班", "中班", "晚班"};
    private static final String[] TYPE1_REMARKS = new String[]{"拼进", "拼出", "外发", "无纸化", "动检", "不动检", "装箱", "拆箱", "退单罚款200", "急拼", "急发", "双托", "单拖", "进出都可"};
    private static final String[] TYPE2_REMARKS = new String[]{"拼进", "拼出", "外发", "无纸化", "动检", "不动检", "装箱", "拆箱", "退单罚款200", "急拼", "急发", "双托", "单拖", "进出都可"};
    private static final String[] TYPE3_REMARKS = new String[]{"散货外发", "外发", "现在装", "晚上装", "马上装", "退单罚款200"};

    @Auto
    public MessageCore messageCore;

    /**
     * History used to pre-fill the form; null means a blank form with the first tab selected.
     */
    private PublishBoxHistory history;

    /**
     * Must equal the length of TYPES and of tabs, since every tab loop indexes both arrays up to
     * this bound.
     */
    private final int tabNumber = 4;
    private View[] tabs = new View[4];
    private int type;

    private InputFreightWindow inputFreightWindow;
    private InputNumberWindow inputWeightWindow;
    private InputTextWindow inputRemarkWindow;

    /**
     * The can* flags are set per tab in reset() and passed unchanged as the first argument of
     * SelectAddressActivity.startActivity; the *Location ids use 0 for unset, which
     * checkButtonState relies on.
     */
    private boolean canTakeLocation;
    private int takeLocation;
    private String takeAddress;
    private boolean canFromLocation;
    private int fromLocation;
    private String fromAddress;
    private boolean canToLocation;
    private int toLocation;
    private String toAddress;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_publish_box;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent so a recreated activity restores the same
        // history it started with; only that starting history is saved, not the form fields.
        if (savedInstanceState != null) {
            history = (PublishBoxHistory) savedInstanceState.getSerializable(FIELD_PUBLISH_HISTORY);
        } else {
            history = (PublishBoxHistory) getIntent().getSerializableExtra(FIELD_PUBLISH_HISTORY);
        }
        setWhiteStatusBar();

        // Auto-publish starts selected and often-publish unselected; publish() copies these
        // selection states into isAuto and isOften.
        finder.autoPublishLayout.setSelected(true);
        finder.oftenPublishLayout.setSelected(false);

        // initTabs must run first: it fills the tabs array and installs listeners, and initHistory
        // then indexes tabs and calls reset(), which reads tab selection.
        initTabs();
        initHistory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the starting history so onCreate can rebuild the form through initHistory after
        // recreation.
        outState.putSerializable(FIELD_PUBLISH_HISTORY, history);
        super.onSaveInstanceState(outState);
    }

    /**
     * Selects the tab whose TYPES entry equals the stored category (none match if the category is
     * not in TYPES), resets defaults for it, then overwrites address and text fields from the
     * history and re-evaluates the publish button.
     */
    private void initHistory() {
        if (history != null) {
            type = history.getCat();
            for (int i = 0; i < tabNumber; i++) {
                tabs[i].setSelected(TYPES[i] == type);
            }
            // reset() clears every location and address, so it has to run before the stored values
            // are copied in; reversing the order would wipe the pre-filled addresses.
            reset();

            takeLocation = history.getTake();
            takeAddress = history.getTakeAddress();
            // A null take address leaves the take row empty while takeLocation still holds the
            // stored id.
            finder.takeView.setText(takeAddress == null ? "" : MpcHelper.locIdToName(takeLocation, 1) + " " + takeAddress);

            // Category 20 is stored with from/to swapped, see publish()
            if (history.getCat() == 20) {
                fromLocation = history.getTo();
                fromAddress = history.getToAddress();
                finder.fromView.setText(MpcHelper.locIdToName(fromLocation, 1) + " " + fromAddress);
                toLocation = history.getFrom();
                toAddress = history.getFromAddress();
                finder.toView.setText(MpcHelper.locIdToName(toLocation, 1) + " " + toAddress);
            } else {
                fromLocation = history.getFrom();
                fromAddress = history.getFromAddress();
                finder.fromView.setText(MpcHelper.locIdToName(fromLocation, 1) + " " + fromAddress);
                toLocation = history.getTo();
                toAddress = history.getToAddress();
                finder.toView.setText(MpcHelper.locIdToName(toLocation, 1) + " " + toAddress);
            }

            finder.timeView.setText(history.getLoadTime());
            finder.subTimeView.setText(history.getLoadSubTime());
            finder.boxView.setText(history.getBox());
            finder.loadView.setText(history.getLoad());
            // Freight and unit are stored apart by publish(); appending the unit rebuilds the
            // displayed text, e.g. freight "120元" with unit "xy" shows "120元xy".
            String freight = history.getFreight();
            if (!TextUtils.isEmpty(history.getFreightUnit())) {
                freight += history.getFreightUnit();
            }
            finder.freightView.setText(freight);
            finder.remarkView.setText(history.getRemark());
            // Enables publishing immediately when the history already has non-zero from and to
            // locations.
            checkButtonState();
        }
    }

    /**
     * Selects the first tab and type TYPES[0] as the default before any history is applied.
     */
    private void initTabs() {
        tabs[0] = finder.type1View;
        tabs[0].setSelected(true);
        type = TYPES[0];
        tabs[1] = finder.type2View;
        tabs[2] = finder.type3View;
        tabs[3] = finder.type4View;
        for (int i = 0; i < tabNumber; i++) {
            // The tag carries the tab index that tabClickListener reads back to pick the matching
            // TYPES entry.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
        reset();
    }

    /**
     * Resets locations, addresses and labels for the selected tab, read from tabs' selection state
     * rather than from type, so selection must be updated before calling. Every branch starts
     * takeLocation at the user's msgloc.
     */
    private void reset() {
        User user = UserManager.getUser();
        // First two tabs show all three address rows; their labels differ only in the take row,
        // and the from row is the factory address while the to row is the port.
        if (tabs[0].isSelected() || tabs[1].isSelected()) {
            canTakeLocation = false;
            takeLocation = user.msgloc;
            takeAddress = null;
            finder.takeView.setText("");
            canFromLocation = true;
            fromLocation = 0;
            fromAddress = null;
            finder.fromView.setText("");
            canToLocation = false;
            // For this one user site id the destination is preset to the user's msgloc and a fixed
            // label, so on these tabs toLocation is non-zero right after reset and only the from
            // address is needed to enable publishing.
            if (UserManager.getUser().usersite == 40126) {
                toLocation = UserManager.getUser().msgloc;
                toAddress = "青岛港";
                finder.toView.setText(toAddress);
            } else {
                toLocation = 0;
                toAddress = null;
                finder.toView.setText("");
            }
            finder.takeLayout.setVisibility(View.VISIBLE);
            finder.takeLine.setVisibility(View.VISIBLE);
            finder.fromLayout.setVisibility(View.VISIBLE);
            finder.toLayout.setVisibility(View.VISIBLE);

            if (tabs[0].isSelected()) {
                finder.takeTipView.setText("提箱");
                finder.takeView.setHint("请选择提箱地");
            } else {
                finder.takeTipView.setText("还箱");
                finder.takeView.setHint("请选择还箱地");
            }
            finder.fromTipView.setText("厂家地址");
            finder.fromView.setHint("请选择厂家地址");
            finder.toTipView.setText("港　　口");
            finder.toView.setHint("请选择港口");
            finder.subTimeLayout.setVisibility(View.VISIBLE);
            finder.subTimeLine.setVisibility(View.VISIBLE);
            finder.timeTipView.setText("到厂时间");
            finder.timeView.setHint("(选填)请选择到厂时间");
        } else if (tabs[2].isSelected()) {
            canTakeLocation = false;
            takeLocation = user.msgloc;
            takeAddress = null;
            finder.takeView.setText("");
            canFromLocation = false;
            fromLocation = 0;
            fromAddress = null;
            finder.fromView.setText("");
            canToLocation = false;
            toLocation = 0;
            toAddress = null;
            finder.toView.setText("");
            finder.takeLayout.setVisibility(View.GONE);
            finder.takeLine.setVisibility(View.GONE);
            finder.fromLayout.setVisibility(View.VISIBLE);
            finder.toLayout.setVisibility(View.VISIBLE);

            finder.fromTipView.setText("提箱");
            finder.fromView.setHint("请选择提箱地");
            finder.toTipView.setText("落箱");
            finder.toView.setHint("请选择落箱地");
            finder.subTimeLayout.setVisibility(View.VISIBLE);
            finder.subTimeLine.setVisibility(View.VISIBLE);
            finder.timeTipView.setText("时间");
            finder.timeView.setHint("(选填)请选择时间");
        } else if (tabs[3].isSelected()) {
            canTakeLocation = false;
            takeLocation = user.msgloc;
            takeAddress = null;
            finder.takeView.setText("");
            canFromLocation = true;
            fromLocation = 0;
            fromAddress = null;
            finder.fromView.setText("");
            canToLocation = true;
            toLocation = 0;
            toAddress = null;
            finder.toView.setText("");
            finder.takeLayout.setVisibility(View.GONE);
            finder.takeLine.setVisibility(View.GONE);
            finder.fromLayout.setVisibility(View.VISIBLE);
            finder.toLayout.setVisibility(View.VISIBLE);

            finder.fromTipView.setText("出发");
            finder.fromView.setHint("请选择出发地");
            finder.toTipView.setText("到达");
            finder.toView.setHint("请选择到达地");
            finder.subTimeLayout.setVisibility(View.GONE);
            finder.subTimeLine.setVisibility(View.GONE);
            finder.timeTipView.setText("时间");
            finder.timeView.setHint("(选填)请选择时间");
        }
    }

    /**
     * Request code 140 routes the picked address to the take fields in onActivityResult.
     */
    public void selectTake(View view) {
        SelectAddressActivity.startActivity(this, canTakeLocation, true, 140);
    }

    public void clearTake(View view) {
        takeLocation = UserManager.getUser().msgloc;
        takeAddress = null;
        finder.takeView.setText("");
    }

    /**
     * Request code 70 targets the from fields; the third argument is true only on the third tab.
     */
    public void selectFrom(View view) {
        boolean defaultDock = tabs[2].isSelected();
        SelectAddressActivity.startActivity(this, canFromLocation, defaultDock, 70);
    }

    /**
     * Request code 80 targets the to fields; the third argument is true on the first three tabs
     * and false on the fourth.
     */
    public void selectTo(View view) {
        boolean defaultDock = false;
        if (tabs[0].isSelected() || tabs[1].isSelected() || tabs[2].isSelected()) {
            defaultDock = true;
        }
        SelectAddressActivity.startActivity(this, canToLocation, defaultDock, 80);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the existing location and address untouched.
        if (resultCode == RESULT_OK) {
            // Location id and address are parsed from the result intent and assigned together to
            // the row matching the request code; unknown codes fall through without change.
            int location = SelectAddressActivity.parseLocation(data);
            String address = SelectAddressActivity.parseAddress(data);
            switch (requestCode) {
                case 70:
                    fromLocation = location;
                    fromAddress = address;
                    finder.fromView.setText(MpcHelper.locIdToName(location) + " " + address);
                    break;
                case 80:
                    toLocation = location;
                    toAddress = address;
                    finder.toView.setText(MpcHelper.locIdToName(location) + " " + address);
                    break;
                case 140:
                    takeLocation = location;
                    takeAddress = address;
                    finder.takeView.setText(MpcHelper.locIdToName(location) + " " + address);
                    break;
                default:
                    break;
            }
            // A new from or to location may complete the pair that checkButtonState requires.
            checkButtonState();
        }
    }

    /**
     * The chosen option replaces the time text; unlike the shift picker this also re-checks the
     * button, though the check depends only on from and to.
     */
    public void selectTime(View view) {
        ListOptionWindow optionWindow = new ListOptionWindow(this, "选择时间", Arrays.asList(TIMES));
        optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
            @Override
            public void onListOptionItemSelected(int position, String option) {
                finder.timeView.setText(option);
                checkButtonState();
            }
        });
        optionWindow.showBottom(findViewById(android.R.id.content));
    }

    /**
     * Shift options from SUB_TIMES; the text is published as loadSubTime even when the row is
     * hidden on the fourth tab.
     */
    public void selectSubTime(View view) {
        ListOptionWindow optionWindow = new ListOptionWindow(this, "选择班次", Arrays.asList(SUB_TIMES));
        optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
            @Override
            public void onListOptionItemSelected(int position, String option) {
                finder.subTimeView.setText(option);
            }
        });
        optionWindow.showBottom(findViewById(android.R.id.content));
    }

    /**
     * Wraps each OptionData.BOXES entry in an OptionItem for the picker; the selected item's text
     * goes straight into boxView.
     */
    public void selectBox(View view) {
        List<OptionItem> boxList = new ArrayList<>();
        for (String box : OptionData.BOXES) {
            boxList.add(new OptionItem(box));
        }
        OptionWindow optionWindow = new OptionWindow(this, "选择箱型", boxList);
        optionWindow.setOnOptionSelectedListener(new OptionWindow.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(OptionItem item) {
                finder.boxView.setText(item.getItem());
            }
        });
        optionWindow.showBottom(findViewById(android.R.id.content));
    }

    /**
     * The number window is created once and reused, so its listener is installed only on the first
     * call.
     */
    public void editLoad(View view) {
        if (inputWeightWindow == null) {
            inputWeightWindow = new InputNumberWindow(this, "载重", true);
            inputWeightWindow.setOnEditedNumberListener(new InputNumberWindow.OnEditedNumberListener() {
                @Override
                public void onEditedNumber(String begin, String end) {
                    float weightBegin = StringUtil.parseFloat(begin);
                    float weightEnd = StringUtil.parseFloat(end);
                    // Clears the load when both bounds are zero or either exceeds 1000, e.g. begin
                    // "1200" gives an empty load.
                    if ((weightBegin == 0 && weightEnd == 0) || weightBegin > 1000 || weightEnd > 1000) {
                        finder.loadView.setText("");
                    } else {
                        // An empty begin becomes "0", so begin "" with end "5" shows "0-5"; an
                        // empty end shows begin alone, e.g. "10", and two values show "10-20".
                        if (begin.length() == 0) {
                            begin = "0";
                        }
                        if (end.length() == 0) {
                            finder.loadView.setText(begin);
                        } else {
                            finder.loadView.setText(begin + "-" + end);
                        }
                    }
                }
            });
        }
        inputWeightWindow.showBottom(findViewById(android.R.id.content));
    }

    /**
     * The freight window is created once; its result is shown as freight followed by unit, and an
     * empty freight clears the field.
     */
    public void editFreight(View view) {
        if (inputFreightWindow == null) {
            inputFreightWindow = new InputFreightWindow(this);
            inputFreightWindow.setOnEditedFreightListener(new InputFreightWindow.OnEditedFreightListener() {
                @Override
                public void onEditedFreight(String freight, String unit) {
                    if (freight.length() == 0) {
                        finder.freightView.setText("");
                    } else {
                        finder.freightView.setText((freight.length() == 0 ? "0" : freight) + unit);
                    }

                }
            });
        }
        inputFreightWindow.showBottom(findViewById(android.R.id.content));
    }

    /**
     * Options are the tab's preset remarks followed by remarks saved from earlier successful
     * publishes; the window and its option list are built only on the first call.
     */
    public void editRemark(View view) {
        if (inputRemarkWindow == null) {
            List<String> optionList = new ArrayList<>();

            String[] remarks;
            if (tabs[0].isSelected()) {
                remarks = TYPE1_REMARKS;
            } else if (tabs[1].isSelected()) {
                remarks = TYPE2_REMARKS;
            } else {
                remarks = TYPE3_REMARKS;
            }
            for (String remark : remarks) {
                optionList.add(remark);
            }
            // LastData can return null, in which case only the preset remarks are offered.
            List<String> lastRemark = LastData.getRemark();
            if (lastRemark != null) {
                for (String remark : lastRemark) {
                    optionList.add(remark);
                }
            }
            inputRemarkWindow = new InputTextWindow(this, "请勿填写和货源无关的内容", optionList);
            inputRemarkWindow.setOnEditedTextListener(new InputTextWindow.OnEditedTextListener() {
                @Override
                public void onEditedText(String text) {
                    // Reject remarks containing long digit runs (e.g. phone numbers)
                    boolean hasNumber = Pattern.matches(".*[0-9]{5,}.*", text);
                    // The pattern needs five consecutive digits, so "退单罚款200" with three digits is
                    // accepted while any run of five or more clears the remark after a toast.
                    if (hasNumber) {
                        toast("备注不能有和货源无关的内容");
                        finder.remarkView.setText("");
                    } else {
                        finder.remarkView.setText(text);
                    }
                }
            });
        }
        inputRemarkWindow.showBottom(findViewById(android.R.id.content));
    }

    /**
     * Toggles the layout's selection and the matching view together; publish() reads only the
     * layout's selection.
     */
    public void changeAutoPublish(View view) {
        if (finder.autoPublishLayout.isSelected()) {
            finder.autoPublishLayout.setSelected(false);
            finder.autoPublishView.setVisibility(View.GONE);
        } else {
            finder.autoPublishLayout.setSelected(true);
            finder.autoPublishView.setVisibility(View.VISIBLE);
        }
    }

    public void changeOftenPublish(View view) {
        if (finder.oftenPublishLayout.isSelected()) {
            finder.oftenPublishLayout.setSelected(false);
            finder.oftenPublishView.setVisibility(View.GONE);
        } else {
            finder.oftenPublishLayout.setSelected(true);
            finder.oftenPublishView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only from and to are required; the take location, time, box, load, freight and remark may
     * all be empty.
     */
    private void checkButtonState() {
        finder.okButton.setEnabled(fromLocation != 0 && toLocation != 0);
    }

    /**
     * Builds a fresh history from the current fields and views rather than editing the one used
     * for pre-filling.
     */
    public void publish(View view) {
        PublishBoxHistory history = new PublishBoxHistory();
        history.setCat(type);
        history.setTake(takeLocation);
        history.setTakeAddress(takeAddress);
        // The second tab sends from/to swapped
        if (tabs[1].isSelected()) {
            history.setFrom(toLocation);
            history.setFromAddress(toAddress);
            history.setTo(fromLocation);
            history.setToAddress(fromAddress);
        } else {
            history.setFrom(fromLocation);
            history.setFromAddress(fromAddress);
            history.setTo(toLocation);
            history.setToAddress(toAddress);
        }
        // Time, shift, box and load are taken as the displayed text, so an unset field is sent as
        // an empty string.
        history.setLoadTime(finder.timeView.getText().toString());
        history.setLoadSubTime(finder.subTimeView.getText().toString());
        history.setBox(finder.boxView.getText().toString());
        history.setLoad(finder.loadView.getText().toString());
        // The load unit is always the same fixed string, whatever was entered.
        history.setLoadUnit("吨");
        // Splits the freight at its first '元': "120元" is stored whole with no unit set, "120元xy"
        // becomes freight "120元" and unit "xy", and text without '元' or empty text stores both as
        // empty strings.
        String freight = finder.freightView.getText().toString();
        if (freight.length() > 0) {
            int index = freight.indexOf("元");
            if (index != -1) {
                if (index == freight.length() - 1) {
                    history.setFreight(freight);
                } else {
                    history.setFreight(freight.substring(0, index + 1));
                    history.setFreightUnit(freight.substring(index + 1));
                }
            } else {
                history.setFreight("");
                history.setFreightUnit("");
            }
        } else {
            history.setFreight("");
            history.setFreightUnit("");
        }
        history.setRemark(finder.remarkView.getText().toString());
        // Sends the selection state of the two toggle layouts, not the visibility of their views.
        history.setIsAuto(finder.autoPublishLayout.isSelected());
        history.setIsOften(finder.oftenPublishLayout.isSelected());

        // The waiting indicator stays up until publishListener's onSuccess or onError hides it.
        showWaiting();
        messageCore.publish(type, history, publishListener);
    }

    /**
     * Switching tabs updates type and the single selected tab, then discards all address choices
     * through reset() and re-evaluates the publish button.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the index stored by initTabs, which is within bounds of TYPES and tabs.
            int index = (Integer) view.getTag();
            type = TYPES[index];
            for (int i = 0; i < tabNumber; i++) {
                tabs[i].setSelected(i == index);
            }
            reset();
            checkButtonState();
        }
    };

    /**
     * Callback for messageCore.publish: both outcomes hide the waiting indicator first.
     */
    private ActionListener<Void> publishListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            // A non-empty remark is saved to LastData so later remark windows can offer it as an
            // option.
            if (finder.remarkView.length() > 0) {
                LastData.addRemark(finder.remarkView.getText().toString());
            }
            toast("发布成功");
            // Returns RESULT_OK to the caller that used startActivity with a request code, then
            // closes the screen.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(PublishBoxActivity.this)
                    .setTitle("发布失败")
                    .setContent(message)
                    .show();
        }
    };

    /**
     * Launches for a result; history may be null for a blank form and is read back in onCreate
     * under FIELD_PUBLISH_HISTORY.
     */
    public static void startActivity(Activity activity, PublishBoxHistory history, int requestCode) {
        Intent intent = new Intent(activity, PublishBoxActivity.class);
        intent.putExtra(FIELD_PUBLISH_HISTORY, history);
        activity.startActivityForResult(intent, requestCode);
    }
}
