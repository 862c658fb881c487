/*
 * Lists the question sheets of an exam, one row per position with id, question type, mark and time
 * in minutes. The start button on a row calls ShowQuestionDetails on the owning StudentExamSheet
 * with the row position, so that screen resolves the sheet from its own index. Data comes from
 * four parallel lists, each holding at least count entries.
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
import com.sydalor.lmslite.student.StudentExamSheet;

import java.util.ArrayList;

public class GetQuestionsListAdapter extends BaseAdapter {

    public class Holder
    {
        TextView idV,questionTypeV,markV,timeV;
        Button startV,finishV;
    }
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Context context;
    private static LayoutInflater inflater=null;
    int count;
    /**
     * Ids are Integers, turned to text with String.valueOf when shown.
     */
    ArrayList<Integer> id = new ArrayList<>();
    ArrayList<String> questionType = new ArrayList<>();
    ArrayList<String> mark = new ArrayList<>();
    ArrayList<String> time = new ArrayList<>();

    public GetQuestionsListAdapter(final StudentExamSheet studentExamSheet, int count, ArrayList<Integer> id, ArrayList<String> questionType, ArrayList<String> mark, ArrayList<String> time)
    {
        this.count=count;
        this.id = id;
        this.questionType = questionType;
        this.mark = mark;
        this.time = time;

        context=studentExamSheet;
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
        View view1 = inflater.inflate(R.layout.item_questions_list, null);
        holder.idV= view1.findViewById(R.id.id);
        holder.questionTypeV= view1.findViewById(R.id.questionType);
        holder.markV= view1.findViewById(R.id.mark);
        holder.timeV= view1.findViewById(R.id.time);

        holder.startV= view1.findViewById(R.id.start);
        holder.finishV= view1.findViewById(R.id.finish);

        holder.idV.setText(String.valueOf(id.get(i)));
        holder.questionTypeV.setText(questionType.get(i));
        holder.markV.setText(mark.get(i));
        // Time is given in seconds; shown in minutes
        float minutes = (Float.valueOf(time.get(i)))/60;
        // Float division: "90" gives "1.5" and "600" gives "10.0"; a non-numeric time makes
        // Float.valueOf throw NumberFormatException.
        holder.timeV.setText(String.valueOf(minutes));

        // i is final, so each button reports the position of its own row.
        holder.startV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentExamSheet)context).ShowQuestionDetails(i);
            }
        });


        return view1;
    }
}
