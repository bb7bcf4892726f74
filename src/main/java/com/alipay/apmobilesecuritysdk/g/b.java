/*
 * Process-wide queue that runs submitted tasks in order on a single worker thread, started only
 * when a task arrives and no worker is recorded.
 */
package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

public final class b {
    private static b a = new b();
    LinkedList<Runnable> c = new LinkedList<Runnable>();
    Thread b = null;

    public static b a() {
        return a;
    }

    public final synchronized void a(Runnable task) {
        c.add(task);
        if(b == null) {
            b = new Thread(new c(this));
            b.start();
        }
    }

}
