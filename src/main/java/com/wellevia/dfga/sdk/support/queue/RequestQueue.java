/*
 * Unbounded FIFO queue of reports drained by one daemon thread named "dfga-request". add may be
 * called before start: queued reports wait until start creates the worker, which then takes them
 * in order and calls process on each.
 */
package com.wellevia.dfga.sdk.support.queue;

import com.wellevia.dfga.sdk.report.base.ReportBase;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上报请求队列: 一个工作线程按入队顺序逐个处理
 */
public class RequestQueue {

    private final BlockingQueue<ReportBase> queue = new LinkedBlockingQueue<>();
    private Thread worker;

    public synchronized void start() {
        // The synchronized check makes start idempotent, so repeated calls never create a second
        // worker.
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        ReportBase report = queue.take();
                        try {
                            report.process();
                        } catch (Exception e) {
                            Logger.e("process report failed: " + e);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the worker, but the field still holds it, so a later
                        // start does not create a new one.
                        return;
                    }
                }
            }
        }, "dfga-request");
        // A daemon thread does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    public void add(ReportBase report) {
        // The queue is unbounded, so offer does not reject reports.
        queue.offer(report);
    }
}
