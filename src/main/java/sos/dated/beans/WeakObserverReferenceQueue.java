package sos.dated.beans;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

/**
 * A reference queue whose daemon thread runs enqueued runnable weak references.
 */
final class WeakObserverReferenceQueue extends ReferenceQueue<Object>
implements Runnable {
	/**
	 * Created when the class loads, which starts the one watcher thread. The thread is a daemon,
	 * so it never keeps the JVM alive.
	 */
	private static final WeakObserverReferenceQueue INSTANCE = new WeakObserverReferenceQueue();

	private WeakObserverReferenceQueue() {
		Thread watcherThread = new Thread(this, "WeakObserverReferenceQueueThread");
		watcherThread.setDaemon(true);
		watcherThread.setPriority(Thread.MIN_PRIORITY);
		watcherThread.start();
	}

	static WeakObserverReferenceQueue getInstance() {
		return INSTANCE;
	}

	/**
	 * Call the <code>run</code> methods of enqueued references
	 * that are <code>Runnable</code>s.
	 */
	public void run() {
		while (true) {
			// Catch and ignore InterruptedException
			try {
				// Blocks until the reference of a collected referent is enqueued.
				Reference ref = remove();
				if (ref instanceof Runnable) {
					// ThreadDeath is rethrown so the thread can still be stopped. Any other
					// failure is printed and the loop goes on.
					try {
						((Runnable)ref).run();
					} catch (ThreadDeath death) {
						throw death;
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
			} catch (InterruptedException exc) {
			}
		}
	}
}
