package com.soldador.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkDownloadServiceTest {

    private static final String BODY = "lesson material, chapter one";

    private final MockWebServer server = new MockWebServer();
    private final List<String> methods = new ArrayList<>();
    private File root;
    private OkDownloadService service;

    @Before
    public void setUp() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                methods.add(request.getMethod());
                MockResponse response = new MockResponse().setHeader("Content-Length", BODY.length());
                return "HEAD".equals(request.getMethod()) ? response : response.setBody(BODY);
            }
        });
        server.start();
        DownloadUtil.INSTANCE.initApp(RuntimeEnvironment.getApplication());
        // the device has room for the file
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memoryInfo);
        root = Files.createTempDirectory("resdownload").toFile();
        service = new OkDownloadService.Builder()
                .setOkHttpClient(new OkHttpClient())
                .setDefaultRootPath(root.getAbsolutePath())
                .build();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void downloadsIntoRootPathWithProgressAndSkipsAFileOfTheAnnouncedSize() throws Exception {
        Result first = download();
        assertEquals(String.valueOf(first.postCard.getErroeException()), "over", first.postCard.getDownloadStatus());
        assertEquals(102, first.status);
        assertTrue(first.progressCalls > 0);
        assertEquals(BODY, new String(Files.readAllBytes(new File(root, "a.zip").toPath()), StandardCharsets.UTF_8));

        methods.clear();
        Result second = download();
        assertEquals(101, second.status);
        assertEquals(List.of("HEAD"), methods);
    }

    @Test
    public void aPausedDownloadStaysPausedWhileASlotIsFree() throws InterruptedException {
        PostCard postCard = new PostCard(server.url("/files/b.zip").toString());
        ITask task = service.newTask(postCard);
        task.enqueue(new DownloadCallback() {
            @Override
            public void onFailure(PostCard postCard, IOException e) {
            }

            @Override
            public void onProcess(PostCard postCard) {
            }

            @Override
            public void onResponse(PostCard postCard, int status) {
            }
        });
        task.pause();
        for (int i = 0; i < 500 && service.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("pause", postCard.getDownloadStatus());
        assertEquals(1, service.dispatcher().queuedCallsCount());
    }

    private Result download() throws InterruptedException {
        Result result = new Result();
        PostCard postCard = new PostCard(server.url("/files/a.zip").toString());
        service.newTask(postCard).enqueue(new DownloadCallback() {
            @Override
            public void onFailure(PostCard postCard, IOException e) {
                result.postCard = postCard;
                result.status = -1;
            }

            @Override
            public void onProcess(PostCard postCard) {
                result.progressCalls++;
            }

            @Override
            public void onResponse(PostCard postCard, int status) {
                result.postCard = postCard;
                result.status = status;
            }
        });
        for (int i = 0; i < 500 && result.postCard == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private static final class Result {
        PostCard postCard;
        int status;
        int progressCalls;
    }
}
