/*
 * Lazily created singleton that runs submitted Runnables on a fixed thread pool; shutdown drains
 * the pool and clears the singleton, so the next getInstance builds a fresh pool.
 */
package com.obsadex.android.common;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TaskQueue {

	private static TaskQueue instance = null;
	private ExecutorService executor;
	
	private TaskQueue() {
		createExecutor();
	}
	
	public static void shutdown() {
		if (instance != null) {
			instance.shutdownAndAwait();
			instance = null;
		}
	}
	
	public static TaskQueue getInstance() {
		
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}
	
	private void createExecutor() {
		// Leaves one processor free but never drops below one thread; 4 processors give 3 threads,
		// 1 processor gives 1.
		int threadCount = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
		executor = Executors.newFixedThreadPool(threadCount);
	}
	
	/**
	 * Stops new submissions, waits up to 60 seconds, then interrupts running tasks and waits up to
	 * 60 more, so shutdown can block for two minutes.
	 */
	private void shutdownAndAwait() {
	    executor.shutdown();
	    try {
	        if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
	            executor.shutdownNow(); // Cancel currently executing tasks
	            // Wait a while for tasks to respond to being cancelled
	            if (!executor.awaitTermination(60, TimeUnit.SECONDS))
	                System.err.println("Pool did not terminate");
	        }
	    } catch (InterruptedException ie) {
	        // (Re-)Cancel if current thread also interrupted
	        executor.shutdownNow();
	        // Preserve interrupt status
	        Thread.currentThread().interrupt();
	    }
	}
	
	/**
	 * The Future lets callers wait for or cancel the task; its result is null because a Runnable
	 * returns nothing.
	 */
	public Future submit(Runnable task) {
		Log.d("THREADS", "Submitting: " + task.toString());
		return executor.submit(task);
	}
	
}
