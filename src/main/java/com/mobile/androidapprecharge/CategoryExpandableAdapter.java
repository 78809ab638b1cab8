/*
 * Feeds an ExpandableListView with group headers from a list of titles and, under each header,
 * child rows looked up in a map by that title. Group views show the title in bold plus an icon
 * picked by exact title match, and child views split each child string into two labels. Both view
 * builders inflate a layout only when no recycled view is passed in; otherwise they overwrite the
 * recycled view's texts. Ids are plain positions, so the adapter reports them as unstable.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import java.util.HashMap;
import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Maps a group title to its child strings; every title in groups must be a key here, because
     * getChild and getChildrenCount use the lookup result without a null check.
     */
    private HashMap<String, List<String>> children;

    public CategoryExpandableAdapter(Context context, List<String> groups, HashMap<String, List<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions within the group, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so no parent supplies layout parameters for the root of
            // list_item.
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        // Each child string must hold two parts joined by &&. For A1&&B2 the first label gets A1
        // and the second gets B2; any parts after a second && are ignored.
        String[] operators = childText.split("&&");

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        TextView txtListChild2 = (TextView) convertView.findViewById(R.id.lblListItem2);

        txtListChild.setText(operators[0]);
        txtListChild2.setText(operators[1]);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }





        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // Bold is reapplied on every bind because header views come back recycled through
        // convertView.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        ImageView icon = (ImageView)convertView.findViewById(R.id.imgicon);



        // Titles are matched exactly and case-sensitively, and Data Card reuses the DTH image. A
        // title that matches none of these leaves the icon as the layout or the recycled view last
        // set it.
        if(lblListHeader.getText().toString().equals("Prepaid"))
        {icon.setImageResource(R.drawable.prepaid1);}
        if(lblListHeader.getText().toString().equals("DTH"))
        {icon.setImageResource(R.drawable.dth1);}
        if(lblListHeader.getText().toString().equals("Postpaid"))
        {icon.setImageResource(R.drawable.bill);}
        if(lblListHeader.getText().toString().equals("Data Card"))
        {icon.setImageResource(R.drawable.dth1);}
        if(lblListHeader.getText().toString().equals("Electricity"))
        {icon.setImageResource(R.drawable.electricity1);}
        if(lblListHeader.getText().toString().equals("Gas"))
        {icon.setImageResource(R.drawable.gas1);}
        if(lblListHeader.getText().toString().equals("Insurance"))
        {icon.setImageResource(R.drawable.insurance1);}
        if(lblListHeader.getText().toString().equals("Landline"))
        {icon.setImageResource(R.drawable.landline1);}


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so child clicks reach the list's click listener.
        return true;
    }


}
