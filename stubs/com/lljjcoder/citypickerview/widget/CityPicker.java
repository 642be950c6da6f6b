// Stand-in for citypickerview's widget.CityPicker (com.lljjcoder.citypickerview, not served by any
// registry): a bottom panel of three lists (province, city, district) over a dimmed screen, filled from the
// asset citypicker_region.json, with cancel and confirm.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.citypickerview.model.CityInfo;
import com.lljjcoder.citypickerview.model.DistrictInfo;
import com.lljjcoder.citypickerview.model.ProvinceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(ProvinceInfo province, CityInfo city, DistrictInfo district);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String titleTextColor = "#000000";
        private int backgroundPop = 0xa0000000;
        private String province, city, district;
        private int visibleItems = 5;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = color;
            return this;
        }

        public Builder backgroundPop(int color) {
            backgroundPop = color;
            return this;
        }

        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        /** Wheels wrap around; lists do not, so the cyclic settings change nothing here. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItems = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    /** One region: its name and the regions under it. */
    private static class Region {
        final String name;
        final List<Region> children = new ArrayList<>();

        Region(String name) {
            this.name = name;
        }
    }

    private final Builder builder;
    private final List<Region> provinces;
    private final ListView[] lists = new ListView[3];
    private final int[] selected = new int[3];
    private Dialog dialog;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
        provinces = loadRegions(builder.context);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundPop);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.addView(barText("取消", Gravity.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(barText("选择地区", Gravity.CENTER, null), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(barText("确定", Gravity.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        int rowHeight = (int) (builder.textSize * density * 1.3f) + 2 * (int) (builder.itemPadding * density);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select(column, position);
                }
            });
            lists[i] = list;
            columns.addView(list, new LinearLayout.LayoutParams(0, rowHeight * builder.visibleItems, 1));
        }
        panel.addView(columns);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.onCancel();
            }
        });

        lists[0].setAdapter(adapterOf(provinces));
        if (!provinces.isEmpty()) {
            select(0, Math.max(0, indexOf(provinces, builder.province)));
            int c = indexOf(regionsOf(1), builder.city);
            if (c > 0) select(1, c);
            int d = indexOf(regionsOf(2), builder.district);
            if (d > 0) select(2, d);
        }
        dialog.show();
    }

    private TextView barText(String text, int gravity, View.OnClickListener click) {
        TextView view = new TextView(builder.context);
        int pad = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(gravity | Gravity.CENTER_VERTICAL);
        view.setTextColor(Color.parseColor(builder.titleTextColor));
        view.setText(text);
        if (click != null) view.setOnClickListener(click);
        return view;
    }

    /** Selects a row in one column and refills the columns to its right, starting at their first row. */
    private void select(int column, int position) {
        selected[column] = position;
        lists[column].setItemChecked(position, true);
        if (column < 2) {
            List<Region> next = regionsOf(column + 1);
            lists[column + 1].setAdapter(adapterOf(next));
            if (!next.isEmpty()) select(column + 1, 0);
        }
    }

    private List<Region> regionsOf(int column) {
        if (column == 0) return provinces;
        if (provinces.isEmpty()) return new ArrayList<>();
        Region province = provinces.get(selected[0]);
        if (column == 1) return province.children;
        return province.children.isEmpty() ? new ArrayList<Region>() : province.children.get(selected[1]).children;
    }

    private ArrayAdapter<String> adapterOf(List<Region> regions) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) names.add(region.name);
        return new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_activated_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
                view.setTextColor(builder.textColor);
                int pad = (int) (builder.itemPadding * builder.context.getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
                return view;
            }
        };
    }

    private void confirm() {
        List<Region> cities = regionsOf(1);
        List<Region> districts = regionsOf(2);
        ProvinceInfo province = new ProvinceInfo();
        CityInfo city = new CityInfo();
        DistrictInfo district = new DistrictInfo();
        province.provinceName = provinces.isEmpty() ? "" : provinces.get(selected[0]).name;
        city.cityName = cities.isEmpty() ? "" : cities.get(selected[1]).name;
        district.districtName = districts.isEmpty() ? "" : districts.get(selected[2]).name;
        dialog.dismiss();
        if (listener != null) listener.onSelected(province, city, district);
    }

    private static int indexOf(List<Region> regions, String name) {
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).name.equals(name)) return i;
        }
        return -1;
    }

    /** [{"name":..., "city":[{"name":..., "area":["district", ...]}]}] */
    private static List<Region> loadRegions(Context context) {
        List<Region> provinces = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open("citypicker_region.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            JSONArray ps = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                Region province = new Region(p.getString("name"));
                JSONArray cs = p.getJSONArray("city");
                for (int j = 0; j < cs.length(); j++) {
                    JSONObject c = cs.getJSONObject(j);
                    Region city = new Region(c.getString("name"));
                    JSONArray ds = c.getJSONArray("area");
                    for (int k = 0; k < ds.length(); k++) city.children.add(new Region(ds.getString(k)));
                    province.children.add(city);
                }
                provinces.add(province);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinces;
    }
}
