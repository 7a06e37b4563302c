/*
 * Builds every server address the app calls as a static string, filled in once when the class is
 * initialized. HOST is read first from the api.host system property, and BASE_URL appends the
 * client interface path to it. Each REST endpoint appends its own path to BASE_URL, while the web
 * page addresses at the end append their paths to HOST directly. Static initializers run in
 * declaration order, so HOST must stay above BASE_URL, and BASE_URL above every endpoint that uses
 * it. The fields are public and not final, yet reassigning HOST or BASE_URL later leaves every
 * address already built unchanged.
 */
package com.valsazo.anbei.teacher.network;

/**
 * 系统接口
 */
public class Api {
	/**
	 * Public, non-final integer holding 0, and no other field in this class reads it. Because it
	 * is not final it is not a compile-time constant: callers read its current value, and any code
	 * may reassign it.
	 */
	public static int SUCCEED = 0;
    /**
     * System.getProperty returns the second argument when api.host is unset, so the default
     * applies unless the property is set before this class loads. Setting it afterwards has no
     * effect, because the value is captured only once. Every address is formed by plain
     * concatenation with no separator added, so a host given through the property must end with a
     * slash. With "h/" the API base becomes "h/kindergarten-api-client-interface/", while "h"
     * would yield "hkindergarten-api-client-interface/".
     */
    public static String HOST = System.getProperty("api.host", "https://kindergarten.example/");
    /**
     * Ends with a slash because endpoint paths are appended directly: with HOST as "h/", the
     * comment list address becomes "h/kindergarten-api-client-interface/comment/list". Its value
     * is fixed at class initialization from HOST as it was at that moment. Changing HOST
     * afterwards does not update it, and changing BASE_URL afterwards leaves the endpoint fields
     * below on the old base. The web pages near the end of the class do not go through BASE_URL
     * and sit under HOST itself.
     */
    public static String BASE_URL = HOST + "kindergarten-api-client-interface/";
	

	// 上传文件
	public static String UPLOAD_FILE = BASE_URL + "file/upload";
	
	//短信验证码
	public static String SMS_VCODE = BASE_URL + "sendSMSVerification";
	
	//首页目录
	public static String HOME_MENU_LIST = BASE_URL + "menu/list";
	
	//首页广告
	public static String BANNER_LIST = BASE_URL + "banner/list";
	
	//食谱列表查询
	public static String RECIPE_LIST = BASE_URL + "cook/list";

	//食谱类型查询
	public static String RECIPE_TYPE = BASE_URL + "cook/type/list";
	
	//发布食谱
	public static String RECIPE_ADD = BASE_URL + "cook/add";
	
	//删除食谱
	public static String RECIPE_DELETE = BASE_URL + "cook/del";
	
	//发布作业
	public static String HOMEWORK_ADD = BASE_URL + "homework/add";
	
	//作业列表
	public static String HOMEWORK_LIST = BASE_URL + "homework/list";
	
	//删除作业
	public static String HOMEWORK_DEL = BASE_URL + "homework/del";
	
	//歌曲列表查询
	public static String SONG_LIST = BASE_URL + "song/list";
	
	//绘本列表查询
	public static String STORY_LIST = BASE_URL + "story/list";
	
	//摄像头查询
	public static String VIDEO_LIST = BASE_URL + "device/jihua/list";
	
	//资讯类型列表
	public static String INFOR_TYPE_LIST = BASE_URL + "info/type";
	
	//资讯列表
	public static String INFOR_LIST = BASE_URL + "info/list";
	
	//资讯详情
	public static String INFOR_DETAIL = BASE_URL + "info/details";
	
	//校园风采
	public static String SCHOOL_PHOTO_LIST = BASE_URL + "schoolPhoto/list";
	
	//校园动态
	public static String SCHOOL_INFOR_LIST = BASE_URL + "dynamic/list";
	
	//删除校园动态
	public static String DYNAMIC_DELETE = BASE_URL + "dynamic/del";
	
	//添加校园动态
	public static String DYNAMIC_ADD = BASE_URL + "dynamic/add";
	
	//校园动态详情
	public static String SCHOOL_INFOR_DETAILS = BASE_URL + "dynamic/details";
	
	//作品交流列表
	public static String WORKS_LIST = BASE_URL + "writing/list";

	//作品交流发布
	public static String WORKS_ADD = BASE_URL + "writing/add";

	//作品交流详情
	public static String WORKS_DETAILS = BASE_URL + "writing/details";
	
	//课程列表
	public static String LESSON_LIST = BASE_URL + "lesson/list";
	
	//教学列表
	public static String TUTORIAL_LIST = BASE_URL + "tutorial/lesson/list";
	
	//添加课程
	public static String LESSON_ADD = BASE_URL + "lesson/add";
	
	//删除课程
	public static String LESSON_DELETE = BASE_URL + "lesson/del";
	
	//点赞
	public static String PRAISE = BASE_URL + "praise";
	
	//收藏
	public static String COLLECT = BASE_URL + "collect";
	
	//评论列表
	public static String COMMENT_LIST = BASE_URL + "comment/list";
	
	//发表评论
	public static String COMMENT_ADD = BASE_URL + "comment/add";
	
	//收藏列表
	public static String COLLECT_LIST = BASE_URL + "collect/list";
	
	//删除收藏
	public static String COLLECT_DELETE = BASE_URL + "collect/del";
	
	//添加请假
	public static String LEAVE_ADD = BASE_URL + "leave/teacher/add";
	
	//请假类型查询
	public static String LEAVE_TYPE = BASE_URL + "leave/type/list";
	
	//请假列表
	public static String LEAVE_LIST = BASE_URL + "leave/list";
	
	//删除请假
	public static String LEAVE_DELETE = BASE_URL + "leave/del";
	
	//审核请假
	public static String LEAVE_AUDIT = BASE_URL + "leave/update";
	
	//员工考勤请假列表
	public static String LEAVE_TEACHER_LIST = BASE_URL + "leave/teacher/list";
	
	//员工考勤请假删除
	public static String LEAVE_TEACHER_DEL = BASE_URL + "leave/teacher/del";
	
	//出入园记录
	public static String INOUT_LIST = BASE_URL + "inout/student/list";
	
	//员工考勤统计
	public static String INOUT_STUDENT_STATISTICS = BASE_URL + "inout/teacher/list";
	
	//学生考勤统计
	public static String INOUT_CLASS_STATISTICS = BASE_URL + "inout/student/all";
	
	//员工考勤统计
	public static String INOUT_TEACHER_STATISTICS = BASE_URL + "inout/teacher/all";
	
	//全部活动
	public static String ACTIV_ALL_LIST = BASE_URL + "active/list";
	
	//我的活动
	public static String ACTIV_MY_LIST = BASE_URL + "active/list/my";
	
	//参加活动
	public static String ACTIV_JOIN = BASE_URL + "active/join";
	
	//班级相册
	public static String CLASS_ALBUM = BASE_URL + "photoAlbum/list";
	
	//班级相册相片列表
	public static String ALBUM_PHOTOS = BASE_URL + "photo/list";
	
	//创建相册
	public static String ALBUM_CREATE = BASE_URL + "photoAlbum/add";
	
	//学生查询
	public static String STUDENT_LIST = BASE_URL + "choice/list";
	
	//通讯录联系人列表
	public static String CONTACT_LIST = BASE_URL + "im/list";
	
	//我的群组列表
	public static String GROUP_LIST = BASE_URL + "imGroup/list";
	
	//创建群聊
	public static String GROUP_CREATE = BASE_URL + "imGroup/create";
	
	//解散群聊
	public static String UNGROUP = BASE_URL + "imGroup/del";
	
	//查找用户ID
	public static String IM_USER = BASE_URL + "imuser/find";
	
	//群成员列表
	public static String GROUP_MEMBER = BASE_URL + "imGroupUser/list";
	
	//群成员添加
	public static String GROUP_MEMBER_ADD = BASE_URL + "imGroup/addUsers";
	
	//群成员删除
	public static String GROUP_MEMBER_DEL = BASE_URL + "imGroup/delUsers";
	
	//修改群名称
	public static String MODIFY_GROUP_NAME = BASE_URL + "imGroup/update";
	
	//登录账号
	public static String TEACHER_LOGIN = BASE_URL + "teacher/Login";
	
	//修改密码
	public static String PASSWORD_UPDATE = BASE_URL + "find/password";
	
	//通知列表
	public static String NOTICE_LIST = BASE_URL + "notice/list";

	//添加通知
	public static String NOTICE_ADD = BASE_URL + "notice/add";

	//通知未读数量
	public static String CONFIG_INFO = BASE_URL + "notice/unreadCount";
	
	//充值
	public static String RECHARGE = BASE_URL + "pay/add";
	
	//钱包信息
	public static String WALLET_INFO = BASE_URL + "withdrawals/details";
	
	//提现
	public static String WITHDRAW = BASE_URL + "withdrawals/add";
	
	//消费记录
	public static String CONSUME_LOG = BASE_URL + "pay/list";
	
	//提现记录
	public static String WITHDRAW_LOG = BASE_URL + "withdrawals/list";
	
	//班级列表查询
	public static String CLASS_LIST = BASE_URL + "class/list";
	
	//视频设备查询
	public static String DEVICE_LIST = BASE_URL + "device/list";
	
	//校验设备密码
	public static String DEVICE_TOKEN = BASE_URL + "device/token";
	
	//APP反馈
	public static String FEEDBACK = BASE_URL + "feedback/add";
	
	//APP反馈列表
	public static String FEEDBACK_LIST = BASE_URL + "feedback/list";
	
	//紧急联系人列表
	public static String EMERGENCY_CONTACT = BASE_URL + "contact/list";
	
	//启动页
	public static String START_PAGES = BASE_URL + "startPage";
	
	//分享参数
	public static String SHARE_PARAMS = BASE_URL + "wap/details";
	
	//资讯详情
	public static String WAP_INFOR_DETAIL = HOST + "kindergarten-wap/page/client/infoClient.html";
	
	//广告页面
	public static String WAP_BANNER = HOST + "kindergarten-wap/page/client/bannerClient.html";
	
	//教学详情
	public static String WAP_TUTORIAL_DETAIL = HOST + "kindergarten-wap/page/client/tutorialClient.html";
	
	//活动详情
	public static String WAP_ACTIV_DETAIL = HOST + "kindergarten-wap/page/client/activeClient.html";
	
	//关于我们
	public static String WAP_ABOUT = HOST + "kindergarten-wap/page/client/about.html?client=android";
			
	//通知详情
	public static String WAP_NOTICE_DETAIL = HOST + "kindergarten-wap/page/client/noticeClient.html";
	
	//出入园通知
	public static String WAP_ATTENDANCE_DETAIL = HOST + "kindergarten-wap/page/index.html";
	
	//分享页面
	public static String WAP_SHARE_APP = HOST + "kindergarten-wap/page/client/share.html";

}
