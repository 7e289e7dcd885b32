/*
 * Checks BaseFunc against Robolectric's shadow package manager and activity. Packages and share
 * targets are registered on the shadows before a call, and the intents that BaseFunc starts are
 * read back one at a time from the activity's record of started activities. SetUp gives each test
 * a fresh activity and BaseFunc. Several tests also build a BaseFunc with a null activity to check
 * that calls then give false or null, or do nothing.
 */
package com.draletra.androidfunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BaseFuncTest
{
    /**
     * JUnit creates a new test instance for each test method, so these fields never carry state
     * between tests.
     */
    Activity    m_activity;
    BaseFunc    m_func;

    @Before
    public void SetUp()
    {
        m_activity = Robolectric.buildActivity(Activity.class).setup().get();
        m_func = new BaseFunc(m_activity);
    }

    /**
     * A bare PackageInfo with only the name is enough for lookups by package name.
     */
    void InstallPackage(String packageName)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(m_activity.getPackageManager()).installPackage(info);
    }

    /**
     * The shadow answers queries for an intent equal to this one with the added entries, in the
     * order they were added; each call adds another target.
     */
    void AddShareTarget(Intent intent, String packageName, String activityName)
    {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = activityName;
        shadowOf(m_activity.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
    }

    /**
     * Removes and returns the oldest started intent, or null if none is left, so each call
     * consumes one start.
     */
    Intent NextStartedActivity()
    {
        return shadowOf(m_activity).getNextStartedActivity();
    }

    @Test
    public void IsAppInstalledIsTrueOnlyForAnInstalledPackage()
    {
        InstallPackage("com.tencent.mm");
        assertTrue(m_func.IsAppInstalled("com.tencent.mm"));
        assertFalse(m_func.IsAppInstalled("com.example.absent"));
        // A null activity gives false rather than an exception.
        assertFalse(new BaseFunc(null).IsAppInstalled("com.tencent.mm"));
    }

    @Test
    public void ClipboardGivesBackTheCopiedText()
    {
        // A fresh clipboard holds nothing, so the read gives null.
        assertNull(m_func.GetClipboardString());
        m_func.CopyString2Clipboard("1. e4 e5");
        assertEquals("1. e4 e5", m_func.GetClipboardString());
    }

    @Test
    public void PermissionsAreRequestedOnlyWhenNotGranted()
    {
        // Without the permission, the check returns false and requests it with request code 1; the
        // camera request below uses code 0.
        assertFalse(m_func.CheckReadStoragePermission());
        ShadowActivity.PermissionsRequest request = shadowOf(m_activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        m_func.RequestCameraPermission();
        request = shadowOf(m_activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertTrue(m_func.CheckReadStoragePermission());
        m_func.RequestCameraPermission();
        // assertSame proves that no new request was recorded once the camera permission was
        // granted.
        assertSame(request, shadowOf(m_activity).getLastRequestedPermission());
    }

    @Test
    public void PathsAreExternalStorageAndFilesDir()
    {
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), m_func.GetStorageRootPath());
        assertEquals(m_activity.getFilesDir().getAbsolutePath(), m_func.GetDataDataPath());
    }

    @Test
    public void ShareContentAttachesAnExistingImage() throws Exception
    {
        // A real temporary file is needed so the image is found to exist; deleteOnExit removes it
        // when the JVM stops.
        File image = File.createTempFile("board", ".png");
        image.deleteOnExit();
        m_func.ShareContent("My game", "1. e4 e5", image.getPath());
        Intent intent = NextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertEquals(Uri.fromFile(image), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My game", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("1. e4 e5", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ShareContentFallsBackToTextAndLeavesOutEmptyParts()
    {
        // An empty subject and a null text are both left out, and a path that does not exist drops
        // the stream and falls back to text/plain.
        m_func.ShareContent("", null, "/no/such/board.png");
        Intent intent = NextStartedActivity();
        assertEquals("text/plain", intent.getType());
        assertFalse(intent.hasExtra(Intent.EXTRA_STREAM));
        assertFalse(intent.hasExtra(Intent.EXTRA_SUBJECT));
        assertFalse(intent.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ShareContentFilterAppOffersOnlyCommonApps()
    {
        Intent query = new Intent(Intent.ACTION_SEND).setType("text/plain");
        AddShareTarget(query, "com.example.notes", "com.example.notes.ShareActivity");
        // With only a non-common app resolved, nothing is started.
        m_func.ShareContentFilterApp(query, "1. e4 e5", "Share");
        assertNull(NextStartedActivity());
        AddShareTarget(query, "com.tencent.mm", "com.tencent.mm.ShareActivity");
        AddShareTarget(query, "com.twitter.android", "com.twitter.android.ComposerActivity");
        m_func.ShareContentFilterApp(query, "1. e4 e5", "Share");

        // Targets are resolved in the order notes, mm, twitter; notes is filtered out, the first
        // common app becomes the chooser's explicit target and the rest go into
        // EXTRA_INITIAL_INTENTS.
        Intent chooser = NextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity"), target.getComponent());
        assertEquals("1. e4 e5", target.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, initial.length);
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity"), ((Intent) initial[0]).getComponent());
    }

    @Test
    public void IsCommonAppMatchesAnyPackageThatContainsAnId()
    {
        // Matching is by substring, so "com.tencent.mm.lite" counts through "com.tencent.mm",
        // while another package of the same vendor, "com.tencent.qqmusic", does not.
        assertTrue(m_func.IsCommonApp("com.tencent.mobileqq"));
        assertTrue(m_func.IsCommonApp("com.tencent.mm.lite"));
        assertTrue(m_func.IsCommonApp("com.sina.weibo"));
        assertFalse(m_func.IsCommonApp("com.tencent.qqmusic"));
    }

    @Test
    public void OpenAppMarketPageViewsTheMarketUri()
    {
        m_func.OpenAppMarketPage("com.bralerix.chessteach");
        Intent intent = NextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.bralerix.chessteach"), intent.getData());
    }

    @Test
    public void OpenFacebookPageUsesTheAppWhenInstalledElseTheUrl()
    {
        m_func.OpenFacebookPage("12345", null);
        assertNull(NextStartedActivity());
        m_func.OpenFacebookPage("12345", "https://example.org/chess");
        assertEquals(Uri.parse("https://example.org/chess"), NextStartedActivity().getData());
        InstallPackage("com.facebook.katana");
        m_func.OpenFacebookPage("12345", "https://example.org/chess");
        assertEquals(Uri.parse("fb://page/12345"), NextStartedActivity().getData());
    }

    @Test
    public void CallsWithoutAnActivityDoNothing()
    {
        // Only the clipboard read is asserted; the other calls pass as long as they do not throw.
        BaseFunc func = new BaseFunc(null);
        func.CopyString2Clipboard("1. e4");
        assertNull(func.GetClipboardString());
        func.ShareContent("My game", "1. e4", null);
        func.OpenAppMarketPage("com.bralerix.chessteach");
        func.OpenFacebookPage("12345", "https://example.org/chess");
    }
}
