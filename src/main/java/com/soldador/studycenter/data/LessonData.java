package com.soldador.studycenter.data;

import java.util.List;

/**
 * The course page of the study center (user/course/detail): the course header, its teachers, the
 * before-class card and the lessons.
 */
public class LessonData {
    private String courseId;
    private String classId;
    private String courseName;
    private String preDownloadDiyLessonId;
    private long courseStartTime;
    private long courseEndTime;
    private int courseLessonNum;
    private int courseTypeFlag;
    private int userCourseStatus;
    /** 0 hides the study materials entry. */
    private int materialShow;
    private List<TeacherBean> teachers;
    private List<TeacherBean> assistants;
    private List<GradeBean> courseGrades;
    private List<CourseSubjectsBean> courseSubjects;
    private CoursePreparation coursePreparation;
    private List<ListBean> list;

    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public String getPreDownloadDiyLessonId() { return preDownloadDiyLessonId; }
    public void setPreDownloadDiyLessonId(String preDownloadDiyLessonId) { this.preDownloadDiyLessonId = preDownloadDiyLessonId; }
    public long getCourseStartTime() { return courseStartTime; }
    public void setCourseStartTime(long courseStartTime) { this.courseStartTime = courseStartTime; }
    public long getCourseEndTime() { return courseEndTime; }
    public void setCourseEndTime(long courseEndTime) { this.courseEndTime = courseEndTime; }
    public int getCourseLessonNum() { return courseLessonNum; }
    public void setCourseLessonNum(int courseLessonNum) { this.courseLessonNum = courseLessonNum; }
    public int getCourseTypeFlag() { return courseTypeFlag; }
    public void setCourseTypeFlag(int courseTypeFlag) { this.courseTypeFlag = courseTypeFlag; }
    public int getUserCourseStatus() { return userCourseStatus; }
    public void setUserCourseStatus(int userCourseStatus) { this.userCourseStatus = userCourseStatus; }
    public int getMaterialShow() { return materialShow; }
    public void setMaterialShow(int materialShow) { this.materialShow = materialShow; }
    public List<TeacherBean> getTeachers() { return teachers; }
    public void setTeachers(List<TeacherBean> teachers) { this.teachers = teachers; }
    public List<TeacherBean> getAssistants() { return assistants; }
    public void setAssistants(List<TeacherBean> assistants) { this.assistants = assistants; }
    public List<GradeBean> getCourseGrades() { return courseGrades; }
    public void setCourseGrades(List<GradeBean> courseGrades) { this.courseGrades = courseGrades; }
    public List<CourseSubjectsBean> getCourseSubjects() { return courseSubjects; }
    public void setCourseSubjects(List<CourseSubjectsBean> courseSubjects) { this.courseSubjects = courseSubjects; }
    public CoursePreparation getCoursePreparation() { return coursePreparation; }
    public void setCoursePreparation(CoursePreparation coursePreparation) { this.coursePreparation = coursePreparation; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class TeacherBean {
        private String id;
        private String name;
        private String avatar;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
    }

    public static class GradeBean {
        private String id;
        private String name;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    public static class CourseSubjectsBean {
        /** Numeric, unlike the grade id; 3 is read as the English subject. */
        private int id;
        private String name;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /** The before-class card: the entry test, the teacher's WeChat and the official account. */
    public static class CoursePreparation {
        private boolean isExtend;
        private Evaluation evaluation;
        private Card webchat;
        private Card wechatOfficeAccount;
        private String phoneNum;
        private String assistantTeeacherName;
        private String qrcodeUrl;

        public boolean isExtend() { return isExtend; }
        public void setExtend(boolean extend) { isExtend = extend; }
        public Evaluation getEvaluation() { return evaluation; }
        public void setEvaluation(Evaluation evaluation) { this.evaluation = evaluation; }
        public Card getWebchat() { return webchat; }
        public void setWebchat(Card webchat) { this.webchat = webchat; }
        public Card getWechatOfficeAccount() { return wechatOfficeAccount; }
        public void setWechatOfficeAccount(Card wechatOfficeAccount) { this.wechatOfficeAccount = wechatOfficeAccount; }
        public String getPhoneNum() { return phoneNum; }
        public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
        public String getAssistantTeeacherName() { return assistantTeeacherName; }
        public void setAssistantTeeacherName(String assistantTeeacherName) { this.assistantTeeacherName = assistantTeeacherName; }
        public String getQrcodeUrl() { return qrcodeUrl; }
        public void setQrcodeUrl(String qrcodeUrl) { this.qrcodeUrl = qrcodeUrl; }

        public static class Evaluation {
            private String evaluationId;
            private String title;
            /** "1" finished. */
            private String status;

            public String getEvaluationId() { return evaluationId; }
            public void setEvaluationId(String evaluationId) { this.evaluationId = evaluationId; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }

        public static class Card {
            private String title;
            private String name;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }

    /** One lesson of the course. */
    public static class ListBean {
        private String lessonId;
        private String courseId;
        private String diyLessonId;
        private int lessonNum;
        private String lessonName;
        private String teacherName;
        private String assistantName;
        private long lessonStartTime;
        private long lessonEndTime;
        private long assistantLessonStartTime;
        private long assistantLessonEndTime;
        private long assistantAfterLessonStartTime;
        private long assistantAfterLessonEndTime;
        private int liveRoomType;
        private int courseType;
        private int lessonLiveStatus;
        private int lessonHomeworkStatus;
        private int voiceHomeworkStatus;
        private int overdueStatus;
        private int lnLessonPreviewStatus;
        private int lnlessonPreviewType;
        private int lessonLearningReportStatus;
        private int lessonLearningExamStatus;
        private int frozenStatus;
        private int reportVersionStatus = 2;
        private boolean privacyShow;
        private boolean shareButtonStatus;
        public boolean currentSelected;
        public boolean folding;
        public boolean evaluationFolding;
        private LessonHomeworkBean lessonHomework;
        private LearningLetureDtoBean learningLetureDto;
        private LessonLearningExamDto lessonLearningExamDto;
        private EvaluationInfo evaluationInfo;

        public String getLessonId() { return lessonId; }
        public void setLessonId(String lessonId) { this.lessonId = lessonId; }
        public String getCourseId() { return courseId; }
        public void setCourseId(String courseId) { this.courseId = courseId; }
        public String getDiyLessonId() { return diyLessonId; }
        public void setDiyLessonId(String diyLessonId) { this.diyLessonId = diyLessonId; }
        public int getLessonNum() { return lessonNum; }
        public void setLessonNum(int lessonNum) { this.lessonNum = lessonNum; }
        public String getLessonName() { return lessonName; }
        public void setLessonName(String lessonName) { this.lessonName = lessonName; }
        public String getTeacherName() { return teacherName; }
        public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
        public String getAssistantName() { return assistantName; }
        public void setAssistantName(String assistantName) { this.assistantName = assistantName; }
        public long getLessonStartTime() { return lessonStartTime; }
        public void setLessonStartTime(long lessonStartTime) { this.lessonStartTime = lessonStartTime; }
        public long getLessonEndTime() { return lessonEndTime; }
        public void setLessonEndTime(long lessonEndTime) { this.lessonEndTime = lessonEndTime; }
        public long getAssistantLessonStartTime() { return assistantLessonStartTime; }
        public void setAssistantLessonStartTime(long t) { this.assistantLessonStartTime = t; }
        public long getAssistantLessonEndTime() { return assistantLessonEndTime; }
        public void setAssistantLessonEndTime(long t) { this.assistantLessonEndTime = t; }
        public long getAssistantAfterLessonStartTime() { return assistantAfterLessonStartTime; }
        public void setAssistantAfterLessonStartTime(long t) { this.assistantAfterLessonStartTime = t; }
        public long getAssistantAfterLessonEndTime() { return assistantAfterLessonEndTime; }
        public void setAssistantAfterLessonEndTime(long t) { this.assistantAfterLessonEndTime = t; }
        public int getLiveRoomType() { return liveRoomType; }
        public void setLiveRoomType(int liveRoomType) { this.liveRoomType = liveRoomType; }
        public int getCourseType() { return courseType; }
        public void setCourseType(int courseType) { this.courseType = courseType; }
        public int getLessonLiveStatus() { return lessonLiveStatus; }
        public void setLessonLiveStatus(int lessonLiveStatus) { this.lessonLiveStatus = lessonLiveStatus; }
        public int getLessonHomeworkStatus() { return lessonHomeworkStatus; }
        public void setLessonHomeworkStatus(int s) { this.lessonHomeworkStatus = s; }
        public int getVoiceHomeworkStatus() { return voiceHomeworkStatus; }
        public void setVoiceHomeworkStatus(int s) { this.voiceHomeworkStatus = s; }
        public int getOverdueStatus() { return overdueStatus; }
        public void setOverdueStatus(int overdueStatus) { this.overdueStatus = overdueStatus; }
        public int getLnLessonPreviewStatus() { return lnLessonPreviewStatus; }
        public void setLnLessonPreviewStatus(int s) { this.lnLessonPreviewStatus = s; }
        public int getLnlessonPreviewType() { return lnlessonPreviewType; }
        public void setLnlessonPreviewType(int t) { this.lnlessonPreviewType = t; }
        public int getLessonLearningReportStatus() { return lessonLearningReportStatus; }
        public void setLessonLearningReportStatus(int s) { this.lessonLearningReportStatus = s; }
        public int getLessonLearningExamStatus() { return lessonLearningExamStatus; }
        public void setLessonLearningExamStatus(int s) { this.lessonLearningExamStatus = s; }
        public int getFrozenStatus() { return frozenStatus; }
        public void setFrozenStatus(int frozenStatus) { this.frozenStatus = frozenStatus; }
        public int getReportVersionStatus() { return reportVersionStatus; }
        public void setReportVersionStatus(int s) { this.reportVersionStatus = s; }
        public boolean isPrivacyShow() { return privacyShow; }
        public void setPrivacyShow(boolean privacyShow) { this.privacyShow = privacyShow; }
        public boolean isShareButtonStatus() { return shareButtonStatus; }
        public void setShareButtonStatus(boolean s) { this.shareButtonStatus = s; }
        public boolean isCurrentSelected() { return currentSelected; }
        public void setCurrentSelected(boolean currentSelected) { this.currentSelected = currentSelected; }
        public boolean isFolding() { return folding; }
        public void setFolding(boolean folding) { this.folding = folding; }
        public boolean isEvaluationFolding() { return evaluationFolding; }
        public void setEvaluationFolding(boolean evaluationFolding) { this.evaluationFolding = evaluationFolding; }
        public LessonHomeworkBean getLessonHomework() { return lessonHomework; }
        public void setLessonHomework(LessonHomeworkBean lessonHomework) { this.lessonHomework = lessonHomework; }
        public LearningLetureDtoBean getLearningLetureDto() { return learningLetureDto; }
        public void setLearningLetureDto(LearningLetureDtoBean dto) { this.learningLetureDto = dto; }
        public LessonLearningExamDto getLessonLearningExamDto() { return lessonLearningExamDto; }
        public void setLessonLearningExamDto(LessonLearningExamDto dto) { this.lessonLearningExamDto = dto; }
        public EvaluationInfo getEvaluationInfo() { return evaluationInfo; }
        public void setEvaluationInfo(EvaluationInfo evaluationInfo) { this.evaluationInfo = evaluationInfo; }

        public static class LessonHomeworkBean {
            private long lessonHomeworkAdviceTime;
            private long lessonHomeworkLastTime;
            /** 1 no hint, 2 practise soon, 3 not handed in, other overdue. */
            private int lessonHomeworkAlertStatus;

            public long getLessonHomeworkAdviceTime() { return lessonHomeworkAdviceTime; }
            public void setLessonHomeworkAdviceTime(long t) { this.lessonHomeworkAdviceTime = t; }
            public long getLessonHomeworkLastTime() { return lessonHomeworkLastTime; }
            public void setLessonHomeworkLastTime(long t) { this.lessonHomeworkLastTime = t; }
            public int getLessonHomeworkAlertStatus() { return lessonHomeworkAlertStatus; }
            public void setLessonHomeworkAlertStatus(int s) { this.lessonHomeworkAlertStatus = s; }
        }

        public static class LearningLetureDtoBean {
            /** 0 no lecture, 1 after the lesson, 2 in the lesson. */
            private int courseTypeFlag;
            private String lectureId;
            private int lectureExamStatus;
            private int lectureType;
            private String lecturePackageId;
            private String userLectureId;
            private String userLectureTimeId;

            public int getCourseTypeFlag() { return courseTypeFlag; }
            public void setCourseTypeFlag(int courseTypeFlag) { this.courseTypeFlag = courseTypeFlag; }
            public String getLectureId() { return lectureId; }
            public void setLectureId(String lectureId) { this.lectureId = lectureId; }
            public int getLectureExamStatus() { return lectureExamStatus; }
            public void setLectureExamStatus(int s) { this.lectureExamStatus = s; }
            public int getLectureType() { return lectureType; }
            public void setLectureType(int lectureType) { this.lectureType = lectureType; }
            public String getLecturePackageId() { return lecturePackageId; }
            public void setLecturePackageId(String id) { this.lecturePackageId = id; }
            public String getUserLectureId() { return userLectureId; }
            public void setUserLectureId(String id) { this.userLectureId = id; }
            public String getUserLectureTimeId() { return userLectureTimeId; }
            public void setUserLectureTimeId(String id) { this.userLectureTimeId = id; }
        }

        public static class LessonLearningExamDto {
            private String subjectId;
            private String subjectName;
            private String gradeId;
            private String gradeName;

            public String getSubjectId() { return subjectId; }
            public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
            public String getSubjectName() { return subjectName; }
            public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
            public String getGradeId() { return gradeId; }
            public void setGradeId(String gradeId) { this.gradeId = gradeId; }
            public String getGradeName() { return gradeName; }
            public void setGradeName(String gradeName) { this.gradeName = gradeName; }
        }

        /** The evaluation-center card of a lesson; handed to the evaluation page as JSON. */
        public static class EvaluationInfo {
            private String evaluationId;
            private String evaluationClassName;
            private String evaluationName;
            /** "1" done, "0" to do. */
            private String status;
            private boolean overdue;

            public String getEvaluationId() { return evaluationId; }
            public void setEvaluationId(String evaluationId) { this.evaluationId = evaluationId; }
            public String getEvaluationClassName() { return evaluationClassName; }
            public void setEvaluationClassName(String name) { this.evaluationClassName = name; }
            public String getEvaluationName() { return evaluationName; }
            public void setEvaluationName(String evaluationName) { this.evaluationName = evaluationName; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
            public boolean isOverdue() { return overdue; }
            public void setOverdue(boolean overdue) { this.overdue = overdue; }
        }
    }
}
