/*
 * Resolves the two share-target layouts of the share window by resource name, using getIdentifier
 * and then findViewById. The lookup can run over an Activity's content or a parent view, and the
 * results are exposed as public fields.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.soltevio.view.finder.ViewFinder;

public class ShareViewFinder implements ViewFinder {
    public LinearLayout shareWechatLayout;
    public LinearLayout shareWechatMomentLayout;

    @Override
    public void find(Activity activity) {
        shareWechatLayout = activity.findViewById(activity.getResources().getIdentifier("share_wechat_layout", "id", activity.getPackageName()));
        shareWechatMomentLayout = activity.findViewById(activity.getResources().getIdentifier("share_wechat_moment_layout", "id", activity.getPackageName()));
    }

    @Override
    public void find(View parent) {
        // Same two lookups, scoped to the parent's subtree, with names resolved through its
        // context.
        Context context = parent.getContext();
        shareWechatLayout = parent.findViewById(context.getResources().getIdentifier("share_wechat_layout", "id", context.getPackageName()));
        shareWechatMomentLayout = parent.findViewById(context.getResources().getIdentifier("share_wechat_moment_layout", "id", context.getPackageName()));
    }
}
