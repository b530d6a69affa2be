/*
 * A dialog for picking a three-level place name from lists supplied by FmpClient.LocGetChildren.
 * Three buttons hold the choice at each level, and the grid shows the children of the current
 * prefix; SetItems swaps the grid's adapter and records which button the next grid tap fills. A
 * tap in the grid fills that level, clears the levels below and loads the next list. OK joins the
 * names, maps them to an ID with FmpClient.LocNameToId and reports both through Events.OnSelected.
 */
package com.cyderia.ydt;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.cyderia.cargo.R;

public class LocationSelector implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * The selector passes itself, so the receiver can read vwCaller to learn which of its views
     * opened the dialog.
     */
    public static interface Events
    {
        public void OnSelected(LocationSelector LocSel, int loc, String name);
    }

    private Activity aOwner;
    private Button btnLoc0;
    private Button btnLoc1;
    private Button btnLoc2;
    private GridView gvLoc;
    private AlertDialog dlgLoc;
    private ArrayAdapter<String> aaLoc;
    /**
     * The level button the grid currently feeds; only SetItems changes it.
     */
    private Button btnLoc;
    private Events cbEvents;

    public  View vwCaller;  // Caller由调用者填入


    //--------------------------------------------------------------------
    // 构造器
    LocationSelector(Activity activity, Events events)
    {
        aOwner = activity;
        cbEvents = events;
        View v = activity.getLayoutInflater().inflate(R.layout.location, null);

        btnLoc0 = (Button)v.findViewById(R.id.btnLoc0);
        btnLoc0.setOnClickListener(this);
        btnLoc1 = (Button)v.findViewById(R.id.btnLoc1);
        btnLoc1.setOnClickListener(this);
        btnLoc2 = (Button)v.findViewById(R.id.btnLoc2);
        btnLoc2.setOnClickListener(this);
        gvLoc = (GridView)v.findViewById(R.id.gvLoc);
        // 按AdapterView.OnItemClickListener接口，通过gvLoc取选择项
        gvLoc.setOnItemClickListener(this);
        // 默认显示省级行政区
        SetItems("", 3, btnLoc0);

        ((Button)v.findViewById(R.id.btnOk)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.btnCancel)).setOnClickListener(this);

        // 创建AlertDialog并设置成没有标题、只有内容View
        dlgLoc = new AlertDialog.Builder(activity).create();
        // A window feature has to be requested before the dialog's content is created, which is
        // why this comes before the first show.
        dlgLoc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgLoc.setView(v, 0, 0, 0, 0);
    }

    //---------------------------------------------------------------------
    // 供外部调用
    public void Show() { dlgLoc.show(); } // 显示对话框


    //--------------------------------------------------------------------
    // OnClick事件按钮分发
    public void onClick(View v)
    {
        // Every view passed in is cast to Button, so only Buttons may use this object as a
        // listener; any other view type throws ClassCastException.
        switch (((Button)v).getId())
        {
            case R.id.btnLoc0:
                SetItems("", 3, btnLoc0);
                break;

            case R.id.btnLoc1:
            {
                String s = btnLoc0.getText().toString();
                // The second level can only be browsed once a first-level name is chosen; if
                // btnLoc0 is empty the click does nothing.
                if (s.length() > 0) SetItems(s, 2, btnLoc1);
                break;
            }

            case R.id.btnLoc2:
            {
                String s = btnLoc1.getText().toString();
                // The prefix is the first two names joined: with "A" and "B" chosen, the grid
                // lists the children of "AB".
                if (s.length() > 0) SetItems(btnLoc0.getText().toString()+s, 2, btnLoc2);
                break;
            }

            case R.id.btnOk:
            {
                String s = btnLoc1.getText().toString();
                // OK needs at least a second-level name; the third may be empty, and then s is
                // just the first two names joined.
                if (s.length() > 0)
                {
                    s = btnLoc0.getText().toString()+s+btnLoc2.getText().toString();
                    int id = FmpClient.LocNameToId(s);
                    cbEvents.OnSelected(this, id, s);
                    dlgLoc.dismiss();
                }
                break;
            }

            case R.id.btnCancel:
                dlgLoc.dismiss();
                break;

            default:
                // Any other button opens the dialog and is remembered in vwCaller, so one selector
                // can serve several caller buttons.
                vwCaller = v;
                Show();
                break;
        }
    }

    //--------------------------------------------------------------------
    // 选择项点击事件
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        String s = aaLoc.getItem(pos);
        btnLoc.setText(s);
        // A tap on the third level only sets btnLoc2; no further list is loaded. Clearing the
        // lower levels keeps them consistent with the new parent.
        if (btnLoc == btnLoc0)
        {
            btnLoc1.setText("");
            btnLoc2.setText("");
            SetItems(s, 2, btnLoc1);
        }
        else if (btnLoc == btnLoc1)
        {
            btnLoc2.setText("");
            SetItems(btnLoc0.getText().toString()+s, 2, btnLoc2);
        }
    }


    //--------------------------------------------------------------------
    // 内部方法
    private void SetItems(String prefix, int columns, Button button)
    {
        // Three columns are used for the first level and two below it, as the callers pass.
        aaLoc = new ArrayAdapter<String>(aOwner, R.layout.list_item1, FmpClient.LocGetChildren(prefix));
        gvLoc.setNumColumns(columns);
        gvLoc.setAdapter(aaLoc);
        btnLoc = button;
    }
}
