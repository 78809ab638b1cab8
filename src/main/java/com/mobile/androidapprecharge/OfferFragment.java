/*
 * Shows the sub-plans of one operator plan in a grid and hands the price of a tapped entry back to
 * the hosting activity. onCreateView reads the plan index from the fragment arguments, then
 * loadPlans resets the list and parsePlans fills it from the JSON stored under opData in shared
 * preferences and attaches a PlanAdapter to the grid. A tap puts the price into the activity's own
 * intent as Amount, sets RESULT_OK and finishes the activity.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.mobile.mybestpay.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferFragment  extends Fragment implements AdapterView.OnItemClickListener {
    View rootView;
    /**
     * Position, within the stored plans array, of the plan whose sub-plans this fragment shows; it
     * comes from the index argument.
     */
    int planIndex;
    GridView gridView;
    PlanAdapter adapter;
    SharedPreferences prefs;
    ArrayList<OfferPlan> plans;
    Intent intent;

    /**
     * Starts from an empty list on each call, so entries from an earlier load are not kept.
     */
    private void loadPlans(int index) {
        plans = new ArrayList<>();
        parsePlans(index);
    }

    /**
     * Scans the plans array until it reaches the entry at position index, turns each of that
     * entry's subplan objects into an OfferPlan, attaches the adapter and stops. If index is at or
     * past the array's length, no adapter is set and the grid stays empty. A missing plans key
     * makes optJSONArray return null and the length call throw; that exception and malformed JSON
     * both end in a catch block that only prints the stack trace.
     */
    private void parsePlans(int index) {
        try {
            System.out.println(index+"");
            String opItems = prefs.getString("opData", null);
            System.out.println("xyz1");
            try {
                JSONObject jsonObject = new JSONObject(opItems);
                JSONArray planArray = jsonObject.optJSONArray("plans");
                if(planArray.length()>0){
                    for(int planCount = 0; planCount<planArray.length(); planCount++){
                        JSONObject planObject = planArray.getJSONObject(planCount);

                        planObject.optString("name");
                        JSONArray subsDetails = planObject.optJSONArray("subplan");

                        if(index == planCount) {
                            for(int subplan = 0; subplan<subsDetails.length(); subplan++) {
                                JSONObject subsDetailsJSONObject = subsDetails.getJSONObject(subplan);
                                String price = subsDetailsJSONObject.optString("price");
                                String plantype = subsDetailsJSONObject.optString("plantype");
                                String data = subsDetailsJSONObject.optString("data");
                                String validity = subsDetailsJSONObject.optString("validity");
                                String description = subsDetailsJSONObject.optString("description");
                                OfferPlan offerPlan = new OfferPlan();
                                offerPlan.setPrice(price);
                                offerPlan.setPeriod(plantype);
                                // An empty data value stays empty; any other value gets a prefix,
                                // so 4GB is stored as Data : 4GB.
                                if(data.equalsIgnoreCase("")){
                                    offerPlan.setData("");
                                }else {offerPlan.setData("Data : " + data);}

                                offerPlan.setValidity(validity);
                                offerPlan.setDescription(description);
                                offerPlan.setSelected(true);
                                offerPlan.ignore(3);
                                plans.add(offerPlan);
                            }
                            // The adapter is built only after every sub-plan has been added, and
                            // setItems receives the same list.
                            adapter = new PlanAdapter(getActivity(), R.layout.row_layout3, plans);
                            gridView.setAdapter(adapter);
                            adapter.setItems(plans);
                            break;
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must not be null here; PlanPagerAdapter supplies the index key, and 0 is
        // used when the key is absent.
        planIndex = getArguments().getInt("index", 0);
        prefs =  getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.fragment_offerfragment, container, false);
        gridView = (GridView) rootView.findViewById(R.id.lv);

        // prefs and gridView must be assigned before this call because parsePlans reads the first
        // and sets the adapter on the second.
        loadPlans(planIndex);

        intent = getActivity().getIntent();

        // Return the selected plan's price to the calling activity
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                OfferPlan planDetails = (OfferPlan) parent.getItemAtPosition(position);
                intent.putExtra("Amount", planDetails.getPrice());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
