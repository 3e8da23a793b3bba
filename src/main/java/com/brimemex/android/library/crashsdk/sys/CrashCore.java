/*
 * Holds the SDK's process-wide state as a single enum instance and starts monitoring. init runs
 * once: it stores the context and strategy, records the start time, collects the running
 * environment and installs the network layer, then starts InitFlow. When InitFlow signals
 * completion, the remote switch is fetched, and on a success response with status true its bits
 * decide which crash handlers are created through ProxyHandlerFactory and initialized. Handlers
 * are built only after sContext is set, which AbstractCrashHandler needs when it loads.
 */
package com.brimemex.android.library.crashsdk.sys;

import android.content.Context;
import android.os.SystemClock;

import com.brimemex.android.library.crashsdk.anr.AnrCrashHandler;
import com.brimemex.android.library.crashsdk.environment.RunningEnvironmentHolder;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHandler;
import com.brimemex.android.library.crashsdk.log.Logger;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashHandler;
import com.brimemex.android.library.crashsdk.net.NetCallback;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.net.SwitchConfig;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.open.UserStrategy;
import com.brimemex.android.library.crashsdk.sigquit.SigQuitCrashHandler;
import com.brimemex.android.library.crashsdk.utils.ExtraFileStates;
import com.brimemex.android.library.crashsdk.utils.InitFlow;
import com.brimemex.android.library.crashsdk.utils.StartupTracker;

public enum CrashCore {

    INSTANCE;

    //防止重复初始化
    private static volatile boolean initialized = false;
    private static final Logger logger = Logger.create("CrashSDK.CrashCore");

    //应用调用此库时，可以根据交互逻辑或其它自定义信息扩展数据上报内容
    private volatile String extraInfo;

    //SDK的上下文管理
    public static Context sContext;
    /**
     * Static, so these stay available to code that does not go through INSTANCE, such as
     * AbstractCrashHandler's static initializer.
     */
    public static UserStrategy sUserStrategy;

    //用户的额外文件路径
    public String extraFilePath;
    //默认小于2M，包含2M
    public long extraFileMaxSize = 2097152L;
    /**
     * Overwritten by AbstractCrashHandler with a message for each extra-file outcome, then copied
     * into the crash environment JSON.
     */
    public String extraFileState = ExtraFileStates.fromCode(0);

    private void initRemoteConfig() {
        NetCoreAPI.INSTANCE.initApp(sContext, new NetCallback() {
            @Override
            public void onSuccess(ResponseJSON responseJSON) {
                logger.debug("init.onSuccess：" + responseJSON);
                // A null response or a non-zero code installs no handlers and sets no debug flag.
                if (responseJSON == null || responseJSON.getCode() != 0) {
                    logger.error("CrashSDK init.Failure");
                } else {
                    if (responseJSON.getData() != null && responseJSON.getData().getStatus()) {
                        logger.debug("CrashSDK switch turn on, wsm = " + responseJSON.getData().getMsw());
                        SwitchConfig switchConfig = new SwitchConfig(responseJSON.getData().getMsw());
                        Logger.setDebug(switchConfig.isEnabled(1));//log开关赋值给Logger调试开关
                        HandlerFactory handlerFactory = new ProxyHandlerFactory();
                        if (switchConfig.isEnabled(2)) {//总开关控制是否进行各类crash监控
                            // Each handler is wrapped in a proxy, and init() runs at once, which
                            // reports that type's pending crash files.
                            handlerFactory.createHandler(JavaCrashHandler.class).init();
                            handlerFactory.createHandler(NativeCrashHandler.class).init();
                            handlerFactory.createHandler(SigQuitCrashHandler.class).init();
                        }
                        if (switchConfig.isEnabled(4)) {//总开关控制是否进行anr监控
                            handlerFactory.createHandler(AnrCrashHandler.class).init();
                        }
                    } else {
                        logger.error("CrashSDK switch turn off.");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.debug("init.onFailure：" + errorMsg);
                logger.error("CrashSDK init.Failure");
            }
        });
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 初始化crash监控sdk
     */
    public synchronized void init(Context context, NetCoreAPI.Net net, UserStrategy userStrategy) {
        if (initialized) {
            return;
        }
        initialized = true;
        logger.debug("METHOD.init");
        sUserStrategy = userStrategy;
        sContext = context;
        //记录初始化启动时间
        StartupTracker.recordStartTime(context, SystemClock.uptimeMillis());
        //初始化运行环境
        RunningEnvironmentHolder.getInstance().collect();
        //init net use
        NetCoreAPI.INSTANCE.initNet(net);

        // The remote switch is requested only after InitFlow reports initialization, so handlers
        // never start before then.
        InitFlow.start(context, net, new InitFlow.InitListener() {
            @Override
            public void onInitialized() {
                // 远程开关初始化
                initRemoteConfig();
            }
        });
    }

    /**
     * 扩展记录：保存用户自定义的额外信息
     *
     * @param info 用户可记录某些信息，比如应用里面的兴趣点，曾经到达过的界面，曾经进行了的操作，调用过的接口，掉线记录等。
     */
    public void reportExtraInfo(String info) {
        logger.debug("METHOD.reportExtraInfo");
        extraInfo = info;
    }
}
