/*
 * Binds contacts to two row kinds: normal rows with a selection mark, name and number, and tip
 * rows that show only the contact's name as heading text. The kind comes from the item's isTip
 * flag and picks both the layout and the binding branch.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.data.module.Contact;
import com.cyderia.ydt.R;

import java.util.List;

public class ContactAdapter extends MultipleAdapter<Contact> {

    private static final int TYPE_CONTACT = 0;

    private static final int TYPE_TIP = 1;

    private static final int ITEM_TYPE_COUNT = 2;


    public ContactAdapter(Context context, List<Contact> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemViewType(int position) {
        // Tip entries are ordinary Contact objects, told apart only by isTip.
        return dataList.get(position).isTip() ? TYPE_TIP : TYPE_CONTACT;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    protected void initView(ViewHolder holder, int type, int position, Contact data) {
        switch (type) {
            case TYPE_CONTACT: {
                // select state
                ImageView selectStateView = holder.getView(R.id.select_state_view);
                // Selection is shown through the image's selected state, so a reused row always
                // takes the current item's state.
                selectStateView.setSelected(data.isSelected());
                // name
                TextView nameView = holder.getView(R.id.name_view);
                nameView.setText(data.name);
                // number
                TextView numberView = holder.getView(R.id.number_view);
                numberView.setText(data.number);
                break;
            }
            case TYPE_TIP: {
                // tip
                TextView tipView = holder.getView(R.id.tip_view);
                // For tip rows the name field carries the tip text, and the number is ignored.
                tipView.setText(data.name);
                break;
            }
        }
    }

    @Override
    protected int getLayout(int type) {
        // An unknown type leaves the layout as 0.
        int layout = 0;
        switch (type) {
            case TYPE_CONTACT:
                layout = R.layout.item_contact;
                break;
            case TYPE_TIP:
                layout = R.layout.item_contact_tip;
                break;
        }
        return layout;
    }
}
