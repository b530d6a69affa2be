/*
 * Bottom pop-up offering two share targets. A tap on either layout reports SHARE_WE_CHAT or
 * SHARE_WE_CHAT_MOMENT to the listener if one is set, and then closes the window.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class ShareWindow extends BottomPopupWindow<ShareViewFinder> implements View.OnClickListener {

    /**
     * Codes passed to onShareWaySelected; these two are the only values this class sends.
     */
    public static final int SHARE_WE_CHAT = 1;
    public static final int SHARE_WE_CHAT_MOMENT = 2;

    public interface OnShareWaySelectedListener {
        void onShareWaySelected(int way);
    }

    private OnShareWaySelectedListener onShareWaySelectedListener;

    public ShareWindow(Context context) {
        super(context);
        finder.shareWechatLayout.setOnClickListener(this);
        finder.shareWechatMomentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_wechat_layout:
                if (onShareWaySelectedListener != null) {
                    onShareWaySelectedListener.onShareWaySelected(SHARE_WE_CHAT);
                }
                break;
            case R.id.share_wechat_moment_layout:
                if (onShareWaySelectedListener != null) {
                    onShareWaySelectedListener.onShareWaySelected(SHARE_WE_CHAT_MOMENT);
                }
                break;
        }
        // Runs after the switch for every click this listener receives, so the window closes even
        // when no listener is set.
        dismiss();
    }

    @Override
    protected int getWindowLayout() {
        return R.layout.window_share;
    }

    public void setOnShareWaySelectedListener(OnShareWaySelectedListener onShareWaySelectedListener) {
        this.onShareWaySelectedListener = onShareWaySelectedListener;
    }
}
