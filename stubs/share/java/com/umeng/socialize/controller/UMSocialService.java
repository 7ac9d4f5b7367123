/* Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served and shares to WeChat,
 * a host that cannot run here. Only the members the app calls; see stubs/share in README.md. */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Cannot reach WeChat: directShare keeps what it was asked to share in a list that a run reads
 * with getSharedPosts(), and reports 200 (done) to the listener.
 */
public class UMSocialService {

    /** One share: platform, title, content, image url, target url. */
    public static class Post {
        public SHARE_MEDIA platform;
        public String title;
        public String content;
        public String imageUrl;
        public String targetUrl;

        @Override
        public String toString() {
            return platform + " [" + title + "] " + content + " " + imageUrl + " -> " + targetUrl;
        }
    }

    private static final List<Post> POSTS = new ArrayList<Post>();

    private final SocializeConfig config = new SocializeConfig();
    private UMImage image;
    private String content;

    public static synchronized List<Post> getSharedPosts() {
        return new ArrayList<Post>(POSTS);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void directShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        UMWXHandler handler = config.getHandler(platform);
        Post post = new Post();
        post.platform = platform;
        post.title = handler == null ? null : handler.getTitle();
        post.content = content;
        post.imageUrl = image == null ? null : image.getUrl();
        post.targetUrl = handler == null ? null : handler.getContentUrl();
        synchronized (UMSocialService.class) {
            POSTS.add(post);
        }
        listener.onComplete(platform, 200, new SocializeEntity());
    }
}
