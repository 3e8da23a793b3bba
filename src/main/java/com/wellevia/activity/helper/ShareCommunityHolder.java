/*
 * Holds one pending community-share request, its image info and listener, so a later failure can
 * be reported to whoever started it. setShareCallback stores the pair and replaces any earlier
 * one. notifyShareFail delivers the failure once and then clears both.
 */
package com.wellevia.activity.helper;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.utils.Logger;

/**
 * 缓存分享数据
 *
 */
public class ShareCommunityHolder {

  private SocialForumShareImgInfo shareImgInfo = null;
  private ActivitySDK.IOnOpenShareCommunityWithUrlListener shareListener = null;

  /**
   * The nested holder class is initialised on the first getInstance call, which creates the single
   * instance lazily.
   */
  private static class InstanceHolder {
    private static ShareCommunityHolder INSTANCE = new ShareCommunityHolder();
  }

  public static ShareCommunityHolder getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public SocialForumShareImgInfo getShareImgInfo() {
    return shareImgInfo;
  }
  
  /**
   * Fires at most once per stored listener. With no listener set, it only logs and leaves the
   * image info in place.
   */
  public void notifyShareFail(int code, String msg) {
    Logger.d("shareCommunityWithFail mListener.");
    if (shareListener != null) {
      shareListener.onFail(code, msg);
      shareListener = null;
      shareImgInfo = null;
    }
  }

  public void setShareCallback(SocialForumShareImgInfo shareImgInfo,
                               ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
    this.shareImgInfo = shareImgInfo;
    this.shareListener = listener;
  }
}
