/*
 * Checks ILoopTask timing: nothing runs during the 300 ms start delay, then loopWork repeats with
 * a 10 ms wait even though every call throws, until stop(true) ends the thread.
 */
package ToolsApi.zxy.com.thread.loopWork;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ILoopTaskTest {

	@Test
	public void loopsAfterDelayThroughExceptionsUntilStopped() throws Exception {
		final AtomicInteger count = new AtomicInteger();
		ILoopTask task = new ILoopTask() {
			@Override
			protected void loopWork() {
				count.incrementAndGet();
				throw new RuntimeException("每次都失败");
			}

			@Override
			protected void log(String message) {
			}
		};
		task.setDelayMilliSecond(300);
		task.setWaitMillSecond(10);
		task.start();
		Thread.sleep(100);
		assertEquals(0, count.get());
		for (int i = 0; i < 100 && count.get() < 3; i++) {
			Thread.sleep(50);
		}
		assertTrue(count.get() >= 3);
		// The last work time is kept as a 14-character string.
		assertEquals(14, task.getLastWorkTime14().length());
		task.stop(true);
		assertFalse(task.isAlive());
		assertTrue(task.hasStopWorkCommand());
	}
}
