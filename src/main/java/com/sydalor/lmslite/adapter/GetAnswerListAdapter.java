/*
 * Lists a student's answered exams, one row per position, drawing the id, exam type, course,
 * section, date and mark out of total from eight parallel lists. Tapping a row hands that row's
 * answer id, as a string, to the owning StudentExam screen through OpenAnswerInnerWindow. The
 * count argument, not the lists, sets how many rows exist, so each list needs at least count
 * entries.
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
import com.sydalor.lmslite.student.StudentExam;

import java.util.ArrayList;

public class GetAnswerListAdapter extends BaseAdapter {

    public class Holder
    {
        TextView id,exam_type,course_code,course_name,section_name,date,mark_vs_total;
        LinearLayout main_view;
    }
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Context context;
    private static LayoutInflater inflater=null;
    int count;
    /**
     * Parallel lists: index i in each one describes the same answer; the constructor replaces
     * these empty defaults with the caller's lists.
     */
    ArrayList<String> answer_evalutationItemName = new ArrayList<>(), answer_courseName = new ArrayList<>(), answer_date = new ArrayList<>(), answer_sectionName = new ArrayList<>(), answer_totalMarks = new ArrayList<>(), answer_id = new ArrayList<>(),answer_courseCode = new ArrayList<>(),answer_markAchieve = new ArrayList<>();

    public GetAnswerListAdapter(StudentExam studentExam, int count, ArrayList<String> answer_evalutationItemName, ArrayList<String> answer_courseName, ArrayList<String> answer_date, ArrayList<String> answer_sectionName, ArrayList<String> answer_totalMarks, ArrayList<String> answer_id, ArrayList<String> answer_courseCode, ArrayList<String> answer_markAchieve) {
        this.count=count;
        this.answer_evalutationItemName = answer_evalutationItemName;
        this.answer_courseName = answer_courseName;
        this.answer_date = answer_date;
        this.answer_sectionName = answer_sectionName;
        this.answer_totalMarks = answer_totalMarks;
        this.answer_id = answer_id;
        this.answer_courseCode = answer_courseCode;
        this.answer_markAchieve = answer_markAchieve;

        context=studentExam;
        // The inflater is static, so each new adapter replaces it for all instances.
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
        // A new row is inflated on every call and the recycled view is ignored, so the Holder is
        // never reused.
        View view1 = inflater.inflate(R.layout.item_answer_list, null);
        holder.id= view1.findViewById(R.id.id);
        holder.exam_type = view1.findViewById(R.id.exam_type);
        holder.course_code = view1.findViewById(R.id.course_code);
        holder.course_name = view1.findViewById(R.id.course_name);
        holder.section_name = view1.findViewById(R.id.section_name);
        holder.date = view1.findViewById(R.id.date);
        holder.mark_vs_total = view1.findViewById(R.id.mark_vs_total);

        holder.main_view = view1.findViewById(R.id.main_view);

        holder.id.setText(String.valueOf(answer_id.get(i)));
        holder.exam_type.setText(String.valueOf(answer_evalutationItemName.get(i)));
        holder.course_code.setText(String.valueOf(answer_courseCode.get(i)));
        holder.course_name.setText(String.valueOf(answer_courseName.get(i)));
        holder.section_name.setText(String.valueOf(answer_sectionName.get(i)));
        holder.date.setText(String.valueOf(answer_date.get(i)));
        // Achieved mark above total, split by a dashed line: marks 7 and 10 give "7\n-----\n10";
        // concatenation turns a null entry into "null".
        holder.mark_vs_total.setText(answer_markAchieve.get(i)+"\n-----\n"+answer_totalMarks.get(i));

        // The listener captures the final position i, so each row reports its own id; the cast
        // needs the context to be a StudentExam, which the constructor's parameter type ensures.
        holder.main_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentExam)context).OpenAnswerInnerWindow(String.valueOf(answer_id.get(i)));
            }
        });
        return view1;
    }
}
