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
import com.talvitec.zlqhzxpt.model.FavoriteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明   : 浏览/分享记录列表
 */
public class BrowseListView extends ListView {
    private List<FavoriteBean.DataListBean> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    public BrowseListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BrowseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mLlist=new ArrayList<>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    public void updateView(boolean isClear, List<FavoriteBean.DataListBean> newMlist){
        if(isClear){
            this.mLlist.clear();
        }
        this.mLlist.addAll(newMlist);
        mAdapter.notifyDataSetChanged();
    }

    public List<FavoriteBean.DataListBean> getData() {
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
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_browse,null);
                holder = new ViewHolder();
                holder.titleTxt=convertView.findViewById(R.id.titleTxt);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            FavoriteBean.DataListBean t = mLlist.get(position);
            holder.titleTxt.setText(t.getTitle());
            return convertView;
        }
    }

    class ViewHolder{
        TextView titleTxt;
    }
}
