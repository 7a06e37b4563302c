/*
 * Carries a class's attendance breakdown: a total count plus separate lists of signed and unsigned
 * pupils, each entry holding identity, photo, leave note and sign count.
 */
package com.valsazo.anbei.teacher.network.response;

import java.util.ArrayList;
import java.util.List;

public class AttendanceClassStatisticsResponse extends BaseResponse {
    public AttendanceClass data;

    public class AttendanceClass {
        public int all_count;
        /**
         * Both lists begin as empty ArrayLists when an AttendanceClass is constructed.
         */
        public List<SignInfo> sign_list = new ArrayList<>();
        public List<SignInfo> unsign_list = new ArrayList<SignInfo>();
    }

    public class SignInfo {
        public int id;
        public String im_account;
        public String leave_content;
        public String name;
        public String photo;
        public int sign_count;
    }
}
