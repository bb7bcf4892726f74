// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// a named task with a priority; among waiting tasks the higher priority runs first.
package com.ak.threadpool.kernel;

public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    private final String mName;
    private final int mPriority;

    public PriorityRunnable(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        return Integer.compare(other.mPriority, mPriority);
    }

    @Override
    public String toString() {
        return mName;
    }
}
