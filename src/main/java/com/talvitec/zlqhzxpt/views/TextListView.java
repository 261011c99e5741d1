/*
 * Shows plain strings in a ListView whose inner adapter reads a list owned by the view. updateView
 * swaps the whole list for the new one and redraws, and getView puts each string into a recycled
 * item_text row.
 */
package com.talvitec.zlqhzxpt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明   :文本列表
 */
public class TextListView extends ListView {
    private ListView mListView;
    private List<String> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    public TextListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TextListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mLlist=new ArrayList<>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * There is no append mode: old entries are dropped on every call, so passing 5 strings after 8
     * leaves 5 rows. A null list throws in addAll after the clear, leaving the list empty with no
     * refresh.
     */
    public void updateView(List<String> newMlist){
            this.mLlist.clear();
        this.mLlist.addAll(newMlist);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    public List<String> getData() {
        return mLlist;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(mLlist == null){
                return 0;
            }else{
                return mLlist.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return mLlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its text view found only when no recycled row is passed in;
            // otherwise the ViewHolder in the tag is reused.
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text,null);
                holder = new ViewHolder();
                holder.text=convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            String t = mLlist.get(position);
            holder.text.setText(t);
            return convertView;
        }
    }

    class ViewHolder{
        TextView text;
    }
}
