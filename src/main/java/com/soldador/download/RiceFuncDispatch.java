/*
 * Dispatcher keyed by URL string that adds pause and resume handling on top of the base running
 * and ready queues. Each constructor that receives a service, and setService, rejects a service
 * whose deepClear is true. Pausing only flags a task. Resuming moves a paused task to the head of
 * the ready queue, then either auto-pauses the first running task when the running queue is full
 * or promotes ready tasks. Lookups compare each PostCard url with the identity, and the first
 * match wins.
 */
package com.soldador.download;

import java.util.concurrent.ExecutorService;

public class RiceFuncDispatch extends Dispatcher<String> {
    public RiceFuncDispatch(OkDownloadService downloadService,ExecutorService executorService) {
        super(downloadService, executorService);
        if(downloadService.deepClear()){
            throw new IllegalStateException("RiceFuncDispatch not allow deepClear is true,Please check it ");
        }
    }

    public RiceFuncDispatch(OkDownloadService downloadService) {
        super(downloadService);
        if(downloadService.deepClear()){
            throw new IllegalStateException("RiceFuncDispatch not allow deepClear is true,Please check it ");
        }
    }

    /**
     * This leaves the service unset and unchecked; setService supplies and checks it afterwards.
     */
    public RiceFuncDispatch() {
    }

    public void setService(OkDownloadService downLoadService){
        // The field is assigned before the check, so when this throws, the rejected service is
        // still stored.
        this.downLoadService = downLoadService;
        if(downLoadService.deepClear()){
            throw new IllegalStateException("RiceFuncDispatch not allow deepClear is true,Please check it ");
        }
    }


    @Override
    protected boolean enqueueStandard(RealTask.AsyncTask asyncTask) {
        // A task marked "pause" is refused here and its status stays as it is.
        if(asyncTask.postCard().getDownloadStatus().equals("pause")){
            return false;
        }
        return super.enqueueStandard(asyncTask);
    }

    @Override
    public synchronized void onPause(RealTask.AsyncTask asyncTask) {
        // A null task, or one already paused, is a no-op.
        if(asyncTask==null||asyncTask.postCard().getDownloadStatus().equals("pause")){
            return;
        }
        // This only sets the status; the task is not removed from the running queue here.
        asyncTask.get().pause();
    }

    // Moves a paused task to the head of the ready queue; if the running queue is full,
    // the first running task is auto-paused to make room.
    @Override
    public synchronized void onResume(RealTask.AsyncTask asyncTask) {
            // Only a task currently marked "pause" is resumed.
            if(asyncTask==null||!asyncTask.postCard().getDownloadStatus().equals("pause")){
                return;
            }
            PostCard postCard= asyncTask.postCard();
            // Switching to "redownoad" stops enqueueStandard from refusing the task and makes
            // execute post onResume.
            asyncTask.postCard().setDownloadStatus("redownoad");
            // Removing and then adding first puts the task at the head of the ready queue even if
            // it was elsewhere: ready [A, B, P] becomes [P, A, B].
            readyAsyncTasks.remove(asyncTask);
            readyAsyncTasks.addFirst(asyncTask);
            if(runningAsyncTasks.size()>=maxRequests){
                // This only flags the head running task. Its byte loop returns, execute posts
                // onWait, and the dispatcher is told finished.
                runningAsyncTasks.getFirst().get().autoPause();
            }else{
                promoteCalls();
            }

    }

    @Override
    public synchronized void onPause(String s) {
        // Only the running queue is searched, so a task that is still waiting in the ready queue
        // cannot be paused by url.
        RealTask.AsyncTask asyncTask= getRunningQueueTask(s);
        if(asyncTask==null||asyncTask.postCard().getDownloadStatus().equals("pause")){
            return;
        }
        asyncTask.get().pause();
    }

    // Moves a paused task to the head of the ready queue; if the running queue is full,
    // the first running task is auto-paused to make room.
    @Override
    public synchronized void onResume(String s) {
        // Only the ready queue is searched, so a paused task still sitting in the running queue is
        // not resumed by url.
        RealTask.AsyncTask asyncTask= getReadyQueueTask(s);
        if(asyncTask==null||!asyncTask.postCard().getDownloadStatus().equals("pause")){
            return;
        }
        asyncTask.postCard().setDownloadStatus("redownoad");
        readyAsyncTasks.remove(asyncTask);
        readyAsyncTasks.addFirst(asyncTask);
        if(runningAsyncTasks.size()>=maxRequests){
            runningAsyncTasks.getFirst().get().autoPause();
        }else{
            promoteCalls();
        }
    }
    @Override
    public synchronized RealTask.AsyncTask getRunningQueueTask(String  identity) {
        for(RealTask.AsyncTask asyncTask: runningAsyncTasks){
            if(asyncTask.get().postCard().getUrl().equals(identity)){
                return asyncTask;
            }
        }
        return null;
    }

    @Override
    public synchronized RealTask.AsyncTask getReadyQueueTask(String identity) {
        for(RealTask.AsyncTask asyncTask: readyAsyncTasks){
            if(asyncTask.get().postCard().getUrl().equals(identity)){
                return asyncTask;
            }
        }
        return null;
    }

    @Override
    public synchronized RealTask.AsyncTask getTask(String identity) {
        for(RealTask.AsyncTask asyncTask: runningAsyncTasks){
            if(asyncTask.get().postCard().getUrl().equals(identity)){
                return asyncTask;
            }
        }
        for(RealTask.AsyncTask asyncTask: readyAsyncTasks){
            if(asyncTask.get().postCard().getUrl().equals(identity)){
                return asyncTask;
            }
        }
        return null;
    }
}
