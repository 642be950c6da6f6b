/*
 * Renders rows from one shared layout, reusing views through a ViewHolder kept in the view's tag,
 * and colours background and text by comparing each position with selectedPosition. Subclasses
 * supply only the row text. Callers set the items and the selection and then notify the adapter
 * themselves, because the setters trigger no redraw.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;

import java.util.List;

/**
 * Left list of a two-level picker: one text row per item, the selected row highlighted.
 */
abstract class SelectableListAdapter<T> extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<T> items;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    SelectableListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // Reports zero rows until setItems is called with a non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no view is offered for reuse; otherwise its holder comes
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.root_listview_item, parent, false);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_name_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_text.setText(getText(items.get(position)));
        // Both colours are set on every call, because a reused view may still carry the previous
        // row's selection.
        boolean selected = selectedPosition == position;
        convertView.setBackgroundColor(context.getResources().getColor(selected ? R.color.list_item_selected_bg : R.color.list_item_normal_bg));
        holder.item_text.setTextColor(context.getResources().getColor(selected ? R.color.list_item_selected_text : R.color.list_item_normal_text));
        return convertView;
    }

    /** The row's text. */
    abstract String getText(T item);

    class ViewHolder {
        TextView item_text;
    }
}
