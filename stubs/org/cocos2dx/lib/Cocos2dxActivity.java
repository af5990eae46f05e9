// Stand-in for the Cocos engine's game Activity: an AppCompatActivity without a GL view; "GL thread" work runs on the main thread.
package org.cocos2dx.lib;

import androidx.appcompat.app.AppCompatActivity;

public class Cocos2dxActivity extends AppCompatActivity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
