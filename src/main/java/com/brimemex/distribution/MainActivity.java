/*
 * Unity player activity: the constructor stores each new instance in the static context field,
 * onCreate runs the parent setup before SystemInfo.Init, and the Unity command line is replaced.
 */
package com.brimemex.distribution;

import android.os.Bundle;

import com.common.SystemInfo;
import com.brimemex.onesdk.bridge.OneUnityPlayerActivity;

public class MainActivity extends OneUnityPlayerActivity
{
    public static MainActivity context;
    public MainActivity()
    {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);        //super必须是第一句

        SystemInfo.Init(this);   //初始化SystemInfo
    }

    // 游戏自己传递Unity初始化参数
    @Override
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        android.util.Log.d(" =========================== updateUnityCommandLineArguments : -systemallocator", "Unity ------ OneUnityPlayerActivity");
        // The incoming cmdLine is ignored, so only this flag is passed on.
        return "-systemallocator";
    }
}
