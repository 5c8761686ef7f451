package com.solvadex.update

import android.Manifest
import android.app.Activity
import appserver.AppServer
import com.brararel.SDKConfig
import com.solvadex.InitBaseLib
import com.solvadex.utils.FileUtil
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The start's update check (the study tab's SDKConfig.configUpdate), waited out: the update server's H5 packages are downloaded and unpacked. */
fun downloadH5Packages(server: AppServer) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    waitOnMainLooper { !UpdateResUtil.instance.isNetUpdating }
    SDKConfig.configUpdate(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
    waitOnMainLooper { server.hits.contains("GET update/files/prod-tol.zip") && !UpdateResUtil.instance.isNetUpdating }
}

@RunWith(RobolectricTestRunner::class)
class H5PackagesTest {
    private lateinit var server: AppServer

    @Before
    fun download() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        downloadH5Packages(server)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun assertArrived(packageTag: String, vararg pages: String) {
        val missing = pages.filter { !File(FileUtil.getHtmlPath(packageTag, it)).isFile }
        assertTrue("not in package $packageTag: $missing", missing.isEmpty())
    }

    /** The weex pages the screens open by name (with the vendor script beside them), the special course's page and the homework's. */
    @Test
    fun thePagesOfPackageAxxArrive() {
        assertArrived("axx", "vendor.web.js", "wrongList.web.js", "learnReport.web.js", "enPicBookIndex.web.js",
                "englishPreview.web.js", "score.web.js", "myHead.web.js", "myDress.web.js", "extractAttire.web.js",
                "homeActivityAlert.web.js", "answersCard.web.js", "dtReport.web.js", "axxStudyReport.web.js", "feedback.web.js",
                "oralScore.web.js", "goldRank.web.js", "zhuantike.html", "newZuoye.html")
    }

    /** The study centre's (with the version 1 report), group live rooms' (with the rankings), large-class homework's, light lessons' and AI companion's pages. */
    @Test
    fun thePagesOfPackageTolArrive() {
        assertArrived("tol", "zxStatic.html", "zxLiveReport.html", "zxHomework.html", "zxPracDetail.html", "zxAnalysis.html",
                "zxSimilarReview.html", "gradeTest.html", "shoppingMall.html", "preview.html", "qkInteractive.html",
                "qkStudyReport.html", "zxEmpty.html", "studyLessonReport.html", "followUp.html", "rankingList.html", "studyReport.html")
        // the large-class answers screen's page and the score screen's page of the similar questions
        assertArrived("tol", "zxMyAnswers.html", "zxSimilarDetail.html")
    }

    /** The AI companion study screen's and lesson list's pages, in the package the screens name ("ai"). */
    @Test
    fun thePagesOfPackageAiArrive() {
        assertArrived("ai", "commonAnswer.html", "feedbackAfterPlayback.html", "pushQuestion.html")
    }
}
