// Stand-in for the OneSDK framework's Unity activity (outside code): the activity the game's
// MainActivity extends. It loads the channel plug-in in onCreate and forwards the Activity's
// calls to it; each completion callback is recorded in completedCalls. When the channel's exit
// dialog is confirmed, the game finishes.
package com.brimemex.onesdk.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class OneUnityPlayerActivity extends UnityPlayerActivity {
    public final List<String> completedCalls = new ArrayList<>();
    private OneSDKChannelBase mChannel;

    private IOneSDKAPICallback.ICompleteCallback done(final String call) {
        return () -> completedCalls.add(call);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannel = OneSDKDevFacade.INSTANCE.loadChannel(this);
        mChannel.onCreate(savedInstanceState, done("onCreate"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mChannel.onStart(done("onStart"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mChannel.onRestart(done("onRestart"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mChannel.onResume(done("onResume"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mChannel.onPause(done("onPause"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        mChannel.onStop(done("onStop"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mChannel.onDestroy(done("onDestroy"));
        mChannel.onRelease(done("onRelease"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mChannel.onNewIntent(intent, done("onNewIntent"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChannel.onActivityResult(requestCode, resultCode, data, done("onActivityResult"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mChannel.onRequestPermissionsResult(requestCode, permissions, grantResults,
                done("onRequestPermissionsResult"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mChannel.onSaveInstanceState(outState, done("onSaveInstanceState"));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mChannel.onRestoreInstanceState(savedInstanceState, done("onRestoreInstanceState"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChannel.onConfigurationChanged(newConfig, done("onConfigurationChanged"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mChannel.onKeyDown(keyCode, event, this::finish) || super.onKeyDown(keyCode, event);
    }
}
