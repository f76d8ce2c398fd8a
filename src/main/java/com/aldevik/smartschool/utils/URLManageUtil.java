/*
 * Collects the server endpoints the app calls and builds the form parameters for each. Each
 * private field holds a relative path. Paired getters join a path to one of two inherited
 * prefixes, baseUrl or baseUrlWithApi, and companion builders pack call arguments into a loopj
 * RequestParams under the key names the server receives. Callers take the single shared instance
 * from getInstance and set the prefixes with updateUrl or the two setters. For each request they
 * then take a URL string from one getter and a parameter set from its matching builder. Getters
 * concatenate when they are called, so a prefix change affects every URL built afterwards but not
 * strings already handed out. A few getters use a fixed host literal or a value read through Tool
 * instead of the fields.
 */
package com.aldevik.smartschool.utils;

import android.util.Log;

import com.aldevik.smartschool.tool.Tool;
import com.hanlions.smartbrand.utils.URLBaseUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import per.xjx.xand.core.application.Application;

/**
 * Extends URLBaseUtil, which supplies the baseUrl and baseUrlWithApi fields that this class reads
 * and assigns without declaring them. The private constructor means the only way to get an
 * instance is getInstance, so every caller shares one pair of prefixes.
 */
public class URLManageUtil extends URLBaseUtil {
    /**
     * Value that the paged list builders for praise, notices, lost items, study shares, albums,
     * exams and the newer activity list write under pageSize. Each of those requests therefore
     * asks for 10 rows per page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Filled by getInstance on its first call. After that it holds the one object whose prefix
     * fields all callers read and change.
     */
    private static URLManageUtil instance;
    /**
     * Every path starts with a slash and is appended directly to a prefix, so a prefix ending in a
     * slash produces a double slash. For example, baseUrlWithApi "A" plus this path gives
     * "A/user/login".
     */
    private String loginUrl = "/user/login";
    private String pwdChangeUrl = "/user/password/change";
    /**
     * Joined to baseUrlWithApi by getEasemobAccountUrl. The request sends the id under id, not
     * userId.
     */
    private String easemobAccountUrl = "/bp/common/im/account/getByApp";
    private String loginOfQueryUserInfoUrl = "/user/info/get";
    /**
     * This school lookup and the role-code lookup below are joined to baseUrl, while the user-info
     * and all-roles lookups use baseUrlWithApi. The login sequence therefore needs both prefixes
     * set.
     */
    private String loginOfQuerySchoolUrl = "/school/user/getMySchools";
    private String loginOfQueryAllRolesUrl = "/user/role/get";
    private String loginOfQueryRolecodeUrl = "/school/user/getRolesOfSchool";
    private String queryScreenPwdUrl = "/school/team/account/getAccessConfig";
    private String updateScreenPwdUrl = "/school/team/account/setAccessConfig";
    /**
     * The older activity list, on baseUrl and paged by pageNumber. newRequestClassAction on the
     * next line is joined to baseUrlWithApi and paged by searchId and searchType instead.
     */
    private String requestClassAction = "/school/team/activity/list";
    private String newRequestClassAction = "/bp/activity/list";
    private String seatChartUrl = "/school/team/seating/getTable";
    private String courseTableUrl = "/bp/syllabus/getTable";
    private String studentCourseTableUrl = "/bp/syllabus/getStudentSyllabus";
    private String teacherCourseTableUrl = "/bp/syllabus/getTeacherSyllabus";
    /**
     * The field name starts with a capital letter, unlike its neighbours. It is read only by
     * getChangeClassNoticeUrl.
     */
    private String ChangeClassNoticeUrl = "/bp/syllabus/findLessonChangeList";
    private String sendChangeClassNoticeUrl = "/bp/syllabus/createLessonChange";
    private String editChangeClassNoticeUrl = "/school/message/lessonChange/update";
    private String deleteChangeClassNoticeUrl = "/bp/syllabus/deleteLessonChange";
    private String declarationUrl = "/school/team/signature/get";
    private String updateDeclarationUrl = "/school/team/signature/set";
    private String classMemberStudentUrl = "/bp/student/list";
    private String classMemberTeacherUrl = "/bp/teacher/list";
    private String queryClassTrendUrl = "/bp/circle/list";
    private String createClassTrendUrl = "/bp/circle/createCircleMessage";
    private String deleteClassTrendUrl = "/bp/circle/deleteCircleMessage";
    /**
     * The update path sits under /com rather than /bp and is joined to baseUrl. The list, create
     * and delete paths above it go on baseUrlWithApi.
     */
    private String updateClassTrendUrl = "/com/circle/message/update";
    private String queryPraiseColumUrl = "/bp/praise/list";
    private String createPraiseColumUrl = "/bp/praise/createPraise";
    private String deletePraiseColumUrl = "/bp/praise/deletePraise";
    private String updatePraiseColumUrl = "/school/team/praise/update";
    private String queryPraiseColumMedalsUrl = "/bbx/client/praise/findPraiseMedals";
    private String queryClassDataUrl = "/bp/teacher/team/getMyTeams";
    private String queryAllClassDataUrl = "/school/team/account/list";
    private String createClassAction = "/bp/activity/createTeamActivity";
    private String updateClassAction = "/school/team/activity/update";
    private String deleteClassAction = "/bp/activity/deleteTeamActivity";
    private String getClassHomeWord = "/school/team/homework/listByTeam";
    private String createClassHomeWord = "/school/team/homework/add";
    private String updateClassHomeWord = "/school/team/homework/update";
    private String deleteClassHomeWord = "/school/team/homework/delete";
    /**
     * Holds the same path as uploadFileUrl. getFileUploadUrl and getUploadFileUrl therefore return
     * identical strings, both built on baseUrl.
     */
    private String fileUpload = "/file/common/file/upload";
    private String getMySubjects = "/school/team/teacher/getMySubjects";
    private String getTeamSubjects = "/bp/subject/listByTeam";
    private String getGradeSubjects = "/school/basic/subject/listByGrade";
    private String queryClassNoticeUrl = "/school/team/message/listByTeam";
    private String createClassNoticeUrl = "/school/team/message/addForTeam";
    private String deleteClassNoticeUrl = "/school/team/message/delete";
    private String updateClassNoticeUrl = "/school/team/message/update";
    /**
     * Duplicate of fileUpload. Changing one of these two paths without the other makes the two
     * upload getters point to different endpoints.
     */
    private String uploadFileUrl = "/file/common/file/upload";
    private String changeIconUrl = "/bp/user/icon/change";
    private String classCreateHonor = "/bp/award/createTeamAward";
    private String classUpdateHonor = "/school/team/award/update";
    private String classDeleteHonor = "/bp/award/deleteTeamAward";
    private String classGetHonor = "/school/team/award/get";
    private String classGetHonorList = "/bp/award/list";
    private String dutyList = "/bp/dutyStudent/list";
    private String dutyStudent = "/bp/dutyStudent/getDutyStudent";

    /**
     * updateDuty and updateDuty2 are separate create endpoints, one for a day list and one for a
     * week list, per their paths. No builder in this class writes their keys.
     */
    private String updateDuty = "/bp/dutyStudent/createDutyStudent";
    private String updateDuty2 = "/bp/dutyStudent/createWeekDutyStudent";

    private String getWelcomeByTeamId = "/school/team/welcome/getByTeamId";
    private String getDefaultWelcome = "/school/team/welcome/getDefault";
    private String updateWelcome = "/school/team/welcome/update";
    private String addWelcome = "/school/team/welcome/add";
    private String getClassWelcomeTemplate = "/school/team/welcome/template/getByTeamId";
    private String getdefaultWelcomeTemplate = "/school/team/welcome/template/getDefault";
    private String getArchiveComplete = "/school/student/archive/getComplete";
    private String setArchiveComplete = "/school/student/archive/setComplete";
    private String getArchiveSummary = "/school/basic/team/student/archive/summary";
    private String getArchiveCanEdit = "/school/student/archive/canEdit";
    private String getArchiveEnableEdit = "/school/student/archive/enableEditing";
    private String getArchiveCanEditByTeamId = "/school/student/archive/canEditByTeamId";
    private String getChildrenWithSchool = "/school/parent/children/listWithSchool";
    private String getTeacherArchiveComplete = "/school/teacher/detailed/list";
    private String createClassForm = "/bp/teamImage/createTeamImage";
    private String getClassForm = "/bp/teamImage/getTeamImage";
    /**
     * Per-team attendance list on baseUrlWithApi, paired with getAttanceParams. getAllAttanceList
     * below covers a whole school over a day range.
     */
    private String getAttanceList = "/bp/attendance/allAttendanceTimeList";
    private String getAllAttanceList = "/bp/attendance/statisticsSchoolAttendance";
    private String querySchoolNHomeNoticeUrl = "/bp/teamNotice/list";
    private String querySchoolNHomeNoticeDetailUrl = "/school/team/notice/get";
    private String createSchoolNHomeNoticeUrl = "/bp/teamNotice/createTeamNotice";
    /**
     * Plural form of the notice-create path. It is used with getCreateSchoolNHomeNoticeParams2,
     * which sends several team ids in one string.
     */
    private String createSchoolNHomeNoticeUrl2 = "/bp/teamNotice/createTeamNotices";
    private String deleteSchoolNHomeNoticeUrl = "/bp/teamNotice/deleteTeamNotice";
    private String getSchoolNHomeNoticeReadUrl = "/school/team/notice/parent/list";
    private String getHomeworkDetailUrl = "/school/team/homework/get";
    private String getHomeWorkNoticeReadUrl = "/school/team/homework/parent/list";
    private String getUpdateApplicationUrl = "/bp/common/app/release/getCurrent";
    private String sendSchoolNoticeUrl = "/oa/notice/school/send";
    private String sendDepartmentNoticeUrl = "/oa/notice/department/send";
    private String sendPersonalNoticeUrl = "/oa/notice/person/send";
    private String querySchoolMembershipUrl = "/school/membership/list";
    private String queryMembershipOfDepartmentTeachersUrl = "/school/membership/deps/teachers";
    /**
     * The only path here that is always joined to a fixed host literal instead of a prefix field,
     * so setting the prefixes never changes the URL it forms.
     */
    private String querySchoolBaseUrlByKey = "/school/serverAddress/list";

    private String queryOAOfficeRelativeNotice = "/oa/notice/user/listAll";
    private String queryOAOfficeSchoolNotice = "/oa/notice/school/list";
    private String queryOAOfficeDepartmentNotice = "/oa/notice/department/list";
    private String queryOAOfficePersonNotice = "/oa/notice/person/list";
    private String queryOAOfficePublishNotice = "/oa/notice/outbox/list";
    private String queryOAOfficeNoticeDetail = "/oa/notice/get";
    private String queryOAOfficeNoticeReadDetail = "/oa/notice/user/list";
    private String uploadOAOfficeHasRead = "/oa/notice/read";
    private String deleteOAOfficeNotice = "/oa/notice/delete";
    private String getTeamParents = "/school/membership/team/parents";
    private String getTeamTeachers = "/school/membership/team/teachers";
    private String getGeneralCodeList = "/generalCode/BatchList";
    private String getSchoolTermList = "/school/basic/term/listAll";
    private String getTeacherTeamList = "/school/teacher/team/list";
    private String getTermListAddName = "/school/moral/team/add/list";
    private String getTermListSubName = "/school/moral/team/minus/list";
    private String setScoreBatch = "/school/moral/team/BatchSetScores";
    private String getListAddItems = "/school/moral/team/add/listByScore";
    private String getListSubItems = "/school/moral/team/minus/listByScore";
    private String setScoreSingle = "/school/moral/team/setScore";
    private String getScoreSingle = "/school/moral/team/getScore";
    private String getListByView = "/school/moral/team/listByView";
    private String getSummaryByTeam = "/school/moral/team/summaryByTeam";
    private String getSummaryByGrade = "/school/moral/team/summaryByGrade";
    private String getSummaryBySchool = "/school/moral/team/summaryBySchool";
    /**
     * evaluationStatisticsUrl, redbannerStatisticsUrl and starPersonStatisticsUrl hold the same
     * path, so their getters return equal strings for a given baseUrl. The other three statistics
     * fields differ only in the segment after /school/moral.
     */
    private String evaluationStatisticsUrl = "/school/moral/team/summany";     //评价考核统计
    private String redbannerStatisticsUrl = "/school/moral/team/summany";     //红领巾评比统计
    private String classOptimizationStatisticsUrl = "/school/moral/class/summany";   //班级优化总分统计
    private String incentiveEvaluationStatisticsUrl = "/school/moral/incentive/summany"; //增值评价统计
    private String developEvaluationStatisticsUrl = "/school/moral/normal/summany";   //发展评价统计
    private String starPersonStatisticsUrl = "/school/moral/team/summany";      //明星人物统计
    private String getWeekListByTerm = "/school/basic/term/week/list";
    private String getRedBannerByEva = "/school/moral/redBanner/listByEva";
    private String redBannerEvaluate = "/school/moral/redBanner/evaluate";
    private String setRedBannerScore = "/school/moral/redBanner/batchSetScore";
    private String getRedBannerScore = "/school/moral/redBanner/listByScore";
    private String setCriterion = "/school/moral/redBanner/setCriterion";
    private String classOptimizationStudentList = "/school/moral/class/student/list";
    private String classOptimizationListByScore = "/school/moral/class/listByScore";
    private String classOptimizationBatchSetScore = "/school/moral/class/batchSetScore";
    private String classOptimizationListByTeam = "/school/moral/class/listByTeam";
    private String incentiveEvaluationStudentList = "/school/moral/increase/student/list";
    private String incentiveEvaluationListByScore = "/school/moral/increase/listByScore";
    private String incentiveEvaluationBatchSetScore = "/school/moral/increase/batchSetScore";
    private String incentiveEvaluationListByTeam = "/school/moral/increase/listByTeam";
    private String getMonthListByTerm = "/school/basic/term/month/list";
    /**
     * Despite the ListByTeam name, this field holds the progress listByScore path. It is read by
     * getDevelopEvaluationListByScoreUrl.
     */
    private String developEvaluationListByTeam = "/school/moral/progress/listByScore";
    private String developEvaluationBatchSetScore = "/school/moral/progress/batchSetScore";
    private String starPersonalEvaluationListByEva = "/school/moral/star/listByEva";
    private String starPersonalEvaluate = "/school/moral/star/evaluate";
    private String starPersonalListByCount = "/school/moral/star/listByCount";
    private String starPersonalBatchSetCount = "/school/moral/star/batchSetCount";
    private String getDutyTeacherList = "/school/moral/team/duty/list";
    private String setDutyTeacher = "/school/moral/team/duty/add";
    private String isTeacherOnDuty = "/school/moral/team/duty/isOnDuty";
    private String getDutyTeacherGrade = "/school/moral/team/duty/listByGrade";
    private String getCurrentGradeList = "/school/basic/grade/list";

    /**
     * Read only by getLessonTimeUrl. No parameter builder in this class writes keys for it.
     */
    private String getLessonTime = "/bp/syllabus/getLessonTime";
    private String getTeacherArchiveStatistics = "/school/teacher/archives/count";
    private String setTeacherArchiveComplete = "/school/teacher/detailed/update";

    private String queryAnyNoticeUrl = "/bp/notice/blackBoard/list";
    private String insertElectronPaper = "/bp/notice/createBlackBoardNews";
    private String deleteElectronPaper = "/bp/notice/deleteBlackBoardNews";
    private String findTipsListUrl = "/bp/notice/lost/list";
    private String deleteFindTips = "/bp/notice/delete";
    private String deletePictureAlbum = "/bp/bwPictureAlbum/delete";
    private String insertFindTipsListUrl = "/bp/notice/lost/create";
    private String insertFindTipsListUrl2 = "/bp/notice/lost/creates";
    private String insertWelcomeUrl = "/bp/info/createWelcomeText";
    private String insertWelcomeUrl2 = "/bp/info/createWelcomeTexts";
    private String insertStudyStyleUrl = "/bp/studyShare/createStudyShare";
    private String queryStudyStyleList = "/bp/studyShare/list";
    private String deleteStudyStyle = "/bp/studyShare/deleteStudyShare";
    private String queryClassAlbumUrl = "/bp/bwPictureAlbum/getPictureAlbumList";
    private String createClassAlbumUrl = "/bp/bwPictureAlbum/createPictureAlbum";
    private String addClassAlbumUrl = "/bp/bwPictureAlbum/add";
    private String deleteClassAlbumUrl = "/bp/bwPictureAlbum/deleteFromAlbum";
    private String queryExamModeList = "/bp/exam/list";
    private String insertExamModeList = "/bp/exam/createExam";
    private String deleteExamItem = "/bp/exam/delete";
    private String getDeviceStateList = "/bp/bpSignageAuto/getBpSignageAutoListByRoomId";
    private String setDeviceState = "/bp/bpSignageAuto/createOrModifyBpSignageAutoByRoom2";
    /**
     * Multi-room counterpart of setDeviceState. The two builders for them write identical keys, so
     * only the path decides which endpoint handles the request.
     */
    private String setDeviceStates = "/bp/bpSignageAuto/createOrModifyBpSignageAutosByRooms";  //多教室接口
    /**
     * Joined to baseUrl, or to a stored base read through Tool, rather than to baseUrlWithApi. See
     * the two getters near the end.
     */
    private String attanceActivityByH5 = "/com/bpBwAttendances/index";
    private String querywelcomeModeUrlList = "/bp/info/getWelcomeTextInfo";
    private String flowInfoUrl = "/bp/courseStudent/list";
    private String postFlowSelectResultUrl = "/bp/courseStudent/creator";
    private String flowMemberUrl = "/bp/attendance/attendanceSyllabus";
    /**
     * Same path as retroactive and vacate below. The builders for these three tell requests apart
     * only by the keys and the isAttendance value they send.
     */
    private String flowAttanceUrl = "/bp/attendance/retroactive";
    private String flowCommentUrl = "/bp/attendance/attendanceEvaluate";
    private String flowPostCommentUrl = "/bp/attendance/createEvaluate";

    private String attanceStudentUrl = "/bp/attendance/studentAttendance";
    private String studentTeamUrl = "/bp/student/teamList";
    private String deleteWhatUrl = "/bp/individuationDisplay/delete";
    private String createWhatUrl = "/bp/individuationDisplay/create";
    private String queryWhatUrl = "/bp/individuationDisplay/list";
    private String postMonitor = "/bp/student/setMonitor";
    private String syllabusLesson = "/bp/attendance/syllabusLessonAttendance";
    /**
     * retroactive and vacate are the same path. getRetroactiveUrlParams writes isAttendance 0 and
     * getVacateUrlParams writes isAttendance 1, so the server sees only that one value change.
     */
    private String retroactive = "/bp/attendance/retroactive";
    private String vacate = "/bp/attendance/retroactive";
    private String check = "/bp/attendance/studentAttendanceList";
    /**
     * checkPub and cancelCheckPub share one path. The isRemove value their builders write, "0" or
     * "1", is what separates recording from removing an attendance mark.
     */
    private String checkPub = "/bp/attendance/createStudentAttendance";
    private String cancelCheckPub = "/bp/attendance/createStudentAttendance";
    private String evaluationWeek = "/bp/getWeekList";
    private String evaluationSubject = "/bp/getSubjectList";
    private String evaluationTeacher = "/bp/evaluate/findEvaluateTeacherListStudent";
    private String evaluateStudentDetailList = "/bp/evaluate/findEvaluateStudentDetailList";
    private String evaluateStudentListTeacher = "/bp/evaluate/findEvaluateStudentListTeacher";
    private String evaluateTeacher = "/bp/evaluate/evaluateTeacher";
    private String evaluateStudent = "/bp/evaluate/evaluateStudent";
    private String managerTeacherUrl = "/bp/evaluate/findEvaluateTeacherDetailListLeader";

    private String findLeaveMessageList = "/bp/leaveMessage/findLeaveMessageList";
    private String addLeaveMessage = "/bp/leaveMessage/addLeaveMessage";

    /**
     * Private so that new instances cannot bypass getInstance and split the shared prefix state.
     */
    private URLManageUtil() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call. A
     * prefix set through any reference is therefore seen by all callers.
     */
    public static URLManageUtil getInstance() {
        if (instance == null) {
            instance = new URLManageUtil();
        }
        return instance;
    }

    /**
     * Replaces both prefixes together. URLs obtained earlier keep the old prefixes, because each
     * getter copies the current value into a new string and the string is not rebuilt later.
     */
    public void updateUrl(String baseUrl, String baseUrlWithApi) {
        this.baseUrl = baseUrl;
        this.baseUrlWithApi = baseUrlWithApi;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Changes only baseUrl. Getters built on baseUrlWithApi keep their old prefix, which matters
     * because the two prefixes serve different endpoint groups.
     */
    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public String getBaseUrlWithApi() {
        return baseUrlWithApi;
    }

    /**
     * Counterpart of setBaseUrl for the API prefix. Most of the /bp endpoints below are joined to
     * this value.
     */
    public void setBaseUrlWithApi(String url) {
        baseUrlWithApi = url;
    }

    /**
     * Built on baseUrlWithApi. With that prefix set to "A", the result is "A/user/login".
     */
    public String getLoginURl() {
        return baseUrlWithApi + loginUrl;
    }

    /**
     * Writes the credentials under the keys username and password exactly as given; the builder
     * does no trimming or hashing. getLoginURl supplies the matching URL.
     */
    public RequestParams getLoginParams(String username, String password) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        return params;
    }

    public String getPwdChangeUrl() {
        return baseUrlWithApi + pwdChangeUrl;
    }

    /**
     * The current password goes under password and the replacement under newPassword. Swapping the
     * two arguments compiles, since both are Strings, but sends them reversed.
     */
    public RequestParams getPwdChangeParams(String userId, String password, String newPassword) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("password", password);
        params.put("newPassword", newPassword);
        return params;
    }

    public String getEasemobAccountUrl() {
        return baseUrlWithApi + easemobAccountUrl;
    }

    /**
     * Sends the user id under the key id, not userId, and always adds a type of "1" written as a
     * string.
     */
    public RequestParams getEasemobAccountParams(String userId) {
        RequestParams params = new RequestParams();
        params.put("id", userId);
        params.put("type", "1");
        return params;
    }

    /**
     * The path is written inline rather than kept in a field. The result is baseUrlWithApi
     * followed by /bp/room/getRoomList.
     */
    public String getQuerySchoolClassRoomUrl() {
        return baseUrlWithApi + "/bp/room/getRoomList";
    }
    /**
     * schoolId is an int here and goes out as its decimal text. Many other builders take schoolId
     * as a String.
     */
    public RequestParams getQuerySchoolClassRoomParams(int schoolId){
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        return params;
    }


    public String getLoginOfQueryUserInfoUrl() {
        return baseUrlWithApi + loginOfQueryUserInfoUrl;
    }

    /**
     * Takes userId as an int, while the neighbouring login builders take it as a String. Callers
     * holding the id as text must convert it first.
     */
    public RequestParams getLoginOfQueryUserInfoParams(int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return params;
    }

    /**
     * Joined to baseUrl, unlike the user-info lookup above, which uses baseUrlWithApi.
     */
    public String getLoginOfQuerySchoolUrl() {
        return baseUrl + loginOfQuerySchoolUrl;
    }

    public RequestParams getLoginOfQuerySchoolParams(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return params;
    }

    public String getLoginOfQueryRolecodeUrl() {
        return baseUrl + loginOfQueryRolecodeUrl;
    }

    /**
     * Both ids are Strings, so passing them in the wrong order compiles but sends the school id as
     * the user.
     */
    public RequestParams getLoginOfQueryRolecodeParams(String userId, String schoolId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("schoolId", schoolId);
        return params;
    }

    /**
     * Note the lower-case l after get in this method name and in its builder. Callers must use the
     * names as spelled.
     */
    public String getloginOfQueryAllRolesUrl() {
        return baseUrlWithApi + loginOfQueryAllRolesUrl;
    }

    public RequestParams getloginOfQueryAllRolesParams(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return params;
    }

    /**
     * Joined to baseUrl. Its builder, getQueryScreenPwdParams, sits further down next to the
     * member lists and sends only teamId.
     */
    public String getQueryScreenPwdURl() {
        return baseUrl + queryScreenPwdUrl;
    }


    /**
     * Joined to baseUrl. There is no builder in this class for the seating table, so callers
     * supply their own params.
     */
    public String getSeatChartDataUrl() {
        return baseUrl + seatChartUrl;
    }

    public String getCourseTableUrl() {
        return baseUrlWithApi + courseTableUrl;
    }

    /**
     * A variant of the course table whose path ends in getTableByRoom, written inline and joined
     * to baseUrlWithApi.
     */
    public String getCourseTable2Url() {
        return baseUrlWithApi + "/bp/syllabus/getTableByRoom";
    }

    public String getStudentCourseTableUrl() {
        return baseUrlWithApi + studentCourseTableUrl;
    }

    public String getTeacherCourseTableUrl() {
        return baseUrlWithApi + teacherCourseTableUrl;
    }

    /**
     * The lesson-change list, create and delete URLs are joined to baseUrlWithApi. The edit URL
     * just below is joined to baseUrl under a different root.
     */
    public String getChangeClassNoticeUrl() {
        return baseUrlWithApi + ChangeClassNoticeUrl;
    }

    public String getSendChangeClassNoticeUrl() {
        return baseUrlWithApi + sendChangeClassNoticeUrl;
    }

    public String getEditChangeClassNoticeUrl() {
        return baseUrl + editChangeClassNoticeUrl;
    }

    public String getDeleteChangeClassNoticeUrl() {
        return baseUrlWithApi + deleteChangeClassNoticeUrl;
    }

    /**
     * The signature get and set URLs both use baseUrl. No builder in this class writes their keys.
     */
    public String getDeclarationUrl() {
        return baseUrl + declarationUrl;
    }

    public String getUpdateDeclarationUrl() {
        return baseUrl + updateDeclarationUrl;
    }

    public String getStudentMemberUrl() {
        return baseUrlWithApi + classMemberStudentUrl;
    }


    /**
     * Inline attendance-student path on baseUrlWithApi, distinct from the member list returned by
     * getStudentMemberUrl.
     */
    public String getCheckStudentMemberUrl() {
        return baseUrlWithApi + "/bp/attendance/attendanceStudent/list";
    }

    /**
     * Single-key builder. The teamId string is written as given, with no parsing or range check.
     */
    public RequestParams getStudentMemberParams(String teamId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        return params;
    }

    public String getTeacherMemberUrl() {
        return baseUrlWithApi + classMemberTeacherUrl;
    }

    /**
     * Builder for getQueryScreenPwdURl, placed away from it. It writes only teamId.
     */
    public RequestParams getQueryScreenPwdParams(String teamId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        return params;
    }

    public String getUpdateScreenPwdURl() {
        return baseUrl + updateScreenPwdUrl;
    }

    /**
     * Pairs with getUpdateScreenPwdURl. accessType is written as an int and accessCode as a
     * string, so callers pass the numeric type, not a label.
     */
    public RequestParams getUpdatScreenPwdParams(String teamId, int accessType, String accessCode) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("accessType", accessType);
        params.put("accessCode", accessCode);
        return params;
    }


    public String getRequestClassActionUrl() {
        return baseUrl + requestClassAction;
    }

    /**
     * Pages with caller-supplied pageNumber and pageSize. name and termCode are written even when
     * empty, so the server always receives all five keys.
     */
    public RequestParams getRequestClassActionParams(String teamId, String name, String termCode, int pageNumber, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("name", name);
        params.put("termCode", termCode);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        return params;
    }

    public String getNewRequestClassActionUrl() {
        return baseUrlWithApi + newRequestClassAction;
    }

    /**
     * Pages with searchId and searchType rather than a page number. The pageSize key always
     * carries DEFAULT_PAGE_SIZE, which is 10.
     */
    public RequestParams getNewRequestClassActionParams(Integer teamId, Integer searchId, Integer searchType, String termCode, String pageSize) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("termCode", termCode);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        return params;
    }


    /**
     * Inline like path on baseUrlWithApi. Its builder sends the post id, the acting user and a
     * type.
     */
    public String getLikeClassTrendUrl() {
        return baseUrlWithApi + "/bp/circle/like";
    }


    /**
     * All three values are ints and go out as decimal text. This class does not restrict which
     * type values are accepted.
     */
    public RequestParams getLikeClassTrendParams(int id, int userId, int type) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        params.put("type", type);
        return params;
    }

    public String getQueryClassTrendUrl() {
        return baseUrlWithApi + queryClassTrendUrl;
    }

    /**
     * Unlike the praise and notice lists, this builder writes the caller's pageSize. userId is
     * sent alongside the team so the server can answer per viewer.
     */
    public RequestParams getQueryClassTrendParams(String teamId, int searchId, int searchType, int pageSize, int userId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        return params;
    }

    public String getCreateClassTrendUrl() {
        return baseUrlWithApi + createClassTrendUrl;
    }

    /**
     * files is one preformatted string passed through untouched. Any joining of several file ids
     * has to happen before this call.
     */
    public RequestParams getCreateClassTrendParams(String teamId, String posterId, String content, String files) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("posterId", posterId);
        params.put("content", content);
        params.put("files", files);

        Log.e("班级动态", "发布班级动态teamId:" + teamId + "  posterId:" + posterId + "  content:" + content);
        return params;
    }

    public String getDeleteClassTrendUrl() {
        return baseUrlWithApi + deleteClassTrendUrl;
    }

    /**
     * The id is a long here, while getUpdateClassTrendParams takes it as a String. In both cases
     * it reaches the server as form text under id.
     */
    public RequestParams getDeleteClassTrendParams(long id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return params;
    }

    /**
     * Update is joined to baseUrl with a /com path, while list, create and delete use
     * baseUrlWithApi.
     */
    public String getUpdateClassTrendUrl() {
        return baseUrl + updateClassTrendUrl;
    }

    /**
     * Sends the replacement content and files for an existing post. teamId and posterId are not
     * part of the update.
     */
    public RequestParams getUpdateClassTrendParams(String id, String content, String files) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", content);
        params.put("files", files);
        return params;
    }

    public String getQueryPraiseColumUrl() {
        return baseUrlWithApi + queryPraiseColumUrl;
    }

    /**
     * searchDate is passed exactly as the caller formats it. pageSize is fixed at
     * DEFAULT_PAGE_SIZE.
     */
    public RequestParams getQueryPraiseColumParams(String teamId, String searchDate, int searchType) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchDate", searchDate);
        params.put("searchType", searchType);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        return params;
    }

    public String getCreatePraiseColumUrl() {
        return baseUrlWithApi + createPraiseColumUrl;
    }

    /**
     * students and medalId are strings passed through as is. Several student ids must already be
     * combined into the one students value by the caller.
     */
    public RequestParams getCreatePraiseColumParams(String posterId, String schoolId, String teamId, String content, String students, String medalId) {
        RequestParams params = new RequestParams();
        params.put("posterId", posterId);
        params.put("schoolId", schoolId);
        params.put("teamId", teamId);
        params.put("content", content);
        params.put("students", students);
        params.put("medalId", medalId);
        return params;
    }

    public String getDeletePraiseColumUrl() {
        return baseUrlWithApi + deletePraiseColumUrl;
    }

    /**
     * The argument is named id, but it is written under the key praiseId.
     */
    public RequestParams getDeletePraiseColumParams(long id) {
        RequestParams params = new RequestParams();
        params.put("praiseId", id);
        return params;
    }

    public String getUpdatePraiseColumUrl() {
        return baseUrl + updatePraiseColumUrl;
    }

    /**
     * Same content keys as the create builder, with id in place of posterId, schoolId and teamId.
     * Its URL comes from getUpdatePraiseColumUrl on baseUrl.
     */
    public RequestParams getUpdatePraiseColumUrlParams(String id, String content, String students, String medalId) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", content);
        params.put("students", students);
        params.put("medalId", medalId);
        return params;
    }

    /**
     * Medal list for the praise feature, joined to baseUrl under a /bbx root, unlike the other
     * praise URLs.
     */
    public String getQueryPraiseColumMedalsUrl() {
        return baseUrl + queryPraiseColumMedalsUrl;
    }

    public RequestParams getQueryPraiseColumMedalsParams(String schoolId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        return params;
    }

    public String getQueryClassDataUrl() {
        return baseUrlWithApi + queryClassDataUrl;
    }

    /**
     * type is a String here. It is written unchanged alongside schoolId and userId to pick which
     * teams are returned.
     */
    public RequestParams getQueryClassDataParams(String schoolId, String userId, String type) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("userId", userId);
        params.put("type", type);
        return params;
    }

    public String getQueryAllClassDataUrl() {
        return baseUrl + queryAllClassDataUrl;
    }

    /**
     * Lists every team of a school on baseUrl. Only schoolId is sent, with no paging keys.
     */
    public RequestParams getQueryAllClassDataParams(String schoolId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        return params;
    }

    public String getCreateClassActionUrl() {
        return baseUrlWithApi + createClassAction;
    }

    /**
     * startTime and finishTime are boxed Longs sent as numbers, while getUpateClassActionParams
     * takes them as Strings. Callers must supply each builder's own form.
     */
    public RequestParams getCreateClassActionParams(Integer teamId, Integer posterId, String name, Long startTime, Long finishTime, String place, String comment, String image, String uuid) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("name", name);
        params.put("startTime", startTime);
        params.put("finishTime", finishTime);
        params.put("place", place);
        params.put("comment", comment);
        params.put("image", image);
        params.put("uuid",uuid);
        return params;
    }

    /**
     * Spelled Upate in the method name. The update URL is joined to baseUrl, while create and
     * delete use baseUrlWithApi.
     */
    public String getUpateClassActionUrl() {
        return baseUrl + updateClassAction;
    }

    /**
     * Carries both id and teamId plus the same content keys as create. Every time value arrives as
     * text already formatted by the caller.
     */
    public RequestParams getUpateClassActionParams(String id, String teamId, String name, String startTime, String finishTime, String place, String comment, String image, String uuid) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("id", id);
        params.put("name", name);
        params.put("startTime", startTime);
        params.put("finishTime", finishTime);
        params.put("place", place);
        params.put("comment", comment);
        params.put("image", image);
        params.put("uuid",uuid);
        return params;
    }

    public String getDeleteClassActionUrl() {
        return baseUrlWithApi + deleteClassAction;
    }

    /**
     * The activity id goes out under activityId as a long. It pairs with getDeleteClassActionUrl.
     */
    public RequestParams getDeleteClassActionParams(long activityId) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        return params;
    }

    /**
     * Named to pair with getDeleteChangeClassNoticeUrl though it sits among the activity methods.
     * It sends the lesson-change id as a long under id.
     */
    public RequestParams getDeleteChangeClassParams(long id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return params;
    }


    public String getClassHomeWordUrl() {
        return baseUrl + getClassHomeWord;
    }

    /**
     * Paging is pageNumber and pageSize, both supplied by the caller. content and subjectCode are
     * written even when empty.
     */
    public RequestParams getClassHomeWordParams(String teamId, String userId, String content, String subjectCode, int pageNumber, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("userId", userId);
        params.put("content", content);
        params.put("subjectCode", subjectCode);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        return params;
    }

    public String getQueryClassNoticeUrl() {
        return baseUrl + queryClassNoticeUrl;
    }

    /**
     * pageSize comes before pageNumber in the argument list. Since both are ints, a call with them
     * swapped still compiles and requests the wrong page.
     */
    public RequestParams getQueryClassNoticeParams(String teamId, int pageSize, int pageNumber) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        return params;
    }

    public String getCreateClassNoticeUrl() {
        return baseUrl + createClassNoticeUrl;
    }

    /**
     * The poster is written under postId, as in the homework builders. schoolId appears only in
     * this create builder, not in the update or delete ones.
     */
    public RequestParams getCreateClassNoticeParams(String schoolId, String teamId, String postId, String title, String content, String planTime, String files) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("postId", postId);
        params.put("teamId", teamId);
        params.put("title", title);
        params.put("content", content);
        params.put("planTime", planTime);
        params.put("files", files);
        return params;
    }

    public String getDeleteClassNoticeUrl() {
        return baseUrl + deleteClassNoticeUrl;
    }

    /**
     * The notice id is a String here and is written without conversion under id.
     */
    public RequestParams getDeleteClassNoticeParams(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return params;
    }

    public String getUpdateClassNoticeUrl() {
        return baseUrl + updateClassNoticeUrl;
    }

    /**
     * Same content keys as the create builder, minus schoolId, teamId and postId. id is the only
     * identifier sent.
     */
    public RequestParams getUpdateClassNoticeParams(String id, String title, String content, String planTime, String files) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("title", title);
        params.put("content", content);
        params.put("planTime", planTime);
        params.put("files", files);
        return params;
    }

    /**
     * Joined to baseUrl and returns the same string as getFileUploadUrl, because both paths are
     * equal.
     */
    public String getUploadFileUrl() {
        return baseUrl + uploadFileUrl;
    }

    public RequestParams getUploadFileParams(File file) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
        }
        return params;
    }

    public String getCreateClassHomeWordUrl() {
        return baseUrl + createClassHomeWord;
    }

    /**
     * Matches getUpdateClassHomeWordParams key for key, except that this one sends teamId where
     * update sends id.
     */
    public RequestParams getCreateClassHomeWordParams(String teamId, String subjectCode, String termCode, String content, String postId, String files) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("content", content);
        params.put("subjectCode", subjectCode);
        params.put("termCode", termCode);
        params.put("postId", postId);
        params.put("files", files);
        return params;
    }

    /**
     * Unlike its neighbours, this getter name lacks a Url suffix. It still returns baseUrl plus
     * the homework update path.
     */
    public String getUpdateClassHomeWord() {
        return baseUrl + updateClassHomeWord;
    }

    public RequestParams getUpdateClassHomeWordParams(String id, String subjectCode, String termCode, String content, String postId, String files) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", content);
        params.put("subjectCode", subjectCode);
        params.put("termCode", termCode);
        params.put("postId", postId);
        params.put("files", files);
        return params;
    }

    public String getDeleteClassHomeWordUrl() {
        return baseUrl + deleteClassHomeWord;
    }

    /**
     * Deletes by id alone, with no teamId, and the URL comes from getDeleteClassHomeWordUrl on
     * baseUrl.
     */
    public RequestParams getDeleteClassHomeWordParams(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return params;
    }

    public String getFileUploadUrl() {
        return baseUrl + fileUpload;
    }

    /**
     * The icon change endpoint is joined to baseUrlWithApi, while the file uploads above go on
     * baseUrl.
     */
    public String getChangeIconUrl() {
        return baseUrlWithApi + changeIconUrl;
    }

    /**
     * If the file cannot be opened, the stack trace is printed and an empty string is put under
     * file. The request still goes out with that key, only without a file body.
     */
    public RequestParams getFileUploadUrlParams(File file) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            params.put("file", "");
        }
        return params;
    }

    /**
     * Joined to baseUrl. It lists subjects taught by one teacher in one school, so both ids are
     * required.
     */
    public String getTeacherSubjectsUrl() {
        return baseUrl + getMySubjects;
    }

    public RequestParams getTeacherSubjectsUrlParams(String schoolId, String userId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("userId", userId);
        return params;
    }

    /**
     * Team and grade subject lists are joined to baseUrlWithApi, while the teacher's own subjects
     * above use baseUrl.
     */
    public String getTeamSubjectsUrl() {
        return baseUrlWithApi + getTeamSubjects;
    }

    public RequestParams getTeamSubjectsUrlParams(String teamId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        return params;
    }

    public String getGradeSubjectsUrl() {
        return baseUrlWithApi + getGradeSubjects;
    }

    /**
     * gradeId is a String here and passes through as text.
     */
    public RequestParams getGradeSubjectsUrlParams(String gradeId) {
        RequestParams params = new RequestParams();
        params.put("gradeId", gradeId);
        return params;
    }

    /**
     * Create and delete for awards use baseUrlWithApi; the update and single-get URLs below use
     * baseUrl.
     */
    public String getClassCreateHonorUrl() {
        return baseUrlWithApi + classCreateHonor;
    }

    /**
     * awardTime is a long here but a String in getClassUpdateHonorUrlParams. A caller switching
     * between create and update must change the type it passes.
     */
    public RequestParams getClassCreateHonorUrlParams(String teamId, String name, long awardTime, String awardImage, String comment) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("name", name);
        params.put("awardTime", awardTime);
        params.put("awardImage", awardImage);
        params.put("comment", comment);
        return params;
    }

    public String getClassUpdateHonorUrl() {
        return baseUrl + classUpdateHonor;
    }

    /**
     * id is a boxed Integer. The update identifies the award by id only and sends no teamId.
     */
    public RequestParams getClassUpdateHonorUrlParams(Integer id, String name, String awardTime, String awardImage, String comment) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("name", name);
        params.put("awardTime", awardTime);
        params.put("awardImage", awardImage);
        params.put("comment", comment);
        return params;
    }

    public String getClassDeleteHonorUrl() {
        return baseUrlWithApi + classDeleteHonor;
    }

    /**
     * Writes the award id under teamAwardId, the key the delete endpoint on baseUrlWithApi is
     * given.
     */
    public RequestParams getClassDeleteHonorUrlParams(long teamAwardId) {
        RequestParams params = new RequestParams();
        params.put("teamAwardId", teamAwardId);
        return params;
    }

    public String getClassGetHonorUrl() {
        return baseUrl + classGetHonor;
    }

    public RequestParams getClassGetHonorUrlParams(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return params;
    }

    /**
     * Its builder, getClassGetHonorListUrlParams, sits after the four duty getters below.
     */
    public String getClassGetHonorListUrl() {
        return baseUrlWithApi + classGetHonorList;
    }

    public String getDutyListUrl() {
        return baseUrlWithApi + dutyList;
    }

    public String getDutyStudentUrl() {
        return baseUrlWithApi + dutyStudent;
    }

    public String getUpdateDutyUrl() {
        return baseUrlWithApi + updateDuty;
    }

    public String getUpdateDutyUrl2() {
        return baseUrlWithApi + updateDuty2;
    }

    /**
     * The arguments come in the order teamId, searchId, pageSize, searchType, which differs from
     * the put order. searchId and searchType are boxed Integers, while pageSize is a plain int.
     */
    public RequestParams getClassGetHonorListUrlParams(String teamId, Integer searchId, int pageSize, Integer searchType) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", pageSize);
        return params;
    }

    public String getWelcomeByTeamIdUrl() {
        return baseUrl + getWelcomeByTeamId;
    }

    /**
     * teamId is an int here, though getClassWelcomeTemplateParams takes it as a String.
     */
    public RequestParams getWelcomeByTeamIdParams(int teamId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        return params;
    }

    public String getDefaultWelcomeUrl() {
        return baseUrl + getDefaultWelcome;
    }

    /**
     * Returns an empty parameter set, so the default-welcome request carries no keys at all.
     */
    public RequestParams getDefaultWelcomeParams() {
        return new RequestParams();
    }

    public String getUpdateWelcomeUrl() {
        return baseUrl + updateWelcome;
    }

    /**
     * Sends nine keys. backgroundType, colours and fileUuid travel as strings, while playSpeed and
     * fontSize are ints. id is the only identifier; the add builder sends schoolId and teamId
     * instead.
     */
    public RequestParams getUpdateWelcomeParams(int id, String backgroundType, String backgroundColor, String fileUuid, String content, int playSpeed, int fontSize, String fontColor, String fontBackcolor) {

        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("backgroundType", backgroundType);
        params.put("backgroundColor", backgroundColor);
        params.put("fileUuid", fileUuid);
        params.put("content", content);
        params.put("playSpeed", playSpeed);
        params.put("fontSize", fontSize);
        params.put("fontColor", fontColor);
        params.put("fontBackcolor", fontBackcolor);
        return params;
    }

    public String getAddWelcomeUrl() {
        return baseUrl + addWelcome;
    }

    /**
     * The same display keys as getUpdateWelcomeParams, led by schoolId and teamId as ints instead
     * of an id.
     */
    public RequestParams getAddWelcomeParams(int schoolId, int teamId, String backgroundType, String backgroundColor, String fileUuid, String content, int playSpeed, int fontSize, String fontColor, String fontBackcolor) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("teamId", teamId);
        params.put("backgroundType", backgroundType);
        params.put("backgroundColor", backgroundColor);
        params.put("fileUuid", fileUuid);
        params.put("content", content);
        params.put("playSpeed", playSpeed);
        params.put("fontSize", fontSize);
        params.put("fontColor", fontColor);
        params.put("fontBackcolor", fontBackcolor);
        return params;
    }


    public String getClassWelcomeTemplateUrl() {
        return baseUrl + getClassWelcomeTemplate;
    }

    public RequestParams getClassWelcomeTemplateParams(String teamId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        return params;
    }


    public String getdefaultWelcomeTemplateUrl() {
        return baseUrl + getdefaultWelcomeTemplate;
    }

    /**
     * Like getDefaultWelcomeParams, this returns an empty set for a URL that needs no keys.
     */
    public RequestParams getdefaultWelcomeTemplateParams() {
        return new RequestParams();
    }

    /**
     * The student archive URLs in this group are all joined to baseUrlWithApi.
     */
    public String getArchiveCompleteUrl() {
        return baseUrlWithApi + getArchiveComplete;
    }

    public RequestParams getArchiveCompleteParams(String userId, String schoolId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("schoolId", schoolId);
        return params;
    }


    public String getArchiveSetCompleteUrl() {
        return baseUrlWithApi + setArchiveComplete;
    }

    /**
     * data is one opaque string passed through unchanged. The boolean goes out as the text true or
     * false.
     */
    public RequestParams getArchiveSetCompleteParams(String userId, String schoolId, String data, boolean isComplete) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("schoolId", schoolId);
        params.put("data", data);
        params.put("isComplet", isComplete);
        return params;
    }

    public String getTeacherArchiveSetCompleteUrl() {
        return baseUrlWithApi + setTeacherArchiveComplete;
    }

    /**
     * Teacher variant. schoolId comes first here, while the student builder takes userId first;
     * both are Strings, so swapping them compiles silently.
     */
    public RequestParams getTeacherArchiveSetCompleteParams(String schoolId,String userId, String data, boolean isCompleted) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("userId", userId);
        params.put("data", data);
        params.put("isCompleted", isCompleted);
        return params;
    }


    public String getAttanceUrl() {
        return baseUrlWithApi + getAttanceList;
    }

    /**
     * attendanceDay is a long and pageSize comes from the caller. This list does not use
     * DEFAULT_PAGE_SIZE.
     */
    public RequestParams getAttanceParams(String teamId, long attendanceDay,int pageSize) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("attendanceDay", attendanceDay);
        params.put("pageSize",pageSize);
        return params;
    }

    public String getAllAttanceUrl() {
        return baseUrlWithApi + getAllAttanceList;
    }

    /**
     * startDay and endDay are longs covering the school-wide range. Only schoolId identifies the
     * scope, with no team key.
     */
    public RequestParams getAllAttanceParams(String schoolId, long startDay, long endDay) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("startDay", startDay);
        params.put("endDay", endDay);
        return params;
    }

    public String getClassFormUrl() {
        return baseUrlWithApi + getClassForm;
    }

    public RequestParams getClassFormParams(String teamId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        return params;
    }

    public String getCreateClassFormUrl() {
        return baseUrlWithApi + createClassForm;
    }

    /**
     * signature, backgroundFile and backgroundTemplate are plain strings passed through. The
     * server receives all four keys on every call, even when some are empty.
     */
    public RequestParams getCreateClassFormParams(String teamId, String signature, String backgroundFile, String backgroundTemplate) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("signature", signature);
        params.put("backgroundFile", backgroundFile);
        params.put("backgroundTemplate", backgroundTemplate);
        return params;
    }

    public String getArchiveSummaryUrl() {
        return baseUrlWithApi + getArchiveSummary;
    }

    public RequestParams getArchiveSummaryParams(String teamId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        return params;
    }

    public String getArchiveCanEditUrl() {
        return baseUrlWithApi + getArchiveCanEdit;
    }

    public RequestParams getArchiveCanEditParams(String userId, String schoolId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("schoolId", schoolId);
        return params;
    }

    public String getArchiveEnableEditingUrl() {
        return baseUrlWithApi + getArchiveEnableEdit;
    }

    /**
     * The flag is written under the key interrupteur exactly as spelled, as the text true or
     * false.
     */
    public RequestParams getArchiveEnableEditingParams(String teamId, boolean interrupteur) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("interrupteur", interrupteur);
        return params;
    }

    /**
     * The method name repeats Get because the field is already named getArchiveCanEditByTeamId.
     */
    public String getGetArchiveCanEditByTeamIdUrl() {
        return baseUrlWithApi + getArchiveCanEditByTeamId;
    }

    public RequestParams getArchiveCanEditByTeamIdParams(String teamId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        return params;
    }


    public String getChildrenWithSchoolUrl() {
        return baseUrlWithApi + getChildrenWithSchool;
    }

    /**
     * Lists a parent's children with their schools. userId is the only key sent.
     */
    public RequestParams getChildrenWithSchoolParams(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return params;
    }




    public String getQuerySchoolNHomeNoticeUrl() {
        return baseUrlWithApi + querySchoolNHomeNoticeUrl;
    }

    /**
     * teamID is written under teamId, and pageSize is fixed at DEFAULT_PAGE_SIZE. searchType and
     * searchId are longs here, while most other list builders use ints.
     */
    public RequestParams getQuerySchoolNHomeNoticeParams(String teamID, long searchType, long searchId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamID);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        params.put("searchType", searchType);
        params.put("searchId", searchId);
        return params;
    }

    public String getCreateSchoolNHomeNoticeUrl() {
        return baseUrlWithApi + createSchoolNHomeNoticeUrl;
    }

    /**
     * Plural create path, paired with getCreateSchoolNHomeNoticeParams2, which takes several team
     * ids in one teamIds string.
     */
    public String getCreateSchoolNHomeNoticeUrl2() {
        return baseUrlWithApi + createSchoolNHomeNoticeUrl2;
    }

    /**
     * The files argument goes out under the key uuids, not files. postTime is a long.
     */
    public RequestParams getCreateSchoolNHomeNoticeParams(String teamID, String posterId, String posterName, String title, String content, long postTime, String files) {
        RequestParams params = new RequestParams();
        params.put("posterId", posterId);
        params.put("posterName", posterName);
        params.put("teamId", teamID);
        params.put("title", title);
        params.put("content", content);
        params.put("postTime", postTime);
        params.put("uuids", files);
        return params;
    }

    /**
     * The same keys as the single-team builder, with teamIds in place of teamId and two more
     * longs, startTime and finishTime.
     */
    public RequestParams getCreateSchoolNHomeNoticeParams2(String teamIDs, String posterId, String posterName, String title, String content, long postTime, String files, long startTime, long finishTime) {
        RequestParams params = new RequestParams();
        params.put("posterId", posterId);
        params.put("posterName", posterName);
        params.put("teamIds", teamIDs);
        params.put("title", title);
        params.put("content", content);
        params.put("postTime", postTime);
        params.put("uuids", files);
        params.put("startTime", startTime);
        params.put("finishTime", finishTime);
        return params;
    }

    public String getDeleteSchoolNHomeNoticeUrl() {
        return baseUrlWithApi + deleteSchoolNHomeNoticeUrl;
    }

    /**
     * The notice id is written under teamNoticeId, and both userId and teamId accompany it.
     */
    public RequestParams getDeleteSchoolNHomeNoticeParams(long noticeId, String userId, String teamId) {
        RequestParams params = new RequestParams();
        params.put("teamNoticeId", noticeId);
        params.put("userId", userId);
        params.put("teamId", teamId);
        return params;
    }

    /**
     * Detail, homework detail and the two read lists below are joined to baseUrl. The notice list
     * and create paths above use baseUrlWithApi.
     */
    public String getQuerySchoolNHomeNoticeDetailUrl() {
        return baseUrl + querySchoolNHomeNoticeDetailUrl;
    }

    public RequestParams getQuerySchoolNHomeNoticeDetailParams(String id, String teamId, String userId) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("teamId", teamId);
        params.put("userId", userId);
        return params;
    }

    public String getQueryHomeWorkNoticeDetailUrl() {
        return baseUrl + getHomeworkDetailUrl;
    }

    public RequestParams getQueryHomeWorkNoticeDetailUrlParams(String id, String userId) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        return params;
    }

    public String getSchoolNHomeNoticeReadUrl() {
        return baseUrl + getSchoolNHomeNoticeReadUrl;
    }

    /**
     * noticeId is a String here, although the delete builder takes a long notice id.
     */
    public RequestParams getSchoolNHomeNoticeReadUrlParams(String teamId, String noticeId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("noticeId", noticeId);
        return params;
    }

    public String getHomeWorkNoticeReadUrl() {
        return baseUrl + getHomeWorkNoticeReadUrl;
    }

    /**
     * homeworkId is an int here, though getQueryHomeWorkNoticeDetailUrlParams takes the homework
     * id as a String.
     */
    public RequestParams getHomeWorkNoticeReadUrlParams(String teamId, int homeworkId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("homeworkId", homeworkId);
        return params;
    }


    public String getUpdateApplicationUrl() {
        return baseUrlWithApi + getUpdateApplicationUrl;
    }

    /**
     * Always sends appCode 20 and no other key. The value is written as a literal, not read from
     * the running app.
     */
    public RequestParams getUpdateApplicationUrlParams() {
        RequestParams params = new RequestParams();
        params.put("appCode", 20);
        return params;
    }


    public String getSendSchoolNoticeUrl() {
        return baseUrlWithApi + sendSchoolNoticeUrl;
    }

    /**
     * The school, department and personal send builders are identical apart from the first key:
     * schoolIds, departmentIds or userIds. Which audience is reached is decided by the URL and
     * builder pair chosen.
     */
    public RequestParams getSendSchoolNoticeUrlParams(String schoolIds, String posterId, String posterName, String title, String postTime, String content, String files) {
        RequestParams params = new RequestParams();
        params.put("schoolIds", schoolIds);
        params.put("posterId", posterId);
        params.put("posterName", posterName);
        params.put("title", title);
        params.put("postTime", postTime);
        params.put("content", content);
        params.put("files", files);
        return params;
    }

    public String getSendDepartmentNoticeUrl() {
        return baseUrlWithApi + sendDepartmentNoticeUrl;
    }

    /**
     * departmentIds is a single string, so any list of departments must be joined by the caller.
     * postTime is also text here, unlike the team notice builders.
     */
    public RequestParams getSendDepartmentNoticeUrlParams(String departmentIds, String posterId, String posterName, String title, String postTime, String content, String files) {
        RequestParams params = new RequestParams();
        params.put("departmentIds", departmentIds);
        params.put("posterId", posterId);
        params.put("posterName", posterName);
        params.put("title", title);
        params.put("postTime", postTime);
        params.put("content", content);
        params.put("files", files);
        return params;
    }

    public String getSendPersonalNoticeUrl() {
        return baseUrlWithApi + sendPersonalNoticeUrl;
    }

    /**
     * Sends userIds as one preformatted string. All other keys match the school and department
     * send builders.
     */
    public RequestParams getSendPersonalNoticeUrlParams(String userIds, String posterId, String posterName, String title, String postTime, String content, String files) {
        RequestParams params = new RequestParams();
        params.put("userIds", userIds);
        params.put("posterId", posterId);
        params.put("posterName", posterName);
        params.put("title", title);
        params.put("postTime", postTime);
        params.put("content", content);
        params.put("files", files);
        return params;
    }

    public String getSchoolMembershipUrl() {
        return baseUrlWithApi + querySchoolMembershipUrl;
    }

    /**
     * isGetDep is written as the text true or false. It is sent every time, never left out.
     */
    public RequestParams getSchoolMembershipUrlParams(String schoolId, boolean isGetDep) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("isGetDep", isGetDep);
        return params;
    }

    public String getMembershipOfDepartmentTeachersUrl() {
        return baseUrlWithApi + queryMembershipOfDepartmentTeachersUrl;
    }

    /**
     * schoolId is an int here, unlike the membership list builder above, which takes it as a
     * String.
     */
    public RequestParams getMembershipOfDepartmentTeachersUrlParams(int schoolId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        return params;
    }

    public String getQueryOAOfficeRelativeNoticeUrl() {
        return baseUrlWithApi + queryOAOfficeRelativeNotice;
    }

    public String getQueryOAOfficeSchoolNoticeUrl() {
        return baseUrlWithApi + queryOAOfficeSchoolNotice;
    }

    public String getQueryOAOfficeDepartmentNoticeUrl() {
        return baseUrlWithApi + queryOAOfficeDepartmentNotice;
    }

    public String getQueryOAOfficePersonNoticeUrl() {
        return baseUrlWithApi + queryOAOfficePersonNotice;
    }

    public String getQueryOAOfficePublishNoticeUrl() {
        return baseUrlWithApi + queryOAOfficePublishNotice;
    }

    /**
     * Shared by the five OA notice list URLs above. pageSize and pageNumber come from the caller,
     * so paging is not tied to DEFAULT_PAGE_SIZE.
     */
    public RequestParams getOANoticeListRequestParams(String schoolId, String userId, int pageSize, int pageNumber) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("userId", userId);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        return params;
    }

    public String getQueryOAOfficeNoticeDetailUrl() {
        return baseUrlWithApi + queryOAOfficeNoticeDetail;
    }

    public String getQueryOAOfficeNoticeReadDetailUrl() {
        return baseUrlWithApi + queryOAOfficeNoticeReadDetail;
    }

    /**
     * Shared by the detail and read-list URLs. Only the notice id is sent, under id.
     */
    public RequestParams getOANoticeDetailOrReadRequestParams(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return params;
    }

    public String getUploadOAOfficeHasReadUrl(){
        return baseUrlWithApi + uploadOAOfficeHasRead;
    }

    public String getDeleteOAOfficeNoticeUrl(){
        return baseUrlWithApi + deleteOAOfficeNotice;
    }

    /**
     * Shared by mark-read and delete. The arguments arrive as noticeId then userId; put order does
     * not affect which key each value gets.
     */
    public RequestParams getOANoticeSetReadOrDeleteRequestParams(String noticeId, String userId ){
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("noticeId", noticeId);
        return params;
    }

    public String getTeamParentsUrl(){
        return baseUrlWithApi + getTeamParents;
    }

    /**
     * teamIds is one string and can name several teams if the caller joins them. The teachers
     * builder below is identical.
     */
    public RequestParams getTeamParentsRequestParams(String teamIds){
        RequestParams params = new RequestParams();
        params.put("teamIds", teamIds);
        return params;
    }

    public String getTeamTeachersUrl(){
        return baseUrlWithApi + getTeamTeachers;
    }

    public RequestParams getTeamTeachersRequestParams(String teamIds){
        RequestParams params = new RequestParams();
        params.put("teamIds", teamIds);
        return params;
    }

    public String getGeneralCodeListUrl(){
        return baseUrlWithApi + getGeneralCodeList;
    }

    /**
     * codes and version pass through as strings. Batching several codes means joining them into
     * codes before calling.
     */
    public RequestParams getGeneralCodeListParams(String codes, String version){
        RequestParams params = new RequestParams();
        params.put("codes",codes);
        params.put("version",version);
        return params;
    }

    public String getSchoolTermListUrl(){
        return baseUrlWithApi + getSchoolTermList;
    }

    public RequestParams getSchoolTermListParams(String schoolId){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        return params;
    }

    public String getTeacherTeamListUrl(){
        return baseUrlWithApi + getTeacherTeamList;
    }

    /**
     * userId is an int and role a String. schoolYear narrows the team list to one year.
     */
    public RequestParams getTeacherTeamListParams(String schoolId, String schoolYear, int userId, String role){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("schoolYear",schoolYear);
        params.put("userId",userId);
        params.put("role",role);
        return params;
    }

    public String getTermListAddUrl(){
        return baseUrlWithApi + getTermListAddName;
    }

    /**
     * The add-item and minus-item term lists both send only termCode.
     */
    public RequestParams getTermListAddParams(String termCode){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        return params;
    }

    public String getTermListSubUrl(){
        return baseUrlWithApi + getTermListSubName;
    }

    public RequestParams getTermListSubParams(String termCode){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        return params;
    }

    /**
     * Named like a setter but only returns a URL string; it changes no state. The same holds for
     * the other set and is methods below that end in Url.
     */
    public String setScoreBatchUrl(){
        return baseUrlWithApi + setScoreBatch;
    }

    /**
     * teamScoreDatas is a preformatted string carrying all team scores in one value. checkDate is
     * text in whatever format the caller uses.
     */
    public RequestParams setScoreBatchParams(String schoolId, int userId, int teamId, int gradeId, String checkDate, String teamScoreDatas){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("userId",userId);
        params.put("teamId",teamId);
        params.put("gradeId",gradeId);
        params.put("checkDate",checkDate);
        params.put("teamScoreDatas",teamScoreDatas);
        return params;
    }

    public String getListAddItemsUrl(){
        return baseUrlWithApi + getListAddItems;
    }

    /**
     * The add-item and minus-item builders write the same three keys. Only the URL decides which
     * list comes back.
     */
    public RequestParams getListAddItemsParams(String termCode, int teamId, String checkDate){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        return params;
    }

    public String getListSubItemsUrl(){
        return baseUrlWithApi + getListSubItems;
    }

    public RequestParams getListSubItemsParams(String termCode, int teamId, String checkDate){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        return params;
    }

    public String setScoreSingleUrl(){
        return baseUrlWithApi + setScoreSingle;
    }

    /**
     * score is a float and goes out in its text form; 2.5f, for example, becomes 2.5. remark and
     * fileUUIDs pass through as strings.
     */
    public RequestParams setScoreSingleParams(int taskItemId, int teamId, int gradeId, String schoolId, int userId, float score, String checkDate, String remark, String fileUUIDs){
        RequestParams params = new RequestParams();
        params.put("taskItemId",taskItemId);
        params.put("teamId",teamId);
        params.put("gradeId",gradeId);
        params.put("schoolId",schoolId);
        params.put("userId",userId);
        params.put("score",score);
        params.put("checkDate",checkDate);
        params.put("remark",remark);
        params.put("fileUUIDs",fileUUIDs);
        return params;
    }

    public String getScoreSingleUrl(){
        return baseUrlWithApi + getScoreSingle;
    }

    /**
     * Reads one score back by taskItemId, teamId and checkDate, the same three values that
     * setScoreSingleParams writes among its keys.
     */
    public RequestParams getScoreSingleParams(int taskItemId, int teamId, String checkDate){
        RequestParams params = new RequestParams();
        params.put("taskItemId",taskItemId);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        return params;
    }

    public String getListByViewUrl(){
        return baseUrlWithApi + getListByView;
    }

    public RequestParams getListByViewParams(String termCode, int teamId, String checkDate){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        return params;
    }

    public String getSummaryByTeamUrl(){
        return baseUrlWithApi + getSummaryByTeam;
    }

    /**
     * The team, grade and school summary builders share termCode, beginDate and endDate. They
     * differ only in the scope key: teamId, gradeId or schoolId.
     */
    public RequestParams getSummaryByTeamParams(String termCode, int teamId, String beginDate, String endDate){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        return params;
    }

    public String getSummaryByGradeUrl(){
        return baseUrlWithApi + getSummaryByGrade;
    }

    public RequestParams getSummaryByGradeParams(String termCode, int gradeId, String beginDate, String endDate){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("gradeId",gradeId);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        return params;
    }

    public String getSummaryBySchoolUrl(){
        return baseUrlWithApi + getSummaryBySchool;
    }

    public RequestParams getSummaryBySchoolParams(String termCode, int schoolId, String beginDate, String endDate){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("schoolId",schoolId);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        return params;
    }

    /**
     * Joined to baseUrl. The next method joins the same path to a fixed host literal instead.
     */
    public String getEvaluationStatisticsUrl(){
        return baseUrl + evaluationStatisticsUrl;
    }

    /**
     * Uses a fixed host literal rather than baseUrl, so updateUrl and setBaseUrl never change what
     * this returns.
     */
    public String getEvaluationStatisticsUrl2(){
        return "https://vendor.example" + evaluationStatisticsUrl;
    }

    public String getRedbannerStatisticsUrl(){
        return baseUrl + redbannerStatisticsUrl;
    }

    /**
     * Like getEvaluationStatisticsUrl2, this ignores both prefix fields. Because the two paths are
     * equal, it returns the same string as that method.
     */
    public String getRedbannerStatisticsUrl2(){
        return "https://vendor.example" + redbannerStatisticsUrl;
    }

    public String getClassOptimizationStatisticsUrl(){
        return baseUrl + classOptimizationStatisticsUrl;
    }

    public String getIncentiveEvaluationStatisticsUrl(){
        return baseUrl + incentiveEvaluationStatisticsUrl;
    }

    public String getDevelopEvaluationStatisticsUrl(){
        return baseUrl + developEvaluationStatisticsUrl;
    }

    public String getStarPersonStatisticsUrl(){
        return baseUrl + starPersonStatisticsUrl;
    }

    public String getWeekListByTermUrl(){
        return baseUrlWithApi + getWeekListByTerm;
    }

    /**
     * The week and month list builders send the same two date keys. Only the URL chosen decides
     * the grouping.
     */
    public RequestParams getWeekListByTermParams(String beginDate, String endDate){
        RequestParams params = new RequestParams();
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        return params;
    }

    public String getMonthListByTermUrl(){
        return baseUrlWithApi + getMonthListByTerm;
    }

    public RequestParams getMonthListByTermParams(String beginDate, String endDate){
        RequestParams params = new RequestParams();
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        return params;
    }

    public String getRedBannerByEvaUrl(){
        return baseUrlWithApi + getRedBannerByEva;
    }

    /**
     * getRedBannerByEvaParams and redBannerEvaluateParams write the same five keys. The URL alone
     * tells list from evaluate.
     */
    public RequestParams getRedBannerByEvaParams(String termCode, int gradeId, String beginDate, String endDate, String periodCode){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("gradeId",gradeId);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        params.put("periodCode",periodCode);
        return params;
    }

    public String redBannerEvaluateUrl(){
        return baseUrlWithApi + redBannerEvaluate;
    }

    public RequestParams redBannerEvaluateParams(String termCode, int gradeId, String beginDate, String endDate, String periodCode){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("gradeId",gradeId);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        params.put("periodCode",periodCode);
        return params;
    }

    public String setRedBannerScoreUrl(){
        return baseUrlWithApi + setRedBannerScore;
    }

    /**
     * All scores travel in one scoreDatas string built by the caller.
     */
    public RequestParams setRedBannerScoreParams(String scoreDatas){
        RequestParams params = new RequestParams();
        params.put("scoreDatas",scoreDatas);
        return params;
    }

    public String getRedBannerScoreUrl(){
        return baseUrlWithApi + getRedBannerScore;
    }

    public RequestParams getRedBannerScoreParams(String schoolId, String schoolYear){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("schoolYear",schoolYear);
        return params;
    }

    public String setCriterionUrl(){
        return baseUrlWithApi + setCriterion;
    }

    /**
     * criterion is passed through as a string for one school and school year.
     */
    public RequestParams setCriterionParams(String schoolId, String schoolYear, String criterion){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("schoolYear",schoolYear);
        params.put("criterion",criterion);
        return params;
    }

    public String getClassOptimizationStudentListUrl(){
        return baseUrlWithApi + classOptimizationStudentList;
    }

    /**
     * checkRange is sent only by the class-optimization builders among the moral scoring builders,
     * alongside checkDate.
     */
    public RequestParams getClassOptimizationStudentParams(String schoolYear, String termCode, int teamId, String checkDate, String checkRange){
        RequestParams params = new RequestParams();
        params.put("schoolYear",schoolYear);
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        params.put("checkRange",checkRange);
        return params;
    }

    public String getClassOptimizationListByScoreUrl(){
        return baseUrlWithApi + classOptimizationListByScore;
    }

    /**
     * Per-student query; studentId is an int, and termCode plus the date keys scope it.
     */
    public RequestParams getClassOptimizationListByScoreParams(String termCode, int studentId, String checkDate, String checkRange){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("studentId",studentId);
        params.put("checkDate",checkDate);
        params.put("checkRange",checkRange);
        return params;
    }

    public String getClassOptimizationBatchSetScoreUrl(){
        return baseUrlWithApi + classOptimizationBatchSetScore;
    }

    /**
     * stuItemDatas carries all item scores for one student in one string. Both teamId and
     * studentId are sent.
     */
    public RequestParams getClassOptimizationBatchSetScoreParams(String schoolId, int userId, String termCode, int teamId, int studentId, String checkDate, String checkRange, String stuItemDatas){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("userId",userId);
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("studentId",studentId);
        params.put("checkDate",checkDate);
        params.put("checkRange",checkRange);
        params.put("stuItemDatas",stuItemDatas);
        return params;
    }

    public String getClassOptimizationListByTeamUrl(){
        return baseUrlWithApi + classOptimizationListByTeam;
    }

    public RequestParams getClassOptimizationListByTeamParams(String termCode, int teamId, String beginDate, String endDate){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        return params;
    }

    public String getIncentiveEvaluationStudentListUrl(){
        return baseUrlWithApi + incentiveEvaluationStudentList;
    }

    /**
     * The same four keys as getIncentiveEvaluationListByTeamParams; the URL separates the student
     * list from the team list.
     */
    public RequestParams getIncentiveEvaluationStudentListParams(String schoolYear, String termCode, int teamId, String checkDate){
        RequestParams params = new RequestParams();
        params.put("schoolYear",schoolYear);
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        return params;
    }

    public String getIncentiveEvaluationListByScoreUrl(){
        return baseUrlWithApi + incentiveEvaluationListByScore;
    }

    public RequestParams getIncentiveEvaluationListByScoreParams(String termCode, int studentId, String checkDate){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("studentId",studentId);
        params.put("checkDate",checkDate);
        return params;
    }

    public String getIncentiveEvaluationBatchSetScoreUrl(){
        return baseUrlWithApi + incentiveEvaluationBatchSetScore;
    }

    /**
     * Mirrors the class-optimization batch builder without checkRange.
     */
    public RequestParams getIncentiveEvaluationBatchSetScoreParams(String schoolId, int userId, String termCode, int teamId, int studentId, String checkDate, String stuItemDatas){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("userId",userId);
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("studentId",studentId);
        params.put("checkDate",checkDate);
        params.put("stuItemDatas",stuItemDatas);
        return params;
    }

    public String getIncentiveEvaluationListByTeamUrl(){
        return baseUrlWithApi + incentiveEvaluationListByTeam;
    }

    public RequestParams getIncentiveEvaluationListByTeamParams(String schoolYear, String termCode, int teamId, String checkDate){
        RequestParams params = new RequestParams();
        params.put("schoolYear",schoolYear);
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        return params;
    }

    /**
     * Batch set for the progress endpoint. studentScoreDatas carries every student's score in one
     * string.
     */
    public String getDevelopEvaluationBatchSetUrl(){
        return baseUrlWithApi + developEvaluationBatchSetScore;
    }

    public RequestParams getDevelopEvaluationBatchSetParams(String schoolId, int userId, String schoolYear, String termCode, int teamId, String checkDate, String studentScoreDatas){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("schoolYear",schoolYear);
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        params.put("userId",userId);
        params.put("studentScoreDatas",studentScoreDatas);
        return params;
    }

    /**
     * Returns the progress listByScore path held in developEvaluationListByTeam, so the getter
     * name follows the path rather than the field.
     */
    public String getDevelopEvaluationListByScoreUrl(){
        return baseUrlWithApi + developEvaluationListByTeam;
    }

    public RequestParams getDevelopEvaluationListByScoreParams(String schoolYear, String termCode, int teamId, String checkDate){
        RequestParams params = new RequestParams();
        params.put("schoolYear",schoolYear);
        params.put("termCode",termCode);
        params.put("teamId",teamId);
        params.put("checkDate",checkDate);
        return params;
    }

    public String getStarPersonalEvaluationListByEvaUrl(){
        return baseUrlWithApi + starPersonalEvaluationListByEva;
    }

    /**
     * The list and evaluate builders for star persons send the same five keys. objectId and type
     * are strings passed as given.
     */
    public RequestParams getStarPersonalEvaluationListByEvaParams(String termCode, String type, String objectId, String checkDate, String schoolYear){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("type",type);
        params.put("objectId",objectId);
        params.put("checkDate",checkDate);
        params.put("schoolYear",schoolYear);
        return params;
    }

    public String getStarPersonalEvaluateUrl(){
        return baseUrlWithApi + starPersonalEvaluate;
    }

    public RequestParams getStarPersonalEvaluateParams(String termCode, String type, String objectId, String checkDate, String schoolYear){
        RequestParams params = new RequestParams();
        params.put("termCode",termCode);
        params.put("type",type);
        params.put("objectId",objectId);
        params.put("checkDate",checkDate);
        params.put("schoolYear",schoolYear);
        return params;
    }

    public String getStarPersonalListByCountUrl(){
        return baseUrlWithApi + starPersonalListByCount;
    }

    public RequestParams getStarPersonalListByCountParams(String schoolId, String termCode){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("termCode",termCode);
        return params;
    }

    public String getStarPersonalBatchSetCountUrl(){
        return baseUrlWithApi + starPersonalBatchSetCount;
    }

    /**
     * datas holds all counts in one caller-built string.
     */
    public RequestParams getStarPersonalBatchSetCountParams(String datas, String schoolId){
        RequestParams params = new RequestParams();
        params.put("datas",datas);
        params.put("schoolId",schoolId);
        return params;
    }

    public String getDutyTeacherListUrl(){
        return baseUrlWithApi + getDutyTeacherList;
    }

    /**
     * Filters duty teachers by grade, date range and role. userId and gradeId are ints.
     */
    public RequestParams getDutyTeacherListParams(String schoolId, int userId, int gradeId, String beginDate, String endDate, String role){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("userId",userId);
        params.put("gradeId",gradeId);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        params.put("role",role);
        return params;
    }

    public String setDutyTeacherUrl(){
        return baseUrlWithApi + setDutyTeacher;
    }

    /**
     * teacherData is one caller-built string covering all assignments for the grade and period.
     */
    public RequestParams setDutyTeacherParams(String schoolId, int gradeId, String beginDate, String endDate, String teacherData, String periodCode){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("gradeId",gradeId);
        params.put("beginDate",beginDate);
        params.put("endDate",endDate);
        params.put("teacherData",teacherData);
        params.put("periodCode",periodCode);
        return params;
    }

    public String isTeacherOnDutyUrl(){
        return baseUrlWithApi + isTeacherOnDuty;
    }

    /**
     * The on-duty check and the duty grade list send the same schoolId and userId keys.
     */
    public RequestParams isTeacherOnDutyParams(String schoolId, int userId){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("userId",userId);
        return params;
    }

    public String getDutyTeacherGradeUrl(){
        return baseUrlWithApi + getDutyTeacherGrade;
    }

    public RequestParams getDutyTeacherGradeParams(String schoolId, int userId){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("userId",userId);
        return params;
    }

    /**
     * Joined to baseUrl, while the other grade and moral endpoints nearby use baseUrlWithApi.
     */
    public String getCurrentGradeListUrl(){
        return baseUrl + getCurrentGradeList;
    }

    public RequestParams getCurrentGradeListParams(String schoolId){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        return params;
    }

    /**
     * No parameter builder in this class writes keys for this URL.
     */
    public String getLessonTimeUrl(){
        return baseUrlWithApi + getLessonTime;
    }


    public String getTeacherArchiveStatisticsUrl(){
        return baseUrlWithApi + getTeacherArchiveStatistics;
    }

    /**
     * departmentId is an int and the only key sent.
     */
    public RequestParams getTeacherArchiveStatisticsParams(int departmentId){
        RequestParams params = new RequestParams();
        params.put("departmentId",departmentId);
        return params;
    }

    public String getTeacherArchiveCompleteUrl(){
        return baseUrlWithApi + getTeacherArchiveComplete;
    }

    /**
     * userIds is one caller-joined string, so several teachers can be queried in one request.
     */
    public RequestParams getTeacherArchiveCompleteParams(String userIds, String schoolId){
        RequestParams params = new RequestParams();
        params.put("userIds",userIds);
        params.put("schoolId",schoolId);
        return params;
    }

    /**
     * Uses a fixed host literal instead of either prefix, so the result does not depend on whether
     * updateUrl has run.
     */
    public String getQuerySchoolBaseUrl(){
        return "https://api.vendor.example" + querySchoolBaseUrlByKey;
    }

    /**
     * The argument is named key, but it is written under schoolName.
     */
    public RequestParams getQuerySchoolBaseUrlParams(String key){
        RequestParams params = new RequestParams();
        params.put("schoolName",key);
        return params;
    }


    public String getQueryAnyNoticeUrl(){
        return baseUrlWithApi + queryAnyNoticeUrl;
    }
    /**
     * pageSize is fixed at DEFAULT_PAGE_SIZE, so each page holds 10 items.
     */
    public RequestParams getQueryAnyNoticeParams(String teamId,int searchId,int searchType,int pageSize){
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        return params;
    }

    public String getCreateElectronPaperUrl(){
        return baseUrlWithApi + insertElectronPaper;
    }
    /**
     * uuidString is written under the key file, not uuids.
     */
    public RequestParams getCreateElectronPaperParams(String teamId, String content,String uuidString){


        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("content", content);
        params.put("file", uuidString);

        Log.e("班级动态", "发布班级动态teamId:" + teamId + "  uuidString:" + uuidString + "  content:" + content);
        return params;
    }

    public String getDeleteElectronPaperUrl(){
        return baseUrlWithApi + deleteElectronPaper;
    }
    /**
     * The id goes out as a long under id.
     */
    public RequestParams getDeleteElectronPaperParams(long id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return params;
    }


    public String getFindTipsListUrl(){
        return baseUrlWithApi + findTipsListUrl;
    }
    /**
     * Same paging scheme as the other /bp lists: searchId and searchType, with pageSize fixed at
     * DEFAULT_PAGE_SIZE.
     */
    public RequestParams getFindTipsListParams(String teamId,int searchId,int searchType,int pageSize){
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        return params;
    }

    public String getDeleteFindTipsUrl(){
        return baseUrlWithApi + deleteFindTips;
    }
    /**
     * itemId is written under noticeId, and the URL from getDeleteFindTipsUrl is a general notice
     * delete path.
     */
    public RequestParams getDeleteFindTipsParams(long itemId) {
        RequestParams params = new RequestParams();
        params.put("noticeId", itemId);
        return params;
    }

    public String getDeletePictureAlbumUrl(){
        return baseUrlWithApi + deletePictureAlbum;
    }
    /**
     * The album id goes under pictureAlbumId as a long.
     */
    public RequestParams getDeletePictureAlbumParams(long pictrueId) {
        RequestParams params = new RequestParams();
        params.put("pictureAlbumId", pictrueId);
        return params;
    }

    public String getInsertFindTipsListUrl(){
        return baseUrlWithApi + insertFindTipsListUrl;
    }
    /**
     * Plural create path, paired with getInsertFindTipsListParams2.
     */
    public String getInsertFindTipsListUrl2(){
        return baseUrlWithApi + insertFindTipsListUrl2;
    }
    public RequestParams getInsertFindTipsListParams(String teamId, String content){
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("content", content);
        return params;
    }

    /**
     * The argument is named teamId but is sent under teamIds, which is what separates it from the
     * single-team builder.
     */
    public RequestParams getInsertFindTipsListParams2(String teamId, String content){
        RequestParams params = new RequestParams();
        params.put("teamIds", teamId);
        params.put("content", content);
        return params;
    }

    public String getInsertWelcomeListUrl(){
        return baseUrlWithApi + insertWelcomeUrl;
    }

    public String getInsertWelcomeListUrl2(){
        return baseUrlWithApi + insertWelcomeUrl2;
    }
    /**
     * content is sent as welcomeText, and the two longs as welcomeTextTime and welcomeTextEndTime.
     * gradeId is a String here.
     */
    public RequestParams getCreateWelcomeParams(String schoolId, String gradeId, String teamId, String content, long startTime, long endTime) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("gradeId", gradeId);
        params.put("teamId", teamId);
        params.put("welcomeText", content);
        params.put("welcomeTextTime", startTime);
        params.put("welcomeTextEndTime", endTime);

        return params;
    }

    /**
     * The same keys as getCreateWelcomeParams, except that teamIds replaces teamId for the plural
     * URL.
     */
    public RequestParams getCreateWelcomeParams2(String schoolId, String gradeId, String teamIds, String content, long startTime, long endTime) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("gradeId", gradeId);
        params.put("teamIds", teamIds);
        params.put("welcomeText", content);
        params.put("welcomeTextTime", startTime);
        params.put("welcomeTextEndTime", endTime);

        return params;
    }

    public String getCreateStudyStyleUrl(){
        return baseUrlWithApi + insertStudyStyleUrl;
    }
    /**
     * uuidString is written under uuids. No content key is sent.
     */
    public RequestParams getCreateStudyStyleParams(String teamId, String uuidString){


        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("uuids", uuidString);
        Log.e("班级动态", "发布班级动态teamId:" + teamId + "  uuidString:" + uuidString);
        return params;
    }

    public String getQueryStudyStyleList(){
        return baseUrlWithApi + queryStudyStyleList;
    }
    public RequestParams getQueryStudyStyleParams(String teamId,int searchId,int searchType,int pageSize){
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        return params;
    }

    public String getDeleteStudyStyleUrl(){
        return baseUrlWithApi + deleteStudyStyle;
    }
    /**
     * The id goes under studyShareId.
     */
    public RequestParams getDeleteStudyStyleParams(long id) {
        RequestParams params = new RequestParams();
        params.put("studyShareId", id);
        return params;
    }

    public String getQueryClassAlbumUrl(){
        return baseUrlWithApi + queryClassAlbumUrl;
    }
    /**
     * Same searchId and searchType paging, with pageSize fixed at DEFAULT_PAGE_SIZE.
     */
    public RequestParams getQueryClassAlbumParams(String teamId,int searchId,int searchType,int pageSize){
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        return params;
    }

    public String getCreateClassAlbumUrl(){
        return baseUrlWithApi + createClassAlbumUrl;
    }
    /**
     * uuidList is one string holding the picture ids for the new album.
     */
    public RequestParams getCreateyClassAlbumParams(String teamId, String postUserId, String name, String uuidList){
        RequestParams params = new RequestParams();
        params.put("teamId",teamId);
        params.put("postUserId", postUserId);
        params.put("name", name);
        params.put("uuidList", uuidList);
        return params;
    }

    public String getAddClassAlbumUrl(){
        return baseUrlWithApi + addClassAlbumUrl;
    }
    /**
     * Adds one picture, named by its uuid, to an existing album named by pictureAlbumId.
     */
    public RequestParams getAddClassAlbumParams(String pictureAlbumId, String pictureUuid){
        RequestParams params = new RequestParams();
        params.put("pictureAlbumId",pictureAlbumId);
        params.put("pictureUuid", pictureUuid);
        return params;
    }

    public String getDeleteClassAlbumUrl(){
        return baseUrlWithApi + deleteClassAlbumUrl;
    }
    /**
     * pictureIds is a single string, so several ids must be joined by the caller.
     */
    public RequestParams getDeleteClassAlbumParams(String pictureIds){
        RequestParams params = new RequestParams();
        params.put("pictureIds",pictureIds);
        return params;
    }


    public String getQueryExamModeListUrl(){
        return baseUrlWithApi + queryExamModeList;
    }
    /**
     * pageSize is fixed at DEFAULT_PAGE_SIZE.
     */
    public RequestParams getQueryExamModeListParams(String teamId, int searchId, int searchType, int pageSize){
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
        return params;
    }

    public String getInsertExamModeListUrl(){
        return baseUrlWithApi + insertExamModeList;
    }
    /**
     * tips is written under content. subjectCode is an int here.
     */
    public RequestParams getInsertExamModeListParams(String schoolId, String teamId, long startTime, long finishTime,String room, int subjectCode, String teacherName, String tips){
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("teamId",teamId);
        params.put("startTime", startTime);
        params.put("finishTime",finishTime);
        params.put("room",room);
        params.put("subjectCode", subjectCode);
        params.put("teacherName",teacherName);
        params.put("content", tips);
        return params;
    }

    public String getDeleteExamItemUrl(){
        return baseUrlWithApi + deleteExamItem;
    }
    /**
     * The exam id goes under examId as a long.
     */
    public RequestParams getDeleteExamItemParams(long itemId){
        RequestParams params = new RequestParams();
        params.put("examId",itemId);
        return params;
    }


    public String getDeviceStateListUrl(){
        return baseUrlWithApi + getDeviceStateList;
    }
    /**
     * The one argument is written under both teamId and roomId, so the server receives the same
     * value under two keys.
     */
    public RequestParams getDeviceStateListParams(String teamId){
        RequestParams params = new RequestParams();
        params.put("teamId",teamId);
        params.put("roomId",teamId);
        return params;
    }

    public String getSetDeviceStateUrl(){
        return baseUrlWithApi + setDeviceState;
    }
    /**
     * teamIds is written twice, as teamIds and as roomIds. The multi-room builder below does the
     * same, so the two differ only by URL.
     */
    public RequestParams getSetDeviceStateParams(String schoolId, String teamIds, String content){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("teamIds", teamIds);
        params.put("roomIds",teamIds);
        params.put("content", content);
        return params;
    }

    public String getSetDeviceStatesUrl() {
        return baseUrlWithApi + setDeviceStates;
    }
    public RequestParams getSetDeviceStatesParams(String schoolId, String teamIds, String content){
        RequestParams params = new RequestParams();
        params.put("schoolId",schoolId);
        params.put("teamIds", teamIds);
        params.put("roomIds",teamIds);
        params.put("content", content);
        return params;
    }

    public  String getAttanceActivityByH5(){
        return baseUrl+attanceActivityByH5;
    }
    /**
     * Asks Tool for the string stored under "base_url", passing baseUrl as the third argument. The
     * prefix therefore comes from that lookup rather than directly from the field.
     */
    public String getAttanceActivityByH52(){
        String url=Tool.getStringFromSharedPreferences(Application.getAppInstance(),"base_url",baseUrl);
        return url+attanceActivityByH5;
    }

    public String getWelcomeModeUrl(){
        return baseUrlWithApi + querywelcomeModeUrlList;
    }
    /**
     * The last argument, i, is sent as pageSize, so here the caller controls the page size.
     */
    public RequestParams getWelcomeModeParams(String teamId, int searchId, int searchType, int i){
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", i);
        return params;
    }

    public String getFlowInfoUrl() {
        return baseUrlWithApi + flowInfoUrl;
    }

    public RequestParams getFlowInfoParams(String schoolId, int userId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("userId", userId);

        return params;
    }

    public String getPostFlowSelectResultUrl() {
        return baseUrlWithApi + postFlowSelectResultUrl;
    }

    /**
     * courseConfigDetailId identifies the chosen course. schoolId and userId say who made the
     * choice.
     */
    public RequestParams getPostFlowSelectResultParams(int courseConfigDetailId, String schoolId, int userId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("courseConfigDetailId", courseConfigDetailId);
        params.put("userId", userId);

        return params;
    }

    public String getFlowMemberUrl() {
        return baseUrlWithApi + flowMemberUrl;
    }

    /**
     * lessonId and week are ints. The comment builder below sends the same two keys.
     */
    public RequestParams getFlowMemberParams(int lessonId, int week) {
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        params.put("week", week);
        return params;
    }

    /**
     * Inline path on baseUrlWithApi, paired with getFlowMember2Params.
     */
    public String getFlowMember2Url() {
        return baseUrlWithApi + "/bp/syllabus/syllabusLessonStudent";
    }

    /**
     * lessonId is written as syllabusLessonId, and date is the current time in milliseconds taken
     * when the builder runs. A params object reused later carries that older time.
     */
    public RequestParams getFlowMember2Params(int lessonId, int schoolId) {
        RequestParams params = new RequestParams();
        params.put("syllabusLessonId", lessonId);
        params.put("schoolId", schoolId);
        params.put("date", System.currentTimeMillis());
        return params;
    }


    public String postFlowAttanceUrl() {
        return baseUrlWithApi + flowAttanceUrl;
    }

    /**
     * studentIds is one caller-joined string, and week goes as an int.
     */
    public RequestParams postFlowAttanceParams(int week, String studentIds) {
        RequestParams params = new RequestParams();
        params.put("studentIds", studentIds);
        params.put("week", week);
        return params;
    }

    public String getFlowCommentUrl() {
        return baseUrlWithApi + flowCommentUrl;
    }


    public RequestParams getFlowCommentParams(int lessonId, int week) {
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        params.put("week", week);

        return params;
    }

    public String getFlowPostCommentUrl() {
        return baseUrlWithApi + flowPostCommentUrl;
    }

    /**
     * The four item scores are floats sent in their text form, for example 4.0f as 4.0. userId is
     * the author of the comment.
     */
    public RequestParams getFlowPostCommentParams(int lessonId, int week, String content, int userId, float item1, float item2, float item3, float item4) {
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        params.put("week", week);
        params.put("content", content);
        params.put("userId", userId);
        params.put("item1", item1);
        params.put("item2", item2);
        params.put("item3", item3);
        params.put("item4", item4);

        return params;
    }

    public String getAttanceStudentUrl() {
        return baseUrlWithApi + attanceStudentUrl;
    }

    /**
     * Combines the lesson, week, user and school keys to request one student's attendance.
     */
    public RequestParams getAttanceStudentParams(int lessonId, int week, int userId, String schoolId) {
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        params.put("week", week);
        params.put("userId", userId);
        params.put("schoolId", schoolId);

        return params;
    }

    public String getStudentTeamUrl() {
        return baseUrlWithApi + studentTeamUrl;
    }


    public RequestParams getStudentTeamParams(int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);

        return params;
    }

    public String getDeleteWhatUrl() {
        return baseUrlWithApi + deleteWhatUrl;
    }

    public RequestParams getDeleteWhatParams(int id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        return params;
    }

    public String getCreateWhatUrl() {
        return baseUrlWithApi + createWhatUrl;
    }

    /**
     * type goes under contentType and restTime under examDate. isCirculate is an int, and both
     * time bounds are longs.
     */
    public RequestParams getCreateWhatParams(String teamIds,String schoolId, String title, int type, String content, String uuids, long startTime, long finishTime, int isCirculate,long restTime) {
        RequestParams params = new RequestParams();
        params.put("teamIds", teamIds);
        params.put("schoolId", schoolId);
        params.put("title", title);
        params.put("contentType", type);
        params.put("content", content);
        params.put("uuids", uuids);
        params.put("startTime", startTime);
        params.put("finishTime", finishTime);
        params.put("isCirculate",isCirculate);
        params.put("examDate",restTime);
        return params;
    }

    public String getQueryWhatUrl() {
        return baseUrlWithApi + queryWhatUrl;
    }

    /**
     * i is sent as pageSize.
     */
    public RequestParams getQueryWhatParams(String teamId, int searchId, int searchType, int i) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("searchId", searchId);
        params.put("searchType", searchType);
        params.put("pageSize", i);
        return params;
    }

    public String getPostMonitorUrl() {
        return baseUrlWithApi + postMonitor;
    }

    public RequestParams getPostMonitorParams(String teamId, int userId) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("userId", userId);
        return params;
    }

    public String getSyllabusLessonUrl() {
        return baseUrlWithApi + syllabusLesson;
    }

    /**
     * syllabusLessonId is a String here but an int in getFlowMember2Params.
     */
    public RequestParams getSyllabusLessonUrlParams(String syllabusLessonId, int schoolId, int week) {
        RequestParams params = new RequestParams();
        params.put("syllabusLessonId", syllabusLessonId);
        params.put("schoolId", schoolId);
        params.put("week", week);

        return params;
    }

    public String getRetroactiveUrl() {
        return baseUrlWithApi + retroactive;
    }

    /**
     * Writes isAttendance 0 on the shared retroactive path. getVacateUrlParams sends 1 instead.
     */
    public RequestParams getRetroactiveUrlParams(String studentIds, int week, int syllabusType) {
        RequestParams params = new RequestParams();
        params.put("studentIds", studentIds);
        params.put("syllabusType", syllabusType);
        params.put("isAttendance", 0);
        params.put("week", week);
        return params;
    }

    public String getVacateUrl() {
        return baseUrlWithApi + vacate;
    }

    /**
     * Identical to getRetroactiveUrlParams apart from isAttendance 1. Both go to the same path.
     */
    public RequestParams getVacateUrlParams(String studentIds, int week, int syllabusType) {
        RequestParams params = new RequestParams();
        params.put("studentIds", studentIds);
        params.put("syllabusType", syllabusType);
        params.put("isAttendance", 1);
        params.put("week", week);
        return params;
    }

    public String getCheckUrl() {
        return baseUrlWithApi + check;
    }

    /**
     * studentId is a single String here, while the publish builders below take several ids in
     * studentIds.
     */
    public RequestParams getCheckUrlParams(String teamId, String studentId, int week) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("studentId", studentId);
        params.put("week", week);
        return params;
    }

    public String getCheckPubUrl() {
        return baseUrlWithApi + checkPub;
    }

    /**
     * isRemove is the string "0", marking this as the add call on the path it shares with
     * getCancelCheckPubUrl.
     */
    public RequestParams getCheckPubUrlParams(String teamId, String studentIds, long attendanceDay, String remarks, String type) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("studentIds", studentIds);
        params.put("attendanceDay", attendanceDay);
        params.put("remarks", remarks);
        params.put("type", type);

        params.put("isRemove", "0");

        return params;
    }

    public String getCancelCheckPubUrl() {
        return baseUrlWithApi + cancelCheckPub;
    }

    /**
     * Same keys as getCheckPubUrlParams, but isRemove is "1". Only that value tells the server to
     * remove the mark.
     */
    public RequestParams getCancelCheckPubUrlParams(String teamId, String studentIds, long attendanceDay, String remarks, String type) {
        RequestParams params = new RequestParams();
        params.put("teamId", teamId);
        params.put("studentIds", studentIds);
        params.put("attendanceDay", attendanceDay);
        params.put("remarks", remarks);
        params.put("type", type);

        params.put("isRemove", "1");

        return params;
    }


    public String getEvaluationWeekUrl() {
        return baseUrlWithApi + evaluationWeek;
    }

    /**
     * The week list and subject list builders both send only schoolId, as an int.
     */
    public RequestParams getEvaluationWeekUrlParams(int schoolId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);

        return params;
    }

    public String getEvaluationSubjectUrl() {
        return baseUrlWithApi + evaluationSubject;
    }

    public RequestParams getEvaluationSubjectUrlParams(int schoolId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);

        return params;
    }

    public String getEvaluationTeachersUrl() {
        return baseUrlWithApi + evaluationTeacher;
    }

    /**
     * subjectName is sent as text, and week is an int. teamId and userId are Strings.
     */
    public RequestParams getEvaluationTeacherUrlParams(int schoolId, String teamId, String userId, int week, String subjectName) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("teamId", teamId);
        params.put("userId", userId);
        params.put("week", week);
        params.put("subjectName",subjectName);

        return params;
    }

    public String getEvaluateStudentDetailListUrl() {
        return baseUrlWithApi + evaluateStudentDetailList;
    }

    /**
     * studentUserId is an int but postUserId a String, so the caller must convert one of them.
     */
    public RequestParams getEvaluateStudentDetailListUrlParams(int schoolId, int studentUserId, String postUserId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("studentUserId", studentUserId);
        params.put("postUserId", postUserId);
        return params;
    }

    public String getEvaluateStudentListTeacherUrl() {
        return baseUrlWithApi + evaluateStudentListTeacher;
    }

    public RequestParams getEvaluateStudentListTeacherUrlParams(int teacherUserId, int schoolId, int week, String studentName) {
        RequestParams params = new RequestParams();
        params.put("teacherUserId", teacherUserId);
        params.put("schoolId", schoolId);
        params.put("week", week);
        params.put("studentName", studentName);
        return params;
    }

    public String getEvaluateTeacherUrl() {
        return baseUrlWithApi + evaluateTeacher;
    }


    /**
     * weekId is sent under week. The four item values arrive as strings and pass through
     * unconverted, unlike getFlowPostCommentParams, which takes floats.
     */
    public RequestParams getEvaluateTeacherUrlParams(int schoolId, int weekId, String content, String item1, String item2, String item3, String item4, int teacherUserId, int postUserId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("week", weekId);
        params.put("content", content);
        params.put("itme1", item1);
        params.put("itme2", item2);
        params.put("itme3", item3);
        params.put("itme4", item4);
        params.put("teacherUserId", teacherUserId);
        params.put("postUserId", postUserId);

        return params;
    }

    public String getEvaluateStudentUrl() {
        return baseUrlWithApi + evaluateStudent;
    }

    /**
     * A student evaluation sends only text content plus ids and week, with no item scores.
     */
    public RequestParams getEvaluateStudentUrlParams(int schoolId, int week, String content, int studentUserId, int postUserId) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("week", week);
        params.put("content", content);
        params.put("studentUserId", studentUserId);
        params.put("postUserId", postUserId);
        return params;
    }

    public String getManagerTeacherUrl() {
        return baseUrlWithApi + managerTeacherUrl;
    }

    /**
     * All filters except teacherName are ints. type, itemType and rankType pass through without
     * being checked against any range.
     */
    public RequestParams getManagerTeacherUrlParams(int schoolId, int type, int week, int itemType, int rankType, String teacherName) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("type", type);
        params.put("week", week);
        params.put("itemType", itemType);
        params.put("rankType", rankType);
        params.put("teacherName", teacherName);

        return params;
    }

    public String getFindLeaveMessageListUrl() {
        return baseUrlWithApi + findLeaveMessageList;
    }

    /**
     * pageSize comes from the caller, and sendFromClass is an int written every time.
     */
    public RequestParams getFindLeaveMessageListParam(int userId, int postUserId, int searchType, int searchId, int pageSize,int sendFromClass) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("postUserId", postUserId);
        params.put("searchType", searchType);
        params.put("searchId", searchId);
        params.put("pageSize", pageSize);
        params.put("sendFromClass", sendFromClass);
        return params;
    }

    public String getAddLeaveMessageUrl() {
        return baseUrlWithApi + addLeaveMessage;
    }

    /**
     * contentType and audioTime are ints, and fileUuid is passed as given. sendFromClass matches
     * the key used by the list builder above.
     */
    public RequestParams getAddLeaveMessageParams(int userId, int postUserId, int contentType, String content, String fileUuid, int audioTime, int sendFromClass) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("postUserId", postUserId);
        params.put("contentType", contentType);
        params.put("content", content);
        params.put("fileUuid", fileUuid);
        params.put("audioTime", audioTime);
        params.put("sendFromClass", sendFromClass);
        return params;
    }
}
