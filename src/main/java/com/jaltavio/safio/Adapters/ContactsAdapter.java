/*
 * Backs a contact list of names, numbers and selection checkboxes, with search by name. The list
 * passed in is the one displayed, and filter clears and refills it in place from a copy taken in
 * the constructor. Contacts added to the caller's list after construction are therefore not
 * searched. Selection is stored on each ContactObject; the checkbox listener finds its item
 * through the position saved in its tag at every bind.
 */
package com.jaltavio.safio.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaltavio.safio.Model.ContactObject;
import com.jaltavio.safio.Model.ContactsList;
import com.jaltavio.safio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Custom class to populate the contacts list with search functionality.
 */
public class ContactsAdapter extends BaseAdapter{
    Context mContext;
    LayoutInflater inflater;
    /**
     * The caller's own list object; filter changes its contents, so the caller sees the filtered
     * list too.
     */
    private List<ContactObject> mainDataList = null;
    /**
     * Full copy taken at construction; every filter pass rebuilds mainDataList from it.
     */
    private ArrayList<ContactObject> arraylist;

    public ContactsAdapter(Context context, List<ContactObject> list) {
        this.mContext = context;
        this.mainDataList = list;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<ContactObject>();
        this.arraylist.addAll(list);
    }

    /**
     * Case-insensitive substring match on names using the default locale; for example "jo" keeps
     * "John" and "Marjorie". An empty string restores every contact.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mainDataList.clear();
        if (charText.length() == 0) {
            mainDataList.addAll(arraylist);
        } else {
            for (ContactObject contact : arraylist) {
                if (contact.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mainDataList.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ContactViewHolder {
        protected TextView nameView;
        protected TextView numberView;
        protected CardView cardView;
        protected CheckBox checkBox;
    }

    @Override
    public int getCount() {
        return mainDataList.size();
    }

    @Override
    public ContactObject getItem(int position) {
        return mainDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent){
        final ContactViewHolder finalHolder;

        if (view== null) {
            finalHolder=new ContactViewHolder();
            view = inflater.inflate(R.layout.single_contact, null);

            finalHolder.nameView = (TextView) view.findViewById(R.id.txt_name);
            finalHolder.numberView = (TextView) view.findViewById(R.id.txt_number);
            finalHolder.checkBox=(CheckBox) view.findViewById(R.id.cb_select);
            finalHolder.cardView=(CardView) view.findViewById(R.id.cv_contactitem);

            view.setTag(finalHolder);
            view.setTag(R.id.txt_name, finalHolder.nameView);
            view.setTag(R.id.txt_number, finalHolder.numberView);
            view.setTag(R.id.cb_select, finalHolder.checkBox);
            view.setTag(R.id.cv_contactitem, finalHolder.cardView);

            // Attached once per inflated view; it reads the position from the tag, so it follows
            // the view when the view is reused for another row.
            finalHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int getPosition = (Integer) compoundButton.getTag();
                    mainDataList.get(getPosition).setSelected(compoundButton.isChecked());
                }
            } );
        }
        else {
            finalHolder = (ContactViewHolder) view.getTag();
        }
        // The tag must hold the new position before setChecked below. On a reused view, setChecked
        // can fire the listener, which would otherwise write this row's state into the previous
        // row's contact.
        finalHolder.checkBox.setTag(position);
        finalHolder.nameView.setText(mainDataList.get(position).getName());
        finalHolder.numberView.setText(mainDataList.get(position).getNumber());
        finalHolder.checkBox.setChecked(mainDataList.get(position).isSelected());
        finalHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the selection of the contact at this position in ContactsList.phoneList,
                // then mirrors it on the checkbox; a change of checkbox state also runs the
                // listener above for mainDataList.
                ContactObject lp = ContactsList.phoneList.get(position);
                lp.setSelected(!lp.isSelected());
                if(lp.isSelected())
                    finalHolder.checkBox.setChecked(true);
                else
                    finalHolder.checkBox.setChecked(false);
            }
        });
        return view;
    }

}
