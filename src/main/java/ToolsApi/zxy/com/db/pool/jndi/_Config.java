/*
 * Holds one JNDI pool setting read from an XML element: the constructor takes the name attribute
 * and the trimmed source value, refusing an empty source, and toString joins both into one line.
 */
package ToolsApi.zxy.com.db.pool.jndi;

import ToolsApi.zxy.com.config.XML.VXmlHandler;

/**
 * JNDI连接池的配置
 */
class _Config
{
	private String name = "";
	private String source = "";

	/** 获得配置名称 */
	protected String getName()
	{
		return this.name;
	}

	/** 获得jndi源配置名称 */
	protected String getSource()
	{
		return this.source;
	}

	protected _Config(VXmlHandler x_tmp) throws Exception
	{
		// Name is not checked and may stay empty.
		this.name = x_tmp.getAttrValueByDefaultEmpty("", "name");
		this.source = x_tmp.getValueByDefaultEmpty("source").trim();
		// Because of the trim, a source of only spaces also throws here.
		if(this.source.length() == 0)
		{
			throw new Exception("JNDI:jndi连接串不完整,source为空");
		}
	}

	/** 列出连接池配置信息 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("JNDI:连接池创建信息,");
		buf.append("名称[").append(this.name).append("],");
		buf.append("source[").append(this.source).append("]");
		return buf.toString();
	}
}
