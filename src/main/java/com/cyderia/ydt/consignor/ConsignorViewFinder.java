/*
 * Resolves the consignor screen's views by resource name. Each id is looked up with getIdentifier
 * in the owning package, and the view that is found is cast to the layout class its field
 * declares. find(Activity) searches the activity's content, and find(View) searches under a given
 * root using that root's context. Both fill the same seven public fields, which ConsignorActivity
 * reads through finder. If a view's class differs from its field's type, the cast throws
 * ClassCastException.
 */
package com.cyderia.ydt.consignor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltevio.view.finder.ViewFinder;

public class ConsignorViewFinder implements ViewFinder {

    public FrameLayout containerLayout;
    public LinearLayout searchTab;
    public LinearLayout serviceTab;
    public LinearLayout centerTab;
    public LinearLayout contactsTab;
    public LinearLayout meTab;
    /**
     * publishTab is the only tab held as a RelativeLayout, so the layout's publish_tab view must
     * be of that class for the cast in find to succeed.
     */
    public RelativeLayout publishTab;

    @Override
    public void find(Activity activity) {
        int id;
        // The resources and package name come from the activity, so the names resolve against this
        // app's id table.
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();

        // The lookup goes by name at run time, so these strings must match the ids in the
        // consignor layout.
        id = resources.getIdentifier("container_layout", "id", packageName);
        containerLayout = (FrameLayout) activity.findViewById(id);

        id = resources.getIdentifier("search_tab", "id", packageName);
        searchTab = (LinearLayout) activity.findViewById(id);

        id = resources.getIdentifier("service_tab", "id", packageName);
        serviceTab = (LinearLayout) activity.findViewById(id);

        id = resources.getIdentifier("center_tab", "id", packageName);
        centerTab = (LinearLayout) activity.findViewById(id);

        id = resources.getIdentifier("contacts_tab", "id", packageName);
        contactsTab = (LinearLayout) activity.findViewById(id);

        id = resources.getIdentifier("me_tab", "id", packageName);
        meTab = (LinearLayout) activity.findViewById(id);

        id = resources.getIdentifier("publish_tab", "id", packageName);
        publishTab = (RelativeLayout) activity.findViewById(id);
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

        id = resources.getIdentifier("search_tab", "id", packageName);
        searchTab = (LinearLayout) root.findViewById(id);

        id = resources.getIdentifier("service_tab", "id", packageName);
        serviceTab = (LinearLayout) root.findViewById(id);

        id = resources.getIdentifier("center_tab", "id", packageName);
        centerTab = (LinearLayout) root.findViewById(id);

        id = resources.getIdentifier("contacts_tab", "id", packageName);
        contactsTab = (LinearLayout) root.findViewById(id);

        id = resources.getIdentifier("me_tab", "id", packageName);
        meTab = (LinearLayout) root.findViewById(id);

        id = resources.getIdentifier("publish_tab", "id", packageName);
        publishTab = (RelativeLayout) root.findViewById(id);
    }

}
