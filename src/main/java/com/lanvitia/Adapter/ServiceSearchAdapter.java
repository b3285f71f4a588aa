/*
 * Lists service items with a name, a price and a checkbox, narrows them by a typed query, and
 * turns row taps into cart selections. Two list references are kept: originalData, the full list
 * given at construction, which every filter searches, and serviceArrayList, the list on screen,
 * which ItemFilter replaces. A tap on a row's price area flips the item's selection and mirrors it
 * into static collections on ServicesActivity, keyed by the item's service position. It then
 * writes the number of selected entries into the action bar's cart badge.
 */
package com.lanvitia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.Bean.Product;
import com.lanvitia.R;
import com.lanvitia.ServicesActivity;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.Utility;

import java.util.ArrayList;

public class ServiceSearchAdapter extends BaseAdapter implements Filterable {

    Context appContext;
    /**
     * These are the shown items. The field starts as the same list as originalData and is swapped
     * for a filtered list by publishResults, so positions in getView and in the click handler
     * index this list.
     */
    ArrayList<Product.SubCategory.ItemList> serviceArrayList;
    private LayoutInflater inflater;
    ConnectionDetector cd;
    boolean isMember;
    private int lastPosition = -1;
    private ItemFilter mFilter = new ItemFilter();

    /**
     * The full, unfiltered list is never reassigned after construction, so each new query starts
     * from every item rather than from the previous result.
     */
    private ArrayList<Product.SubCategory.ItemList> originalData = null;

    public ServiceSearchAdapter(Context mcontext, ArrayList<Product.SubCategory.ItemList> serviceArrayList, boolean isMember) {
        this.serviceArrayList = serviceArrayList;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.originalData = serviceArrayList;
        appContext = mcontext;
        cd = new ConnectionDetector(appContext);
        this.isMember = isMember;
    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered, list, so the view shows only matching rows.
        return serviceArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A row is inflated against the parent without attaching it, and its four child views are
        // cached in a ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_row_three, parent, false);
            holder = new ViewHolder();
            holder.mItemPrice = (TextView) convertView.findViewById(R.id.txtServicePrice);
            holder.txtServiceName = (TextView) convertView.findViewById(R.id.txtServiceName);
            holder.linearServicePrice = (LinearLayout) convertView.findViewById(R.id.linearServicePrice);
            holder.checkBoxPrice = (CheckBox) convertView.findViewById(R.id.checkBoxServicePrice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For price text, an on-consultation item (flag "1", any case) shows the member price
        // field as is, with no currency. Otherwise the currency and either the member or the
        // regular price are joined by one space; for example, currency X with price 50 gives "X
        // 50".
        if (serviceArrayList.get(position).getSr_onConsultation().equalsIgnoreCase("1")) {
            holder.mItemPrice.setText(serviceArrayList.get(position).getSlm_member_price());
        } else {
            if (isMember) {
                holder.mItemPrice.setText(serviceArrayList.get(position).getSr_currency() + " " + serviceArrayList.get(position).getSlm_member_price());
            } else {
                holder.mItemPrice.setText(serviceArrayList.get(position).getSr_currency() + " " + serviceArrayList.get(position).getSlm_price());
            }
        }


        // The checkbox is set from the item's stored flag on every bind, so a recycled row does
        // not keep the check state of the item it showed before.
        holder.checkBoxPrice.setChecked(serviceArrayList.get(position).isServiceSelected());
        holder.txtServiceName.setText(serviceArrayList.get(position).getItemName());

        // A new listener is set on each bind and captures this call's position and holder, so a
        // recycled row acts on the item it now shows.
        holder.linearServicePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's current state picks the branch: checked means the item leaves the
                // cart, unchecked means it is added.
                if (holder.checkBoxPrice.isChecked()) {
                    holder.checkBoxPrice.setChecked(false);
                    serviceArrayList.get(position).setServiceSelected(false);
                    String itemId = serviceArrayList.get(position).getItemId();

                    // Favourites are matched by id ignoring case, and every match is updated, not
                    // only the first.
                    for (int s = 0; s < ServicesActivity.favServicesarrayList.size(); s++) {
                        if (itemId.equalsIgnoreCase(ServicesActivity.favServicesarrayList.get(s).getServiceId())) {
                            ServicesActivity.favServicesarrayList.get(s).setSelected(false);
                        }
                    }
                    // The five maps share the item's service position as their key, so removing by
                    // that key drops the name, price, id, duration and gender together.
                    ServicesActivity.serviceNameHashMap.remove(serviceArrayList.get(position).getServicePosition());
                    ServicesActivity.servicePriceHashMap.remove(serviceArrayList.get(position).getServicePosition());
                    ServicesActivity.serviceIdHashMap.remove(serviceArrayList.get(position).getServicePosition());
                    ServicesActivity.serviceDurationHashMap.remove(serviceArrayList.get(position).getServicePosition());
                    ServicesActivity.serviceGenderHashMap.remove(serviceArrayList.get(position).getServicePosition());

                    // Every copy of the id is removed. i-- makes the loop recheck the index that
                    // the next element shifts into. For [a, b, b, c], removing b at index 1 moves
                    // the second b to index 1, and i-- followed by i++ tests index 1 again, so
                    // both copies go.
                    for (int i = 0; i < ServicesActivity.serviceIdArrayList.size(); i++) {
                        if (ServicesActivity.serviceIdArrayList.get(i).equalsIgnoreCase(itemId)) {
                            ServicesActivity.serviceIdArrayList.remove(i);
                            i--;
                        }
                    }
                    // The badge shows the size of serviceIdHashMap, which is the number of
                    // distinct service positions selected. This needs Utility.actionBar to have a
                    // custom view that contains txtCartValue.
                    TextView txtCartValue = (TextView) Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue);
                    txtCartValue.setText(String.valueOf(ServicesActivity.serviceIdHashMap.size()));
                } else {
                    holder.checkBoxPrice.setChecked(true);
                    serviceArrayList.get(position).setServiceSelected(true);
                    String itemId = serviceArrayList.get(position).getItemId();
                    // The id is appended to the list on every select, while the maps below
                    // overwrite any entry already stored under the same service position.
                    ServicesActivity.serviceIdArrayList.add(itemId);
                    for (int s = 0; s < ServicesActivity.favServicesarrayList.size(); s++) {
                        if (itemId.equalsIgnoreCase(ServicesActivity.favServicesarrayList.get(s).getServiceId())) {
                            ServicesActivity.favServicesarrayList.get(s).setSelected(true);
                        }
                    }
                    ServicesActivity.serviceNameHashMap.put(serviceArrayList.get(position).getServicePosition(), serviceArrayList.get(position).getItemName());
                    // The stored price follows the same member rule as the displayed price, but
                    // without the currency and without the on-consultation case.
                    if (isMember) {
                        ServicesActivity.servicePriceHashMap.put(serviceArrayList.get(position).getServicePosition(), serviceArrayList.get(position).getSlm_member_price());
                    } else {
                        ServicesActivity.servicePriceHashMap.put(serviceArrayList.get(position).getServicePosition(), serviceArrayList.get(position).getSlm_price());
                    }

                    ServicesActivity.serviceIdHashMap.put(serviceArrayList.get(position).getServicePosition(), serviceArrayList.get(position).getItemId());
                    ServicesActivity.serviceDurationHashMap.put(serviceArrayList.get(position).getServicePosition(), serviceArrayList.get(position).getItemDuration());
                    ServicesActivity.serviceGenderHashMap.put(serviceArrayList.get(position).getServicePosition(), serviceArrayList.get(position).getServiceGender());
                    if (ServicesActivity.serviceIdHashMap.size() > 0) {
                        TextView txtCartValue = (TextView) Utility.actionBar.getCustomView().findViewById(R.id.txtCartValue);
                        txtCartValue.setText(String.valueOf(ServicesActivity.serviceIdHashMap.size()));
                    }
                }
            }
        });
        return convertView;
    }


    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the item name, done by lower-casing
            // both sides. Filter runs this off the UI thread, and the method reads only
            // originalData.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final ArrayList<Product.SubCategory.ItemList> list = originalData;

            int count = list.size();
            final ArrayList<Product.SubCategory.ItemList> nlist = new ArrayList<Product.SubCategory.ItemList>(count);

            Product.SubCategory.ItemList item;

            for (int i = 0; i < count; i++) {
                item = list.get(i);
                if (item.getItemName().toLowerCase().contains(filterString)) {
                    nlist.add(item);
                }
            }

            // The new list is handed over whole, and publishResults adopts it as the shown list.
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter framework calls this on the UI thread. Only the shown list is swapped;
            // originalData is left alone, so later filters still search everything.
            serviceArrayList = (ArrayList<Product.SubCategory.ItemList>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Caches the price, name, price container and checkbox views of a custom_row_three row, so
     * binding only sets values and listeners.
     */
    private static class ViewHolder {
        TextView mItemPrice;
        TextView txtServiceName;
        LinearLayout linearServicePrice;
        CheckBox checkBoxPrice;
    }

}
