/*
 * Builds a confirm-style message dialog through chained setters that return this, on top of the
 * tip layout's title, content, OK and cancel views. Button handlers record in isClickOk which
 * button closed the dialog and then dismiss it. The custom OnDismissListener wrapper passes that
 * flag to callers when the dialog closes. The cancel button and its divider are made visible only
 * once a cancel label is set.
 */
package com.cyderia.ydt.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.cyderia.ydt.R;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class TipDialog extends BaseDialog<TipViewFinder> {
    /**
     * Starts false and is never reset, so closing by back or outside touch reports whichever
     * button was last used.
     */
    private boolean isClickOk;

    @Override
    protected int getDialogLayout() {
        return R.layout.dialog_tip;
    }

    public TipDialog(Context context) {
        super(context);

        // The default OK handler only dismisses and leaves isClickOk unchanged, so until
        // setOkButtonListener is called an OK click reports false.
        finder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Writes into the layout's title view, not the window title that Dialog.setTitle(CharSequence)
     * sets.
     */
    public TipDialog setTitle(String title) {
        finder.titleView.setText(title);
        return this;
    }

    public TipDialog setContent(String content) {
        finder.contentView.setText(content);
        return this;
    }

    public TipDialog setContent(Spanned content) {
        finder.contentView.setText(content);
        return this;
    }

    public TipDialog setHtmlContent(String htmlStr) {
        finder.contentView.setText(Html.fromHtml(htmlStr));
        return this;
    }

    public TipDialog setScrollContent(String content) {
        // The scrolling movement method lets long text scroll inside the content view itself.
        finder.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        finder.contentView.setText(content);
        return this;
    }

    public TipDialog setContentGravity(int gravity) {
        finder.contentView.setGravity(gravity);
        return this;
    }

    public TipDialog setOkButtonTip(String okTip) {
        return setOkButtonListener(okTip, null);
    }

    public TipDialog setOkButtonListener(String okTip, final View.OnClickListener listener) {
        finder.okButton.setText(okTip);
        finder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss so the dismiss callback sees which button was
                // pressed.
                isClickOk = true;
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public TipDialog setCancelButtonTip(String cancelTip) {
        return setCancelButtonListener(cancelTip, null);
    }

    public TipDialog setCancelButtonListener(String cancelTip, final View.OnClickListener listener) {
        // The divider is shown together with the cancel button so the two buttons are separated.
        finder.lineView.setVisibility(View.VISIBLE);
        finder.cancelButton.setText(cancelTip);
        finder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickOk = false;
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        finder.cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Overloads rather than overrides Dialog.setOnDismissListener: it registers a platform
     * listener that forwards isClickOk to the given callback, and calling it again replaces the
     * earlier one.
     */
    public TipDialog setOnDismissListener(final OnDismissListener onDismissListener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissListener.onDismiss(isClickOk);
            }
        });
        return this;
    }

    public boolean isClickOk() {
        return isClickOk;
    }

    public static TipDialog create(Context context) {
        return new TipDialog(context);
    }

    public interface OnDismissListener {
        void onDismiss(boolean isClickOk);
    }
}
