/*
 * Lists the user's published message history, filtered by a from location, a to location, a list
 * of key strings and a state taken from the fragment arguments. Three tab views open drop-down
 * windows. Each selection updates one filter field, refreshes that tab's label and reloads through
 * messageCore.loadPublishedMessage, whose result replaces the contents of the shared dataList
 * behind the adapter. Row actions save, edit or delete an entry, and successful saves and deletes
 * broadcast through PublishFragment.notifyUpdate. A receiver registered in onCreateView and
 * unregistered in onDestroyView reloads with the current filters whenever it is notified.
 */
package com.cyderia.ydt.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.cyderia.core.MessageCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.PublishBoxActivity;
import com.cyderia.ydt.common.activity.PublishVisitedActivity;
import com.cyderia.ydt.common.adapter.PublishedAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.window.KeyWindow;
import com.cyderia.ydt.common.window.LocationWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class PublishedFragment extends BaseFragment<PublishedViewFinder> {
    /**
     * Argument key for the state passed to every load; with no arguments or no such key, state
     * stays 1.
     */
    public static final String FIELD_STATE = "state_field";

    @Auto
    public MessageCore messageCore;

    private final int tabNumber = 3;
    /**
     * Each slot's index is stored as that view's tag, which tabClickListener casts back to pick
     * the window to open.
     */
    private View tabs[] = new View[tabNumber];
    private PublishedAdapter adapter;
    private List<PublishBoxHistory> dataList;
    /**
     * Location ids start at 0 until a window selection sets them, so the first load runs with from
     * and to both 0.
     */
    private int from;
    private int to;
    /**
     * The same list instance is cleared and refilled on each key selection, never replaced, so
     * every load receives this object.
     */
    private List<String> key = new ArrayList<>();
    /**
     * Besides filtering loads, state decides whether rows offer deletion, which they do only when
     * it is 1.
     */
    private int state = 1;

    /**
     * Each window is created on its first show and then reused, so its listeners are attached only
     * once.
     */
    private LocationWindow fromWindow;
    private LocationWindow toWindow;
    private KeyWindow keyWindow;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_published;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before the view exists, so the value is set by the time onActivityCreated runs
            // the first load.
            state = getArguments().getInt(FIELD_STATE, 1);
        }
        // Paired with the unregister call in onDestroyView, so broadcasts stop once the view is
        // gone.
        PublishFragment.registerUpdateReceiver(getContext(), updateReceiver);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        PublishFragment.unregisterUpdateReceiver(getContext(), updateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
        // The adapter is given this same list; every listener below mutates it in place and then
        // calls notifyDataSetChanged.
        dataList = new ArrayList<>();
        adapter = new PublishedAdapter(getContext(), dataList);
        adapter.setCanSave(true);
        adapter.setCanDelete(state == 1);
        adapter.setOnItemOperateListener(new PublishedAdapter.OnItemOperateListener() {
            @Override
            public void onSaveOften(PublishBoxHistory item) {
                messageCore.saveOftenState(item, saveOftenStateListener);
            }

            @Override
            public void onEdit(PublishBoxHistory item) {
                PublishBoxActivity.startActivity(getActivity(), item, 130);
            }

            @Override
            public void onDelete(PublishBoxHistory item) {
                // Requests state 2 with the flag set to true; on success updateStateListener
                // removes the item from dataList.
                messageCore.updateMessageState(item, 2, true, updateStateListener);
            }
        });
        finder.listView.setAdapter(adapter);
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into dataList, which holds the
                // rows in the order the adapter shows them.
                PublishBoxHistory item = dataList.get(position);
                PublishVisitedActivity.startActivity(getActivity(), item);
            }
        });
        // The waiting indicator is hidden by loadListener on both success and error.
        showWaiting();
        messageCore.loadPublishedMessage(from, to, key, state, loadListener);
    }

    private void initTabs() {
        tabs[0] = finder.fromLayout;
        tabs[1] = finder.toLayout;
        tabs[2] = finder.keyLayout;
        for (int i = 0; i < tabNumber; i++) {
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    private void showFromWindow() {
        if (fromWindow == null) {
            fromWindow = new LocationWindow(getContext(), 1);
            fromWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem item) {
                    from = item.id;
                    // The label is refreshed before the reload, so it shows the new choice even if
                    // the load fails.
                    updateFromView();
                    messageCore.loadPublishedMessage(from, to, key, state, loadListener);
                }
            });
            fromWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the highlight that tabClickListener set when the tab was tapped.
                    finder.fromLayout.setSelected(false);
                }
            });
        }
        fromWindow.showAsDropDown(finder.lineView);
    }

    private void showToWindow() {
        if (toWindow == null) {
            toWindow = new LocationWindow(getContext(), 2);
            toWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem item) {
                    to = item.id;
                    updateToView();
                    messageCore.loadPublishedMessage(from, to, key, state, loadListener);
                }
            });
            toWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.toLayout.setSelected(false);
                }
            });
        }
        toWindow.showAsDropDown(finder.lineView);
    }

    private void showKeyWindow() {
        if (keyWindow == null) {
            keyWindow = new KeyWindow.Builder(getContext()).canSelectName().build();
            keyWindow.setOnKeySelectedListener(new KeyWindow.OnKeySelectedListener() {
                @Override
                public void onKeySelected(List<String> keyList) {
                    // Clears and refills the shared key list instead of assigning the received
                    // list.
                    key.clear();
                    key.addAll(keyList);
                    updateKeyView();
                    messageCore.loadPublishedMessage(from, to, key, state, loadListener);
                }
            });
            keyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.keyLayout.setSelected(false);
                }
            });
        }
        keyWindow.showAsDropDown(finder.lineView);
    }

    private void updateFromView() {
        // The local variable shadows the field, so the id is read through this.from; an empty name
        // falls back to a fixed label.
        String from = MpcHelper.locIdToName(this.from, 1);
        if (from.length() == 0) {
            finder.fromView.setText("全国");
        } else {
            finder.fromView.setText(from);
        }
    }

    private void updateToView() {
        String to = MpcHelper.locIdToName(this.to, 1);
        if (to.length() == 0) {
            finder.toView.setText("全国");
        } else {
            finder.toView.setText(to);
        }
    }

    private void updateKeyView() {
        String keyStr = formatKey(key);
        // An empty key list formats to an empty string, so the fixed placeholder label is shown
        // instead.
        if (keyStr.length() == 0) {
            finder.keyView.setText("刷选");
        } else {
            finder.keyView.setText(keyStr);
        }
    }

    /**
     * Joins the keys with single spaces and no trailing separator; for example, ["a","b","c"]
     * gives "a b c", and an empty list gives "".
     */
    private String formatKey(List<String> key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.size(); i++) {
            sb.append(key.get(i));
            if (i != key.size() - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }


    /**
     * Reloads with the current filters without showing the waiting indicator; loadListener still
     * calls hideWaiting.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            messageCore.loadPublishedMessage(from, to, key, state, loadListener);
        }
    };
    /**
     * Highlights only the tapped tab and clears the other two, then opens the window matching its
     * tag; tags 0, 1 and 2 come from initTabs.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = (int) v.getTag();
            for (int i = 0; i < tabNumber; i++) {
                tabs[i].setSelected(i == id);
            }
            switch (id) {
                case 0:
                    showFromWindow();
                    break;
                case 1:
                    showToWindow();
                    break;
                case 2:
                    showKeyWindow();
                    break;
            }
        }
    };
    /**
     * On success, the whole list is replaced in place; on error, the list keeps its old rows and a
     * dialog shows the returned message.
     */
    private ActionListener<List<PublishBoxHistory>> loadListener = new ActionListener<List<PublishBoxHistory>>() {
        @Override
        public void onSuccess(List<PublishBoxHistory> object) {
            hideWaiting();
            dataList.clear();
            dataList.addAll(object);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(getContext()).setTitle("获取发布历史数据失败").setContent(message).show();
        }
    };
    /**
     * On success, the rows are redrawn without changing dataList, then other listeners are
     * notified.
     */
    private ActionListener<PublishBoxHistory> saveOftenStateListener = new ActionListener<PublishBoxHistory>() {
        @Override
        public void onSuccess(PublishBoxHistory object) {
            adapter.notifyDataSetChanged();
            PublishFragment.notifyUpdate(getContext());
        }

        @Override
        public void onError(int code, String message) {
            TipDialog.create(getContext()).setTitle("保存为常发货源失败").setContent(message).show();
        }
    };
    private ActionListener<PublishBoxHistory> updateStateListener = new ActionListener<PublishBoxHistory>() {
        @Override
        public void onSuccess(PublishBoxHistory object) {
            // List.remove uses equals and drops only the first matching entry; if none matches,
            // the list is unchanged but still redrawn.
            dataList.remove(object);
            adapter.notifyDataSetChanged();
            PublishFragment.notifyUpdate(getContext());
        }

        @Override
        public void onError(int code, String message) {
            TipDialog.create(getContext()).setTitle("删除货源失败").setContent(message).show();
        }
    };
}
