/*
 * Base for the app's fragments. onCreateView inflates the subclass's layout, builds a ViewFinder
 * of type F for this fragment and fills its view fields, so finder is ready before
 * onActivityCreated, where AutoFactory.create(this) runs on the subclass. It also offers helpers
 * that start activities through the host activity, pass the waiting indicator to a BaseActivity
 * host and show toasts, and it keeps a flag set by serviceConnected and serviceDisconnected.
 * Subclasses call super.onActivityCreated before using anything it prepares.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderia.ydt.common.activity.BaseActivity;
import com.cyderia.ydt.common.helper.AutoFactory;
import com.cyderia.ydt.common.view.ToastView;
import com.soltevio.view.finder.ViewFinder;
import com.soltevio.view.finder.ViewFinderFactory;

public abstract class BaseFragment<F extends ViewFinder> extends Fragment {

    protected F finder;
    /**
     * False until serviceConnected is called; each later serviceConnected or serviceDisconnected
     * call overwrites it.
     */
    protected boolean isConnected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle
                                     savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getFragmentLayout(), container, false);
        finder = (F) ViewFinderFactory.create(this);
        finder.find(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AutoFactory.create(this);
    }

    protected void go(Class clazz) {
        // Does nothing while the fragment is detached, since there is no activity to start from.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), clazz);
            getActivity().startActivity(intent);
        }
    }

    protected void goForResult(Class clazz, int requestCode) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), clazz);
            // Started from the activity, so the result reaches the activity's onActivityResult
            // rather than this fragment's.
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    public void serviceConnected() {
        isConnected = true;
    }

    public void serviceDisconnected() {
        isConnected = false;
    }

    protected void showWaiting() {
        Activity activity = getActivity();
        // The indicator only appears when the host is a BaseActivity; with any other host the call
        // does nothing.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting();
        }
    }

    protected void hideWaiting() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }

    protected void toast(String message) {
        ToastView.show(getContext(), message);
    }

    protected abstract int getFragmentLayout();

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

    }

    public void onShow() {

    }

    public void onHide() {

    }

}
