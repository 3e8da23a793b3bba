package com.wellevia.activity.bean.open;

/**
 * 社区分享图片信息, held by ShareCommunityHolder while a share is pending.
 */
public class SocialForumShareImgInfo {
}
