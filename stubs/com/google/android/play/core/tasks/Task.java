// Stand-in for the Play Core tasks API (no Play services here): plain completed tasks.
package com.google.android.play.core.tasks;

/** The result of an operation, with listeners for its completion or failure. */
public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();
}
