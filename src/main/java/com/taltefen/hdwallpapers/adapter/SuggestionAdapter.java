/*
 * Supplies search suggestions to an auto-complete view, fetching them from a web service as the
 * user types. The Filter's performFiltering fetches the list on Android's background filter
 * thread. publishResults then swaps it into items on the UI thread and tells the view to redraw.
 * getView bolds and colours the first match of the last successful query in each row. getItem and
 * getCount read from items, not from ArrayAdapter's own storage.
 */
package com.taltefen.hdwallpapers.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.SuggestionsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Extends ArrayAdapter<String> only for its plumbing; rows are kept in the private items list.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {

        private List<String> items = new ArrayList<>();
        private ArrayFilter mFilter;
        /**
         * Last prefix that got a response; getView highlights it and it changes only on a
         * successful fetch.
         */
        private String lastQuery;
        private Context mContext;

        public SuggestionAdapter(Context context) {
            // The resource id is -1 because getView inflates suggestion_row itself.
            super(context, -1);
            this.mContext=context;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Filter getFilter() {
            // Created lazily and reused, so every call gets the same filter.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.suggestion_row, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            try {
                String text = items.get(position);
                // The match is case-sensitive and only the first occurrence is highlighted. For
                // example, "sunset beach" with query "beach" gives start 7, and the span covers 7
                // to 12.
                int queryStart = text.indexOf(lastQuery);

                if (queryStart >= 0) {
                    Spannable spannable = new SpannableString(text);

                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.search_suggestion_highlight)), queryStart, lastQuery.length() + queryStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), queryStart, lastQuery.length() + queryStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text.setText(spannable, TextView.BufferType.SPANNABLE);
                } else {
                    holder.text.setText(text);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return convertView;
        }


        /**
         * Fetches suggestions for the typed prefix from the service.
         */
        private class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (prefix != null) {
                    try {
                        Response<SuggestionsResponse> res=ServiceGenerator.getIntance().getSuggestions(prefix+"").execute();
                        SuggestionsResponse suggestionsResponse = res.body();
                        // A missing body or an IOException gives empty results (count 0, values
                        // null), and lastQuery keeps its previous value.
                        if (suggestionsResponse == null) return results;
                        results.values = suggestionsResponse.data;
                        results.count = suggestionsResponse.data.size();
                        // prefix + "" turns the CharSequence into a String for both the request
                        // and the highlight.
                        lastQuery = prefix + "";
                    } catch (IOException e) {
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items = (List<String>) results.values;
                // With results the view redraws; with none it is invalidated so the dropdown can
                // close.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        static class ViewHolder {
            public TextView text;
        }
    }
