// Stand-in for the database list adapter (FirebaseUI's FirebaseListAdapter): keeps a query's children as list rows.
package com.firebase.ui.database;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseListAdapter<T> extends BaseAdapter {
    private static final Gson GSON = new Gson();
    protected Activity mActivity;
    private final Class<T> modelClass;
    private final int layoutId;
    private final com.google.firebase.database.Query query;
    private final List<com.google.firebase.database.DataSnapshot> rows = new ArrayList<>();
    private final com.google.firebase.database.ValueEventListener watcher = new com.google.firebase.database.ValueEventListener() {
        @Override
        public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
            // Every change rebuilds the whole list, unlike FirebaseUI, which applies each child
            // event on its own.
            rows.clear();
            for (com.google.firebase.database.DataSnapshot child : snapshot.getChildren()) rows.add(child);
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(com.google.firebase.database.DatabaseError error) {
        }
    };

    public FirebaseListAdapter(Activity activity, Class<T> modelClass, int layoutId, com.google.firebase.database.Query query) {
        this.mActivity = activity;
        this.modelClass = modelClass;
        this.layoutId = layoutId;
        this.query = query;
        query.addValueEventListener(watcher);
    }

    public void cleanup() {
        query.removeEventListener(watcher);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        // Rows map to the model by Gson's field rules, not by the database's own mapping with
        // getters, setters and @PropertyName as FirebaseUI uses.
        return GSON.fromJson(GSON.toJsonTree(rows.get(position).getValue()), modelClass);
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position).getKey().hashCode();
    }

    public com.google.firebase.database.DatabaseReference getRef(int position) {
        return rows.get(position).getRef();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mActivity.getLayoutInflater().inflate(layoutId, parent, false);
        populateView(view, getItem(position), position);
        return view;
    }

    protected abstract void populateView(View view, T model, int position);
}
