/*
 * Turns typed text into place suggestions. The dropdown's filter calls performFiltering on a
 * background thread, which fetches and parses the predictions. publishResults then swaps them into
 * the adapter on the UI thread. getView and convertResultToString both read the single value of
 * each item map, so a row and the text put into the field show the same description.
 */
package com.braviza.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.braviza.R;
import com.braviza.utils.Constants;
import com.braviza.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Suggestions for AutoCompleteLocationFragment from the Places autocomplete web service. Each item
 * is a map with one entry, place_id to description; the fragment reads it on item click.
 */
public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<HashMap<String, String>> implements Filterable {

    public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
        // Every row uses textView_autocomplete inside the layout passed in as textViewResourceId,
        // so that layout must contain this id.
        super(context, textViewResourceId, R.id.textView_autocomplete);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The row shows the description, not the map's "{id=description}" text.
        ((TextView) view.findViewById(R.id.textView_autocomplete)).setText(getItem(position).values().iterator().next());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the request is made synchronously here.
                FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results with count 0.
                if (constraint != null) {
                    List<HashMap<String, String>> resultList = autocomplete(constraint.toString());
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first means an empty lookup also removes the old suggestions.
                clear();
                if (results != null && results.count > 0) {
                    addAll((List<HashMap<String, String>>) results.values);
                    notifyDataSetChanged();
                } else {
                    // Invalidated tells the dropdown there is nothing to show.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The field is filled with the description, not the place_id key.
                return ((HashMap<String, String>) resultValue).values().iterator().next();
            }
        };
    }

    /**
     * GETs the predictions for the typed text; any failure gives an empty list.
     */
    private List<HashMap<String, String>> autocomplete(String input) {
        List<HashMap<String, String>> resultList = new ArrayList<>();
        try {
            // Encoding keeps spaces and "&" from breaking the query; "New York" is sent as
            // "New+York".
            String url = Constants.PLACES_BASE_URL + "/autocomplete/json?input=" + URLEncoder.encode(input, "utf8")
                    + "&key=YOUR_GOOGLE_API_KEY";
            Response httpResponse = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A body without a predictions array throws before any item is added. A prediction
            // missing place_id or description ends the loop, and the items added before it are
            // still returned.
            JSONArray predictions = new JSONObject(httpResponse.body().string()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                HashMap<String, String> locationMap = new HashMap<>();
                // Keyed by place_id, so the item click gets the id as the key while the row shows
                // the description.
                locationMap.put(prediction.getString("place_id"), prediction.getString("description"));
                resultList.add(locationMap);
            }
        } catch (Exception e) {
            Utils.Log(Log.ERROR, "ChachiHomeMadeFood", "Places autocomplete: " + e);
        }
        return resultList;
    }
}
