/*
 * Wraps one Activity to give a host app a set of Android helpers: checking whether a package is
 * installed, copying and reading plain text on the clipboard, asking for storage and camera
 * permissions at runtime, resolving storage paths, and launching share, store and page-view
 * intents. Every method works through the m_activity given at construction, and most return early
 * with false or null when it is null. The intent launchers start activities through it directly.
 * ShareContentFilterApp narrows the system's share targets by asking IsCommonApp about each
 * candidate package, and a subclass can override IsCommonApp.
 */
package com.draletra.androidfunc;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseFunc
{
    /**
     * The Activity used as the Context for system services, permission requests and startActivity.
     * Only the constructor sets it.
     */
    protected Activity  m_activity = null;
    
    public BaseFunc(Activity activity)
    {
        m_activity = activity;
    }

    public boolean IsAppInstalled(String packageName)
    {
        if (m_activity == null)
            return false;
        try
        {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the return means the package exists. The GET_ACTIVITIES flag only widens
            // the returned info, and that info is discarded.
            m_activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public void CopyString2Clipboard(String text)
    {
        if (m_activity == null)
            return;
        ClipboardManager clipboard = (ClipboardManager) m_activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the clip's description; GetClipboardString reads back the item's text,
        // not the label.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }
    
    public String GetClipboardString()
    {
        if (m_activity == null)
            return null;
        ClipboardManager clipboard = (ClipboardManager) m_activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Nothing has been copied yet
        if (clip == null || clip.getItemCount() == 0)
            return null;
        ClipData.Item firstItem = clip.getItemAt(0);
        // coerceToText turns a non-text item, such as a URI, into text, so a clip without plain
        // text still yields a string.
        return firstItem.coerceToText(m_activity.getApplicationContext()).toString();
    }

    /**
     * Returns true when the platform is below API 23, where there are no runtime permissions, or
     * when read access is already granted. Otherwise it fires a request with request code 1 and
     * returns false, and the user's answer arrives only through the Activity's
     * onRequestPermissionsResult.
     */
    public boolean CheckReadStoragePermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        if(ContextCompat.checkSelfPermission(m_activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(m_activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
        else
            return true;
    }
    
    public String GetStorageRootPath()
    {
        // Root of shared external storage; on API 23 and later, reading under it depends on the
        // permission checked by CheckReadStoragePermission.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
    public String GetDataDataPath()
    {
        // The app-private internal files directory, which needs no permission.
        return m_activity.getFilesDir().getAbsolutePath();
    }
    
    public void RequestCameraPermission()
    {
        // LOLLIPOP_MR1 is API 22, so this test matches the below-M test in the storage check.
        // Unlike that check, nothing is returned, and any answer comes back later with request
        // code 0.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) 
            return ;
        if(ContextCompat.checkSelfPermission(m_activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) 
            return ;
        ActivityCompat.requestPermissions(m_activity, new String[]{Manifest.permission.CAMERA}, 0);
    }
    
    public void ShareContent(String subject, String text, String imageFile)
    {
        if( m_activity == null)
            return ;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An image is attached only when the path is non-empty and the file exists. For example, a
        // path to a deleted file falls back to a text/plain share with no stream.
        if(imageFile != null && !imageFile.isEmpty())
        {
            File tempFile = new File(imageFile);
            if(tempFile.exists())
            {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
            }
            else
                intent.setType("text/plain");
        }
        else
            intent.setType("text/plain");
        
        if(subject != null && !subject.isEmpty())
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if(text != null && !text.isEmpty())
            intent.putExtra(Intent.EXTRA_TEXT, text);
        // The intent starts directly rather than through a chooser; a null or empty subject or
        // text is left out.
        m_activity.startActivity(intent);
    }

    public void OpenAppMarketPage(String appId)
    {
        if(m_activity == null)
            return;
        Uri uri = Uri.parse("market://details?id=" + appId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            m_activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public void OpenFacebookPage(String pageId, String url)
    {
        if(m_activity == null)
            return;

        Intent intent = null;
        if(IsAppInstalled("com.facebook.katana"))
        {
            String appUrl = "fb://page/" + pageId;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        }
        else
        {
            if(url == null || url.isEmpty())
                return ;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        m_activity.startActivity(intent);
    }

    /**
     * Builds one explicit ACTION_SEND per resolved activity whose package passes IsCommonApp. The
     * first becomes the chooser's main target and the rest go in EXTRA_INITIAL_INTENTS. When no
     * activity matches, nothing starts.
     */
    protected void ShareContentFilterApp(Intent intent, String text, String title)
    {
        // The caller's intent only selects candidate activities. Its extras are not carried over,
        // so each target receives only text.
        List<ResolveInfo> resInfo = m_activity.getPackageManager().queryIntentActivities(intent, 0);
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        for (ResolveInfo resolveInfo : resInfo)
        {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            String packageName = activityInfo.packageName;
            if(!IsCommonApp(packageName))
                continue;
            final Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            targetedShareIntent.setPackage(packageName);
            // setClassName pins the exact activity, so a package exposing two matching activities
            // yields two targets.
            targetedShareIntent.setClassName(packageName, activityInfo.name);
            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);
            targetedShareIntents.add(targetedShareIntent);
        }
        if(targetedShareIntents.isEmpty())
            return;
        // remove(0) takes the first target out of the list so it isn't repeated among the initial
        // intents. For example, three matches give one main target plus two extra entries.
        Intent shareIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
        m_activity.startActivity(shareIntent);
    }

    /**
     * Returns true when the name contains any of five fixed substrings. The test uses contains,
     * not equals, so longer package names that include one also match.
     */
    protected boolean IsCommonApp(String packageName)
    {
        // 微信
        if(packageName.contains("com.tencent.mm"))
            return true;
        // QQ
        if(packageName.contains("tencent.mobileqq"))
            return true;
        // 微博
        if(packageName.contains("com.sina.weibo"))
            return true;
        // facebook
        if(packageName.contains("com.facebook.katana"))
            return true;
        // 推特
        if(packageName.contains("com.twitter.android"))
            return true;
        return false;
    }
}
