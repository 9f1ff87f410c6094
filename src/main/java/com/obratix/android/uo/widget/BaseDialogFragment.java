/*
 * Base for the SDK's dialogs: onCreate sets a title-less style, and onCreateView asks the subclass
 * for its view, stores it in rootView, then calls initFragmentView. Subclasses can use rootView
 * inside initFragmentView, but not before getRootView has returned.
 */
package com.obratix.android.uo.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * SDK弹窗的基类：子类在 getRootView 里给出内容视图，在 initFragmentView 里从 rootView 找控件。
 * 对话框无标题。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View rootView;

    public abstract View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initFragmentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getRootView(inflater, container, savedInstanceState);
        initFragmentView();
        return rootView;
    }
}
