/*
 * Renders search results as a two-type list: items with id 0 use the tip layout and get no binding
 * here, and all others are message rows. A message row derives a category key from its content and
 * loads a drawable named after that key's pinyin. It shows origin and destination names, colours
 * each search keyword in the content, and applies a font size read from preferences. The special
 * flag gives alternating backgrounds, appends the time to the content and swaps in a second
 * contact area. Key taps and call taps go to an optional listener. The constructor stores keyList
 * before resetFontSize, which can be run again to pick up a newly saved size.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.module.SearchItem;
import com.cyderia.lib.util.StringUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends MultipleAdapter<SearchItem> {

    private static final int TYPE_MESSAGE = 0;

    private static final int TYPE_TIP = 1;

    /**
     * Type values must stay in 0..ITEM_TYPE_COUNT-1 because getItemViewType results are used as
     * indexes into the recycler's per-type pools.
     */
    private static final int ITEM_TYPE_COUNT = 2;

    private OnItemCallListener onItemCallListener;

    private List<String> keyList;

    private boolean special;

    private float fontSize;

    public SearchAdapter(Context context, List<SearchItem> dataList, List<String> keyList) {
        super(context, dataList);

        this.keyList = keyList;
        resetFontSize();
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // An id of 0 marks a tip row; any other id is a message.
        return dataList.get(position).id == 0 ? TYPE_TIP : TYPE_MESSAGE;
    }

    @Override
    protected int getLayout(int type) {
        // An unrecognised type falls through and returns 0.
        int layoutId = 0;
        switch (type) {
            case TYPE_MESSAGE:
                layoutId = R.layout.item_search;
                break;
            case TYPE_TIP:
                layoutId = R.layout.item_search_tip;
                break;
        }

        return layoutId;
    }

    @Override
    protected void initView(ViewHolder holder, int type, int position, final SearchItem data) {
        switch (type) {
            case TYPE_MESSAGE:
                // Even positions get one colour and odd positions the other.
                if (special) {
                    if (position % 2 == 0) {
                        holder.getConvertView().setBackgroundColor(Color.parseColor("#dae6f2"));
                    } else {
                        holder.getConvertView().setBackgroundColor(Color.parseColor("#6bd6eb"));
                    }
                }

                if (!special) {
                    int padding = context.getResources().getDimensionPixelOffset(R.dimen.layout_space);
                    holder.getConvertView().setPadding(padding, padding, padding, padding);
                }

                // "散货" when the content contains it, otherwise "货源"; it is final so the image
                // click reports this row's key.
                final String key = formatKey(data.content);

                TextView keyTextView = holder.getView(R.id.key_text_view);
                keyTextView.setText(key);
                keyTextView.setVisibility(View.GONE);

                ImageView keyImageView = holder.getView(R.id.key_image_view);

                // The resource name is "icon_" plus the key's pinyin with colons removed;
                // getIdentifier returns 0 when no such drawable exists, and the fallback icon is
                // used.
                String keyDrawableName = ("icon_" + StringUtil.toPinyin(key)).replace(":", "");
                int keyDrawableId = context.getResources().getIdentifier(keyDrawableName, "drawable", context.getPackageName());

                int headCorner = context.getResources().getDimensionPixelOffset(R.dimen.head_corner);
                if (keyDrawableId == 0) {
                    keyDrawableId = R.drawable.icon_huo4yuan2;
                }
                keyImageView.setVisibility(special ? View.GONE : View.VISIBLE);
                Picasso.with(context)
                        .load(keyDrawableId)
                        .transform(new RoundTransform(headCorner))
                        .into(keyImageView);
                keyImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemCallListener != null) {
                            onItemCallListener.onItemKey(key);
                        }
                    }
                });

                TextView fromView = holder.getView(R.id.from_view);
                fromView.setText(MpcHelper.locIdToName(data.from, 2));

                TextView toView = holder.getView(R.id.to_view);
                toView.setText(MpcHelper.locIdToName(data.to, 2));

                holder.getView(R.id.location_layout).setVisibility(View.GONE);

                TextView contentView = holder.getView(R.id.content_view);
                // In special mode the content gets " [HH:mm]" appended, which formatContent then
                // greys. Otherwise content matching isAD is cut to one line.
                if (special) {
                    String content = data.content + " [" + formatTime(data.time) + "]";
                    contentView.setMaxLines(4);
                    contentView.setText(formatContent(content));
                } else {
                    // 广告条处理
                    if (isAD(data.content)) {
                        contentView.setMaxLines(1);
                        contentView.setText(formatContent(data.content));
                    } else {
                        contentView.setMaxLines(4);
                        contentView.setText(formatContent(data.content));
                    }
                }

                // Pixel units, because fontSize was scaled from a pixel dimension.
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                TextView remarkView = holder.getView(R.id.remark_view);
                // The remark and price texts are set when found, but their views stay hidden in
                // both branches.
                String remark = formatRemark(data.content);
                if (remark != null) {
                    remarkView.setText(remark);
                    remarkView.setVisibility(View.GONE);
                } else {
                    remarkView.setVisibility(View.GONE);
                }

                TextView priceView = holder.getView(R.id.price_view);
                String price = formatPrice(data.content);
                if (price != null) {
                    priceView.setText(price);
                    priceView.setVisibility(View.GONE);
                } else {
                    priceView.setVisibility(View.GONE);
                }

                LinearLayout userStateLayout = holder.getView(R.id.user_state_layout);
                TextView registerView = holder.getView(R.id.register_view);
                registerView.setText(formatRegister(data.usrreg));

                TextView numberView = holder.getView(R.id.number_view);
                numberView.setText("当天发布了" + data.usrmsgcount + "条信息");

                if (data.usridchecked == 1) {
                    userStateLayout.setVisibility(View.GONE);
                    numberView.setVisibility(View.GONE);
                } else {
                    userStateLayout.setVisibility(View.GONE);
                    numberView.setVisibility(View.GONE);
                }

                TextView timeView = holder.getView(R.id.time_view);
                timeView.setText(formatTime(data.time));
                timeView.setVisibility(special ? View.GONE : View.VISIBLE);

                LinearLayout telLayout = holder.getView(R.id.tel_layout);
                RelativeLayout tel2Layout = holder.getView(R.id.tel2_layout);
                // tel_layout is for normal mode and tel2_layout for special mode; both buttons
                // send the same item to onItemCall.
                telLayout.setVisibility(special ? View.GONE : View.VISIBLE);
                tel2Layout.setVisibility(special ? View.VISIBLE : View.GONE);

                ImageView callView = holder.getView(R.id.contact_button);
                callView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemCallListener != null) {
                            onItemCallListener.onItemCall(data);
                        }
                    }
                });

                ImageView call2View = holder.getView(R.id.contact2_button);
                call2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemCallListener != null) {
                            onItemCallListener.onItemCall(data);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    private String formatKey(String content) {
        return content.contains("散货") ? "散货" : "货源";
    }

    private boolean isAD(String content) {
        // Pattern.matches needs the whole string to match, so the leading and trailing .* make it
        // true when any listed word appears. Because . does not match line breaks, content spread
        // over several lines never matches.
        String pattern = ".*(二手|中介|卖|专线|本站|求购|售|长期|罚款|转让|租|手续|办理|分期|代交|代收|贷款|求购|品牌|收购|求职|招聘|挂靠|承接|承揽|三者|马力|车况|轮胎新|发动机|整车零担|零担整车|天天发车|欢迎|甩挂).*";
        return Pattern.matches(pattern, content);
    }

    /**
     * A trailing space is appended, and only the first occurrence of each keyword is coloured;
     * keyList must not be null. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private SpannableString formatContent(String content) {
        content += " ";
        SpannableString contentBuild = new SpannableString(content);
        for (String key : keyList) {
            int index = content.indexOf(key);
            if (index != -1) {
                ForegroundColorSpan keySpan = new ForegroundColorSpan(Color.parseColor("#ff4500"));
                contentBuild.setSpan(keySpan, index, index + key.length(), 33);
            }
        }
        // 特殊处理
        if (special) {
            ForegroundColorSpan timeSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            // Covers the seven characters before the trailing space; with a five-character "08:05"
            // time, that is exactly "[08:05]". A time of another length shifts the grey range.
            contentBuild.setSpan(timeSpan, content.length() - 8, content.length() - 1, 33);
        }

        return contentBuild;
    }

    private String formatRemark(String content) {
        // Returns the first listed phrase found, or null when none occur.
        String remarkPatternString = "拼进|拼出|外发|无纸化|动检|不动检|装箱|拆箱|退单自理|退单罚款|急拼|急发|双托|单拖|进出都可";
        Pattern remarkPattern = Pattern.compile(remarkPatternString);
        Matcher remarkMatch = remarkPattern.matcher(content);
        if (remarkMatch.find()) {
            return remarkMatch.group();
        }

        return null;
    }

    private String formatPrice(String content) {
        // Optional "每" plus one character, digits, "元", then an optional slash plus one character;
        // e.g. "每吨200元" or "300元/车". In "1.5元" only "5元" matches.
        String pricePatternString = "(每.{1})?\\d+元(/.{1})?";
        Pattern pricePattern = Pattern.compile(pricePatternString);
        Matcher priceMatch = pricePattern.matcher(content);
        if (priceMatch.find()) {
            return priceMatch.group();
        }

        return null;
    }

    /**
     * Expects three dash-separated parts, year, month and day; null or any other shape gives "".
     * Each field is compared separately, and the first positive difference wins. So a registration
     * in December of last year, viewed in early January, reports one year. The process-wide
     * default time zone is set before the calendar is read.
     */
    private String formatRegister(String register) {
        String registerData = "";
        if (register == null) {
            registerData = "";
        } else {
            String[] publisherTimeArray = register.split("-");
            if (publisherTimeArray != null && publisherTimeArray.length == 3) {
                int publisherYear = StringUtil.parseInt(publisherTimeArray[0]);
                int publisherMonth = StringUtil.parseInt(publisherTimeArray[1]);
                int publisherDay = StringUtil.parseInt(publisherTimeArray[2]);
                TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR) - publisherYear;
                int month = calendar.get(Calendar.MONTH) + 1 - publisherMonth;
                int day = calendar.get(Calendar.DAY_OF_MONTH) - publisherDay;
                if (year > 0) {
                    registerData = "注册于" + year + "年前";
                } else if (month > 0) {
                    registerData = "注册于" + month + "月前";
                } else if (day > 0) {
                    registerData = "注册于" + day + "天前";
                } else {
                    registerData = "注册于今天";
                }
            } else {
                registerData = "";
            }
        }

        return registerData;
    }

    /**
     * "<date> 08:05:30" becomes "08:05". Without exactly two space-separated parts the input is
     * returned unchanged. A time part without three colon-separated fields is returned whole.
     */
    private String formatTime(String time) {
        String[] timeArray = time.split(" ");
        if (timeArray != null && timeArray.length == 2) {
            time = timeArray[1];
            String[] dateTimes = time.split(":");
            if (dateTimes != null && dateTimes.length == 3) {
                time = dateTimes[0] + ":" + dateTimes[1];
            }
        }

        return time;
    }

    /**
     * Scales text_size_content by 0.75, 1.0, 1.25 or 1.5. Any other saved value leaves fontSize as
     * it was, which is 0 on the first call. notifyDataSetInvalidated makes the list rebind every
     * row with the new size.
     */
    public void resetFontSize() {
        String font = LastData.getFontSize();

        int baseFontSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_content);
        switch (font) {
            case "小":
                fontSize = baseFontSize * 0.75f;
                break;
            case "中":
                fontSize = baseFontSize * 1.0f;
                break;
            case "大":
                fontSize = baseFontSize * 1.25f;
                break;
            case "超大":
                fontSize = baseFontSize * 1.5f;
                break;
            default:
                break;
        }

        notifyDataSetInvalidated();
    }

    /**
     * Does not refresh the list; visible rows change only when bound again.
     */
    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setOnItemCallListener(OnItemCallListener onItemCallListener) {
        this.onItemCallListener = onItemCallListener;
    }

    public interface OnItemCallListener {

        void onItemCall(SearchItem data);

        void onItemKey(String key);
    }
}
