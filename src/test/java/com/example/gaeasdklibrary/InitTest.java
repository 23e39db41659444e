/*
 * Checks MainActivity's start-up init: its success message and the popups that follow, the retry
 * after a failed or empty init answer, and the update prompt. That prompt can end the process,
 * resume a partial download with a Range request, or hand the APK to the installer through
 * FileProvider. Each test sets up servers.hj() before launch(), because init runs as part of the
 * launch. The download tests rely on partFile naming the same .apkpart file the SDK writes.
 * installIntent and read then inspect the install intent and the file behind its content URI.
 */
package com.example.gaeasdklibrary;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import com.example.standin.HJServerStandIn;
import com.example.standin.SdkServers;
import com.soltaza.wrapper.util.MD5Util;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Init from MainActivity, its retry, the update on init and its download. */
public class InitTest extends SdkTestBase {

    @Before
    public void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider caches its roots in a static map that outlives the test; each test has its own storage root.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must open it before it can be read and
        // cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void initSendsSuccessThenShowsPopupsInTurn() throws Exception {
        launch();
        // The first Unity message is the init success JSON with code 0.
        assertEquals("{\"code\":0,\"msg\":\"初始化成功\"}", UnityPlayer.messages().get(0).msg());
        assertEquals(List.of(0), codes());
        // The two init popups come one after another; the second only shows once the first is
        // closed.
        assertTrue(top().contains("公告 / 服务器维护已完成 [关闭]"));
        click("关闭");
        assertTrue(top().contains("新手礼包 / 登录即可领取 [关闭]"));
        click("关闭");
        assertNull(topDialog());
    }

    @Test
    public void initFailureRetriesAfterThreeSeconds() throws Exception {
        servers.stop();
        launch();
        assertEquals(List.of(-1), codes());
        // Port 0 starts the servers on any free port, so the system properties are pointed at the
        // new base URLs before the retry fires.
        servers = SdkServers.start(0);
        System.setProperty("hj.server", servers.hjBaseUrl());
        System.setProperty("gata.server", servers.gataBaseUrl());
        // At 2900 ms of looper time no retry has run yet; another 100 ms reaches 3000 ms, and the
        // retry then succeeds with 0.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(List.of(-1), codes());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(List.of(-1, 0), codes());
    }

    @Test
    public void successWithoutDataRetries() throws Exception {
        // answering gives a URL whose server always replies with this body; retCode 0 without data
        // counts as an init failure.
        System.setProperty("hj.server", answering("{\"retCode\":0}"));
        launch();
        assertEquals(List.of(-1), codes());
    }

    @Test
    public void forcedCancelEndsOptionalCancelGoesOn() throws Exception {
        servers.hj().setUpdate(2);
        launch();
        // While the update dialog is open, init has sent no code.
        assertTrue(codes().isEmpty());
        // With setUpdate(2), cancelling ends the process. With setUpdate(1), cancelling lets init
        // finish with 0.
        expectExit("取消");
        servers.hj().setUpdate(1);
        // hjInit runs init again in the same activity so the new update setting takes effect.
        activity.hjInit();
        settle();
        assertTrue(codes().isEmpty());
        click("取消");
        assertEquals(List.of(0), codes());
    }

    @Test
    public void partFileResumedWithRange() throws Exception {
        HJServerStandIn hj = servers.hj();
        // The part holds the file's first 100000 bytes, so the resumed download must ask for
        // bytes=100000- and still end with the whole file.
        byte[] part = Arrays.copyOf(hj.updateFile(), 100000);
        Files.write(partFile().toPath(), part);
        hj.setUpdate(1);
        launch();
        expectExit("更新");
        Intent install = installIntent();
        assertTrue(hj.requests().stream().anyMatch(r -> "bytes=100000-".equals(r.params().get("range"))));
        assertArrayEquals(hj.updateFile(), read(install));
    }

    @Test
    public void rangeRefusedDeletesPartThenRedownloadsWhole() throws Exception {
        servers.hj().setRangeRefused(true);
        // Since the server refuses ranges, the 1000-byte part is deleted and the download fails
        // into the retry dialog. Pressing 更新 there downloads the whole file and ends the process,
        // and the last progress dialog then stands at 100.
        Files.write(partFile().toPath(), new byte[1000]);
        servers.hj().setUpdate(1);
        launch();
        click("更新");
        assertFalse(partFile().exists());
        assertTrue(top().contains("更新失败，请检查您的网络，是否重新下载？ [取消] [更新]"));
        expectExit("更新");
        Intent install = installIntent();
        assertArrayEquals(servers.hj().updateFile(), read(install));
        assertEquals(100, lastProgressDialog().getProgress());
    }

    @Test
    public void noFileProviderGoesOnToInit() throws Exception {
        // Without the FileProvider no content URI can be built for the APK, and the SDK goes on to
        // init instead of ending the process.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeProvider(new ComponentName(RuntimeEnvironment.getApplication(), FileProvider.class));
        servers.hj().setUpdate(1);
        launch();
        click("更新");
        assertEquals(List.of(0), codes());
    }

    private Intent installIntent() {
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.example.gaeasdklibrary.fileprovider", install.getData().getAuthority());
        // The read grant is what lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return install;
    }

    /** The file the install uri names, found through the FileProvider as the installer would. */
    private byte[] read(Intent install) throws Exception {
        // A null projection returns the provider's default columns, the display name and size read
        // below.
        try (Cursor c = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // read expects the APK in the same download directory as the part file, under the
            // provider's display name.
            File apk = new File(partFile().getParentFile(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            return Files.readAllBytes(apk.toPath());
        }
    }

    private void expectExit(String button) throws Exception {
        try {
            click(button);
            // fail throws AssertionError, which the catch does not take, so the test fails if
            // click returns normally; only ExitCalled is swallowed.
            fail("process did not end");
        } catch (ExitCalled expected) {
        }
    }

    private File partFile() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        // mkdirs lets tests write a part file before launch.
        dir.mkdirs();
        // The name is the MD5 of the base URL plus "/update/app.apk", with ".apkpart" added;
        // because the base URL carries the server's port, the name changes with each server start.
        return new File(dir, MD5Util.MD5(servers.hjBaseUrl() + "/update/app.apk") + ".apkpart");
    }

    private static ProgressDialog lastProgressDialog() {
        return (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog)
                .reduce((a, b) -> b).orElseThrow();
    }

    private static String top() {
        return UnityExample.describe(topDialog());
    }
}
