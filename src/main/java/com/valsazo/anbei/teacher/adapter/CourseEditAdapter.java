/*
 * Binds each CourseInfo to an editable row: the course name is shown read-only, and every edit in
 * the content field is written straight back into that item's lesson_content. getLessonList later
 * reads the same items back into request lessons, so it picks up whatever the user has typed by
 * the time it is called. Every lesson it builds carries the one date passed in by the caller.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.network.bean.CourseInfo;
import com.valsazo.anbei.teacher.network.request.CourseAddRequest;

import java.util.ArrayList;
import java.util.List;

public class CourseEditAdapter extends BaseRecyclerAdapter<CourseInfo> {

    public CourseEditAdapter(Context context, List<CourseInfo> data) {
        super(context, data);

        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_course_edit);
    }

    @Override
    public void onBind(com.valsazo.anbei.teacher.adapter.recycler.ViewHolder holder, final CourseInfo item, int position) {
        holder.setText(R.id.tvCourseName, item.lesson_name);
        EditText edCourseContent = (EditText) holder.getView(R.id.edCourseContent);
        // A rebound row drops the watcher of the course it showed before and shows this course's
        // stored content.
        if (edCourseContent.getTag() instanceof TextWatcher) {
            edCourseContent.removeTextChangedListener((TextWatcher) edCourseContent.getTag());
        }
        // The old watcher is removed before this setText and the new one is added after it, so
        // loading the stored text fires no watcher and cannot overwrite another course's content.
        edCourseContent.setText(item.lesson_content);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.lesson_content = s.toString();
            }
        };
        edCourseContent.addTextChangedListener(watcher);
        // Keeping the watcher in the view's tag is what lets the next bind of this recycled
        // EditText find and remove it; without it, edits would also keep flowing into the
        // previously shown course.
        edCourseContent.setTag(watcher);
    }

    public List<CourseAddRequest.Lesson> getLessonList(String lesson_date) {
        List<CourseAddRequest.Lesson> lesson_list = new ArrayList<>();
        for (CourseInfo info : mData) {
            // Lesson is an inner class, so each one needs an enclosing CourseAddRequest instance;
            // a new one is created just for that.
            CourseAddRequest.Lesson lesson = new CourseAddRequest().new Lesson();
            lesson.lesson_id = info.id;
            lesson.lesson_name = info.lesson_name;
            lesson.lesson_content = info.lesson_content;
            lesson.lesson_date = lesson_date;
            lesson_list.add(lesson);
        }
        return lesson_list;
    }

}
