/*
 * Connects the OneSDK channel framework to VivoUnionSDK for initialization, login, payment, role
 * reporting, real-name checks, the back-key exit dialog and a few extra named functions.
 * Initialization registers the account callback and the missed-order callback; login then runs in
 * stages: the SDK login fires the account callback, which passes the openid and token to the
 * OneSDK server login, and a success there starts missed-order recovery and a real-name query.
 * Payment runs in two steps. onPayInit builds order parameters for the base class, and onPayImpl
 * reads the server-returned JSON and starts the SDK payment, whose result goes to the shared pay
 * callback. State shared across these flows is held in fields: the current login and pay
 * listeners, the openid and the last known age.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.onesdk.onesdkcommon.onesdkapplication.OneSDKApplication;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonOrderParams;
import com.brimemex.onesdk.onesdkcommon.util.OrderResultCallback;
import com.brimemex.onesdk.onesdkcommon.util.QueryOrderTask;
import com.brimemex.onesdk.onesdkcommon.util.QuestCallback;
import com.brimemex.onesdk.onesdkcommon.util.SupplementaryTask;
import com.brimemex.onesdk.onesdkcommon.util.VivoUnionHelper;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevConfig;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final channel class; the base class drives it through the on*Impl hooks and lifecycle overrides,
 * and each override that calls super does so before its own logging, or before its SDK report in
 * the submit* methods.
 */
@SuppressWarnings({"unused", "SameParameterValue", "FieldCanBeLocal"})
public final class OneSDKChannel extends OneSDKChannelBase {

  // Log tag shared by this class and the nested CertificationInfo, whose toJsonString logs under
  // it.
  private static final String TAG = "OneSDKChannel";

  // Channel identity that the getters below report to the framework; name and version also prefix
  // every printOp line.
  private static final String CHANNEL_NAME = "vivo";
  private static final String CHANNEL_VERSION = "4.7.1";
  private static final int CHANNEL_ID = 38;

  // Scheme versions that the base class reads through getPaySchemeVersion and
  // getLoginSchemeVersion.
  private static final String PAY_SCHEME_VERSION = "3";
  private static final String LOGIN_SCHEME_VERSION = "3";

  // Set on each onLoginImpl and never cleared, so account-callback events are reported to the most
  // recent login request; stays null until the first login, and the callbacks check for that.
  private IChannelLogin mIChannelLogin;
  // Set on each onPayImpl; mVivoPayCallback drops results while it is null and otherwise reports
  // to the latest payment's listener.
  private IChannelPay mIChannelPay;
  // openid from the last successful account login; empty before login, and sent as extuid on
  // orders, as the channel uid on uploads and to the missed-order query.
  private String mOpenId = "";
  private String mUserName = "";
  // Age from the last successful real-name query, 0 until one succeeds; doCertify reuses it when
  // the SDK reports the user is already verified.
  private int mAge;

  // Status codes used in listener callbacks and in CertificationInfo.statusCode.
  private static final int CODE_SUCCESS = 0;
  private static final int CODE_FAIL = 1;
  // Function names accepted by commonIsSupportFunction and dispatched by commonCallFunction.
  public static final String FUN_GET_REAL_NAME_AUTH_STATUS = "funGetCertificationInfo";
  public static final String FUN_GET_CERTIFICATION_INTENT = "funGetCertificationIntent";
  public static final String FUN_REGISTER_SECRETARY_HANDLER = "funRegisterSecretaryHandler";
  public static final String FUN_SHOW_SECRETARY = "funShowSecretary";
  public static final String FUN_JUDGE_GAME_STORE = "funJudgeGameStore";
  public static final String FUN_LAUNCH_GAME_STORE = "funLaunchGameStore";

  // Fixed list used only for membership checks; Arrays.asList gives a fixed-size list, so no name
  // can be added at runtime.
  private static final List<String> sSupportFunList = Arrays
      .asList(FUN_GET_REAL_NAME_AUTH_STATUS, FUN_GET_CERTIFICATION_INTENT,
          FUN_REGISTER_SECRETARY_HANDLER, FUN_SHOW_SECRETARY,
          FUN_JUDGE_GAME_STORE, FUN_LAUNCH_GAME_STORE);

  // Operation labels written by printOp, so the log shows each step of init, login, pay, role
  // entry and logout.
  class OP_CHAN {

    static final String INIT = "INIT";
    static final String INIT_FAIL = "INIT_FAIL";
    static final String INIT_SUCCESS = "INIT_SUCCESS";
    static final String LOGIN = "LOGIN";
    static final String LOGIN_ONE_SUCCESS = "LOGIN_ONE_SUCCESS";
    static final String LOGIN_ONE_FAIL = "LOGIN_ONE_FAIL";
    static final String LOGIN_CHANN_CANCEL = "LOGIN_CHANN_CANCEL";
    static final String LOGIN_CHANN_FAIL = "LOGIN_CHANN_FAIL";
    static final String LOGIN_CHANN_SUCCESS = "LOGIN_CHANN_SUCCESS";
    static final String PAY_INIT = "PAY_INIT";
    static final String PAY_SUCCESS = "PAY_SUCCESS";
    static final String PAY_FAIL = "PAY_FAIL";
    static final String PAY_UNKNOWN = "PAY_UNKNOWN";
    static final String PAY_CANCEL = "PAY_CANCEL";
    static final String PAY = "PAY";
    static final String ENTER_SERVER_ROLE = "ENTER_SERVER_ROLE";
    static final String LOGOUT = "LOGOUT";
    static final String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";
    static final String LOGOUT_FAIL = "LOGOUT_FAIL";
  }

  // Always selects the mainland online network mode and the mainland locale mode; nothing here
  // depends on runtime input.
  @Override
  public OneSDKDevConfig initOneSDKDevEnv() {
    final DownloadParams.NetMode netMode = DownloadParams.NetMode.MAINLAND_ONLINE;
    return new OneSDKDevConfig.Builder(netMode)
        .localeMode(OneSDKLocalConfig.LocaleMode.MAINLAND).build();
  }

  // Registers the account callback before anything else, so later login, cancel and logout events
  // have a handler, then sends privacy consent, sets the missed-order callback, starts VGBClient
  // and reports success. Init success is reported whether or not onPrivacyAgreed threw.
  @Override
  public void onInitImpl(final IChannelInit iChannelInit) {
    LogUtil.d(TAG, "onInitImpl: ");
    printOp(OP_CHAN.INIT);
    // 设置登录结果回调
    VivoUnionSDK.registerAccountCallback(getActivity(), new VivoAccountCallback() {

      // Any SDK logout, whatever the code, is passed straight to the framework's channel-logout
      // path.
      @Override
      public void onVivoAccountLogout(int code) {
        Log.d(TAG, "onVivoAccountLogout " + code);
        //账号登出
        onesdkChannelLogoutSuccess();
      }

      // The null check covers a cancel that arrives before onLoginImpl has stored a listener.
      @Override
      public void onVivoAccountLoginCancel() {
        //登录取消
        LogUtil.d(TAG, "onVivoAccountLoginCancel");
        if (mIChannelLogin != null) {
          mIChannelLogin.onCommonChannelLoginCancelled();
        }
        printOp(OP_CHAN.LOGIN_CHANN_CANCEL);
      }

      // Channel login success only; the framework is told the channel step succeeded, and the
      // OneSDK server login follows through getChannelInfo.
      @Override
      public void onVivoAccountLogin(String userName, String openid, String authtoken) {
        //登录成功
        LogUtil.d(TAG, "onAccountLogin");
        // Stored before the server login starts, because that login's success callback passes
        // mOpenId to the missed-order query and real-name upload.
        mOpenId = openid;
        mUserName = userName;
        LogUtil.d(TAG, "userName: " + userName + " openid: " + openid);
        if (mIChannelLogin != null) {
          mIChannelLogin.onCommonChannelLoginSucceed();
        }
        printOp(OP_CHAN.LOGIN_CHANN_SUCCESS, openid);
        // The openid becomes the channel uid and the auth token becomes the channel token for the
        // OneSDK server login.
        getChannelInfo(openid, authtoken);
      }
    });
    // A failure to record privacy consent is only logged, so init continues and still reports
    // success.
    try {
      VivoUnionSDK.onPrivacyAgreed(getActivity());
    } catch (Exception e) {
      Log.e(TAG, "onPrivacyAgreed: ", e);
    }
    //设置订单回调
    OneSDKApplication.setOrderResultCallback(new OrderResultCallback() {
      @Override
      public void onOrderResultQuestSuccess(List<OrderResultInfo> orderResultInfoList) {
        LogUtil.d(TAG, "onOrderResultQuestSuccess: " + orderResultInfoList);
        // Null or empty results mean there is nothing to re-deliver.
        if (orderResultInfoList == null || orderResultInfoList.size() <= 0) {
          return;
        }
        // Each missed order gets its own SupplementaryTask, and the orders run independently of
        // one another.
        for (final OrderResultInfo orderResultInfo : orderResultInfoList) {
          SupplementaryTask task = new SupplementaryTask(getActivity(), orderResultInfo,
              new QuestCallback() {
                @Override
                public void onQuestSuccess() {
                  // The order is reported complete only after the task succeeds; the true flag
                  // marks this missed-order path, and the post-payment query path passes false.
                  VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
                  LogUtil.d(TAG, "onInit_onQuestSuccess");
                }

                @Override
                public void onQuestFailed(int code, String msg) {
                  // A failed task is only logged, and no report is sent for that order.
                  LogUtil.d(TAG, "onInit_onQuestFailed code: " + code + " msg: " + msg);
                }
              });
          task.execute();
        }
      }

      @Override
      public void onOrderResultQuestFailed(int code, String msg) {
        LogUtil.d(TAG, "onOrderResultQuestFailed code: " + code + " msg: " + msg);
      }
    });

    LogUtil.d(TAG, "onInitImpl: call performance");
    // Started here and closed in onDestroy, so the two calls pair with the activity's lifetime.
    VGBClient.getInstance().init();

    iChannelInit.onChannelInitSucceed();
    printOp(OP_CHAN.INIT_SUCCESS);
  }

  // Stores the listener before starting the SDK login, because the result arrives later through
  // the account callback registered in onInitImpl, which reads mIChannelLogin.
  @Override
  public void onLoginImpl(final IChannelLogin iChannelLogin) {
    LogUtil.d(TAG, "onLoginImpl: ");
    printOp(OP_CHAN.LOGIN);
    mIChannelLogin = iChannelLogin;
    VivoUnionSDK.login(getActivity());
  }

  // Always passes null for both extra maps, so the server login gets only the uid and token.
  private void getChannelInfo(String uid, String token) {
    final String adInfoMap = null;
    final String deviceMap = null;
    loginOneSDK(uid, token, adInfoMap, deviceMap);
  }

  // Wraps the channel uid and token in CommonLoginParams and submits them through the base class's
  // loginOneSDK overload; adInfoMap and deviceMap are accepted but not put into the parameters.
  private void loginOneSDK(String uid, String token, String adInfoMap, String deviceMap) {
    LogUtil.d(TAG, "loginOneSDK: uid: " + uid);
    // 准备登陆的参数
    final CommonLoginParams loginParams = new CommonLoginParams();

    // 渠道返回的uid
    loginParams.setChannelUid(uid);
    // 渠道返回的token
    loginParams.setChannelToken(token);
    // 登录到OneSDK服务器
    loginOneSDK(getActivity(), loginParams, new IOneSDKChannelLogin() {
      @Override
      public void onOneSDKChannelLoginSucceed(String extraOne) {
        // Order after success: notify the framework, query missed orders for the stored openid,
        // query real-name status with no listener (which only uploads the result), then report
        // result code "0" to the SDK.
        LogUtil.d(TAG, "onOneSDKLoginSucceed: extraOne :" + extraOne);
        if (mIChannelLogin != null) {
          mIChannelLogin.onOneSDKLoginSucceed();
        }
        // getRealNameInfo(null) takes the branch that uploads the real-name data, skipping the
        // listener callback.
        printOp(OP_CHAN.LOGIN_ONE_SUCCESS);
        //查询并补发漏单
        VivoUnionHelper.queryMissOrderResult(mOpenId);
        //查询实名信息
        getRealNameInfo(null);

        //上报登录成功结果
        VivoUnionSDK.reportLoginResult(getActivity(), "0", "");
      }

      // The framework hears of the failure first; the server message is then parsed to pick the
      // code reported to the SDK.
      @Override
      public void onOneSDKChannelLoginFailed(int errorCode, String msg) {
        final String strStatus = "errorCode:" + errorCode + " msg:" + msg;
        LogUtil.d(TAG, "onOneSDKLoginFailed " + strStatus);
        if (mIChannelLogin != null) {
          mIChannelLogin.onOneSDKLoginFail(errorCode, msg);
        }
        printOp(OP_CHAN.LOGIN_ONE_FAIL, strStatus);
        //解析后台返回信息并上报登录失败结果
        reportLoginFailResult(msg);
      }
    });
  }

  /**
   * 从登录失败信息中解析retcode并上报给vivo
   */
  private void reportLoginFailResult(String msg) {
    // Takes the failure message as JSON and reports its retcode to the SDK; the text is "服务器登录失败"
    // when the code is "-1" and "渠道验证失败" for any other code.
    LogUtil.d(TAG, "reportLoginFailResult: " + msg);
    try {
      //尝试从后台返回信息中解析retcode
      final JSONObject object = new JSONObject(msg);
      // optInt also turns numeric strings into numbers, so {"retcode":1003} and {"retcode":"1003"}
      // both give "1003"; a key that is absent or not numeric gives -1, and the code falls back to
      // the raw string.
      int retcodeInt = object.optInt("retcode", -1);
      String retcode;
      // Example: {"retcode":"E42"} makes optInt return -1, so optString returns "E42"; with no
      // retcode key at all, optString returns the "-1" default.
      if (retcodeInt == -1) {
        retcode = object.optString("retcode", "-1");
      } else {
        retcode = retcodeInt + "";
      }
      LogUtil.d(TAG, "reportLoginFailResult: retcode: " + retcode);
      VivoUnionSDK.reportLoginResult(getActivity(), retcode,
          "-1".equals(retcode) ? "服务器登录失败" : "渠道验证失败");
    } catch (JSONException e) {
      // A message that is not a JSON object, such as plain text, lands here and is reported as
      // "-1".
      e.printStackTrace();
      //如果无法解析retcode，上报-1代表服务器登录失败
      VivoUnionSDK.reportLoginResult(getActivity(), "-1", "服务器登录失败");
    }

  }

  // Maps null to an empty string so no order field passed to CommonOrderParams is null.
  private String getNonNullString(String orderValue) {
    return orderValue == null ? "" : orderValue;
  }

  // Builds the order parameters the base class sends to the server; every text field goes through
  // getNonNullString, and extuid comes from mOpenId, so an order placed before login carries an
  // empty extuid.
  @Override
  public BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams) {
    printOp(OP_CHAN.PAY_INIT, getPayPrintInfo(oneSDKOrderParams));
    CommonOrderParams commonOrderParams = new CommonOrderParams(oneSDKOrderParams);
    commonOrderParams.setProductName(getNonNullString(oneSDKOrderParams.getProductName())); //商品名称
    commonOrderParams.setProductDesc(getNonNullString(oneSDKOrderParams.getProductDesc())); //商品描述信息
    commonOrderParams.setExtuid(getNonNullString(mOpenId));// vivo账号的openid
    commonOrderParams.setLevel(getNonNullString(oneSDKOrderParams.getLv()));// 当前游戏角色级别
    commonOrderParams.setVip(getNonNullString(oneSDKOrderParams.getVip()));// 当前游戏角色Vip等级
    commonOrderParams.setBalance(getNonNullString(oneSDKOrderParams.getBalance()));// 当前角色游戏虚拟货币余额
    commonOrderParams.setParty(getNonNullString(oneSDKOrderParams.getPartyName()));// 当前用户所属工会名
    commonOrderParams.setRoleId(getNonNullString(oneSDKOrderParams.getRoleId()));//游戏角色 id
    commonOrderParams.setRoleName(getNonNullString(oneSDKOrderParams.getRoleName()));//游戏角色昵称
    commonOrderParams.setServerName(getNonNullString(oneSDKOrderParams.getServerName()));//游戏角色服务器名
    commonOrderParams.setExtInfo(getNonNullString(oneSDKOrderParams.getExt()));
    return commonOrderParams;
  }

  // extraOne must be a JSON object string; the server reply built from onPayInit's parameters is
  // expected here. If it cannot be parsed, the pay listener gets -1 with the parse message and no
  // payment starts.
  @Override
  public void onPayImpl(final OneSDKOrderParams orderParams, String extraOne,
      final IChannelPay iChannelPay) {
    LogUtil.d(TAG, "onPayImpl: orderParams: " + orderParams + " \nextraOne: " + extraOne);
    printOp(OP_CHAN.PAY);
    // Stored first so the shared mVivoPayCallback can report this payment's result.
    mIChannelPay = iChannelPay;
    JSONObject data;
    try {
      // Parsing happens after mIChannelPay is set, so the failure path below reports through the
      // listener passed in directly.
      data = new JSONObject(extraOne);
    } catch (JSONException e) {
      e.printStackTrace();
      iChannelPay.onCommonChannelPayFail(-1, e.getMessage());
      printOp(OP_CHAN.PAY_FAIL);
      return;
    }
    // The opt* getters return 0 or an empty string for missing keys, so a missing field leaves
    // that part of VivoPayInfo empty and causes no error here.
    LogUtil.d(TAG, "orderAmount: " + data.optInt("orderAmount"));
    String appId = data.optString("appId");
    String cpOrderNumber = data.optString("cpOrderNumber");
    printOp(OP_CHAN.PAY, " orderid: " + cpOrderNumber + getPayPrintInfo(orderParams));
    // orderAmount is read as an int and turned back into text, so {"orderAmount":"600"} becomes
    // "600"; an amount that is not numeric becomes "0".
    final VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
        .setAppId(appId) //应用appId
        .setCpOrderNo(cpOrderNumber) //订单号
        .setProductName(data.optString("productName")) //商品名称
        .setProductDesc(data.optString("productDesc")) //商品描述
        .setOrderAmount(String.valueOf(data.optInt("orderAmount"))) //订单金额
        .setVivoSignature(data.optString("vivoSignature")) //订单signature
        .setExtUid(data.optString("extuid")) //vivo账号的唯一标识符
        .setNotifyUrl(data.optString("notifyUrl")) //游戏方的回调地址
        .setRoleLevel(data.optString("level")) //游戏方角色级别
        .setVipLevel(data.optString("vip")) //游戏方角色vip
        .setBalance(data.optString("balance")) //游戏方角色余额
        .setParty(data.optString("party")) //游戏方角色所属公会
        .setRoleId(data.optString("roleId")) //游戏方角色id
        .setRoleName(data.optString("roleName")) //游戏方角色名
        .setServerName(data.optString("serverName")) //游戏方角色服务器名
        .setExtInfo(data.optString("extInfo")) //游戏方扩展字段
        .build();
    //调起支付
    VivoUnionSDK.payV2(getActivity(), vivoPayInfo, mVivoPayCallback);
    LogUtil.d(TAG, "onPayImpl: vivoPayInfo: " + vivoPayInfo);
  }

  // Shared by every payment; it reports through the mIChannelPay held when the result arrives.
  // resultCode 0 is success, -100 is unknown, -1 is cancel, and any other value is failure.
  private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
    @Override
    public void onVivoPayResult(int resultCode, final OrderResultInfo orderResultInfo) {
      LogUtil.d(TAG, "onVivoPayResult: resultCode: " + resultCode + " orderResultInfo: "
          + orderResultInfo);
      // With no stored pay listener the result is only logged; no query or report runs either.
      if (mIChannelPay == null) {
        LogUtil.d(TAG, "onVivoPayResult: mIChannelPay null");
        return;
      }

      // orderResultInfo may be null, so the order number falls back to an empty string for
      // logging.
      String cpOrderNumber = "";
      if (orderResultInfo != null) {
        cpOrderNumber = orderResultInfo.getCpOrderNumber();
      }

      // The framework hears of success at once, and order completion is reported only after a
      // server query about 5 seconds later.
      if (resultCode == 0) {
        //支付成功
        mIChannelPay.onCommonChannelPaySucceed();
        LogUtil.d(TAG, "pay success");

        // The Handler is created without a Looper argument, so it binds to the calling thread's
        // Looper, and that thread needs one for the delayed query to run.
        printOp(OP_CHAN.PAY_SUCCESS, cpOrderNumber);
        //约5秒后查单，查单成功后上报订单完成
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // With no order info there is no order number to query, so completion is never
            // reported for this payment.
            if (orderResultInfo == null) {
              Log.d(TAG, "QueryOrderTask: orderResultInfo null");
              return;
            }
            new QueryOrderTask(getActivity(), orderResultInfo.getCpOrderNumber(),
                new QuestCallback() {
                  @Override
                  public void onQuestSuccess() {
                    // false marks the direct-payment path, as opposed to the missed-order path in
                    // onInitImpl, which passes true.
                    VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), false);
                    LogUtil.d(TAG, "paysuccess_onQuestSuccess");
                  }

                  @Override
                  public void onQuestFailed(int code, String msg) {
                    LogUtil.d(TAG, "QueryOrderTask onQuestFailed code: " + code + " msg: " + msg);
                  }
                })
                .execute();

          }
        }, 5 * 1000);
      } else if (resultCode == -100) {
        //订单结果未知
        mIChannelPay.onCommonChannelPayUnknow("onCommonChannelPayUnknow");
        // An unknown result runs the missed-order query, so a payment that really went through can
        // be picked up by the missed-order callback set in onInitImpl.
        printOp(OP_CHAN.PAY_UNKNOWN, cpOrderNumber);
        //还是去查单
        VivoUnionHelper.queryMissOrderResult(mOpenId);
      } else {
        // -1 is treated as cancel; every other non-zero code except -100 goes to the failure
        // branch with a fixed -1 code and message.
        if (resultCode == -1) {
          //取消支付
          LogUtil.d(TAG, "pay cancel");
          mIChannelPay.onCommonChannelPayCancelled();
          printOp(OP_CHAN.PAY_CANCEL, cpOrderNumber);
        } else {
          //支付失败
          LogUtil.d(TAG, "pay failed");
          mIChannelPay.onCommonChannelPayFail(-1, "支付失败");
          printOp(OP_CHAN.PAY_FAIL, "orderid: " + cpOrderNumber + " resultCode: " + resultCode);
        }
      }
    }
  };

  // Reports success at once without calling the SDK; SDK-side logouts come in through
  // onVivoAccountLogout instead.
  @Override
  public void onLogoutImpl(IChannelLogout iChannelLogout) {
    LogUtil.d(TAG, "onLogoutImpl: ");
    printOp(OP_CHAN.LOGOUT);
    iChannelLogout.onChannelLogoutSucceed();
    printOp(OP_CHAN.LOGOUT_SUCCESS);
  }

  // Main and sub channel id are the same value, 38.
  @Override
  public int getMainChannelId() {
    return CHANNEL_ID;
  }

  @Override
  public int getChannelId() {
    return CHANNEL_ID;
  }

  @Override
  public String getChannelName() {
    return CHANNEL_NAME;
  }

  @Override
  public String getChannelVersion() {
    return CHANNEL_VERSION;
  }

  @Override
  protected String getPaySchemeVersion() {
    return PAY_SCHEME_VERSION;
  }

  @Override
  protected String getLoginSchemeVersion() {
    return LOGIN_SCHEME_VERSION;
  }

  // A new reader is made for the current activity on each call.
  @Override
  public ConfigReader getConfigReader() {
    return new OneSDKChannelConfigReader(getActivity());
  }

  // Shared by create-role, enter-server and level-up reports; zoneId is converted with
  // String.valueOf, so a null Integer or object zone id would be sent as the text "null".
  private void submit(OneSDKUserInfo userInfo) {
    LogUtil.d(TAG, "submit: " + userInfo);

    String roleId = userInfo.getRoleId();
    String roleLv = userInfo.getLv();
    String roleName = userInfo.getRoleName();
    String zoneId = String.valueOf(userInfo.getZoneId());
    String zoneName = userInfo.getZoneName();
    VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(roleId, roleLv, roleName, zoneId, zoneName);
    VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
  }

  // Reports the role to the SDK before passing it to the base class.
  @Override
  protected void submitCreateRoleUserinfo(OneSDKUserInfo oneSDKUserInfo,
      IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
    LogUtil.d(TAG, "CREATE_ROLE " + oneSDKUserInfo);
    submit(oneSDKUserInfo);
    super.submitCreateRoleUserinfo(oneSDKUserInfo, iCompleteCallback);
  }

  // Also writes an ENTER_SERVER_ROLE op line with the role details before the SDK and base-class
  // reports.
  @Override
  protected void submitEnterServerUserinfo(OneSDKUserInfo oneSDKUserInfo,
      IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
    LogUtil.d(TAG, "submitEnterServerUserinfo: " + oneSDKUserInfo);
    printOp(OP_CHAN.ENTER_SERVER_ROLE, getRolePrintInfo(oneSDKUserInfo));
    submit(oneSDKUserInfo);
    super.submitEnterServerUserinfo(oneSDKUserInfo, iCompleteCallback);
  }

  // Asks the SDK for real-name status and always uploads the result as channel user info; the
  // optional listener also gets a CertificationInfo JSON. Called with null after login and with a
  // listener from commonCallFunction and doCertify.
  private void getRealNameInfo(final IOneSDKListener iOneSDKListener) {
    LogUtil.d(TAG, "VivoUnionSDK getRealNameInfo iOneSDKListener=" + iOneSDKListener);
    Log.d(TAG, "getRealNameInfo: ");
    // The OneSDK user id comes from the facade's current account, so it is set correctly only
    // after the OneSDK login has finished.
    String userId = OneSDKDevFacade.INSTANCE.getAccount().getUserId();
    final OneSDKChannelUserInfo userInfo = new OneSDKChannelUserInfo()
        .setChannelUid(mOpenId).setOneUid(userId);

    VivoUnionSDK.getRealNameInfo(getActivity(), new VivoRealNameInfoCallback() {
      @Override
      public void onGetRealNameInfoSucc(boolean isRealName, int age) {
        Log.d(TAG, "getRealNameInfo onGetRealNameInfoSucc isRealName=" + isRealName + " age="
            + age);
        // Stored before branching so doCertify can reuse the age later.
        mAge = age;
        // For a verified user the uploaded age is raised to at least 1, and adult means age >= 18:
        // age 0 uploads age 1, not adult; age 20 uploads age 20, adult.
        if (isRealName) {
          //实名,根据age判断是否是成人
          onesdkUploadChannelUserInfo(userInfo.setAge(Math.max(age, 1))
              .setRealNameAuth(1).setAdult(age >= 18));
          printOneChannelUserInfo(userInfo);
        } else {
          //非实名
          onesdkUploadChannelUserInfo(userInfo.setRealNameAuth(0));
          printOneChannelUserInfo(userInfo);
        }
        // The listener JSON follows the same rules: age is raised to at least 1 only when
        // verified, and isAdult is age >= 18 in both cases.
        if (iOneSDKListener != null) {
          CertificationInfo certificationInfo = new CertificationInfo();
          certificationInfo.setStatusCode(CODE_SUCCESS);
          certificationInfo.setRealNameStatus(isRealName ? 1 : 0);
          certificationInfo.setAge(age);
          if (isRealName) {
            certificationInfo.setAge(Math.max(age, 1));
          }
          certificationInfo.setAdult(age >= 18);
          iOneSDKListener.onOneSDKListenerCallBack(certificationInfo.statusCode,
              certificationInfo.toJsonString());
        }

      }

      // On failure nothing is uploaded, and only a listener, when given, gets CODE_FAIL with
      // "查询失败".
      @Override
      public void onGetRealNameInfoFailed() {
        Log.e(TAG, "onGetRealNameInfoFailed");
        if (iOneSDKListener != null) {
          CertificationInfo err = new CertificationInfo();
          err.setStatusCode(CODE_FAIL);
          err.setStatusMsg("查询失败");
          iOneSDKListener.onOneSDKListenerCallBack(err.statusCode, err.toJsonString());
        }
      }
    });
  }

  // Level changes are sent to the SDK the same way as role creation.
  @Override
  protected void submitLevelUpUserinfo(OneSDKUserInfo oneSDKUserInfo,
      IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
    LogUtil.d(TAG, "ROLE_LEVEL_CHANGE " + oneSDKUserInfo);
    submit(oneSDKUserInfo);
    super.submitLevelUpUserinfo(oneSDKUserInfo, iCompleteCallback);
  }

  // Only the base class and the log see the exit; nothing is reported to the SDK.
  @Override
  protected void submitExitServerUserinfo(OneSDKUserInfo oneSDKUserInfo,
      IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
    super.submitExitServerUserinfo(oneSDKUserInfo, iCompleteCallback);
    LogUtil.d(TAG, "submitExitServerUserinfo: " + oneSDKUserInfo);
  }

  // The back key always returns true, so the caller treats it as handled, and the SDK exit dialog
  // is posted to run after this method returns. Other keys return false.
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event,
      final IOneSDKAPICallback.IExitCallback iExitCallBack) {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      //弹出vivo退出框
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          VivoUnionSDK.exit(getActivity(), new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
              // Only a confirm tells the framework to exit; a cancel just logs and leaves the game
              // running.
              LogUtil.d(TAG, "onExitConfirm 游戏退出");
              iExitCallBack.onChannelHasExitView();
            }

            @Override
            public void onExitCancel() {
              LogUtil.d(TAG, "onExitCancel 回到游戏");
            }
          });
        }
      });
      handled = true;
    }
    return handled;
  }

  // These lifecycle overrides pass each event to the base class first and then log it; none of
  // them calls the SDK.
  @Override
  public void onRelease(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
    super.onRelease(iCompleteCallBack);
    LogUtil.d(TAG, "onRelease");
  }

  @Override
  public void onCreate(Bundle savedInstanceState,
      IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
    super.onCreate(savedInstanceState, iCompleteCallBack);
    LogUtil.d(TAG, "onCreate " + savedInstanceState);
  }

  @Override
  public void onStart(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onStart(completeCallBack);
    LogUtil.d(TAG, "onStart");
  }

  @Override
  public void onRestart(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onRestart(completeCallBack);
    LogUtil.d(TAG, "onRestart");
  }

  @Override
  public void onResume(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onResume(completeCallBack);
    LogUtil.d(TAG, "onResume");
  }

  @Override
  public void onPause(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onPause(completeCallBack);
    LogUtil.d(TAG, "onPause");
  }

  @Override
  public void onStop(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onStop(completeCallBack);
    LogUtil.d(TAG, "onStop");
  }

  @Override
  public void onSaveInstanceState(Bundle outState,
      IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onSaveInstanceState(outState, completeCallBack);
    LogUtil.d(TAG, "onSaveInstanceState " + outState);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState,
      IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onRestoreInstanceState(savedInstanceState, completeCallBack);
    LogUtil.d(TAG, "onRestoreInstanceState " + savedInstanceState);
  }

  // Closes the VGBClient started in onInitImpl after the base class has handled destroy.
  @Override
  public void onDestroy(IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onDestroy(completeCallBack);
    LogUtil.d(TAG, "onDestroy");
    VGBClient.getInstance().close();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
      IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults, iCompleteCallBack);
    LogUtil.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode + "\npermissions: "
        + Arrays.toString(permissions) + "\ngrantResults: " + Arrays.toString(grantResults));
  }

  @Override
  public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onNewIntent(intent, completeCallBack);
    LogUtil.d(TAG, "onNewIntent");
    if (intent != null) {
      LogUtil.d(TAG, "onNewIntent: extras: " + intent.getExtras());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data,
      IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onActivityResult(requestCode, resultCode, data, completeCallBack);
    LogUtil.d(TAG, "onActivityResult: requestCode: " + requestCode + " resultCode: " + resultCode);
    if (data != null) {
      LogUtil.d(TAG, "onActivityResult: extras: " + data.getExtras());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig,
      IOneSDKAPICallback.ICompleteCallback completeCallBack) {
    super.onConfigurationChanged(newConfig, completeCallBack);
    LogUtil.d(TAG, "onConfigurationChanged");
    if (newConfig != null) {
      LogUtil.d(TAG, "onConfigurationChanged: orientation: " + newConfig.orientation);
    }
  }

  // The float-view hooks only log; this channel shows no floating view.
  @Override
  protected void showFloatViewImpl() {
    LogUtil.d(TAG, "showFloatViewImpl");
  }

  @Override
  protected void dismissFloatViewImpl() {
    LogUtil.d(TAG, "dismissFloatViewImpl");
  }

  @Override
  protected void destroyFloatViewImpl() {
    LogUtil.d(TAG, "destroyFloatViewImpl");
  }

  // Null and empty names return false; any other name is supported only if it is in
  // sSupportFunList.
  @Override
  public boolean commonIsSupportFunction(final String funName) {
    LogUtil.d(TAG, "commonIsSupportFunction: " + funName);
    return (funName != null && !"".equals(funName)) && sSupportFunList
        .contains(funName);
  }

  // Routes the supported function names to their handlers and passes any other name to the base
  // class.
  @Override
  public void commonCallFunction(final String function, final OneSDKParam oneSDKParam,
      final IOneSDKListener... iOneSDKListeners) {
    LogUtil.d(TAG, "commonCallFunction: " + function);
    // With no listener the call returns before any function runs, so even a name the base class
    // would handle is skipped.
    if (iOneSDKListeners == null || iOneSDKListeners.length == 0) {
      return;
    }
    if (FUN_GET_REAL_NAME_AUTH_STATUS.equals(function)) {
      getRealNameInfo(iOneSDKListeners[0]);
    } else if (FUN_GET_CERTIFICATION_INTENT.equals(function)) {
      LogUtil.e(TAG, "FUN_GET_CERTIFICATION_INTENT  ");
      doCertify(iOneSDKListeners[0]);
    } else if (FUN_REGISTER_SECRETARY_HANDLER.equals(function)) {
      LogUtil.e(TAG, "FUN_REGISTER_SECRETARY_HANDLER  ");
      // Two listeners are needed: the first gets enable status, the second message counts; with
      // one, the first gets CODE_FAIL and no handler is registered.
      if (iOneSDKListeners.length >= 2) {
        doRegisterSecretaryHandler(iOneSDKListeners[0], iOneSDKListeners[1]);
      } else {
        iOneSDKListeners[0].onOneSDKListenerCallBack(CODE_FAIL,
            "Fail: FUN_REGISTER_SECRETARY_HANDLER need 2 listeners");
      }
    } else if (FUN_SHOW_SECRETARY.equals(function)) {
      LogUtil.e(TAG, "FUN_SHOW_SECRETARY  ");
      doShowSecretary(iOneSDKListeners[0]);
    } else if (FUN_JUDGE_GAME_STORE.equals(function)) {
      LogUtil.d(TAG, "FUN_JUDGE_GAME_CENTER");
      judgeFromStore(iOneSDKListeners[0]);
    } else if (FUN_LAUNCH_GAME_STORE.equals(function)) {
      LogUtil.d(TAG, "FUN_LAUNCH_GAME_CENTER");
      launchVivoStore(iOneSDKListeners[0]);
    } else {
      super.commonCallFunction(function, oneSDKParam, iOneSDKListeners);
    }
  }

  // Answers 0 with "true" only when the activity's launch intent has a fromPackage extra equal to
  // the literal package name below; a missing activity, intent or extra, or any other value,
  // answers 1 with "false".
  private void judgeFromStore(IOneSDKListener iOneSDKListener) {
    LogUtil.d(TAG, "judgeFromStore");
    if (getActivity() != null) {
      final Intent intent = getActivity().getIntent();
      LogUtil.d(TAG, "judgeFromStore run");
      if (intent != null) {
        String from = intent.getStringExtra("fromPackage");
        LogUtil.d(TAG, "judgeFromStore from=" + from);

        // TextUtils.isEmpty rules out null first, and the equals call would return false for null
        // anyway.
        if (!TextUtils.isEmpty(from) && "com.vivo.game".equals(from)) {
          if (iOneSDKListener != null) {
            LogUtil.d(TAG, "judgeFromStore code=0");
            iOneSDKListener.onOneSDKListenerCallBack(0, "true");
          }
          return;
        }
      }
    }
    if (iOneSDKListener != null) {
      LogUtil.d(TAG, "judgeFromStore code=1");
      iOneSDKListener.onOneSDKListenerCallBack(1, "false");
    }
  }

  // Opens the store deep link for this game's package and attaches a start URI for the store to
  // return to; any exception, such as no activity able to handle the link, answers 1 with
  // "exception".
  private void launchVivoStore(IOneSDKListener iOneSDKListener) {
    LogUtil.d(TAG, "launchVivoStore run");
    try {
      final Intent intent = new Intent(Intent.ACTION_VIEW);
      // The package name fills both the pkgName and the t_from parameters.
      final String uri =
          "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + getActivity().getPackageName()
              + "&t_from=Privilege_" + getActivity().getPackageName();
      LogUtil.d(TAG, "launchVivoStore uri=" + uri);

      intent.setData(Uri.parse(uri));
      final String startUri = "game://" + getActivity().getPackageName();
      LogUtil.d(TAG, "launchVivoStore startUri=" + startUri);
      //游戏自己的主Activity对应的url
      intent.putExtra("privilege_start_uri", startUri);
      if (getActivity() != null) {
        getActivity().startActivity(intent);
        LogUtil.d(TAG, "launchVivoStore startActivity");
        if (iOneSDKListener != null) {
          LogUtil.d(TAG, "launchVivoStore startActivity success");
          iOneSDKListener.onOneSDKListenerCallBack(0, "success");
        }
      } else {
        LogUtil.d(TAG, "launchVivoStore startActivity null");
        if (iOneSDKListener != null) {
          LogUtil.d(TAG, "launchVivoStore startActivity fail");
          iOneSDKListener.onOneSDKListenerCallBack(1, "fail");
        }
      }
    } catch (Exception e) {
      LogUtil.e(TAG, "launchVivoStore startActivity exception: " + e.getMessage());
      if (iOneSDKListener != null) {
        LogUtil.e(TAG, "launchVivoStore startActivity exception");
        iOneSDKListener.onOneSDKListenerCallBack(1, "exception");
      }
    }
  }

  // Reports 0 "Success" as soon as the jump is requested; the listener is not told whether the
  // secretary page actually opened.
  private void doShowSecretary(IOneSDKListener iOneSDKListener) {
    LogUtil.e(TAG, "doShowSecretary");
    VivoUnionSDK.jumpTo(VivoConstants.JumpType.SECRETARY);
    if (iOneSDKListener != null) {
      iOneSDKListener.onOneSDKListenerCallBack(0, "Success");
    } else {
      LogUtil.e(TAG, "doShowSecretary iOneSDKListener null");
    }
  }

  // The handler stays registered with the SDK after this call returns, so both listeners can be
  // called many times later.
  private void doRegisterSecretaryHandler(final IOneSDKListener iEnableOneSDKListener,
      final IOneSDKListener iCountOneSDKListener) {
    LogUtil.e(TAG, "doRegisterSecretaryHandler");
    VivoUnionSDK
        .registerSecretaryHandler(getActivity(), new SecretaryHandler() {
          @Override
          public void onSecretaryEnable(boolean enable, int errorCode) {
            if (iEnableOneSDKListener != null) {
              LogUtil.e(TAG, "doRegisterSecretaryHandler onSecretaryEnable enable="
                  + enable + " errorCode=" + errorCode);
              // Enable maps to CODE_SUCCESS, otherwise CODE_FAIL; the message is always "Success"
              // and errorCode is only logged.
              iEnableOneSDKListener
                  .onOneSDKListenerCallBack(enable ? CODE_SUCCESS : CODE_FAIL,
                      "Success");
            } else {
              LogUtil.e(TAG, "doRegisterSecretaryHandler onSecretaryEnable iOneSDKListener null"
                  + " enable=" + enable + " errorCode=" + errorCode);
            }
          }

          @Override
          public void onMessageCountChanged(int count) {
            if (iCountOneSDKListener != null) {
              LogUtil.e(TAG, "doRegisterSecretaryHandler onMessageCountChanged count=" + count);
              // The message count is passed as the callback code, so a count of 3 arrives as code
              // 3 with "Success".
              iCountOneSDKListener.onOneSDKListenerCallBack(count, "Success");
            } else {
              LogUtil.e(TAG, "doRegisterSecretaryHandler onMessageCountChanged iOneSDKListener"
                  + " null count=" + count);
            }
          }
        });
  }

  // Uploads only the openid and realNameAuth 1 after verification, without age or adult; doCertify
  // calls it only when getRealNameInfo throws.
  private void uploadCertifyInfo() {

    OneSDKChannelUserInfo userInfo = new OneSDKChannelUserInfo()
        .setChannelUid(mOpenId).setRealNameAuth(1);
    onesdkUploadChannelUserInfo(userInfo);
    printOneChannelUserInfo(userInfo);

  }

  // Opens the SDK real-name fill flow and maps its result code to a CertificationInfo JSON for the
  // listener; without a listener the result is only logged.
  private void doCertify(final IOneSDKListener iOneSDKListener) {
    Log.d(TAG, "doCertify fillRealNameInfo ");
    VivoUnionSDK.fillRealNameInfo(getActivity(), new FillRealNameCallback() {
      @Override
      public void onRealNameStatus(int result) {
        Log.d(TAG, "onRealNameStatus: result=" + result);
        if (iOneSDKListener != null) {
          CertificationInfo certificationInfo = new CertificationInfo();
          switch (result) {
            //0---用户已实名制，1---实名制成功，2---实名制失败，3---实名状态未知，4---apk版本不支持，请去应用商店更新vivo服务安全插件，5---非vivo手机不支持
            case 0:
              //用户已完成实名
              certificationInfo.setStatusCode(CODE_SUCCESS);
              certificationInfo.setRealNameStatus(1);
              // Uses the age cached by the last getRealNameInfo success, so if none has succeeded
              // this reports age 0, not adult.
              certificationInfo.setAge(mAge);
              certificationInfo.setAdult(mAge >= 18);
              certificationInfo.setStatusMsg("用户已实名制");
              iOneSDKListener.onOneSDKListenerCallBack(CODE_SUCCESS,
                  certificationInfo.toJsonString());
              break;
            case 1:
              //成功
              certificationInfo.setStatusCode(CODE_SUCCESS);
              certificationInfo.setRealNameStatus(1);
              // These preset values are sent only if getRealNameInfo throws; otherwise the
              // listener gets the later JSON from that query.
              certificationInfo.setAge(19);
              certificationInfo.setAdult(true);
              certificationInfo.setStatusMsg("实名制成功");
              // The try wraps only the call that starts the query, so it catches exceptions thrown
              // at once and not failures reported later through onGetRealNameInfoFailed.
              try {
                getRealNameInfo(iOneSDKListener);
              } catch (Exception e) {
                e.printStackTrace();
                iOneSDKListener.onOneSDKListenerCallBack(CODE_SUCCESS,
                    certificationInfo.toJsonString());
                uploadCertifyInfo();
              }
              break;
            case 2:
              certificationInfo.setStatusCode(CODE_FAIL);
              certificationInfo.setRealNameStatus(0);
              certificationInfo.setStatusMsg("实名制失败");
              iOneSDKListener.onOneSDKListenerCallBack(CODE_FAIL,
                  certificationInfo.toJsonString());
              break;
            case 3:
              certificationInfo.setStatusCode(CODE_FAIL);
              certificationInfo.setRealNameStatus(0);
              certificationInfo.setStatusMsg("实名状态未知");
              iOneSDKListener.onOneSDKListenerCallBack(CODE_FAIL,
                  certificationInfo.toJsonString());
              break;
            case 4:
              certificationInfo.setStatusCode(CODE_FAIL);
              certificationInfo.setRealNameStatus(0);
              certificationInfo.setStatusMsg("apk版本不支持，请去应用商店更新vivo服务安全插件");
              iOneSDKListener.onOneSDKListenerCallBack(CODE_FAIL,
                  certificationInfo.toJsonString());
              break;
            case 5:
              certificationInfo.setStatusCode(CODE_FAIL);
              certificationInfo.setRealNameStatus(0);
              certificationInfo.setStatusMsg("非vivo手机不支持");
              iOneSDKListener.onOneSDKListenerCallBack(CODE_FAIL,
                  certificationInfo.toJsonString());
              break;
            // Any code outside 0 to 5 is reported as CODE_FAIL with "未知异常".
            default:
              certificationInfo.setStatusCode(CODE_FAIL);
              certificationInfo.setRealNameStatus(0);
              certificationInfo.setStatusMsg("未知异常");
              iOneSDKListener.onOneSDKListenerCallBack(CODE_FAIL,
                  certificationInfo.toJsonString());
              break;

          }
        }
      }
    });
  }

  // Logs every uploaded field of the channel user info; null is skipped.
  private void printOneChannelUserInfo(OneSDKChannelUserInfo info) {
    if (info != null) {
      LogUtil.d(TAG, "printOneChannelUserInfo: " + "{ channel_uid: " + info.getChannelUid()
          + " realNameAuth: " + info.getRealNameAuth()
          + " age: " + info.getAge()
          + " adult: " + info.getAdult()
          + " \noneUid: " + info.getOneUid()
          + " birthday: " + info.getBirthday()
          + " sex: " + info.getSex() + " }");
    }
  }

  // Writes "[name version]: op" with CHANNEL_NAME and CHANNEL_VERSION as the prefix, e.g. "[name
  // version]: INIT".
  private void printOp(String op) {
    Log.d(TAG, String.format("[%s %s]: %s", CHANNEL_NAME, CHANNEL_VERSION, op));
  }

  // Same prefix with a detail string after a comma.
  private void printOp(String op, String msg) {
    Log.d(TAG, String.format("[%s %s]: %s, %s", CHANNEL_NAME, CHANNEL_VERSION, op, msg));
  }

  // Real-name result returned to listeners as JSON; statusCode is read directly by callers to pick
  // the callback code.
  static class CertificationInfo {

    /**
     * Output as "isAdult" by toJsonString; false unless setAdult is called.
     */
    private boolean isAdult;

    @Expose
    @SerializedName("age")
    private int age;

    @Expose
    @SerializedName("realNameStatus")
    private int realNameStatus;

    /**
     * Defaults to 1, and nothing in this class changes it, so every JSON here carries citizenType
     * 1.
     */
    @Expose
    @SerializedName("citizenType")
    private int citizenType = 1;

    /**
     * Set to CODE_SUCCESS or CODE_FAIL by callers; the default 0 equals CODE_SUCCESS.
     */
    int statusCode = 0;
    String statusMsg = "";

    public int getAge() {
      return age;
    }

    public void setAge(int age) {
      this.age = age;
    }

    public void setStatusCode(int statusCode) {
      this.statusCode = statusCode;
    }

    public int getRealNameStatus() {
      return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
      this.realNameStatus = realNameStatus;
    }

    public int getCitizenType() {
      return citizenType;
    }

    public void setCitizenType(int citizenType) {
      this.citizenType = citizenType;
    }

    public void setAdult(boolean adult) {
      isAdult = adult;
    }

    public void setStatusMsg(String statusMsg) {
      this.statusMsg = statusMsg;
    }

    /**
     * Builds the JSON by hand from six fixed keys, so the Gson annotations above do not affect the
     * output; unset fields appear with their defaults, e.g. a failure JSON has realNameStatus 0,
     * isAdult false and age 0.
     */
    public String toJsonString() {
      final JsonObject responseJson = new JsonObject();
      responseJson.addProperty("statusCode", statusCode);
      responseJson.addProperty("statusMsg", statusMsg);
      responseJson.addProperty("realNameStatus", realNameStatus);
      responseJson.addProperty("isAdult", isAdult);
      responseJson.addProperty("age", age);
      responseJson.addProperty("citizenType", citizenType);
      final String resString = responseJson.toString();
      LogUtil.e(TAG, resString);
      return resString;
    }
  }

  // Turns order fields into a log string; null gives an empty string so printOp calls can append
  // it safely.
  private String getPayPrintInfo(OneSDKOrderParams oneSDKOrderParams) {
    return oneSDKOrderParams == null ? "" : (" productid: " + oneSDKOrderParams.getProductId()
        + " price: " + oneSDKOrderParams.getPrice()
        + " roleid: " + oneSDKOrderParams.getRoleId()
        + " rolename: " + oneSDKOrderParams.getRoleName()
        + " serverid: " + oneSDKOrderParams.getServerId()
        + " servername: " + oneSDKOrderParams.getServerName());
  }

  // Turns role fields into a log string, with zone id and zone name printed as serverid and
  // servername; null gives an empty string.
  private String getRolePrintInfo(OneSDKUserInfo oneSDKUserInfo) {
    return oneSDKUserInfo == null ? "" : (" roleid: " + oneSDKUserInfo.getRoleId()
        + " rolename: " + oneSDKUserInfo.getRoleName()
        + " serverid: " + oneSDKUserInfo.getZoneId()
        + " servername: " + oneSDKUserInfo.getZoneName()
        + " vip: " + oneSDKUserInfo.getVip()
        + " lv: " + oneSDKUserInfo.getLv());
  }
}
