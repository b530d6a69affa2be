/*
 * Resolves the driver screen's container and four tab views by resource name. getIdentifier looks
 * up each id in the owning package, and the result of findViewById is cast to the layout class its
 * field declares. find(Activity) searches the activity's content, and find(View) searches under a
 * root using that root's context. Both fill the same five public fields, which DriverActivity
 * reads through finder. Any tab view that is not a LinearLayout makes its cast throw
 * ClassCastException.
 */
package com.cyderia.ydt.driver;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soltevio.view.finder.ViewFinder;

public class DriverViewFinder implements ViewFinder {

    public FrameLayout containerLayout;
    public LinearLayout subscribeTab;
    /**
     * todayTab is the view that DriverActivity also uses as its push-to-talk control.
     */
    public LinearLayout todayTab;
    public LinearLayout serviceTab;
    public LinearLayout profileTab;

    @Override
    public void find(Activity activity) {
        int id;
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();

        // The lookup goes by name at run time, so these strings must match the ids in the driver
        // layout.
        id = resources.getIdentifier("container_layout", "id", packageName);
        containerLayout = (FrameLayout) activity.findViewById(id);

        id = resources.getIdentifier("subscribe_tab", "id", packageName);
        subscribeTab = (LinearLayout) activity.findViewById(id);

        id = resources.getIdentifier("today_tab", "id", packageName);
        todayTab = (LinearLayout) activity.findViewById(id);

        id = resources.getIdentifier("service_tab", "id", packageName);
        serviceTab = (LinearLayout) activity.findViewById(id);

        id = resources.getIdentifier("profile_tab", "id", packageName);
        profileTab = (LinearLayout) activity.findViewById(id);
    }

    @Override
    public void find(View root) {
        int id;
        // The root's own context supplies the resources and package used for the id lookups.
        Context context = root.getContext();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        id = resources.getIdentifier("container_layout", "id", packageName);
        containerLayout = (FrameLayout) root.findViewById(id);

        id = resources.getIdentifier("subscribe_tab", "id", packageName);
        subscribeTab = (LinearLayout) root.findViewById(id);

        id = resources.getIdentifier("today_tab", "id", packageName);
        todayTab = (LinearLayout) root.findViewById(id);

        id = resources.getIdentifier("service_tab", "id", packageName);
        serviceTab = (LinearLayout) root.findViewById(id);

        id = resources.getIdentifier("profile_tab", "id", packageName);
        profileTab = (LinearLayout) root.findViewById(id);
    }

}
