/*
 * Fills list rows from an array of ArrayValueItem and reuses inflated rows through a holder stored
 * in each row's tag. Each row shows a title and a value and hides any progress bar. It also shows
 * the enabled or disabled image named by the item, looked up by drawable name each time the row is
 * bound. Binding stores the row's progress bar and image view back into the item, so code holding
 * the item can change the visible row.
 */
package com.talrorel.emb.dat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrorel.emb.R;

public class ArrayValueAdapter extends ArrayAdapter<ArrayValueItem> {

	Context context; 
	int layoutResourceId;    
	/**
	 * getCount and getView read this array rather than the one given to the superclass, so
	 * updateData changes which rows are drawn.
	 */
	ArrayValueItem data[] = null;

	// ----------------------------------------------------
    public ArrayValueAdapter(Context context, int layoutResourceId, ArrayValueItem[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    
	// ----------------------------------------------------
	public void updateData(ArrayValueItem[] data)
	{
	    // Replaces the array used by getView; observers are not notified here
	    this.data = data;
	}
	// ----------------------------------------------------
	@Override
	public int getCount() {
		return data.length;
	}
	// ----------------------------------------------------
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ArrayValueHolder holder = null;
       
        if(row == null)
        {
            // Casts the context to Activity, so the adapter must be built with an Activity context
            // or row creation fails with ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
           
            holder = new ArrayValueHolder();
            holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
            holder.txtValue = (TextView)row.findViewById(R.id.txtValue);
            
            ProgressBar pBar = (ProgressBar)row.findViewById(R.id.progressBar);
            if (pBar != null)
            {
            	// The progress bar is hidden only when the row is first inflated; a recycled row
            	// keeps whatever visibility was last set on it.
            	pBar.setVisibility(View.GONE);
            	holder.prgBar = pBar;
            }
            
            ImageView imgValue = (ImageView)row.findViewById(R.id.imgValue);
            if (imgValue != null)
            {
            	holder.imgValue = imgValue;
            }
            
            row.setTag(holder);
        }
        else
        {
            holder = (ArrayValueHolder)row.getTag();
        }
       
        ArrayValueItem item = data[position];
		holder.txtTitle.setText(item.title);
		holder.txtValue.setText(item.value);
		
		if (holder.prgBar != null)
		{
			// Because rows are recycled, the same progress bar can end up stored in several items
			// over time; only the item bound last matches what is on screen.
			item.progressBar = holder.prgBar;
		}
		
		if (holder.imgValue != null)
		{
			item.switchView = holder.imgValue;
			// ----------------------------------------------------
			if (item.cellSwitchValueEnabled == true)
			{
				if (item.enabledImageName != null && !item.enabledImageName.equals(""))
				{
					holder.imgValue.setVisibility(View.VISIBLE);
					// Resolved by name on each bind. For example, an enabledImageName of "x" looks
					// up the drawable named x in package com.talrorel.emb.
					int id = context.getResources().getIdentifier(item.enabledImageName, "drawable", "com.talrorel.emb");
					holder.imgValue.setImageResource(id);	
				} else
				{
					holder.imgValue.setVisibility(View.GONE);
				}
			} 
			// ----------------------------------------------------
			else
			{
				if (item.disabledImageName != null && !item.disabledImageName.equals(""))
				{
					holder.imgValue.setVisibility(View.VISIBLE);
					int id = context.getResources().getIdentifier(item.disabledImageName, "drawable", "com.talrorel.emb");
					holder.imgValue.setImageResource(id);
				} else
				{
					holder.imgValue.setVisibility(View.GONE);
				}
			}
		}
       
        return row;
    }
   
    // ----------------------------------------------------
    static class ArrayValueHolder
    {
    	TextView cellIcon;
    	TextView txtTitle;
    	TextView txtValue;
    	ProgressBar prgBar;
    	ImageView imgValue;

    }
}
