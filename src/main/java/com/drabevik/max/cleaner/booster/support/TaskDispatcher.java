/*
 * Runs DispatchTask objects in groups. A task that can merge with a queue's first task joins that
 * queue and shares its state, and each queue is started as a unit. Queues wait in waitingQueues
 * until fewer than maxConcurrent queues are working; then they move to workingQueues and every
 * task in them is started. When a task finishes, it is removed from its queue, an emptied queue is
 * dropped, and a DelayedRunner posts another start pass over the waiting queues.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskDispatcher {
    public boolean autoStart;
    public int maxConcurrent;
    public boolean paused;
    public DelayedRunner scheduler;
    /**
     * Each inner list is one group of merged tasks. Its first element is the head that new tasks
     * are matched against, and each group counts once toward maxConcurrent.
     */
    public List<List<DispatchTask>> workingQueues;
    public List<List<DispatchTask>> waitingQueues;

    public TaskDispatcher(int maxConcurrent) {
        this(maxConcurrent, true);
    }

    public TaskDispatcher(int maxConcurrent, boolean autoStart) {
        this.maxConcurrent = maxConcurrent;
        this.workingQueues = new ArrayList(maxConcurrent);
        this.waitingQueues = new ArrayList();
        this.autoStart = autoStart;
    }

    public void finishTask(DispatchTask task) {
        // The working queues are searched first and the waiting ones only on a miss, so the task
        // leaves at most one queue.
        if (!removeTaskFromQueue(task, this.workingQueues)) {
            removeTaskFromQueue(task, this.waitingQueues);
        }
        if (this.workingQueues.isEmpty() && this.waitingQueues.isEmpty()) {
            DebugLog2.logDebug("Task dispatcher becomes empty.");
        }
        // The previous DelayedRunner is cancelled and replaced, and the new one runs
        // startWaitingTasks. Starting waiting work is therefore deferred to the runner rather than
        // done inside finishTask.
        DelayedRunner previous = this.scheduler;
        if (previous != null) {
            previous.cancel();
        }
        this.scheduler = new DelayedRunner();
        this.scheduler.post(new Runnable() {
            @Override
            public void run() {
                TaskDispatcher.this.startWaitingTasks();
            }
        });
    }

    public final boolean removeTaskFromQueue(DispatchTask task, List<List<DispatchTask>> list) {
        Iterator<List<DispatchTask>> it = list.iterator();
        List<DispatchTask> found = null;
        boolean removed = false;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            List<DispatchTask> queue = it.next();
            if (queue.contains(task)) {
                queue.remove(task);
                found = queue;
                removed = true;
                break;
            }
        }
        // An emptied queue is taken out of the outer list so it no longer counts toward
        // maxConcurrent.
        if (removed && found.isEmpty()) {
            list.remove(found);
        }
        return removed;
    }

    public void cancelTasksByTag(Object tag) {
        Iterator<DispatchTask> it = findTasksByTag(tag).iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
    }

    public void addTask(DispatchTask task) {
        enqueueTask(task, false);
    }

    public void enqueueTask(DispatchTask task, boolean moveToFront) {
        if (task == null) {
            return;
        }
        task.dispatcher = this;
        // If the task merged into a working queue, it has already been appended there and is not
        // started or queued again.
        if (findMatchingQueue(task, this.workingQueues) >= 0) {
            return;
        }
        int index = findMatchingQueue(task, this.waitingQueues);
        // With no match among the waiting queues either, the task starts a new queue at the end
        // and index points to it. Example: with two waiting queues and no match, index becomes 2.
        if (index < 0) {
            index = this.waitingQueues.size();
            ArrayList queue = new ArrayList();
            queue.add(task);
            this.waitingQueues.add(queue);
        }
        // moveToFront puts the task's queue at index 0, so it is the next one started. A queue
        // already at 0 needs no move.
        if (moveToFront && index != 0) {
            this.waitingQueues.add(0, this.waitingQueues.remove(index));
        }
        List<List<DispatchTask>> list = this.waitingQueues;
        DebugLog2.logDebug("Wait List:" + list.size() + "  Work List:" + this.workingQueues.size());
        maybeStartTasks();
    }

    public final void maybeStartTasks() {
        if (this.autoStart) {
            startWaitingTasks();
        }
    }

    public void startWaitingTasks() {
        if (this.paused) {
            return;
        }
        while (this.workingQueues.size() < this.maxConcurrent && this.waitingQueues.size() > 0) {
            List<DispatchTask> queue = this.waitingQueues.get(0);
            this.waitingQueues.remove(0);
            this.workingQueues.add(queue);
            // Iterates over a copy, so changes to the queue while its tasks start do not break the
            // loop.
            Iterator it = new ArrayList(queue).iterator();
            while (it.hasNext()) {
                DispatchTask task = (DispatchTask) it.next();
                task.start();
                DebugLog2.logDebug("Start task:" + task);
            }
        }
        List<List<DispatchTask>> list = this.waitingQueues;
        DebugLog2.logDebug("Wait List:" + list.size() + "  Work List:" + this.workingQueues.size());
    }

    // Joins the task to the first queue whose head it can merge with
    public final int findMatchingQueue(DispatchTask task, List<List<DispatchTask>> list) {
        // On a match, the task takes the head's shared state and is appended, so callers must not
        // add it again. It returns -1 and changes nothing when no queue matches or every queue is
        // empty.
        for (int i = 0; i < list.size(); i++) {
            List<DispatchTask> queue = list.get(i);
            if (!queue.isEmpty() && task.canMergeWith(queue.get(0))) {
                task.setSharedState(queue.get(0).getSharedState());
                queue.add(task);
                return i;
            }
        }
        return -1;
    }

    public List<DispatchTask> findTasksByTag(Object tag) {
        ArrayList tasks = new ArrayList();
        Iterator<List<DispatchTask>> it = this.workingQueues.iterator();
        while (it.hasNext()) {
            for (DispatchTask task : it.next()) {
                // A task with a null tag never matches, even when the requested tag is null.
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    tasks.add(task);
                }
            }
        }
        Iterator<List<DispatchTask>> it2 = this.waitingQueues.iterator();
        while (it2.hasNext()) {
            for (DispatchTask task : it2.next()) {
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }
}
