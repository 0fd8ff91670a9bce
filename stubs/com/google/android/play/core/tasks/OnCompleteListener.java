// Stand-in for the Play Core tasks API (no Play services here): plain completed tasks.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
