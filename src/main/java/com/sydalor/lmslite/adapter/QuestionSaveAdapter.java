/*
 * Shows a list of questions. Each row is filled from four parallel string lists (type, marks,
 * time, question), all read at the same index. The row count comes from the caller and not from
 * the lists. Each call to getView builds a new row, and the passed-in convertView is not reused.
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
import com.sydalor.lmslite.teacher.TeacherExamSelection;

import java.util.ArrayList;

public class QuestionSaveAdapter extends BaseAdapter {
       Context context;
        /**
         * The inflater is static, so all instances share it. Each new adapter replaces it with an
         * inflater from its own context.
         */
        private static LayoutInflater inflater = null;
        int count;
        ArrayList<String>  type,marks,time,question;
        private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
        public QuestionSaveAdapter(TeacherExamSelection teacherExamSelection, int count, ArrayList<String> type, ArrayList<String> marks, ArrayList<String> time, ArrayList<String> question) {
                this.count=count;
                this.type=type;
                this.marks=marks;
                this.time=time;
                this.question=question;
                context=teacherExamSelection;
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

        @Override
        public int getCount() {
            // Count is the number passed to the constructor. Each of the four lists must hold at
            // least this many entries, or get(position) in getView throws
            // IndexOutOfBoundsException.
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The position itself, boxed as an Integer, stands in for the item; callers get no row
            // data from this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder
        {
            TextView type,marks,time,question;

        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new Holder and a newly inflated view are made on every call, so the holder is only
            // a local grouping of the four TextViews.
            final Holder holder=new Holder();
            // With a null parent, the layout_ attributes on the row's root view are not applied.
            final View v=inflater.inflate(R.layout.item_question_save, null);
            holder.type=v.findViewById(R.id.type);
            holder.marks=v.findViewById(R.id.marks);
            holder.time=v.findViewById(R.id.time);
            holder.question=v.findViewById(R.id.question);
            holder.type.setText(type.get(position));
            holder.marks.setText(marks.get(position));
            holder.time.setText(time.get(position));
            holder.question.setText(question.get(position));
            return v;
        }


}
