package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CropTypeBean;

import java.util.List;

/**
 * Crop groups in the left list of the crop pickers, with the selected group highlighted.
 */
public class RootListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CropTypeBean> items;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public RootListViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<CropTypeBean> items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.root_listview_item, parent, false);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_name_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_text.setText(items.get(position).getCropName());
        boolean selected = selectedPosition == position;
        convertView.setBackgroundColor(context.getResources().getColor(selected ? R.color.list_item_selected_bg : R.color.list_item_normal_bg));
        holder.item_text.setTextColor(context.getResources().getColor(selected ? R.color.list_item_selected_text : R.color.list_item_normal_text));
        return convertView;
    }

    class ViewHolder {
        TextView item_text;
    }
}
