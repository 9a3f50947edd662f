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
    private final b.b.b.h.k query;
    private final List<b.b.b.h.b_2> rows = new ArrayList<>();
    private final b.b.b.h.o watcher = new b.b.b.h.o() {
        @Override
        public void onDataChange(b.b.b.h.b_2 snapshot) {
            rows.clear();
            for (b.b.b.h.b_2 child : snapshot.a()) rows.add(child);
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(b.b.b.h.c error) {
        }
    };

    public FirebaseListAdapter(Activity activity, Class<T> modelClass, int layoutId, b.b.b.h.k query) {
        this.mActivity = activity;
        this.modelClass = modelClass;
        this.layoutId = layoutId;
        this.query = query;
        query.b(watcher);
    }

    public void cleanup() {
        query.c(watcher);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return GSON.fromJson(GSON.toJsonTree(rows.get(position).e()), modelClass);
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position).c().hashCode();
    }

    public b.b.b.h.e getRef(int position) {
        return rows.get(position).d();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mActivity.getLayoutInflater().inflate(layoutId, parent, false);
        populateView(view, getItem(position), position);
        return view;
    }

    protected abstract void populateView(View view, T model, int position);
}
