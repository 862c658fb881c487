/*
 * Lists exams open to a student, one row per position with course code and name, section,
 * evaluation item, marks, date and time. A start button on each row passes that exam's id, as
 * text, to OpenQuestions on the owning StudentExam screen. The rows come from eight parallel lists
 * read at the same index, and the count argument decides how many rows exist.
 */
package com.sydalor.lmslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sydalor.lmslite.R;
import com.sydalor.lmslite.student.StudentExam;

import java.util.ArrayList;

public class GetStudentExamList extends BaseAdapter {

    public class Holder
    {
        TextView courseCodeV,courseNameV,sectionNameV,evalutationItemNameV,marksV,dateV,timeV;
        Button startV;
    }
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Context context;
    private static LayoutInflater inflater=null;
    int count;
    /**
     * Each list must hold at least count entries, all aligned by index; the constructor swaps
     * these empty defaults for the caller's lists.
     */
    ArrayList<String> courseCode = new ArrayList<>(), courseName = new ArrayList<>(), sectionName = new ArrayList<>(), evalutationItemName = new ArrayList<>(), marks = new ArrayList<>(), date = new ArrayList<>(), time = new ArrayList<>();
    /**
     * Ids stay as Integers and become strings only when passed on.
     */
    ArrayList<Integer> id = new ArrayList<>();

    public GetStudentExamList(StudentExam studentExam, int count, ArrayList<String> courseCode, ArrayList<String> courseName, ArrayList<String> sectionName, ArrayList<String> evalutationItemName, ArrayList<String> marks, ArrayList<String> date, ArrayList<String> time, ArrayList<Integer> id)
    {
        this.count=count;
        this.courseCode = courseCode;
        this.courseName = courseName;
        this.sectionName = sectionName;
        this.evalutationItemName = evalutationItemName;
        this.marks = marks;
        this.date = date;
        this.time = time;
        this.id = id;

        context=studentExam;
        // The inflater is static, so this call replaces it for every instance.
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
        // A fresh row is inflated per call; the recycled view argument is not used.
        View view1 = inflater.inflate(R.layout.item_exam_list, null);
        holder.courseCodeV= view1.findViewById(R.id.courseCode);
        holder.courseNameV= view1.findViewById(R.id.courseName);
        holder.sectionNameV= view1.findViewById(R.id.sectionName);
        holder.evalutationItemNameV= view1.findViewById(R.id.evalutationItemName);
        holder.marksV= view1.findViewById(R.id.marks);
        holder.dateV= view1.findViewById(R.id.date);
        holder.timeV= view1.findViewById(R.id.time);

        holder.startV= view1.findViewById(R.id.start);
        holder.courseCodeV.setText(courseCode.get(i));
        holder.courseNameV.setText(courseName.get(i));
        holder.sectionNameV.setText(sectionName.get(i));
        holder.evalutationItemNameV.setText(evalutationItemName.get(i));
        holder.marksV.setText(marks.get(i));
        holder.dateV.setText(date.get(i));
        holder.timeV.setText(time.get(i));

        // The listener captures the final i, so each row's button opens its own exam.
        holder.startV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentExam)context).OpenQuestions(String.valueOf(id.get(i)));
            }
        });


        return view1;
    }
}
