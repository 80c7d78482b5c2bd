/*
 * Checks VThreadPool built from an XML threadPool entry with a custom worker class. Worker records
 * the thread that ran each task, sleeps 50 ms and counts down the latch passed as the task
 * argument. Ten tasks must all finish and spread over more than minActive = 2 threads. runIt
 * refuses use before start and after shutdown, and rejects a null task. An unknown name, or a
 * worker class without a no-argument constructor, fails with its message.
 */
package ToolsApi.zxy.com.thread.pool;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class VThreadPoolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Shared by all tests and never cleared. It is synchronized because pool threads add to it
	// concurrently.
	static final Set<Thread> USED = Collections.synchronizedSet(new HashSet<Thread>());

	public static class Worker extends VThreadPool.MyThread {
		@Override
		protected void process(Object arg) {
			USED.add(Thread.currentThread());
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			((CountDownLatch) arg).countDown();
		}
	}

	public static class NoDefaultConstructor extends Worker {
		public NoDefaultConstructor(int i) {
		}
	}

	private VThreadPool pool(String name) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("<config><threadPool name='tp'><minActive>2</minActive><autoAddNum>2</autoAddNum>"
				+ "<maxFree>2</maxFree><monitorCheckSeconds>1</monitorCheckSeconds></threadPool></config>").getBytes("UTF-8"));
		VThreadPool pool = new VThreadPool(f, name, null);
		pool.setThreadClass((Class) Worker.class);
		return pool;
	}

	@Test
	public void everyTaskIsProcessedAndThePoolGrows() throws Exception {
		VThreadPool pool = pool("tp");
		pool.start();
		CountDownLatch done = new CountDownLatch(10);
		for (int i = 0; i < 10; i++) {
			// Ten 50 ms tasks queued at once can only use more than two threads if the pool grows
			// beyond its starting threads.
			pool.runIt(done);
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(USED.size() > 2);
		pool.shutdown();
	}

	@Test
	public void runItOutsideStartAndShutdownThrows() throws Exception {
		VThreadPool pool = pool("tp");
		try {
			pool.runIt(new CountDownLatch(1));
			fail();
		} catch (IllegalStateException e) {
		}
		pool.start();
		try {
			pool.runIt(null);
			fail();
		} catch (NullPointerException e) {
		}
		pool.shutdown();
		try {
			pool.runIt(new CountDownLatch(1));
			fail();
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void badNameOrThreadClassThrows() throws Exception {
		try {
			pool("unknown");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("找不到名称为[unknown]"));
		}
		try {
			// The class is checked when it is set, and this one has only an int constructor.
			pool("tp").setThreadClass((Class) NoDefaultConstructor.class);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("自定义线程类类型错误"));
		}
	}

	// Same lock test as for the JDBC pool: shutdown is called while the monitor thread is blocked
	// on the pool's lock, and that thread must still finish within 5 s.
	@Test(timeout = 10000)
	public void shutdownReturnsWhileMonitorWaitsForThePool() throws Exception {
		VThreadPool pool = pool("tp");
		pool.start();
		Thread monitor = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("tp 线程池监控线程")) {
				monitor = t;
			}
		}
		synchronized (pool) {
			while (monitor.getState() != Thread.State.BLOCKED) {
				Thread.sleep(20);
			}
			pool.shutdown();
		}
		monitor.join(5000);
		assertFalse(monitor.isAlive());
	}
}
