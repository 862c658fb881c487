/*
 * Lists a teacher's exams, one row per position with exam name, course code and name, date, total
 * marks and the sections the exam covers. Plain text fields come from parallel string lists, while
 * each row's sections come from a JSONArray joined into one comma-separated line. The row count is
 * the count argument, and each getView call inflates a new row.
 */
package com.sydalor.lmslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.lmslite.R;
import com.sydalor.lmslite.teacher.TeacherExamSet;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetTeacherExamListAdapter extends BaseAdapter {

    public class Holder
    {
        TextView exam,course_code,course_name,section,date,total_marks;
        LinearLayout itemHolder;
    }
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Context context;
    private static LayoutInflater inflater=null;
    int count;
    ArrayList<String> date = new ArrayList<>(), evalutaionQuesSheetId = new ArrayList<>(), courseName = new ArrayList<>(), examName = new ArrayList<>(), courseCode = new ArrayList<>(),totalMarks = new ArrayList<>();
    /**
     * One JSONArray per row listing its section names; a null entry makes getView throw
     * NullPointerException at length().
     */
    ArrayList<JSONArray> sectionName = new ArrayList<>();

    public GetTeacherExamListAdapter(TeacherExamSet teacherExamSet, int count, ArrayList<String> date, ArrayList<String> evalutaionQuesSheetId, ArrayList<String> courseName, ArrayList<String> examName, ArrayList<String> courseCode, ArrayList<String> totalMarks, ArrayList<JSONArray> sectionName) {
        this.count=count;
        this.date = date;
        this.evalutaionQuesSheetId = evalutaionQuesSheetId;
        this.courseName = courseName;
        this.examName = examName;
        this.courseCode = courseCode;
        this.totalMarks = totalMarks;
        this.sectionName = sectionName;

        context=teacherExamSet;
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
        // Inflating with a null parent skips the row root's layout_ attributes.
        View view1 = inflater.inflate(R.layout.item_teacher_exam_list, null);
        holder.exam= view1.findViewById(R.id.exam);
        holder.course_code = view1.findViewById(R.id.course_code);
        holder.course_name = view1.findViewById(R.id.course_name);
        holder.section = view1.findViewById(R.id.section_selector);
        holder.date = view1.findViewById(R.id.date);
        holder.total_marks = view1.findViewById(R.id.total_marks);

        holder.itemHolder = view1.findViewById(R.id.itemHolder);

        // Each string list needs at least count entries, aligned by index with sectionName.
        holder.exam.setText(examName.get(i));
        holder.course_code.setText(courseCode.get(i));
        holder.course_name.setText(courseName.get(i));
        holder.date.setText(date.get(i));
        holder.total_marks.setText(totalMarks.get(i));
        // Puts ", " only between names: ["A","B"] gives "A, B", and an empty array leaves the
        // field blank; optString converts an element that isn't a string instead of throwing.
        StringBuilder sections = new StringBuilder();
        for (int x = 0; x < sectionName.get(i).length(); x++) {
            sections.append(x > 0 ? ", " : "").append(sectionName.get(i).optString(x));
        }
        // StringBuilder is a CharSequence, so it can be set directly as the text.
        holder.section.setText(sections);

        holder.itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        return view1;
    }
}
