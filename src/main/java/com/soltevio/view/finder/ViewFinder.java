package com.soltevio.view.finder;

import android.app.Activity;
import android.view.View;

/**
 * Looks up the views of one host and keeps them in its fields. find(Activity) searches the
 * activity's content view, find(View) searches below the given root.
 */
public interface ViewFinder {

    void find(Activity activity);

    void find(View view);
}
