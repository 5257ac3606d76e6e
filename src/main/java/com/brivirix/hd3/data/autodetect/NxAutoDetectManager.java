/*
 * Runs a batch of autodetect tasks on a two-thread pool and gathers their results. Callers queue
 * tasks with addTask and call execute, which blocks until every task ends or the timeout passes.
 * They then call getTaskResult, which returns results in the order the tasks were added.
 */
package com.brivirix.hd3.data.autodetect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NxAutoDetectManager {
    public static final int TIMEOUT_SEC = 90;
    List<NxAutoDetectThread> tasks = new ArrayList<>();

    private final long timeoutInSec;

    public NxAutoDetectManager(final long timeoutInSec) {
        this.timeoutInSec = timeoutInSec;
    }

    public void addTask(NxAutoDetectThread thread) {
        tasks.add(thread);
    }

    public List<NxAutoDetectResult> getTaskResult() {
        final List<NxAutoDetectResult> results = new ArrayList<>();
        for(NxAutoDetectThread task : tasks) {
            results.add(task.getResult());
        }

        return results;
    }

    public void execute() {

        ExecutorService es = Executors.newFixedThreadPool(2);

        for(NxAutoDetectThread task : tasks) {
            es.submit(task);
        }

        try {
            es.shutdown();
            // When time runs out, shutdownNow interrupts the pool, so getTaskResult may then see
            // results that unfinished tasks never filled in.
            if (!es.awaitTermination(timeoutInSec, TimeUnit.SECONDS)) {
                es.shutdownNow();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            es.shutdownNow();
        }

    }
}
