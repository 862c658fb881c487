/*
 * Shows online-class rows for one course: the course code and name are the same on every row,
 * while section, department and time come from parallel lists at the row's position. The row count
 * is the count argument, and each getView call inflates a new row.
 */
package com.sydalor.lmslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalor.lmslite.OnlineClass;
import com.sydalor.lmslite.R;

import java.util.ArrayList;

public class GetOnlineClassAdapter extends BaseAdapter {

    public class Holder
    {
        ImageView join;
        TextView course_code,course_name,section,student,time;
    }
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Context context;
    private static LayoutInflater inflater=null;
    int count;
    /**
     * Single values, not lists, so every row repeats the same course.
     */
    String courseCode,courseName;
    /**
     * Each list needs at least count entries, or getView throws IndexOutOfBoundsException.
     */
    ArrayList<String> sectionName,departmentName,time;

    public GetOnlineClassAdapter(OnlineClass onlineClass, int count, String courseCode, String courseName, ArrayList<String> sectionName, ArrayList<String> departmentName, ArrayList<String> time)
    {
        this.count=count;
        this.courseCode = courseCode;
        this.courseName = courseName;
        this.sectionName = sectionName;
        this.departmentName = departmentName;
        this.time = time;

        context=onlineClass;
        // Replaces the static inflater shared by all instances.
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
        // Inflating with a null parent ignores the row root's layout_ attributes.
        View view1 = inflater.inflate(R.layout.item_online_class, null);
        holder.course_code= view1.findViewById(R.id.course_code);
        holder.course_name = view1.findViewById(R.id.course_name);
        holder.section = view1.findViewById(R.id.section_selector);
        holder.student = view1.findViewById(R.id.student);
        holder.time = view1.findViewById(R.id.time);
        holder.join = view1.findViewById(R.id.join);

        holder.course_code.setText(courseCode);
        holder.course_name.setText(courseName);
        holder.section.setText(sectionName.get(i));
        // The department name goes into the view with id student.
        holder.student.setText(departmentName.get(i));
        holder.time.setText(time.get(i));


        return view1;
    }
}
