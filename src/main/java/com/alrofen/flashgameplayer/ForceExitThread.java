/*
 * Once started, this thread waits two seconds and then ends the whole process with System.exit(0).
 * An interrupt during the wait skips the exit.
 */
package com.alrofen.flashgameplayer;

import android.util.Log;

/**
 强制退出程序
 */
final class ForceExitThread extends Thread {

    ForceExitThread(MainActivity activity) {
    }

    // 沉睡两秒钟后强制退出程序
    public final void run() {
        try {
            Log.d("Playbox", "Ready Foce Exit");
            Thread.sleep(2000);
            Log.d("Playbox", "Do Foce Exit");
            System.exit(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
