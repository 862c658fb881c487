/*
 * Feeds a list with one class-routine row per position, built by splitting a "%"-separated string
 * into four text fields and tinting a box by position parity. The row count comes from the count
 * argument, not from the list, and each getView call inflates a fresh row, ignoring the recycled
 * view.
 */
package com.sydalor.lmslite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.lmslite.ClassRoutine;
import com.sydalor.lmslite.R;

import java.util.ArrayList;

public class GetAllClassRoutineAdapter extends BaseAdapter {

    public class Holder
    {
        int colorCode=0;
        TextView time,subject,section,name;
        LinearLayout color_box;
    }
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Context context;
    /**
     * Static, so each new adapter overwrites the inflater that all instances share.
     */
    private static LayoutInflater inflater=null;
    /**
     * Must not exceed data.size(), or getView throws IndexOutOfBoundsException.
     */
    int count;
    ArrayList<String> data;

    public GetAllClassRoutineAdapter(ClassRoutine classRoutine, int count, ArrayList<String> data)
    {
        this.count=count;
        this.data = data;
        context=classRoutine;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        View view1 = inflater.inflate(R.layout.item_class_routine, null);
        holder.time= view1.findViewById(R.id.time);
        holder.subject = view1.findViewById(R.id.subject);
        holder.section = view1.findViewById(R.id.section_selector);
        holder.name = view1.findViewById(R.id.name);

        holder.color_box = view1.findViewById(R.id.color_box);
        // Position is never negative, so i%2 is 0 or 1: rows 0, 2, 4 get the first color and rows
        // 1, 3 get the second.
        if(i%2==0)
        {
            holder.color_box.setBackgroundColor(Color.parseColor("#39c0b1"));
        }
        else if(i%2==1)
        {
            holder.color_box.setBackgroundColor(Color.parseColor("#ff7b7c"));
        }



        // Each entry is "time%subject%section%name"
        String []fields = data.get(i).split("%");

        // split drops trailing empty strings, so "9:00%Math%A%" yields three fields and fields[3]
        // throws ArrayIndexOutOfBoundsException; the last field of an entry must be non-empty.
        holder.time.setText(fields[0]);
        holder.subject.setText(fields[1]);
        holder.section.setText(fields[2]);
        holder.name.setText(fields[3]);


        return view1;
    }
}
