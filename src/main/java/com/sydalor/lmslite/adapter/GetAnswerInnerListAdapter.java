/*
 * Renders a student's per-question answer review: each row shows the question, its options, the
 * correct and given answers, the mark, a status and the marks gained. The data arrives as parallel
 * lists indexed by row position, and the row count is fixed by the count argument. getView
 * inflates a fresh row each time and reads only the entry at its position from each list.
 */
package com.sydalor.lmslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydalor.lmslite.R;
import com.sydalor.lmslite.student.StudentExamAnswerDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAnswerInnerListAdapter extends BaseAdapter {

    public class Holder
    {
        TextView question,option,correct_answer,your_answer,mark,status,mark_gain;
    }
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Context context;
    private static LayoutInflater inflater=null;
    int count;
    /**
     * The empty defaults are replaced by the constructor arguments, which are kept as references,
     * so later changes to the caller's lists show on the next getView while count stays fixed.
     */
    ArrayList<String> question = new ArrayList<>(), answer = new ArrayList<>(), markGain = new ArrayList<>();
    ArrayList<String> markForQuestion = new ArrayList<>(), corretAnswer = new ArrayList<>();
    ArrayList<String> totalMarkGain = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    /**
     * An entry may be null, in which case the row shows no options.
     */
    ArrayList<JSONArray> option = new ArrayList<>();

    public GetAnswerInnerListAdapter(StudentExamAnswerDetails studentExamAnswerDetails, int count, ArrayList<String> question,
                                     ArrayList<String> answer, ArrayList<String> markGain, ArrayList<String> markForQuestion,
                                     ArrayList<String> corretAnswer, ArrayList<String> totalMarkGain, ArrayList<String> status,
                                     ArrayList<JSONArray> option)
    {
        this.count=count;
        this.question = question;
        this.answer = answer;

        this.markGain = markGain;
        this.markForQuestion = markForQuestion;
        this.corretAnswer = corretAnswer;
        this.totalMarkGain = totalMarkGain;
        this.status = status;
        this.option = option;

        context=studentExamAnswerDetails;
        // Static field, so this replaces the inflater for all instances of this adapter.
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
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied.
        View view1 = inflater.inflate(R.layout.item_answer_inner_list, null);
        holder.question= view1.findViewById(R.id.question);
        holder.option = view1.findViewById(R.id.option);
        holder.correct_answer = view1.findViewById(R.id.correct_answer_panel);
        holder.your_answer = view1.findViewById(R.id.your_answer);
        holder.mark = view1.findViewById(R.id.mark);
        holder.status = view1.findViewById(R.id.status);
        holder.mark_gain = view1.findViewById(R.id.mark_gain);


        holder.question.setText(String.valueOf(question.get(i)));

        String opt = "";
        ArrayList<String> optionTexts = new ArrayList<>();
        if(option.get(i)!=null)
        {
            for(int k=0;k<option.get(i).length();k++)
            {
                // An element that can't be read is logged and skipped, so the remaining options
                // still show.
                try {
                    optionTexts.add(option.get(i).get(k).toString());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // One option per line, each prefixed with "*"
        for(int k=0;k<optionTexts.size();k++)
        {
            // For options ["A","B"] this gives "*A\n*B\n", with a trailing newline.
            opt+="*"+optionTexts.get(k)+"\n";
        }

        holder.option.setText(opt);

        // String.valueOf turns a null entry into the text "null" instead of throwing.
        holder.correct_answer.setText(String.valueOf(corretAnswer.get(i)));
        holder.your_answer.setText(String.valueOf(answer.get(i)));
        holder.mark.setText(String.valueOf(markForQuestion.get(i)));
        holder.status.setText(String.valueOf(status.get(i)));
        holder.mark_gain.setText(String.valueOf(markGain.get(i)));

        return view1;
    }
}
