/*
 * Fills the shared list screen with one row per level from getlevelreport.aspx, turning each
 * <Recharge> element into an OfferPlan that LevelAdapter displays.
 */
package com.mobile.androidapprecharge;

import android.widget.ListAdapter;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Team Income Report: per level, the team's users and how many are active and inactive (LevelAdapter).
 */
public class DailyIncomeReport extends HostListActivity {

    @Override
    String getTitleText() {
        return "Team Income Report";
    }

    @Override
    String getListPage() {
        return "getlevelreport.aspx";
    }

    @Override
    ListAdapter createAdapter(XmlParser parser, NodeList rows) {
        ArrayList<OfferPlan> levels = new ArrayList<>();
        for (int i = 0; i < rows.getLength(); i++) {
            Element e = (Element) rows.item(i);
            // OfferPlan's setters carry unrelated values here: Level goes to description,
            // TotalUser to validity, Active to name and Inactive to subtitle, and LevelAdapter has
            // to read them from these same slots.
            OfferPlan level = new OfferPlan();
            level.setDescription(parser.getValue(e, "Level"));
            level.setValidity(parser.getValue(e, "TotalUser"));
            level.setName(parser.getValue(e, "Active"));
            level.setSubtitle(parser.getValue(e, "Inactive"));
            levels.add(level);
        }
        return new LevelAdapter(this, R.layout.level_row, levels);
    }
}
