/*
 * Serves as a base for screens that show a layout chosen by the subclass, bind its views through a
 * ViewFinder built for the concrete class, and report each lifecycle step to an
 * RxLifecycleProvider. onCreate fixes the order: the provider is created first, the layout is set
 * before the finder searches it, and AutoFactory.create runs last. Subclasses also get helpers for
 * starting activities, showing toasts, checking for empty fields and showing one reusable waiting
 * dialog.
 */
package com.cyderia.ydt.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cyderia.lib.RxLifecycleProvider;
import com.cyderia.lib.util.StatusBarUtil;
import com.cyderia.ydt.common.dialog.WaitingDialog;
import com.cyderia.ydt.common.helper.AutoFactory;
import com.cyderia.ydt.common.view.ToastView;
import com.soltevio.view.finder.ViewFinder;
import com.soltevio.view.finder.ViewFinderFactory;
import com.trello.rxlifecycle.ActivityEvent;

public abstract class BaseActivity<F extends ViewFinder> extends AppCompatActivity
{
    private RxLifecycleProvider provider;
    private WaitingDialog waitingDialog;
    /**
     * Null until onCreate has set the layout. The cast to F is unchecked, so a factory result of
     * the wrong type is not caught on this line.
     */
    protected F finder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        provider = new RxLifecycleProvider();
        provider.onNext(ActivityEvent.CREATE);

        setContentView(getActivityLayout());

        finder = (F) ViewFinderFactory.create(this);
        finder.find(this);
        AutoFactory.create(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        provider.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        provider.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause()
    {
        // Pause, stop and destroy are reported before the super call, the reverse of create, start
        // and resume, which are reported after it.
        provider.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        provider.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        provider.onNext(ActivityEvent.DESTROY);

        // Dismisses the dialog only if one was ever created, before the activity is torn down.
        hideWaiting();

        super.onDestroy();
    }

    public void back(View view){
        finish();
    }

    protected void go(Class cls)
    {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void goForResult(Class cls, int requestCode)
    {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    protected void toast(String msg)
    {
        ToastView.show(this, msg);
    }

    /**
     * Returns true when the view holds no text, after moving focus to it and showing the tip, so
     * callers can stop at the first empty field.
     */
    protected boolean checkEmpty(TextView view, String tip)
    {
        if(view.length() == 0)
        {
            view.requestFocus();
            toast(tip);
            return true;
        }
        return false;
    }

    protected abstract int getActivityLayout();

    public void showWaiting(){
        // Built once, on the first call, and reused on later calls.
        if(waitingDialog == null){
            waitingDialog = new WaitingDialog(this);
        }
        waitingDialog.show();
    }

    public void hideWaiting(){
        if(waitingDialog != null){
            waitingDialog.dismiss();
        }
    }

    protected void setWhiteStatusBar(){
        StatusBarUtil.setStatusBarColor(this, android.R.color.white);
    }
}
