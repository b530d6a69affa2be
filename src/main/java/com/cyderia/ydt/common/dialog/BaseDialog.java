/*
 * Base for the app's custom dialogs: the constructor inflates the subclass's layout, fills a view
 * finder from it and sets it as content, so subclasses can use finder fields right after super().
 */
package com.cyderia.ydt.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.ViewFinder;
import com.soltevio.view.finder.ViewFinderFactory;

public abstract class BaseDialog<F extends ViewFinder> extends Dialog {
    private View contentLayout;
    protected F finder;

    protected abstract int getDialogLayout();

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialog);

        // getDialogLayout runs inside this constructor before subclass fields are initialized, so
        // it must return a constant and not read instance state.
        contentLayout = LayoutInflater.from(context).inflate(getDialogLayout(), null);
        finder = (F) ViewFinderFactory.create(this);
        finder.find(contentLayout);

        setContentView(contentLayout);
    }
}
