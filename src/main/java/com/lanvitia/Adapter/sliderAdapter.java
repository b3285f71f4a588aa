/*
 * Feeds a navigation drawer list from an array of menu labels: each row is inflated from one
 * layout, gets its label text and a typeface from assets, and gets an icon chosen by exact label
 * match.
 */
package com.lanvitia.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.R;

public class sliderAdapter extends BaseAdapter {

	Context appContext;
	private String[] menuData;
	private LayoutInflater inflater;
	private TextView text;
	private ImageView imgVwMenu;

	 public sliderAdapter(Context apcontext,String[] menu) 
	  {
		  menuData=menu;
		  appContext=apcontext;
	      inflater = (LayoutInflater)apcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  }
	@Override
	public int getCount() {
		return menuData.length;
	}
	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself rather than the label.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the TextView is kept in the tag; the icon view is looked up again on each call, and
		// both are held in fields that every row overwrites.
		View v = convertView;
		if (convertView == null) {
			v = inflater.inflate(R.layout.drawer_right_list_item, parent, false); 
			text = (TextView) v.findViewById(R.id.txtDrawertitle);
			imgVwMenu = (ImageView) v.findViewById(R.id.imgVwMenu);
			v.setTag(text);
		} else {
			text = (TextView) v.getTag();
			imgVwMenu = (ImageView) v.findViewById(R.id.imgVwMenu);
		}

		// A label outside these seven sets no icon, so a recycled row keeps the icon it had
		// before.
		if (menuData[position].equals("Home")) {
			imgVwMenu.setBackgroundResource(R.drawable.home);
		}else if (menuData[position].equals("Favorites")) {
			imgVwMenu.setBackgroundResource(R.drawable.fav_icon);
		} else if (menuData[position].equals("All Appointment")) {
			imgVwMenu.setBackgroundResource(R.drawable.myappointment);
		} else if (menuData[position].equals("My Info")) {
			imgVwMenu.setBackgroundResource(R.drawable.myinfo);
		} else if (menuData[position].equals("Change Password")) {
			imgVwMenu.setBackgroundResource(R.drawable.changepassword);
		}else if (menuData[position].equals("Feedback On App")) {
			imgVwMenu.setBackgroundResource(R.drawable.reportbug);
		}
		else if(menuData[position].equals("Logout")) {
			imgVwMenu.setBackgroundResource(R.drawable.logout);
		}
		
		// The typeface is loaded from assets again on every call.
		text.setTypeface(Typeface.createFromAsset(appContext.getAssets(),"fonts/MyriadPro-Regular_0.otf"));
		text.setText(menuData[position]);
		return v;

	}	
}
