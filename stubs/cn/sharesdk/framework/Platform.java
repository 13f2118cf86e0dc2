// Stand-in for the sharing and sign-in client: a share or an authorisation succeeds locally and is
// reported to the listener through the main Looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private static final Map<String, ShareParams> lastShared = new HashMap<String, ShareParams>();
    private static final Map<String, String> memoryIds = new HashMap<String, String>();

    private final String name;
    private PlatformActionListener listener;
    private String token;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the platform's own app: nothing to switch in the stand-in. */
    public void SSOSetting(boolean disabled) {
    }

    /** Params handed to the last share() of the platform of that name, or null. */
    public static synchronized ShareParams getLastShareParams(String platformName) {
        return lastShared.get(platformName);
    }

    public void share(final ShareParams sp) {
        synchronized (Platform.class) {
            lastShared.put(name, sp);
        }
        final boolean ok = sp != null && !(TextUtils.isEmpty(sp.text) && TextUtils.isEmpty(sp.title)
                && TextUtils.isEmpty(sp.url) && TextUtils.isEmpty(sp.titleUrl) && TextUtils.isEmpty(sp.imageUrl));
        post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l == null) return;
                if (ok) l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                else l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            }
        });
    }

    public void authorize() {
        // The token is a random local string, unlike the real client, which gets it from the
        // platform's sign-in.
        token = UUID.randomUUID().toString().replace("-", "");
        post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) l.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
            }
        });
    }

    public PlatformDb getDb() {
        // The user name and the gender "m" are made up here, not read from the signed-in account
        // as the real client does.
        return new PlatformDb(token, userId(), name + "用户", "m", icon());
    }

    private String userId() {
        Context ctx = ShareSDK.context;
        synchronized (Platform.class) {
            if (ctx == null) {
                if (!memoryIds.containsKey(name)) memoryIds.put(name, name + "_" + UUID.randomUUID());
                return memoryIds.get(name);
            }
            SharedPreferences sp = ctx.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
            String id = sp.getString("user_" + name, null);
            if (id == null) {
                id = name + "_" + UUID.randomUUID();
                sp.edit().putString("user_" + name, id).commit();
            }
            return id;
        }
    }

    /** A small solid picture in the cache dir, as a file:// address; null without a context. */
    private String icon() {
        Context ctx = ShareSDK.context;
        if (ctx == null) return null;
        File f = new File(ctx.getCacheDir(), "sharesdk_" + name + "_icon.png");
        if (!f.exists()) {
            Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(0xFF3F7FBF);
            try {
                FileOutputStream out = new FileOutputStream(f);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                return null;
            }
        }
        return "file://" + f.getAbsolutePath();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class ShareParams {
        String title, text, imageUrl, url, titleUrl, site, siteUrl;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
