/*
 * Runs doInBackground on a shared pool of background threads and hands the outcome to a static
 * handler by message code: 1 carries the result to onPostExecute and marks the task FINISHED, 3
 * calls onCancelled and 2 calls onProgressUpdate. Only execute queues the work. It moves the
 * status from PENDING to RUNNING, calls onPreExecute on the calling thread, stores the params and
 * then submits the FutureTask that wraps the worker.
 */
package com.pritatra.easylife.global;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-shot background task: doInBackground runs on a pool thread and its result reaches
 * onPostExecute through sHandler. Each instance can be executed only once.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private final WorkerCallable<Params, Result> mWorker;

	private final FutureTask<Result> mFuture;

	private volatile Status mStatus = Status.PENDING;

	public static enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link AsyncTask#onPostExecute(Object)} has finished.
		 */
		FINISHED,
	}

	/**
	 * Seconds that pool threads above the core count may stay idle before they end.
	 */
	private static final int KEEP_ALIVE = 4;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public final Thread newThread(Runnable runnable) {
			// The counter starts at 1, so the third thread created gets the suffix #3.
			return new Thread(runnable, "ImageLoader #" + mCount.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

	/**
	 * Five core threads and at most ten in all. Because the queue is unbounded, work beyond the
	 * five busy threads waits in the queue instead of starting extra threads.
	 */
	private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 10, KEEP_ALIVE,
			TimeUnit.SECONDS, workQueue, sThreadFactory);

	/**
	 * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
	 * that first initializes this class.
	 */
	private static final InternalHandler sHandler = new InternalHandler();

	private static final class AsyncTaskResult<Data> {
		final AsyncTask task;
		final Data[] data;

		AsyncTaskResult(AsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	private static final class InternalHandler extends Handler {
		private InternalHandler() {
			super();
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public final void handleMessage(Message msg) {
			AsyncTaskResult result = (AsyncTaskResult) msg.obj;
			switch (msg.what) {
			case 3:
				onCancelled();
				break;
			case 1:
				// A cancelled future yields null here instead of the data, and the status becomes
				// FINISHED only after onPostExecute returns.
				result.task.onPostExecute(result.task.mFuture.isCancelled() ? null : result.data[0]);
				result.task.mStatus = Status.FINISHED;
				break;
			case 2:
				onProgressUpdate();
				break;
			default:
				break;
			}
		}
	}

	private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}

	public AsyncTask() {
		this.mWorker = new WorkerCallable<Params, Result>() {

			@Override
			public final Result call() throws Exception {
				// Background priority, below normal foreground work.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				return doInBackground(this.params);
			}
		};
		this.mFuture = new FutureTask<Result>(mWorker) {

			@Override
			protected final void done() {
				Object result = null;
				try {
					// get returns at once because done runs only after the future has completed.
					// An interrupt leaves result null, and that null is then posted as an ordinary
					// result.
					result = get();
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					// An exception from doInBackground is rethrown on the pool thread and nothing
					// is posted, so onPostExecute never runs and the status stays RUNNING.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// Cancellation posts code 3 with no data, so onPostExecute is skipped.
					sHandler.obtainMessage(3,
							new AsyncTaskResult(AsyncTask.this, (Object[]) null)).sendToTarget();
					return;
				} catch (Throwable t) {
					throw new RuntimeException("An error occured while executing doInBackground()", t);
				}

				sHandler.obtainMessage(1, new AsyncTaskResult(AsyncTask.this, result)).sendToTarget();
			}
		};
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected static void onProgressUpdate() {
	}

	protected static void onCancelled() {
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		// A task runs only once: a second call throws, whether the first is still RUNNING or
		// already FINISHED.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		mStatus = Status.RUNNING;

		onPreExecute();

		// The params must be stored before the future is queued, because call() reads them on the
		// pool thread.
		mWorker.params = params;

		THREAD_POOL_EXECUTOR.execute(mFuture);

		return this;
	}
}
