/*
 * Feeds Location objects to an ArrayAdapter, building each row once from the country-code layout.
 * Each new row is tagged with a MyViewHolder that caches its single TextView, and later calls
 * reuse the row through that tag. Binding applies a font loaded from an asset file and then sets
 * the name of the location at the given position.
 */
package com.lanvitia.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvitia.Bean.Location;
import com.lanvitia.R;

import java.util.ArrayList;

/**
 * Shows each Location's name, reusing the country-code row layout and its txtCountryName view. The
 * locations field holds the Location list passed in, by reference.
 */
public class LocationBeanAdapter extends ArrayAdapter<Location> {

    private LayoutInflater lflater;
    private ArrayList<Location> locations;
    private int requestFor;
    View holder;
    Context appContext;

    public LocationBeanAdapter(final Context context,
                               final int textViewResourceId, final ArrayList<Location> subjects) {

        super(context, textViewResourceId, subjects);
        this.lflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        appContext = context;
        this.requestFor = textViewResourceId;
        this.locations = subjects;
    }

    /**
     * Returns a row for position, creating it only when the framework has no recycled view to
     * offer. A recycled view must carry a MyViewHolder tag, which only this method attaches.
     */
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        View retval;
        MyViewHolder holder;

        // A null convertView means nothing can be recycled, so a row is inflated and its TextView
        // is looked up once and cached in the tag.
        if (null == convertView) {
            retval = lflater.inflate(R.layout.custom_lay_countrycode, null);

            holder = new MyViewHolder();
            holder.txtCountryName = (TextView) retval
                    .findViewById(R.id.txtCountryName);

            retval.setTag(holder);

        } else {

            retval = convertView;
            holder = (MyViewHolder) retval.getTag();
        }
        // The typeface is created from assets on every bind, so each recycled row gets the font
        // again along with its new text.
        Typeface tf = Typeface.createFromAsset(appContext.getAssets(),
                "fonts/MyriadPro-Regular_0.otf");
        holder.txtCountryName.setTypeface(tf);

        holder.txtCountryName.setText(locations.get(position)
                .getLocationName());

        return retval;
    }

    private class MyViewHolder {
        TextView txtCountryName;
    }

}
