/*
 * A three-valued result whose toString and asString both return the constant's own spelling, such
 * as "Ok".
 */
package ToolsApi.global.define;

public enum VEnumResult
{
	Ok ("Ok"),
	Fail ("Fail"),
	UnKnown ("UnKnown");
	
	private String s_result;
	
	VEnumResult(String p_result){s_result =p_result;}
	
	@Override
	public String toString (){return s_result;}
	public String asString(){return s_result;}
}
