/*
 * Lists ToolsBean entries in a ListView that keeps its own data list behind an inner adapter.
 * updateView replaces the list wholesale and redraws. getView fills each recycled item_tools row
 * with the tool description and passes the icon URL and the row's image view to
 * ImgLoad.LoadImgSquare.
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
import com.talvitec.zlqhzxpt.model.ToolsBean;
import com.talvitec.zlqhzxpt.utils.ImgLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明   :工具列表
 */
public class ToolsView extends ListView {
    private ListView mListView;
    private List<ToolsBean> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    public ToolsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ToolsView(Context context, AttributeSet attrs) {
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
     * Clears first on every call, so each call shows exactly the given tools. A null list throws
     * in addAll after the clear, leaving zero rows and no refresh.
     */
    public void updateView(List<ToolsBean> newMlist){
        this.mLlist.clear();
        this.mLlist.addAll(newMlist);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Exposes the live backing list, not a copy.
     */
    public List<ToolsBean> getData() {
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
            // Ids are positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflation and view lookups happen only for new rows; reused rows bring their
            // ViewHolder in the tag.
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tools,null);
                holder = new ViewHolder();
                holder.title=convertView.findViewById(R.id.titleTxt);
                holder.img=convertView.findViewById(R.id.picImg);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            ToolsBean t = mLlist.get(position);
            holder.title.setText(t.getToolDesc());
            // Runs on every bind, reused rows included, so each row's image view is handed the URL
            // of the item now at this position.
            ImgLoad.LoadImgSquare(mContext,t.getIconUrl(),holder.img);
            return convertView;
        }
    }

    class ViewHolder{
        TextView title;
        ImageView img;
    }
}
