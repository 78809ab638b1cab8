/*
 * Supplies a grid of menu cells, each showing the title and image found at the same index of two
 * parallel arrays. getCount follows titles, so imageIds must be at least as long as titles.
 * getView reuses a recycled cell when one is given and shows a "new" badge for three fixed titles.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mybestpay.R;

public class GridMenuAdapter extends BaseAdapter
{
    private Context context;
    private final String[] titles;
    private final int[] imageIds;

    public GridMenuAdapter(Context context, String[] titles, int[] imageIds)
    {
        this.context = context;
        this.imageIds = imageIds;
        this.titles = titles;
    }

    @Override
    public int getCount()
    {
        return titles.length;
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed; only getView reads the arrays, by position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View gridView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means no recycled cell is available, so a fresh one is inflated from
        // the layout.
        if(convertView == null)
        {
            gridView = inflater.inflate(R.layout.gridview_layout2, null);
        }
        else
        {
            gridView = convertView;
        }

        TextView textView = (TextView)gridView.findViewById(R.id.android_gridview_text);
        ImageView imageView = (ImageView)gridView.findViewById(R.id.android_gridview_image);
        // The badge visibility is set in both branches on every bind, because a recycled cell
        // keeps the badge state from the title it showed before.
        ImageView newMarkView = (ImageView)gridView.findViewById(R.id.android_gridview_new);
        textView.setText(titles[position]);
        imageView.setImageResource(imageIds[position]);
        // Marks the newer menu entries
        if("Digital Mall".equalsIgnoreCase(titles[position]) || "Prepaid Card".equalsIgnoreCase(titles[position]) || "Rewards".equalsIgnoreCase(titles[position]))
            newMarkView.setVisibility(View.VISIBLE);
        else
            newMarkView.setVisibility(View.GONE);

        return gridView;
    }
}
