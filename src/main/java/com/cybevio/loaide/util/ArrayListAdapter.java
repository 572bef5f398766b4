/*
 * Base list adapter that keeps its rows in a replaceable ArrayList and leaves building row views
 * to subclasses. Callers supply data through setList, which swaps the backing list and calls
 * notifyDataSetChanged so the attached view redraws. getCount and getItem read that list and treat
 * null as empty. The host Activity supplies the inflater, the resources and the context for
 * toasts.
 */
package com.cybevio.loaide.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Resources res; // 适配器资源
    protected Activity mContext; // 调用适配器的activity
    protected LayoutInflater inflater; // 填充器
    protected ArrayList<T> mList = null;
    protected ListView mListView;

    public ArrayListAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
    }

    @Override
    public int getCount() {
        // Returns zero until setList is first called, so a freshly bound list shows no rows.
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mList == null) ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the position itself, so an ID follows the position, not the item, when the
        // list changes.
        return position;
    }

    public void setList(ArrayList<T> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    public void setList(T[] list) {
        // The array is copied into a new ArrayList, so later writes to the array do not reach the
        // adapter.
        ArrayList<T> al = new ArrayList<T>(list.length);
        for (T t : list) {
            al.add(t);
        }
        setList(al);
    }

    public ArrayList<T> getList() {
        return mList;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public ListView getListView() {
        return mListView;
    }
    
    public void toastShow(String text,int duration){
        // Maps a duration in milliseconds onto the two Toast lengths: 3000 gives LENGTH_LONG,
        // while 2000 or less gives LENGTH_SHORT.
        Toast.makeText(mContext, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
