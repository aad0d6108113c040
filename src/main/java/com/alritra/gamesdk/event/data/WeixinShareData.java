/*
 * Plain holders for WeChat share and mini program launch payloads, plus the scene constants a
 * share target uses; they carry no logic, and handlers read the public fields directly.
 */
package com.alritra.gamesdk.event.data;

/**
 * Payloads of the WeChat share events (WEIXIN_SHARE_URL, WEIXIN_SHARE_PICTURE,
 * WEIXIN_SHARE_VIDEO, WEIXIN_SHARE_MINI, WEIXIN_LAUNCH_MINI).
 */
public class WeixinShareData {

    /** Target scene of a share: 0 chat session, 1 moments, 2 favourites. */
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;
    public static final int SCENE_FAVORITE = 2;

    public static class UrlData {
        public String title;
        public String des;
        /** Drawable resource id of the thumbnail, 0 for none. */
        public int picRes;
        public String url;
        public int type;
        /** File path of the thumbnail; used when picRes is 0. */
        public String picResPath;
    }

    public static class PicData {
        public String path;
        public int type;
    }

    public static class MiniData {
        /** Web page shown by WeChat versions without mini programs. */
        public String url;
        /** 0 release, 1 test, 2 preview. */
        public int miniProgramType;
        /** The mini program's original id (gh_...). */
        public String appId;
        public String miniPath;
        public String title;
        public String des;
        /**
         * Thumbnail file path for the mini program card; unlike UrlData there is no resource id
         * alternative here.
         */
        public String picResPath;
    }
}
