/*
 * Fetches the latest published version from a fixed update endpoint and tells a listener whether
 * it is newer than the installed app. checkUpdate stores the listener and sends an asynchronous
 * GET. On success it parses the body into mVersion, and onFinishCheck then picks OnUpdate or
 * OnNotNew by way of haveNew. mVersion holds the last parsed result, so haveNew answers false
 * until a check has succeeded.
 */
package com.tordarex.watch.update;

import android.content.Context;

import com.tordarex.watch.net.JsonUtil;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UpdateManager {
    private Context mContext;

    private OnVersionUpdateListener listener;

    private Version mVersion;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 是否有新版本
     */
    public boolean haveNew() {
        // Returns false while no check has succeeded yet; otherwise it compares the installed
        // version code with the server's string code, e.g. installed 5 and server "7" gives true,
        // while equal codes give false.
        boolean is = false;
        if (mVersion != null) {
            int curVersionCode = ActivityUtil.getVersionCode(mContext);
            if(curVersionCode<StringUtils.string2Int(mVersion.getVersionCode())) {
                is = true;
            }
        }
        return is;
    }

    /**
     * 检查新版本
     */
    public void checkUpdate(OnVersionUpdateListener listener) {
        this.listener = listener;
        // Without a network only a toast is shown, and the listener gets no callback at all.
        if (!ActivityUtil.hasNetwork(mContext)) {
            ActivityUtil.showToast(mContext, "请检查网络");
            return;
        }

        try {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.watchvendor.example:8888/api/getupdateinfo/?app=watchapp2.0&app_type=android",
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							if (UpdateManager.this.listener != null) {
								UpdateManager.this.listener.OnError(msg);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// mVersion is replaced before onFinishCheck, which reads it through
							// haveNew.
							mVersion = JsonUtil.fromJson(responseInfo.result,
									Version.class);
							onFinishCheck();
						}
					});
		} catch (Exception e) {
		}
    }

    private void onFinishCheck() {
        if (haveNew()) {
            if (listener != null) {
                listener.OnUpdate(mVersion);
            }
        } else {
            if (listener != null) {
                listener.OnNotNew(mVersion);
            }
        }
    }

    /**
     * 设置检查更新监听器
     */
    public void setListener(OnVersionUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 检查更新监听器
     */
    public interface OnVersionUpdateListener {
        /**
         * 检查更新错误
         */
        void OnError(String error);

        /**
         * 有新版本
         */
        void OnUpdate(Version mVersion);

        /**
         * 已是最新版本
         */
        void OnNotNew(Version mVersion);
    }
}
