/*
 * Supplies rows for the calling-code list from a list of Country objects, using the list index as
 * both the item id and the lookup key. Each row is inflated once, and its child views are cached
 * in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Entries with an
 * empty calling code are drawn bold with no code, while the others show a plain name and the code
 * with a plus prefix.
 */
package com.baidu.game.publish.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.model.Country;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference rather than a copy, so changes to that list show up on the
     * next redraw.
     */
    ArrayList<Country> countries;
    LayoutInflater inflater;
    Context context;

    CountryAdapter(Context context, ArrayList<Country> countries) {
        this.context = context;
        this.countries = countries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the row is inflated with a null
        // parent and its holder is attached as the tag.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(context,"bdp_item_login_spinner_pop"), null);
            holder = new ViewHolder();

            holder.nameView = view.findViewById(ResUtils.getId(context,"tv_area_name"));
            holder.codeView = view.findViewById(ResUtils.getId(context,"tv_area_code"));
            holder.itemLayout = view.findViewById(ResUtils.getId(context,"item_spinner"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(countries.get(position).getName());
        // Entries without a calling code are section headers
        if (TextUtils.isEmpty(countries.get(position).getCall())) {
            // Both branches set the bold flag and background every time, because a recycled row
            // may still carry the other style from its previous entry.
            holder.nameView.getPaint().setFakeBoldText(true);
            holder.itemLayout.setBackgroundColor(Color.parseColor(""));
        } else {
            holder.nameView.getPaint().setFakeBoldText(false);
            holder.itemLayout.setBackgroundColor(Color.parseColor(""));
        }
        if (!TextUtils.isEmpty(countries.get(position).getCall())) {
            // For example, a call of 44 shows +44. Entries without a code get an empty string so
            // that a recycled row drops its old code.
            holder.codeView.setText("+" + countries.get(position).getCall());
        } else {
            holder.codeView.setText("");
        }
        return view;
    }

    private class ViewHolder {
        TextView nameView;
        TextView codeView;
        RelativeLayout itemLayout;
    }
}
