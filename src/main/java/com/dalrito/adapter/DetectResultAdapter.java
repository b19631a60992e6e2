/*
 * Lists rows of three strings (title, left, right) in a RecyclerView. setItemTitle must come
 * first, because it fixes the row count from the title array and allocates empty left and right
 * arrays. setTitle then fills row 0, setLeftParam and setRightParam fill rows 1 onward, and
 * setReload redraws the list.
 */
package com.dalrito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrito.mesoda.R;

public class DetectResultAdapter extends RecyclerView.Adapter<DetectResultAdapter.MyViewHolder> {

    private LayoutInflater mInflater;//布局装载器对象
    /**
     * Zero until setItemTitle runs, so the list shows no rows before that.
     */
    private int totalCount = 0;
    private String[] titleParam;
    private String[] leftParam;
    private String[] rightParam;

    public DetectResultAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies indexes 1 to totalCount - 1 and leaves index 0 to setTitle, so the argument needs at
     * least totalCount entries. With four titles, indexes 1, 2 and 3 are copied.
     */
    public void setRightParam(String[] rightParam){
        for(int i=1 ; i < totalCount ; i++){
            this.rightParam[i] = rightParam[i];
        }
    }

    public void setLeftParam(String[] leftParam){
        for(int i=1 ; i < totalCount ; i++){
            this.leftParam[i] = leftParam[i];
        }
    }

    /**
     * Reads only the argument, not the stored titles. Entry 1 becomes row 0's right text and entry
     * 2 its left text, so {"x", "A", "B"} shows A on the right and B on the left.
     */
    public void setTitle(String[] titleParam){
        this.rightParam[0] = titleParam[1];
        this.leftParam[0] = titleParam[2];
    }

    public void setItemTitle(String[] titleParam){
        this.totalCount = titleParam.length;
        this.titleParam = titleParam;
        this.leftParam = new String[this.totalCount];
        this.rightParam = new String[this.totalCount];
    }

    public void setReload(){
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_detect_result, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int index) {
        // Entries that were never filled are null and show as empty text.
        viewHolder.textTitle.setText(titleParam[index]);
        viewHolder.textLeft.setText(leftParam[index]);
        viewHolder.textRight.setText(rightParam[index]);
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textTitle)
        TextView textTitle;
        @BindView(R.id.textRight)
        TextView textRight;
        @BindView(R.id.textLeft)
        TextView textLeft;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
