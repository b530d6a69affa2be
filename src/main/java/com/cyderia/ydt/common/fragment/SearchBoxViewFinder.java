/*
 * Binds the widgets of a search screen layout to public fields. Each id is resolved from its
 * resource name at run time and then looked up, either in an activity's content view or beneath a
 * given root view. Both find methods run the same twenty lookups in the same order. They differ
 * only in the search root and in where the resources and package name come from. Every field stays
 * null until one of them runs, and calling either again rebinds all twenty fields to the new root.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.ydt.common.view.LoadScrollView;
import com.cyderia.ydt.common.view.ScrollListView;
import com.cyderia.ydt.common.view.ToggleButton;
import com.soltevio.view.finder.ViewFinder;

/**
 * Each field's declared type must match the widget class the layout uses for that id. The generic
 * findViewById result is cast on assignment, so a mismatch throws ClassCastException inside find
 * rather than later.
 */
public class SearchBoxViewFinder implements ViewFinder {
    public RelativeLayout titleLayout;

    public TextView fromView;

    public TextView totalView;

    public TextView recordButton;

    /**
     * Typed as the project's LoadScrollView, so the view with id scroll_view must be that class or
     * a subclass. The same holds for autoRefreshView and listView below.
     */
    public LoadScrollView scrollView;

    public TextView typeView;

    public TextView type1View;

    public TextView type2View;

    public TextView type3View;

    public View tabLineView;

    public TextView toView;

    public TextView keyView;

    public TextView clearKeyButton;

    public ToggleButton autoRefreshView;

    public ImageView soundView;

    public View lineView;

    public ScrollListView listView;

    public TextView loadTipView;

    public ImageView keyBackView;

    public ImageView topView;

    /**
     * Searches the activity's window, so it only finds views once the activity's content view has
     * been set. Ids are resolved through the activity's own resources and package name.
     */
    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 when no id of that name exists in the package. A renamed or
        // removed layout id is therefore not caught at build time and only shows up at run time
        // when the field is used.
        titleLayout = activity.findViewById(activity.getResources().getIdentifier("title_layout","id",activity.getPackageName()));
        fromView = activity.findViewById(activity.getResources().getIdentifier("from_view","id",activity.getPackageName()));
        totalView = activity.findViewById(activity.getResources().getIdentifier("total_view","id",activity.getPackageName()));
        recordButton = activity.findViewById(activity.getResources().getIdentifier("record_button","id",activity.getPackageName()));
        scrollView = activity.findViewById(activity.getResources().getIdentifier("scroll_view","id",activity.getPackageName()));
        typeView = activity.findViewById(activity.getResources().getIdentifier("type_view","id",activity.getPackageName()));
        // type1_view, type2_view and type3_view are separate ids, each bound to its own field.
        // Adding another needs a new field and a matching line in both find methods.
        type1View = activity.findViewById(activity.getResources().getIdentifier("type1_view","id",activity.getPackageName()));
        type2View = activity.findViewById(activity.getResources().getIdentifier("type2_view","id",activity.getPackageName()));
        type3View = activity.findViewById(activity.getResources().getIdentifier("type3_view","id",activity.getPackageName()));
        tabLineView = activity.findViewById(activity.getResources().getIdentifier("tab_line_view","id",activity.getPackageName()));
        toView = activity.findViewById(activity.getResources().getIdentifier("to_view","id",activity.getPackageName()));
        keyView = activity.findViewById(activity.getResources().getIdentifier("key_view","id",activity.getPackageName()));
        clearKeyButton = activity.findViewById(activity.getResources().getIdentifier("clear_key_button","id",activity.getPackageName()));
        autoRefreshView = activity.findViewById(activity.getResources().getIdentifier("auto_refresh_view","id",activity.getPackageName()));
        soundView = activity.findViewById(activity.getResources().getIdentifier("sound_view","id",activity.getPackageName()));
        lineView = activity.findViewById(activity.getResources().getIdentifier("line_view","id",activity.getPackageName()));
        listView = activity.findViewById(activity.getResources().getIdentifier("list_view","id",activity.getPackageName()));
        loadTipView = activity.findViewById(activity.getResources().getIdentifier("load_tip_view","id",activity.getPackageName()));
        keyBackView = activity.findViewById(activity.getResources().getIdentifier("key_back_view","id",activity.getPackageName()));
        topView = activity.findViewById(activity.getResources().getIdentifier("top_view","id",activity.getPackageName()));

    }

    /**
     * Searches only the given view and its descendants, so an id outside that subtree leaves its
     * field null. This lets the same finder bind a layout that is not an activity's content view.
     */
    @Override
    public void find(View view) {
        // The context is fetched once, and its resources and package name serve every lookup
        // below.
        Context context = view.getContext();
        titleLayout = view.findViewById(context.getResources().getIdentifier("title_layout","id",context.getPackageName()));
        fromView = view.findViewById(context.getResources().getIdentifier("from_view","id",context.getPackageName()));
        totalView = view.findViewById(context.getResources().getIdentifier("total_view","id",context.getPackageName()));
        recordButton = view.findViewById(context.getResources().getIdentifier("record_button","id",context.getPackageName()));
        scrollView = view.findViewById(context.getResources().getIdentifier("scroll_view","id",context.getPackageName()));
        typeView = view.findViewById(context.getResources().getIdentifier("type_view","id",context.getPackageName()));
        type1View = view.findViewById(context.getResources().getIdentifier("type1_view","id",context.getPackageName()));
        type2View = view.findViewById(context.getResources().getIdentifier("type2_view","id",context.getPackageName()));
        type3View = view.findViewById(context.getResources().getIdentifier("type3_view","id",context.getPackageName()));
        tabLineView = view.findViewById(context.getResources().getIdentifier("tab_line_view","id",context.getPackageName()));
        toView = view.findViewById(context.getResources().getIdentifier("to_view","id",context.getPackageName()));
        keyView = view.findViewById(context.getResources().getIdentifier("key_view","id",context.getPackageName()));
        clearKeyButton = view.findViewById(context.getResources().getIdentifier("clear_key_button","id",context.getPackageName()));
        autoRefreshView = view.findViewById(context.getResources().getIdentifier("auto_refresh_view","id",context.getPackageName()));
        soundView = view.findViewById(context.getResources().getIdentifier("sound_view","id",context.getPackageName()));
        lineView = view.findViewById(context.getResources().getIdentifier("line_view","id",context.getPackageName()));
        listView = view.findViewById(context.getResources().getIdentifier("list_view","id",context.getPackageName()));
        loadTipView = view.findViewById(context.getResources().getIdentifier("load_tip_view","id",context.getPackageName()));
        keyBackView = view.findViewById(context.getResources().getIdentifier("key_back_view","id",context.getPackageName()));
        // This list must stay in step with the activity variant above so both entry points fill
        // the same fields.
        topView = view.findViewById(context.getResources().getIdentifier("top_view","id",context.getPackageName()));

    }
}
