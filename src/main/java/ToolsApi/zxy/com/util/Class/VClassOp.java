/*
 * Creates an object from a class name through reflection: getConstructor passes null parameter
 * lists to _getConstructor, which replaces them with empty arrays, loads the class, looks up the
 * public constructor matching the types and invokes it with the values.
 */
package ToolsApi.zxy.com.util.Class;

import java.lang.reflect.Constructor;

class VClassOp {

	@SuppressWarnings("unchecked")
	public static Object getConstructor(String className) throws Exception {
		return _getConstructor(className, null, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object _getConstructor(
		String className,
		Class[] paramTypes,
		Object[] paramValues) throws Exception {

		if (className == null || className.trim().length() == 0)
			throw new Exception("动态实例化类时，类名参数为[空]");
		if (paramTypes == null)
			paramTypes = new Class[0];
		if (paramValues == null)
			paramValues = new Object[0];

		Class oClass = null;
		Constructor oConstructor = null;
		Object ret = null;
		try {
			oClass = Class.forName(className);
		} catch (ClassNotFoundException ex2) {
			throw new Exception("没有找到类定义[" + className + "]");
		}
		try {
			// 动态实例化
			oConstructor = oClass.getConstructor(paramTypes);
			ret = oConstructor.newInstance(paramValues);
		} finally {
			oConstructor = null;
			oClass = null;
		}
		return ret;
	}
}
