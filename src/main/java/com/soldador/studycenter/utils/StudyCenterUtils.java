/*
 * Holds helpers for the study center: runtime storage-permission checks, practice-status logic,
 * and URL builders. It also has jump methods that build a router Postcard for practice,
 * read-after, preview, evaluation, live and report pages. Each jump method navigates right away
 * and returns the postcard, or returns null when its entity or parameter data is missing.
 * appHasPermissions checks both the app-op mode and the granted state. appHasForeverDeniedResults
 * refills one shared static list on every call.
 */
package com.soldador.studycenter.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.data.DoPracticeEntity;
import com.soldador.studycenter.data.EvaluationEntity;
import com.soldador.studycenter.data.LessonPreviewEntity;
import com.soldador.studycenter.data.LiveRoomEntity;
import com.soldador.studycenter.data.ReadAfterEntity;
import com.soldador.studycenter.data.StudyReportEntity;
import com.google.gson.Gson;
import com.solvadex.routers.AxxRouter;
import com.solvadex.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyCenterUtils {
    public static final int WRITE_PERMISSION_REQUEST_CODE = 2;
    /**
     * One list instance is cleared and refilled on each appHasForeverDeniedResults call, so a list
     * held by an earlier caller changes on the next call.
     */
    private static final List<String> foreverDeniedresults = new ArrayList<>();

    //存储写入权限
    public static final String[] WRITE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Below M, or with a null context or permissions array, the answer is true. A permission that
     * has no app-op is skipped entirely, including the checkSelfPermission test, so it counts as
     * held.
     */
    public static boolean appHasPermissions(Context context, String... permissions) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (TextUtils.isEmpty(op) || op == null) {
                continue;
            }
            // noteProxyOp reports the op for this package; MODE_IGNORED means the op is blocked
            // even if the permission itself was granted.
            int result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
            if (result == AppOpsManagerCompat.MODE_IGNORED) {
                return false;
            }
            // Handle permission mode check
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * shouldShowRequestPermissionRationale is false both before a first request and after a denial
     * with "don't ask again", so either case for any one permission makes this return true.
     */
    public static boolean appHasForeverDenied(Activity activity, String... permissions) {
        // Always return false for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> appHasForeverDeniedResults(Activity activity, String... permissions) {
        foreverDeniedresults.clear();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null || permissions == null) {
            return foreverDeniedresults;
        }
        for (String permission : permissions) {
            // A permission is listed only when no rationale would be shown and it is also not
            // held, so granted permissions are left out.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                if (!appHasPermissions(activity, permission)) {
                    foreverDeniedresults.add(permission);
                }
            }
        }
        return foreverDeniedresults;
    }

    /**
     * An empty or null path gives "" instead of a local file path under "tol".
     */
    public static String getLocalNativeH5Url(String path) {
        if (TextUtils.isEmpty(path)) return "";
        return FileUtil.getHtmlPath("tol", path);
    }

    /**
     * 判断练习是否完成和课程是否过期
     *
     * @param answers 练习状态
     * @param cwcs    课程完成情况，4表示已过期
     * @return [0]:练习已完成，[1]:已过期
     */
    public static boolean[] isPracticeCompletedAndTimeOut(int answers, int cwcs) {
        // Completion is checked first, so both flags are never true together: answers 3 with cwcs
        // 4 gives [true, false], and answers 1 with cwcs 4 gives [false, true].
        boolean[] states = new boolean[2];
        if (isPracticeCompleted(answers)) {//true:表示练习已完成
            states[0] = true;
        } else if (cwcs == 4) {//已过期
            states[1] = true;
        }
        return states;
    }

    /**
     * 判断练习是否完成
     * @param answers 练习状态，3、4、6、7视为已完成
     */
    private static boolean isPracticeCompleted(int answers) {
        if (answers == 3 || answers == 4 || answers == 6 || answers == 7) {//true:表示练习已完成
            return true;
        } else {
            return false;
        }
    }

    /**
     * 做题
     *
     * @param entity
     */
    public static Postcard jumpDoPractice(DoPracticeEntity entity) {
        if (entity == null) return null;
        final DoPracticeEntity.DataParam paramEntity = entity.getParamEntity();
        if (paramEntity == null) return null;

        String url;
        // Either flag is enough to open the score page; the same four ids are sent to both pages.
        if (entity.getHasCompleted() || entity.isTimeOut()) {
            //已做完或已过期，显示成绩页
            url = "/lghomework/doLargeClassHomeworkScore";
        } else {
            //未做，未过期
            url = "/lghomework/largeClassHomework";
        }
        Postcard postcard = AxxRouter.build(url)
                .withString("userId", paramEntity.getUserId())
                .withString("lessonId", paramEntity.getLessonId())
                .withString("courseId", paramEntity.getCourseId())
                .withString("diyLessonId", paramEntity.getDiyLessonId());
        postcard.navigation();
        return postcard;
    }

    /**
     * 跟读
     *
     * @param entity
     */
    public static Postcard jumpReadAfter(ReadAfterEntity entity) {
        if (entity == null) return null;
        final ReadAfterEntity.DataParam paramEntity = entity.getParamEntity();
        if (paramEntity == null) return null;

        String url;
        boolean shouldDeadline;
        // A completed read-after opens the result page without a deadline; an overdue or
        // still-open one opens its page with "deadline" added.
        if (entity.getHasCompleted()) {
            //如果已经做完了，那么显示已经提交
            url = "/lghomework/LargeClassFollowResult";
            shouldDeadline = false;
        } else {
            if (entity.isOverdue()) {
                //如果这时过期了，那么显示已过期
                url = "/lghomework/LargeClassFollowOverTime";
                shouldDeadline = true;
            } else {
                //未做，未过期
                url = "/lghomework/LargeClassHomeworkFollowRead";
                shouldDeadline = true;
            }
        }
        Postcard postcard = AxxRouter.build(url);
        postcard.withString("courseId", paramEntity.getCourseId());
        postcard.withString("diyLessonId", paramEntity.getDiyLessonId());

        if (shouldDeadline) {
            postcard.withString("deadline", paramEntity.getDeadline());
        }
        postcard.navigation();
        return postcard;
    }

    /**
     * 课前预习
     *
     * @param entity
     * @param url
     */
    public static Postcard jumpLessonPreview(LessonPreviewEntity entity, String url) {
        // The route comes from the caller; only the course, class and lesson ids are added.
        if (entity == null) return null;

        Postcard postcard = AxxRouter.build(url)
                .withString("courseId", entity.getCourseId())//课程Id
                .withString("classId", entity.getClassId())//班级Id
                .withString("diyLessonId", entity.getDiyLessonId());
        postcard.navigation();
        return postcard;
    }

    /**
     * 评测
     *
     * @param entity
     */
    public static Postcard jumpEvaluation(EvaluationEntity entity) {
        if (entity == null) return null;
        final EvaluationEntity.DataParam paramEntity = entity.getParamEntity();
        if (paramEntity == null) return null;

        // Stays null if Gson or the router throws; the stack trace is printed and null is
        // returned.
        Postcard postcard = null;
        Map<String, Object> map = new HashMap<>();
        map.put("page", "gradeTest.html");
        try {
            map.put("params", new Gson().toJson(paramEntity));
            // "params" ends up double-encoded: the outer JSON is
            // {"page":"gradeTest.html","params":"..."}, where the inner value is the parameter
            // object already turned into a JSON string.
            postcard = AxxRouter.build("/lghomework/largeclasshomeworkGradeTest").withString("params",new Gson().toJson(map));
            postcard.navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postcard;
    }

    /**
     * 直播
     *
     * @param entity
     */
    public static Postcard jumpLiveRoom(LiveRoomEntity entity) {
        if (entity == null) return null;

        // Reads fields from the entity directly, with no nested parameter object; getCourseType is
        // sent under the key "lolCourseType".
        Postcard postcard = AxxRouter.build("/grouplive/transferActivity")
                .withString("courseId", entity.getCourseId())// 课程id
                .withString("gsId", entity.getGsId())// 关联gsid
                .withString("lessonId", entity.getLessonId())
                .withBoolean("isBackPlay", entity.isBackPlay())
                .withBoolean("isPrivacyShow", entity.isPrivacyShow())//是否隐私保护
                .withString("pageId", entity.getPageId())
                .withString("diyLessonId", entity.getDiyLessonId())// 课id
                .withString("enterModuleName", entity.getEnterModuleName())// 入口模块名
                .withInt("liveRoomType", entity.getLiveRoomType())
                .withInt("subjectId", entity.getSubjectId())//科目
                .withInt("lolCourseType", entity.getCourseType())
                .withString("courseTypeFlag", entity.getCourseTypeFlag())
                .withString("lectureId", entity.getLectureId())
                .withString("lecturePackageId", entity.getLecturePackageId())
                .withString("lectureType", entity.getLectureType())
                .withString("appTolVersion", entity.getAppTolVersion());//tolversion
        postcard.navigation();
        return postcard;
    }

    /**
     * 学习报告
     *
     * @param entity
     */
    public static Postcard jumpStudyReport(StudyReportEntity entity) {
        if (entity == null) return null;
        final StudyReportEntity.DataParam paramEntity = entity.getParamEntity();
        if (paramEntity == null) return null;
        Postcard postcard = null;
        try {
            // htmlName and reportVersionStatus come from the same status value, so the page file
            // always matches the status passed along.
            postcard = AxxRouter.build("/scenter/olStudyCenterWeb")
                    .withString("htmlName", getHtmlName(entity.getReportVersionStatus()))
                    .withInt("reportVersionStatus", entity.getReportVersionStatus())
                    .withBoolean("shareButtonStatus", entity.getShareButtonStatus())
                    .withString("param", new Gson().toJson(paramEntity));
            postcard.navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postcard;
    }


    public static String loadUrl(String localfile) {
        String url = "";
        if (!TextUtils.isEmpty(localfile)) {
            if (localfile.startsWith("http")) {
                url = localfile;
            } else {
                url = "file://" + localfile;
            }
        }
        NGLog.d("StudyCenterUtil", "loadUrl > " + url);
        return url;
    }

    public static String getHtmlName(int reportVersionStatus){
        String htmlName;
        // Only status 1 picks studyReport.html; any other value, including 0, picks
        // zxLiveReport.html.
        if (reportVersionStatus == 1) {
            htmlName = "studyReport.html";
        } else {
            htmlName = "zxLiveReport.html";
        }
        return htmlName;
    }

}
