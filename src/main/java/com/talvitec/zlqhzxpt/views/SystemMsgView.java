/*
 * Lists SysMsgBean.MsgListBean messages in a ListView that owns its data. init binds an inner
 * adapter to an empty list, updateView resets or appends entries and asks the adapter to redraw,
 * and getView fills item_sysmsg rows with each message's title and creation time.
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
import com.talvitec.zlqhzxpt.model.SysMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明   :系统消息列表
 */
public class SystemMsgView extends ListView {
    private ListView mListView;
    /**
     * Shared with the adapter, which reads every count and row from here, so each change needs a
     * notifyDataSetChanged afterwards.
     */
    private List<SysMsgBean.MsgListBean> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    public SystemMsgView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SystemMsgView(Context context, AttributeSet attrs) {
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
     * isClear chooses between replacing and paging: false keeps the existing messages and adds the
     * new ones after them, so 20 plus 10 gives 30 rows. Passing null makes addAll throw.
     */
    public void updateView(boolean isClear, List<SysMsgBean.MsgListBean> newMlist){
        if(isClear){
            this.mLlist.clear();
        }
        this.mLlist.addAll(newMlist);
        mAdapter.notifyDataSetChanged();
    }

    public List<SysMsgBean.MsgListBean> getData() {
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
            // Position doubles as the id, so ids are not stable across updates.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a fresh row is inflated and searched for its text views; recycled rows reuse
            // the ViewHolder kept in their tag, which skips repeated lookups while scrolling.
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sysmsg,null);
                holder = new ViewHolder();
                holder.contentTxt=convertView.findViewById(R.id.contentTxt);
                holder.timeTxt=convertView.findViewById(R.id.timeTxt);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            SysMsgBean.MsgListBean t = mLlist.get(position);
            // The title goes into the content view, with the creation time beside it.
            holder.timeTxt.setText(t.getCreateTime());
            holder.contentTxt.setText(t.getTitle());
            return convertView;
        }
    }

    class ViewHolder{
        TextView contentTxt;
        TextView timeTxt;
        ImageView img;
    }
}
