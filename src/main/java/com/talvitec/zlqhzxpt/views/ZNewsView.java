/*
 * Displays ZNewsBean.DataListBean news items in a ListView with its own backing list. init
 * attaches an inner adapter to an empty list, and updateView clears or keeps the existing items
 * before adding new ones and redraws. getView binds recycled item_kuaixun rows with text from each
 * item's title and an image loaded through ImgLoad.LoadImgSquare.
 */
package com.talvitec.zlqhzxpt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.model.ZNewsBean;
import com.talvitec.zlqhzxpt.utils.ImgLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明   : 快讯列表
 */
public class ZNewsView extends ListView {
    private ListView mListView;
    /**
     * Read by every adapter method; changes need a following notifyDataSetChanged, as updateView
     * does.
     */
    private List<ZNewsBean.DataListBean> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    public ZNewsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ZNewsView(Context context, AttributeSet attrs) {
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
     * Pass isClear true to refresh and false to load more: 20 shown plus 10 fetched gives 30 rows,
     * while true leaves 10. A null newMlist makes addAll throw.
     */
    public void updateView(boolean isClear, List<ZNewsBean.DataListBean> newMlist){
        if(isClear){
            this.mLlist.clear();
        }
        this.mLlist.addAll(newMlist);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hands out the live list rather than a copy.
     */
    public List<ZNewsBean.DataListBean> getData() {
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
            // New rows are inflated and their three views found once, then cached in the tag;
            // recycled rows skip both steps.
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kuaixun,null);
                holder = new ViewHolder();
                holder.content=convertView.findViewById(R.id.contentTxt);
                holder.title=convertView.findViewById(R.id.titleTxt);
                holder.img=convertView.findViewById(R.id.picImg);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            ZNewsBean.DataListBean t = mLlist.get(position);
            holder.title.setText(t.getTitle());
            holder.content.setText(t.getTitle());
            // Runs on every bind, so a recycled row's image view is given the URL of the item at
            // this position.
            ImgLoad.LoadImgSquare(mContext,t.getImageUrl(),holder.img);
            return convertView;
        }
    }

    class ViewHolder{
        TextView content;
        TextView title;
        ImageView img;
    }
}
