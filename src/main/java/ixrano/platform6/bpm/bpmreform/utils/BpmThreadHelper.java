/*
 * Holds a candidate-user string and an Actors object per thread, in two independent ThreadLocal
 * slots. A value set on one thread is never seen by another, and it stays until that slot's clear
 * method runs on the same thread.
 */
package ixrano.platform6.bpm.bpmreform.utils;

import ixrano.platform6.bpm.api.identity.Actors;

public class BpmThreadHelper
{
    private static final ThreadLocal<String> candidateUsersThreadLocal = new ThreadLocal<>();

    private static final ThreadLocal<Actors> actorsThreadLocal = new ThreadLocal<>();


    public static final void setCandidateUsers(String candidateUsers)
    {
        candidateUsersThreadLocal.set(candidateUsers);
    }

    public static final String getCandidateUsers()
    {
        return candidateUsersThreadLocal.get();
    }

    /**
     * remove() leaves no value behind for a pooled thread that is later reused.
     */
    public static final void clearCandidateUsers()
    {
        candidateUsersThreadLocal.remove();
    }

    public static final void setActors(Actors actors){
        actorsThreadLocal.set(actors);
    }

    public static final Actors getActors(){
        return actorsThreadLocal.get();
    }

    public static final void clearActors(){
        actorsThreadLocal.remove();
    }
}
