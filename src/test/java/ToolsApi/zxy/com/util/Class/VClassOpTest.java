/*
 * Checks VClassOp.getConstructor, which returns a new instance for a class name and fails with a
 * message that quotes an unknown name or flags a blank one.
 */
package ToolsApi.zxy.com.util.Class;

import static org.junit.Assert.*;

import org.junit.Test;

public class VClassOpTest {

	@Test
	public void createsInstanceByName() throws Exception {
		assertTrue(VClassOp.getConstructor("java.lang.StringBuilder") instanceof StringBuilder);
		String[][] bad = { { "no.such.Clazz", "没有找到类定义[no.such.Clazz]" }, { " ", "类名参数为[空]" } };
		for (String[] b : bad) {
			try {
				VClassOp.getConstructor(b[0]);
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().contains(b[1]));
			}
		}
	}
}
