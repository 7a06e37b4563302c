/*
 * Sends a user_id with a nested list of Lesson objects, each becoming a JSON object in
 * lesson_list.
 */
package com.valsazo.anbei.teacher.network.request;

import java.util.ArrayList;
import java.util.List;

public class CourseAddRequest extends BaseRequest {
    public String user_id;
    public List<Lesson> lesson_list;

    public CourseAddRequest() {
        // Starting empty rather than null lets callers add at once and makes toJson emit an empty
        // array instead of omitting the field.
        lesson_list = new ArrayList<>();

    }


    /**
     * Inner, not static, so each Lesson is created through a request instance, as request.new
     * Lesson().
     */
    public class Lesson {
        public String lesson_id;
        public String lesson_date;
        public String lesson_name;
        public String lesson_content;
    }


}
