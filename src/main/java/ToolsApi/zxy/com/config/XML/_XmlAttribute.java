/*
 * Immutable name/value pair recording one attribute of an XML node, fixed at construction.
 */
package ToolsApi.zxy.com.config.XML;

final class _XmlAttribute {
	/*	功能：记录XML节点的一个属性
	 */
	private final String name;
	private final String value;

	public _XmlAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}
}
