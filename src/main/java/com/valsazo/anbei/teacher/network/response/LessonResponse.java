package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.CourseInfo;

import java.util.List;

public class LessonResponse extends BaseResponse {
    /**
     * Each of the three course lists has no default, so any may be null.
     */
    public LessonSche data;

    // Courses grouped as morning (shangwu), afternoon (xiawu) and extracurricular (kewai)
    public class LessonSche {
        public List<CourseInfo> shangwu;
        public List<CourseInfo> xiawu;
        public List<CourseInfo> kewai;
    }
}
