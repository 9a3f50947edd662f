/*
 * Lists the device's phone contacts for picking SMS recipients. It reads the phone rows from the
 * contacts provider into the shared ContactsList.phoneList, sorts them by name, drops entries
 * whose numbers match ignoring case, and binds the result to ContactsAdapter. The toolbar
 * SearchView filters that adapter as the query changes. The send button clears the search, then
 * collects the selected entries, normalizes and comma-joins their numbers, and loads a web page
 * with them in its query string, calling the page's sendSMS script once loading finishes.
 */
package com.jaltavio.safio.Activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaltavio.safio.Adapters.ContactsAdapter;
import com.jaltavio.safio.Model.ContactObject;
import com.jaltavio.safio.Model.ContactsList;
import com.jaltavio.safio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class SendSMSActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    SearchView searchView;
    ListView list_contacts = null;
    Button btn_send = null;
    ProgressBar pb;
    ContactsAdapter mContactsAdapter;
    boolean smsSent = false;

    private void initLayout() {
        list_contacts = (ListView) findViewById(R.id.list_contacts);
        btn_send = (Button) findViewById(R.id.btn_send);
        pb = (ProgressBar) findViewById(R.id.pb);
    }

    private void setListener() {
        btn_send.setOnClickListener(this);
    }

    /**
     * Swaps the list and send button for the spinner; hideProgressBar reverses it.
     */
    public void showProgressBar() {
        pb.setVisibility(View.VISIBLE);
        list_contacts.setVisibility(View.GONE);
        btn_send.setVisibility(View.GONE);
    }

    public void hideProgressBar() {
        pb.setVisibility(View.GONE);
        list_contacts.setVisibility(View.VISIBLE);
        btn_send.setVisibility(View.VISIBLE);
    }

    /**
     * OnClick Listener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send:
                // Clearing a non-empty query fires onQueryTextChange with an empty string, which
                // resets the adapter's filter before the selection is read.
                searchView.setQuery("", false);
                searchView.clearFocus();
                // The selection is read from ContactsList.phoneList, not from the filtered view.
                getSelectedContacts();
                break;
        }
    }

    /**
     * Method of Activity's lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendsms);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // getSupportActionBar returns this toolbar only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Send SMS");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
            }
        });

        initLayout();
        setListener();

        // Runs after initLayout because it shows and hides the views found there.
        addContactsInList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sendsms, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is assigned only here, so onClick relies on the options menu having been
        // created.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's own handling; filtering happens on
        // each change below.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // The adapter gets the query lower-cased in the default locale, so "Ann" arrives as "ann".
        String text = s.toLowerCase(Locale.getDefault());
        // No adapter when the contacts could not be read; there is nothing to filter then.
        if (mContactsAdapter != null) mContactsAdapter.filter(text);
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }

    private void addContactsInList() {
        // runOnUiThread runs the block at once when called on the UI thread, as from onCreate, so
        // the query, sorting and adapter setup all run there, between the two progress bar calls.
        runOnUiThread(new Runnable() {
            public void run() {

                showProgressBar();
                try {
                    Cursor phones = getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, null, null, null);
                    // Loop Through All The Numbers
                    try {
                        // phoneList is static and outlives this screen; emptying it first keeps a
                        // second load from appending the earlier rows again.
                        ContactsList.phoneList.clear();
                    } catch (Exception e) {
                    }
                    while (phones.moveToNext()) {
                        String name = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // create model
                        ContactObject contactsListPojo = new ContactObject();
                        contactsListPojo.setName(name);
                        contactsListPojo.setNumber(phoneNumber);
                        //add each contact to List
                        ContactsList.phoneList.add(contactsListPojo);
                    }
                    phones.close();
                    // Sort The List By Contact Name
                    Collections.sort(ContactsList.phoneList,
                            new Comparator<ContactObject>() {
                                @Override
                                public int compare(ContactObject o1, ContactObject o2) {
                                    // String.compareTo is case-sensitive, so uppercase initials
                                    // sort before lowercase ones, e.g. "Zed" before "amy".
                                    return o1.getName().compareTo(o2.getName());
                                }
                            });
                    // Drop entries that share a phone number
                    Set<ContactObject> set = new TreeSet<ContactObject>(
                            new Comparator<ContactObject>() {
                                @Override
                                public int compare(ContactObject o1,
                                                   ContactObject o2) {
                                    // Numbers that compare equal return 0, so the set keeps the
                                    // first one added. Other pairs are ordered by number, and the
                                    // list below is put back in name order.
                                    if (o1.getNumber().equalsIgnoreCase(
                                            o2.getNumber())) {
                                        return 0;
                                    }
                                    return o1.getNumber().compareToIgnoreCase(o2.getNumber());
                                }
                            });
                    // addAll inserts in the name order sorted above, so among entries sharing a
                    // number the one with the earliest name is kept; if "Ann" and "Bob" have the
                    // same number, Ann stays.
                    set.addAll(ContactsList.phoneList);
                    ArrayList<ContactObject> newList = new ArrayList<ContactObject>(
                            set);
                    // The set iterates in number order; this restores the same case-sensitive name
                    // order used earlier.
                    newList.sort(Comparator.comparing(ContactObject::getName));
                    // Refills the shared list in place, so the adapter below and
                    // getSelectedContacts both see the deduplicated entries.
                    ContactsList.phoneList.clear();
                    for (int index = 0; index < newList.size(); index++) {
                        ContactsList.phoneList.add(newList.get(index));
                    }
                    // Add Contacts To List
                    mContactsAdapter = new ContactsAdapter(SendSMSActivity.this, ContactsList.phoneList);
                    list_contacts.setAdapter(mContactsAdapter);

                } catch (Exception e) {
                    // Any exception is only printed; hideProgressBar still runs, and the list
                    // stays without an adapter if the failure came before setAdapter.
                    e.printStackTrace();
                }
                hideProgressBar();
            }
        });
    }

    public static final String SMS_URL = "http://203.0.113.10/smsscriptnew.html?numbers=";

    //Get the selected Contacts
    private void getSelectedContacts() {

        StringBuffer s = new StringBuffer();
        for (ContactObject cn : ContactsList.phoneList) {
            if (cn.isSelected()) {
                String number = cn.getNumber();
                // Spaces, dashes and plus signs are removed; a 12-digit result then loses its
                // first two digits and an 11-digit one starting with 0 loses that 0. "+44
                // 12345-67890" becomes "441234567890", then "1234567890"; "01234567890" becomes
                // "1234567890"; other lengths pass unchanged.
                number = number.replace(" ", "").replace("-", "").replace("+", "");

                if (number.length() == 12)
                    number = number.substring(2);
                else if (number.length() == 11 && number.startsWith("0"))
                    number = number.substring(1);

                s.append(number);
                // Each number is followed by a comma, so two picks give "1234567890,1112223334,";
                // the toast drops that final comma, but the URL keeps it.
                s.append(",");
            }
        }
        String selected_numbers = s.toString().trim();

        // An empty selection only shows the prompt, and the page load below is skipped.
        Toast.makeText(SendSMSActivity.this,
                TextUtils.isEmpty(selected_numbers) ? "Select atleast one Contact"
                        : "Selected Contacts : "
                        + selected_numbers.substring(0, selected_numbers.length() - 1),
                Toast.LENGTH_SHORT).show();

        final WebView webView = (WebView) findViewById(R.id.wv);

        // JavaScript is enabled so the script call made after loading can run in the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires after each page load in this WebView and calls the page's sendSMS function
                // with a fixed argument.
                webView.loadUrl("javascript:sendSMS(915550100000)");
            }
        });
        // The sms.url setting points the page elsewhere, e.g. at this machine in runs and tests.
        if (!TextUtils.isEmpty(selected_numbers)) webView.loadUrl(System.getProperty("sms.url", SMS_URL) + selected_numbers);
    }


}
