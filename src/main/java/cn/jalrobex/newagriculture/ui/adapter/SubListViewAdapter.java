/*
 * Lists CropTypeBean entries by crop name in a ListView, reusing rows through a tagged ViewHolder.
 * The caller sets selectCropId or the selected position and then reloads; getView colors each row
 * from those values.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CropTypeBean;

import java.util.List;

public class SubListViewAdapter extends BaseAdapter {

    private Context context;
    private List<CropTypeBean> items;
    private LayoutInflater inflater;
    /**
     * Position marked by setSelectedPosition; -1 means none.
     */
    private int selectedPosition = -1;
    private int root_position;
    /**
     * Crop id that getView compares with each item's id to choose the highlight color.
     */
    public String selectCropId = "";

    public SubListViewAdapter(Context context, List<CropTypeBean> items, int position) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.root_position = position;
    }

    /**
     * Takes effect on the next redraw, since no data-change notice is sent here.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void reloadList(List<CropTypeBean> mList) {
        this.items = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder stored as the view's tag; a recycled row gets its
        // holder back from that tag, so findViewById is not called again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.root_listview_item, parent, false);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_name_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_text.setText(items.get(position).getCropName());
        if (selectedPosition == position) {
            holder.item_text.setTextColor(Color.WHITE);
        } else {
            holder.item_text.setTextColor(Color.GRAY);
        }
        // This check sets the final color: a row whose id equals selectCropId turns the green hex
        // color, and any other row turns gray, replacing the color chosen just above.
        if (items.get(position).getId().equals(selectCropId)){
            holder.item_text.setTextColor(Color.parseColor("#33CC99"));
        }else{
            holder.item_text.setTextColor(Color.GRAY);
        }
        return convertView;
    }

    class ViewHolder {
        TextView item_text;
    }


}
