/*
 * Carries school-wide attendance: data pairs one AttendanceCountInfo summary for the school with a
 * list of per-class AttendanceClassInfo entries.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.AttendanceClassInfo;
import com.valsazo.anbei.teacher.network.bean.AttendanceCountInfo;

import java.util.List;

public class AttendanceStatisticsResponse extends BaseResponse {
    public AttendanceStatistics data;

    /**
     * Nested payload type, so the school summary and class list arrive together.
     */
    public class AttendanceStatistics {
        public AttendanceCountInfo school_info;
        public List<AttendanceClassInfo> list;
    }
}
