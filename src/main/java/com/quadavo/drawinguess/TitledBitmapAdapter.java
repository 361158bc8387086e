package com.quadavo.drawinguess;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// this class is for setting up the display view for result
// 		by retrieve the data from the database
public class TitledBitmapAdapter extends ArrayAdapter<TitledBitmap>{

	public TitledBitmapAdapter(Context context, ArrayList<TitledBitmap> list) {
		// The resource id is 0 because getView inflates its own row layout.
		super(context, 0, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitledBitmap tp = getItem(position);
		
		if(convertView == null) {
			
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.result_view, parent, false);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.notFoundText);
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageViewResult);
		
		tv.setText(tp.getTitle());

		try {
			
			// This throws NullPointerException when the entry has no stored drawing. The catch
			// then returns the row with only the title set.
			tp.getByteArray().equals(null);
			
		} catch (Exception e) {
			
			// no drawing stored for this entry: clear the image a reused row may still show
			iv.setImageDrawable(null);
			return convertView;
			
		}
		
		// The whole PNG is decoded each time the row is shown.
		iv.setImageBitmap(BitmapFactory.decodeByteArray(tp.getByteArray(), 0, tp.getByteArray().length));
		
		return convertView;
	}
	
}
