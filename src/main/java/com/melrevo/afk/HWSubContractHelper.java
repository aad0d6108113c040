/*
 * Reads install-attribution data for this app from an app-market content provider. When a track id
 * is present, it records that id's fields on the analytics user profile. gaProfileTrackId first
 * queries the provider with the app's package name and takes the track id from the first row. It
 * then parses that id as JSON and sends five of its fields. A failed query, a short row or a
 * missing JSON key ends the call without reporting.
 */
package com.melrevo.afk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.barton.log.GASDKFactory;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.ProfileType;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class HWSubContractHelper {
    private static final String TAG = "HWSubContractHelper";
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    /**
     * Column positions in the provider's row. The track id column exists only when the row has
     * more than four columns.
     */
    private static final int INDEX_ENTER_AG_TIME = 1; // 进入华为应用市场的时间
    private static final int INDEX_INSTALLED_FINISH_TIME = 2; // 安装应用的时间
    private static final int INDEX_START_DOWNLOAD_TIME = 3; // 开始下载应用的时间
    private static final int INDEX_TRACKID = 4; // 投放下发的TrackId


    /**
     * 上报trackid
     */
    public static void gaProfileTrackId() {
        // Needs a live current activity from the Unity player, which supplies both the package
        // name and the content resolver.
        Context context = UnityPlayer.currentActivity;
        String packageName = context.getPackageName();
        Log.i(TAG, "packageName= " + packageName);
        String trackId = null;

        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs = {packageName};
        Cursor cursor = null;
        try {
            // The package name goes in as a selection argument, with no projection, so all columns
            // come back.
            cursor = resolver.query(uri, null, null, selectionArgs, null);
            Log.i(TAG, "cursor= " + cursor);
            if (cursor != null) {
                cursor.moveToFirst();
                Log.i(TAG, "packageName= " + packageName);
                // 投放下发TrackId的字段若是存在
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    Log.i(TAG, "enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.i(TAG, "installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    Log.i(TAG, "download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.i(TAG, "track id = " + cursor.getString(INDEX_TRACKID));
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e(TAG, "AppGallery not support");
                }
            }
        } catch (Exception e) {
            // 查询失败时忽略，不上报
        } finally {
            // Runs on every path, including after an exception, so the cursor never stays open.
            if (cursor != null) {
                cursor.close();
            }
        }

        // A null or empty track id skips reporting. That happens after a missing row, a short row
        // or a failed query.
        if (!TextUtils.isEmpty(trackId)) {
            try {
                JSONObject trackIdJson = new JSONObject(trackId);
                Log.i(TAG, "json channel id = " + trackIdJson.getString("channel"));
                Log.i(TAG, "json callback = " + trackIdJson.get("callback"));
                Log.i(TAG, "json taskid = " + trackIdJson.get("taskid"));
                Log.i(TAG, "json subTaskId = " + trackIdJson.get("subTaskId"));
                Log.i(TAG, "json RTAID = " + trackIdJson.get("RTAID"));
                // getString throws JSONException when any of the five keys is absent, so either
                // all five fields are sent or none are.
                GASDKFactory.getGASDK("20458")
                        .profileTrack(ProfileType.PROFILE_SET_ONCE, ParamsBuilder.newInstance()
                            .append("hw_sub_channel_id", trackIdJson.getString("channel"))
                            .append("hw_sub_callback", trackIdJson.getString("callback"))
                            .append("hw_sub_task_id", trackIdJson.getString("taskid"))
                            .append("hw_sub_sub_task_id", trackIdJson.getString("subTaskId"))
                            .append("hw_sub_rta_id", trackIdJson.getString("RTAID")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
